/*
 * Fetches a URL with an HTTP GET on a background thread and hands the body bytes to an
 * IHttpHelperListener. getContentFromUrl stores the URL, proxy flag and callback in instance
 * fields, then starts a thread that executes run. run opens the connection through
 * getUrlConnection, buffers the whole body with getByteArrayFromStream, and moves state from start
 * to end or null. The body stays in receiverContent, where it can be read afterwards as bytes or
 * as a DataInputStream. getHttpClient and getStringFromBytes are static helpers that share the
 * timeout, user agent, proxy and charset settings.
 */
package com.galrovel.android.sdk.promo.utils.download;

import com.galrovel.android.sdk.promo.utils.GalrovelDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper implements Runnable{
	private static final String TAG = "HttpHelper";

	/**
	 * Values held by state: NULL after a failed or empty fetch, start while run is working, and
	 * end after a non-empty body was read.
	 */
	public static final byte HTTP_STATE_NULL= 0x00;	
	public static final byte HTTP_STATE_start= 0x01;		
	public static final byte HTTP_STATE_end= 0x02;	

	private byte state;
	/**
	 * Shared by all instances; getStringFromBytes decodes with it and the network error message is
	 * encoded with it.
	 */
	public static String charsetName = "UTF-8"; //字符编码

	/**
	 * Returns null instead of throwing when charsetName names an encoding the platform does not
	 * support.
	 */
	public static String getStringFromBytes(byte[] b){
		String result;
		try {
			result = new String(b,charsetName);
		} catch (UnsupportedEncodingException e) {
			GalrovelDebug.i(TAG, e.toString());
			result = null;
		}
		return result;
	}
	
	public static HttpHelper createHttpHelper() {
		return new HttpHelper();
	}

	/* 连接方式 */
	private static final byte CONNECTION_MODE_GET_URL = 0x03;
	private static final byte CONNECTION_MODE_NULL = 0x00;
	private byte connMode; // 连接类型

	private IHttpHelperListener callback;

	public IHttpHelperListener getCallback() {
		return callback;
	}

	public void setCallback(IHttpHelperListener httpHelperListener) {
		this.callback = httpHelperListener;
	}

	private boolean running = false;
	private long flowSize;

	/**
	 * 通过Get方式获取URL数据
	 * 
	 * @param url
	 */
	public void getContentFromUrl(String url, boolean useProxy,
			IHttpHelperListener callback) {
		// run reads these fields on the new thread; starting the thread after the assignments
		// makes them visible to it.
		this.connMode = CONNECTION_MODE_GET_URL;
		this.url = url;
		this.useProxy = useProxy;
		this.running = true;
		this.setCallback(callback);
		// Returns at once; the result arrives later through the callback, invoked on the worker
		// thread.
		new Thread(this).start();
	}

	/**
	 * 得到HTTP线程状态
	 * 
	 * @return
	 */
	public byte getState() {
		return state;
	}

	/**
	 * 设置HTTP线程状态
	 */
	public void setState(byte state) {
		this.state = state;
	}

	private byte[] receiverContent; // 接收到的内容

	/**
	 * 获得从服务器输入的数据
	 * 
	 * @return
	 */
	public DataInputStream getResultInputStream() {
		// Null until a fetch has read a body; each call wraps the same array in a new stream
		// positioned at its start.
		if (receiverContent == null) {
			return null;
		} else
			return getDataInputStream(receiverContent);
	}

	public byte[] getReceiverByteArray() {
		return this.receiverContent;
	}

	/* 连接超时时间 */
	private static final int CONNECTION_TIMEOUT = 10000;

	private static final String USER_AGENT = "IFENG/269013000720 Platform/AndroidV1.5/480x800";
	private static final String proxy_server = "10.0.0.127";
	private static final int proxy_port = 80;

	/**
	 * Builds an Apache client with the same 10000 ms connect and socket timeouts and user agent as
	 * getUrlConnection, routed through the fixed proxy when useProxy is true.
	 */
	public static DefaultHttpClient getHttpClient(boolean useProxy){
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
		HttpProtocolParams.setUserAgent(params, USER_AGENT);
		DefaultHttpClient httpclient = new DefaultHttpClient(params);
		// 设置代理
		if (useProxy) {
			HttpHost proxy = new HttpHost(proxy_server, proxy_port);
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
		}
		return httpclient;
	}

	/**
	 * 链接远程URL
	 * 
	 * @param url
	 */
	private HttpURLConnection getUrlConnection(String url, boolean useProxy) {
		HttpURLConnection connection = null;
		// 设置代理
		try {
			// A malformed URL or a failure to open is logged and yields null, which run then meets
			// as an exception.
			URL val = new URL(url);
			if (useProxy) {
				SocketAddress sa = new InetSocketAddress(proxy_server,
						proxy_port);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);
				connection = (HttpURLConnection) val.openConnection(proxy);
			} else
				connection = (HttpURLConnection) val.openConnection();

			// Connect and read are bounded by the same timeout, as in getHttpClient.
			if (connection != null) {
				connection.setConnectTimeout(CONNECTION_TIMEOUT);
				connection.setReadTimeout(CONNECTION_TIMEOUT);
				connection.addRequestProperty("User-Agent", USER_AGENT);
			}

			connection.usingProxy();
		} catch (Exception e) {
			GalrovelDebug.i(TAG, e.toString());
		}
		return connection;
	}

	/**
	 * 将以流的方式传进的数据法转成字节型数组
	 * 
	 * @param ins
	 * @return
	 */
	private byte[] getByteArrayFromStream(InputStream ins) {
		byte[] result = null;
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			// Copies the stream in 1024-byte chunks until end of stream, so a 2500-byte body takes
			// reads of 1024, 1024 and 452 bytes. A read failure is logged and returns null, and
			// any partial data is dropped.
			while ((len = ins.read(buf)) != -1)
				fos.write(buf, 0, len);
			fos.flush();
			result = fos.toByteArray();
			fos.close();
			ins.close();
		} catch (Exception e) {
			GalrovelDebug.i(TAG, e.toString());
		}
		return result;
	}

	/**
	 * 将字节型数组转换成DataInputStream
	 * 
	 * @param data
	 * @return
	 */
	private DataInputStream getDataInputStream(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private String url; // 请求的URL地址
	private boolean useProxy;

	/*
	 * 发送或接收数据 (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (running == true) {
			// Clears the previous result so that a failed fetch leaves receiverContent null
			// instead of holding the last body.
			state = HTTP_STATE_start;
			receiverContent = null;
			this.flowSize = 0;
			boolean isException = false;
			int responseCode = -1;
			switch (this.connMode) {
			case CONNECTION_MODE_GET_URL:
				HttpURLConnection conn = getUrlConnection(url, useProxy);
				try {
					// A null conn throws here and is handled as an exception. HttpURLConnection
					// throws from getInputStream on error statuses such as 404, so those reach the
					// catch too; other non-200 codes fall through with their body.
					responseCode = conn.getResponseCode();
					// 读内容
					if (conn.getInputStream() != null) {
						receiverContent = this.getByteArrayFromStream(conn
								.getInputStream());
						this.flowSize += receiverContent.length;
					}
				} catch (Exception e) {
					isException = true;
					GalrovelDebug.i(TAG, "postContentFromUrl EX:" + e.toString());
				} finally {
					// Releases the connection on every path, including after an exception.
					if (conn != null) {
						conn.disconnect();
					}
				}
				break;
			default:
				break;
			}
			// Because connMode is reset, a later run without a new getContentFromUrl takes the
			// default branch and reports failure.
			this.connMode = CONNECTION_MODE_NULL;
			this.url = null;
			// Failure covers an exception, a missing body, or a zero-length body.
			if (isException || receiverContent == null
					|| receiverContent.length == 0) {
				GalrovelDebug.i(TAG, "Httphelper server return data is null");// 服务器返回数据为空
				this.state = HTTP_STATE_NULL;
				if (callback != null) {
					// A non-null array here is empty, or was read before a later exception, and
					// gets ERROR_STR_NETWORK. A null one gets the fixed English message, encoded
					// in the platform default charset.
					if (getReceiverByteArray() != null) {
						try {
							callback.onFail(ERROR_STR_NETWORK.getBytes(charsetName));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						callback.onFail("service return data is null".getBytes());
					}
				}
			} else {
				this.state = HTTP_STATE_end;
				if (callback != null) {
					// Only a 200 response with a non-empty body counts as success; any other
					// status, such as a 201 with a body, passes that body to onFail.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						if (this.getReceiverByteArray() != null)
							callback.onSuccess(this.getReceiverByteArray());
					} else {
						if (this.getReceiverByteArray() != null)
							callback.onFail(this.getReceiverByteArray());
					}
				}
			}
		}
	}

	private String ERROR_STR_NETWORK = "网络获取数据失败";
}
