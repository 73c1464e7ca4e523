/*
 * Runs the promo SDK inside a started popStarA against a local HttpServer acting as its backend:
 * getAd answers with the reply the test sets, .png paths with a small PNG, paths containing
 * "missing" with 404, and /file with ranges of a fixed byte array. Tests launch with start() or
 * repeat a request with request(), then use waitFor to poll until a popStarA log line, a server
 * hit or a report shows up. waitFor idles the main looper between sleeps so posted callbacks can
 * run. Every path the server sees goes into hits, which lastGetAd and assertSigned use to check
 * the getAd query and its signature. setUp clears cached SDK statics and aims the SDK host at the
 * server, and tearDown aims it away again.
 */
package com.talrivo.popstar;

import static com.galrovel.android.sdk.promo.utils.BreakpointResumeDownloader.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrovel.android.sdk.promo.GalrovelPromoSDK;
import com.galrovel.android.sdk.promo.GalrovelPromoSDKManger;
import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;
import com.galrovel.android.sdk.promo.callback.ui.MGalrovelPromoListener;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.constants.ConstantsHolder;
import com.galrovel.android.sdk.promo.utils.sp.SPUtils;
import com.galrovel.android.sdk.promo.view.InterstitialMediaAD;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	/**
	 * Query keys, in this order, whose key=value pairs are joined with '&' before hashing into the
	 * sign parameter; see assertSigned.
	 */
	static final String[] SIGNED = "anid appver channel gameid gpid imei imsi lang net screentype sdkver sysver time".split(" ");
	/**
	 * The server's handler threads add to this list while the test thread reads it, hence the
	 * copy-on-write list.
	 */
	final List<String> hits = new CopyOnWriteArrayList<>();
	/**
	 * Served by /file; filled from Random(1), so every run gets the same 1000 bytes.
	 */
	final byte[] file = new byte[1000];
	/**
	 * Read on the server's threads, hence volatile; null makes getAd answer 500.
	 */
	volatile String reply;
	HttpServer server;
	String base;
	popStarA activity;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x3 PNG, the body for every .png path.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		new Random(1).nextBytes(file);
		// Port 0 lets the system pick a free port; base is built from the port it got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
			hits.add(ex.getRequestURI().toString());
			// Body and status follow the path: getAd gets the reply, or 500 with body "ok" when
			// reply is null; .png gets the image; a path containing "missing" gets 404 whatever
			// its body.
			byte[] body = path.endsWith("getAd") && reply != null ? reply.getBytes("UTF-8") : path.endsWith(".png") ? png.toByteArray() : "ok".getBytes();
			int code = path.contains("missing") ? 404 : path.endsWith("getAd") && reply == null ? 500 : 200;
			// Only the digits of the Range header count: "bytes=400-" gives 400, so bytes 400 to
			// 999 go out as 206, while a start of 1000 or more gives 416.
			if (path.equals("/file")) {
				int from = Integer.parseInt(range.replaceAll("\\D", ""));
				body = Arrays.copyOfRange(file, Math.min(from, file.length), file.length);
				code = from >= file.length ? 416 : 206;
			}
			// Length -1 sends 416 with no body at all.
			ex.sendResponseHeaders(code, code == 416 ? -1 : body.length);
			ex.getResponseBody().write(code == 416 ? new byte[0] : body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Debug is switched off before the host is set, since setDebug(true) replaces HOST_HT_3,
		// as the debug test shows.
		GalrovelPromoSDK.getInstance().setDebug(false);
		Constants.url.HOST_HT_3 = base + "3.0/";
		// Drops the manager's cached promo views and links, so a promo prepared in an earlier test
		// is not reused.
		for (String name : "interstitialMediaAD iconTitleAD link showlink".split(" ")) field(GalrovelPromoSDKManger.class, name).set(null, null);
		MGalrovelPromoListener.uiPromoListener = null;
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@After
	public void tearDown() {
		server.stop(0);
		GalrovelPromoSDK.getInstance().setDebug(false);
		Constants.url.HOST_HT_3 = "http://127.0.0.1:9/";
	}

	/** A reply with the interstitial (its three images) and the icon promo. */
	String promo(String bg, String ok, String cancel, String download) {
		// Single quotes become double quotes at the end, so the download fragment must use single
		// quotes and end with a comma, or be empty.
		return ("{'errno':0,'data':{'download':{" + download + "'showlink':'" + base + "show'},'material':["
				+ "{'showtype':'cp','gameid':'g2','img':'" + base + bg + "','ok_img':'" + base + ok + "','cancel_img':'" + base + cancel + "'},"
				+ "{'showtype':'iw','gameid':'g2','img':'" + base + "icon.png','title':'Star'}]}}").replace('\'', '"');
	}

	String good() {
		// The reply every promo step succeeds with, with /app as its download link.
		return promo("bg.png", "ok.png", "cancel.png", "'download':'" + base + "app',");
	}

	void start(String promoReply) {
		reply = promoReply;
		// setup() runs the whole launch, which already sends the first getAd request with the
		// reply set here.
		activity = Robolectric.buildActivity(popStarA.class).setup().get();
	}

	/** The next request with this reply, through the popStarA already started and its listener. */
	void request(String promoReply) throws Exception {
		// Reads the activity's private listener, so results still turn into the usual popStarA log
		// lines.
		request(promoReply, (GalrovelPromoListener) field(popStarA.class, "promoListener").get(activity));
	}

	void request(String promoReply, GalrovelPromoListener listener) {
		// Logs and hits are cleared first, so the waits match only what this request causes.
		ShadowLog.clear();
		hits.clear();
		reply = promoReply;
		GalrovelPromoSDK.getInstance().onInitPromoSdk(activity, listener);
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 tries 20 ms apart, about six seconds; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void waitLog(String msg) throws InterruptedException {
		waitFor(() -> ShadowLog.getLogsForTag("popStarA").stream().anyMatch(l -> l.msg.equals(msg)));
	}

	Uri lastGetAd() {
		// The last getAd hit, rebuilt into a full Uri so its query can be read; fails with an
		// exception when there was none.
		return Uri.parse(base + hits.stream().filter(h -> h.startsWith("/3.0/ad/getAd")).reduce((a, b) -> b).get().substring(1));
	}

	/** Waits for the show link's call, or for a report of this type, show type and button. */
	void waitHit(String start, String end) throws InterruptedException {
		waitFor(() -> hits.stream().anyMatch(h -> h.startsWith(start) && h.endsWith(end)));
	}

	void waitReport(String type, String showType, String button) throws InterruptedException {
		// Reports put type first and showType and buttonType last; an empty button matches a show
		// report ending in "buttonType=".
		waitHit("/3.0/ad/report?type=" + type + "&", "&showType=" + showType + "&buttonType=" + button);
	}

	static String md5(String s) throws Exception {
		// Lowercase hex of the digest, zero-padded to 32 digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	void assertSigned(Uri request, String secret) throws Exception {
		StringBuilder signed = new StringBuilder();
		// A parameter missing from the request is appended as the text "null", so the hash then no
		// longer matches.
		for (String key : SIGNED) signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(request.getQueryParameter(key));
		String time = request.getQueryParameter("time");
		// Expected sign = md5(md5(pairs + "&encryptkey=" + ServerKey) + time + secret), with the
		// time taken from the request itself.
		assertEquals(md5(md5(signed + "&encryptkey=" + ConstantsHolder.ServerKey) + time + secret), request.getQueryParameter("sign"));
	}

	/**
	 * Depth first, each view before its children; the tests pick buttons by their index in this
	 * order.
	 */
	List<ImageView> images(View v, List<ImageView> out) {
		if (v instanceof ImageView) out.add((ImageView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void signedRequestPreparesBothPromos() throws Exception {
		start(good());
		waitLog("onPreparedForInterstitialAD");
		// The icon callback logs the image, title and download link, joined by commas.
		waitLog("onPreparedForIconAD:" + base + "icon.png,Star," + base + "app");
		Uri request = lastGetAd();
		assertEquals("popstar", request.getQueryParameter("gameid"));
		assertEquals("google", request.getQueryParameter("channel"));
		assertSigned(request, "promo_app_secret");
		// All three interstitial images were fetched by the time it was prepared.
		assertTrue(hits.containsAll(Arrays.asList("/bg.png", "/ok.png", "/cancel.png")));
		// The gameid of the material is kept as the push game id.
		assertEquals("g2", SPUtils.getPushGameId(activity));
	}

	@Test
	public void aNewListenerGetsTheCallbacks() throws Exception {
		start(good());
		waitLog("onPreparedForInterstitialAD");
		List<String> calls = new CopyOnWriteArrayList<>();
		request(good(), (GalrovelPromoListener) Proxy.newProxyInstance(GalrovelPromoListener.class.getClassLoader(),
				new Class<?>[]{GalrovelPromoListener.class}, (proxy, method, args) -> calls.add(method.getName())));
		waitFor(() -> calls.containsAll(Arrays.asList("onPreparedForInterstitialAD", "onPreparedForIconAD")));
		// Nothing was logged under popStarA, so the callbacks went only to the listener passed
		// last.
		assertTrue(ShadowLog.getLogsForTag("popStarA").isEmpty());
	}

	@Test
	public void requestAndShowErrors() throws Exception {
		start("{\"errno\":7}");
		// An errno other than 0 is passed on as the failure code.
		waitLog("onPreparedFail:7");
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		// Showing before any promo has been prepared fails with 2001.
		waitLog("onPreparedFail:2001");
		// No reply (500) gives 2002, HTML or an empty material list 2005, and a 404 on the
		// background, ok or cancel image 2009, 2010 and 2011.
		String[][] cases = {{null, "2002"}, {"<html></html>", "2005"}, {"{'errno':0,'data':{'material':[]}}".replace('\'', '"'), "2005"},
				{promo("missing.png", "ok.png", "cancel.png", ""), "2009"}, {promo("bg.png", "missing.png", "cancel.png", ""), "2010"},
				{promo("bg.png", "ok.png", "missing.png", ""), "2011"}};
		for (String[] c : cases) {
			request(c[0]);
			waitLog("onPreparedFail:" + c[1]);
		}
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		// After those failures a show attempt fails with 2012 and opens no dialog.
		waitLog("onPreparedFail:2012");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void interstitialShowsAndClicks() throws Exception {
		start(good());
		waitLog("onPreparedForInterstitialAD");
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<ImageView> views = images(dialog.getWindow().getDecorView(), new ArrayList<>());
		// Index 1 acts as the ok button and index 2 as cancel, as the click reports below show.
		assertEquals(3, views.size());
		// Showing calls the show link and sends a show report for showtype cp.
		waitHit("/show", "/show");
		waitReport("show", "cp", "");
		views.get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Ok closes the dialog, opens the download link with ACTION_VIEW and reports result code
		// 0.
		assertFalse(dialog.isShowing());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "app", view.getDataString());
		waitLog("onClickedCallback:0");
		waitReport("click", "cp", "ok");
		// The prepared promo can be shown again; cancel closes it without starting any activity.
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		dialog = ShadowDialog.getLatestDialog();
		images(dialog.getWindow().getDecorView(), new ArrayList<>()).get(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		waitReport("click", "cp", "cancel");
	}

	@Test
	public void iconPromoAndClickErrors() throws Exception {
		start(good());
		waitLog("onPreparedForInterstitialAD");
		// Exposing the icon promo calls the show link and reports a show for showtype iw.
		GalrovelPromoSDK.getInstance().onIconTitlePromoExpose(activity);
		waitHit("/show", "/show");
		waitReport("show", "iw", "");
		GalrovelPromoSDK.getInstance().onClicked(activity);
		assertEquals(base + "app", shadowOf(activity).getNextStartedActivity().getDataString());
		waitLog("onClickedCallback:0");
		waitReport("click", "iw", "ok");
		// With no download link the click fails with 2003, and with a market: link it fails with
		// 2004; neither case starts an activity.
		String[][] cases = {{"", "null", "2003"}, {"'download':'market://details?id=x',", "market://details?id=x", "2004"}};
		for (String[] c : cases) {
			request(promo("bg.png", "ok.png", "cancel.png", c[0]));
			waitLog("onPreparedForIconAD:" + base + "icon.png,Star," + c[1]);
			GalrovelPromoSDK.getInstance().onClicked(activity);
			waitLog("onClickedCallback:" + c[2]);
			assertNull(shadowOf(activity).getNextStartedActivity());
			// Each new request also prepares the interstitial again, so this waits for it before
			// the next round.
			waitLog("onPreparedForInterstitialAD");
			waitReport("click", "iw", "ok"); // nothing left in flight when the server stops
		}
	}

	@Test
	public void debugHostAndSecret() throws Exception {
		// setDebug(true) swaps in an https test host, so the test aims it back at the local server
		// before launching.
		GalrovelPromoSDK.getInstance().setDebug(true);
		assertTrue(Constants.url.HOST_HT_3.startsWith("https://") && Constants.url.HOST_HT_3.endsWith("/test/3.0/"));
		Constants.url.HOST_HT_3 = base + "3.0/";
		start("{\"errno\":7}");
		waitLog("onPreparedFail:7");
		// In debug mode the signature is built with the debug secret.
		assertSigned(lastGetAd(), "promo_app_secret_debug");
	}

	@Test
	public void videoPausesResumesAndIsReleased() throws Exception {
		// Gives the local video a 1000 ms length and no prepare delay, so the media player can
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "v.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		start(good().replace("\"showtype\":\"cp\"", "\"showtype\":\"cp\",\"video\":\"" + base + "v.mp4\""));
		waitLog("onPreparedForInterstitialAD");
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// The player sits in a static field of InterstitialMediaAD.
		android.media.MediaPlayer player = (android.media.MediaPlayer) field(InterstitialMediaAD.class, "player").get(null);
		assertTrue(player.isPlaying());
		// The SDK's onPause and onResume pause and restart the video.
		GalrovelPromoSDK.getInstance().onPause();
		assertFalse(player.isPlaying());
		GalrovelPromoSDK.getInstance().onResume();
		assertTrue(player.isPlaying());
		waitReport("show", "cp", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		images(dialog.getWindow().getDecorView(), new ArrayList<>()).get(1).performClick(); // the video's cancel
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// Showing again after the cancel releases the first player, leaving it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		player = (android.media.MediaPlayer) field(InterstitialMediaAD.class, "player").get(null);
		((InterstitialMediaAD) field(GalrovelPromoSDKManger.class, "interstitialMediaAD").get(null)).destroy();
		// destroy() releases the current player as well.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		dialog = ShadowDialog.getLatestDialog();
		GalrovelPromoSDK.getInstance().showInterstitialPromo(activity);
		// Once destroyed, the interstitial opens no new dialog.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	int download(String url, File dir, String name, DownloadProgressUpdater progress) {
		// Passes the app context and the directory path; progress may be null.
		return doBreakpointResumeDownload(org.robolectric.RuntimeEnvironment.getApplication(), url, dir.getPath(), name, progress);
	}

	@Test
	public void resumeDownloadAndItsErrors() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		// 400 bytes are already on disk, so the download resumes at byte 400 and the server sends
		// the other 600 as 206.
		Files.write(new File(dir, "a.bin").toPath(), Arrays.copyOf(file, 400));
		List<Integer> progress = new ArrayList<>();
		assertEquals(OK, download(base + "file", dir, "a.bin", progress::add));
		assertArrayEquals(file, Files.readAllBytes(new File(dir, "a.bin").toPath()));
		// The last progress value reported is 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		// Now the file is whole, the server answers 416, which comes back as
		// ERROR_ALREADY_FINISHED.
		assertEquals(ERROR_ALREADY_FINISHED, download(base + "file", dir, "a.bin", null));
		// /plain ignores Range and answers 200, not 206, which counts as a network error.
		assertEquals(ERROR_NET, download(base + "plain", dir, "b.bin", null));
		assertEquals(ERROR_NET, download("ftp://127.0.0.1/x", dir, "c.bin", null));
		// A directory cannot be made inside a regular file, so this fails with ERROR_SD.
		assertEquals(ERROR_SD, download(base + "file", new File(dir, "a.bin/sub"), "d.bin", null));
		// With no active network, even a valid download fails with ERROR_NET.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setDefaultNetworkActive(false);
		assertEquals(ERROR_NET, download(base + "file", dir, "e.bin", null));
	}
}
