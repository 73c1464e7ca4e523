package com.galrovel.android.sdk.promo.utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a two-level config file: each node under the root becomes a map of its child nodes' texts,
 * e.g. {@code <config><infos><GameID>g1</GameID></infos></config>} gives {infos={GameID=g1}}.
 */
public class XMLParser {
	private static final String TAG = "XMLParser";

	/** The stream is closed. A file that does not parse gives an empty map. */
	public static Map<String, Object> paraserXML(InputStream in) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				// Text, comments and attributes are skipped; a repeated node name keeps the last
				// one.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Map<String, String> values = new HashMap<String, String>();
					for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
						if (child.getNodeType() == Node.ELEMENT_NODE) {
							// getTextContent joins all text below the child, so deeper nesting is
							// flattened into one string.
							values.put(child.getNodeName(), child.getTextContent());
						}
					}
					result.put(node.getNodeName(), values);
				}
			}
		} catch (Exception e) {
			GalrovelDebug.i(TAG, "parse failed: " + e);
		} finally {
			try {
				// A null stream fails both the parse and the close; both are caught, giving an
				// empty map.
				in.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
}
