/*
 * Robolectric tests for Helper, Utils, PhoneInfoGetter, RC4, the promo configuration and stored
 * values, and native ad image loading. Helper's network calls go to a local HttpServer that
 * records each request as "METHOD URI BODY". For a .png path it sends back a generated image; for
 * other paths it sends the current reply text. Helper's cached config is cleared before and after
 * each test, and the proxy properties and server are torn down afterwards, so no test depends on
 * state left by another.
 */
package com.talrivo.popstar;

import static androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0.*;
import static com.facebook.core.SDKExistChecker.*;
import static com.facebook.core.Styleables.*;
import static com.galrovel.android.sdk.promo.utils.sp.SPUtils.*;
import static com.galrovel.iap.GalrovelJNI_Interstitial.*;
import static com.talrivo.popstar.Helper.*;
import static com.talrivo.popstar.utils.Utils.*;
import static com.zenrimex.android.sdk.ads.utils.device.PhoneInfoGetter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;

import com.galrovel.android.sdk.promo.GalrovelPromoSDKManger;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.utils.ConfigValueHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.utils.device.PhoneInfoGetter.LocationInfo;
import com.zenrimex.android.sdk.ads.utils.file.BitmapDownloadUtil;

import java.io.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The server handler writes to this list from its own thread, so the list has to be safe for
	 * concurrent use.
	 */
	final List<String> posts = new CopyOnWriteArrayList<>();
	/**
	 * volatile because the test thread changes the reply while the server thread reads it.
	 */
	volatile String reply = "";
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		// Clears Helper's private config cache, so the config is read again rather than taken from
		// an earlier test.
		field(Helper.class, "configCache").set(null, null);
		// Port 0 lets the system pick a free port. base is built from the port it actually chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			posts.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (path.endsWith(".png")) {
				// The image width is the number in the path and the height is always 3. For
				// example, "/w6.png" gives a 6×3 PNG.
				Bitmap.createBitmap(Integer.parseInt(path.replaceAll("\\D", "")), 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, body);
			} else body.write(reply.getBytes("UTF-8"));
			// A path containing "missing" gets 404. A length of -1 tells HttpServer there is no
			// body, which covers an empty reply.
			ex.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.size() == 0 ? -1 : body.size());
			body.writeTo(ex.getResponseBody());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() throws Exception {
		// Clears the proxy settings so later tests connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		field(Helper.class, "configCache").set(null, null);
	}

	/**
	 * Gives reflective access to private fields: Helper's config cache and NativeContent.Image's
	 * drawable and scale.
	 */
	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void configValues() throws Exception {
		// These values come from the config bundled with the test app.
		assertEquals("popstar;google; google popstar yumi_app_id media_slot_id", getGameID(app) + " " + getChannelID(app) + " "
				+ getOnlyGamelID(app) + " " + getYumiID(app) + " " + getValueFromConfig(app, "MEDIA"));
		assertEquals("[banner_slot_id, interstitial_slot_id, media_slot_id]", Arrays.toString(getYumiSlotsID(app)));
		assertEquals("popstar", ((Map<?, ?>) getGameInfo(app).get("infos")).get("GameID"));
		assertFalse(isNoWeiXin(app) || isNoWXShare(app));
		// Putting a one-entry map into the cache changes the channel without a config file.
		// Channel "zy123" turns on both WeChat flags, while "zy198" below turns on only
		// isNoWeiXin.
		field(Helper.class, "configCache").set(null, Collections.singletonMap("infos", Collections.singletonMap("ChannelID", "zy123")));
		assertTrue(isNoWeiXin(app) && isNoWXShare(app));
		field(Helper.class, "configCache").set(null, Collections.singletonMap("infos", Collections.singletonMap("ChannelID", "zy198")));
		assertTrue(isNoWeiXin(app) && !isNoWXShare(app));
		// With no mmiap.xml in the APK, the MM channel is "000000".
		assertEquals("000000", getMMChannel(app));
		// Builds an APK with an mmiap.xml inside and points publicSourceDir at it, so getMMChannel
		// reads "123456" from it.
		File apk = File.createTempFile("app", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("mmiap.xml"));
			zip.write("<mmiap><data><channel>123456</channel></data></mmiap>".getBytes());
		}
		app.getApplicationInfo().publicSourceDir = apk.getPath();
		assertEquals("123456", getMMChannel(app));
		assertNull(readRawFile(app, "absent.xml"));
	}

	@Test
	public void serverCallsThroughTheProxySetting() throws Exception {
		// A direct POST to the server gives back the empty reply and is recorded as "POST /echo
		// x=1".
		assertEquals("", postData(base + "echo", "x=1"));
		// From here on, requests to the game's host go through the local server as a proxy. That
		// is why the recorded URIs below are absolute.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The device fields Helper sends, separated by ';': game id, channel, IMEI, an empty
		// field, "android", app version and language.
		String dev = "popstar;google;" + getIMEI(app) + ";;android;1.0;" + Locale.getDefault().getLanguage();
		reply = "OPEN";
		assertTrue(getSwitch(app));
		reply = "CLOSED";
		assertFalse(getSwitch(app));
		reply = "http://e/1";
		assertEquals("http://e/1", getEventURL(app, "e1"));
		reply = "";
		// An empty reply gives null rather than an empty URL.
		assertNull(getEventURL(app, "e1"));
		assertTrue(sendPhoneNumber(app, "138"));
		clickedTieBa(app);
		String in = "POST http://game.example/in/", act = "POST http://game.example/activity/";
		// getSwitch and getEventURL post once per call. sendPhoneNumber posts to statistical.php,
		// and clickedTieBa posts to getUser.php; both add ";enter" after the device fields.
		assertEquals(Arrays.asList("POST /echo x=1", in + "getSwitch.php " + dev, in + "getSwitch.php " + dev, act + "in_oc.php e1;" + dev,
				act + "in_oc.php e1;" + dev, act + "statistical.php 138;" + dev + ";enter", in + "getUser.php " + dev + ";enter"), posts);
		server.stop(0);
		// With the server stopped, each call gives false or null instead of throwing.
		assertFalse(getSwitch(app) || sendPhoneNumber(app, "138"));
		assertNull(getEventURL(app, "e1"));
	}

	@Test
	public void deviceCalls() throws Exception {
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		// Each entry is "IMSI SP operatorType". The last entry starts with a space, so its IMSI is
		// "", which expects SP 3 and type 0.
		for (String c : "46000 0 1,46007 0 1,46001 1 2,46003 2 3,46020 0 4,46099 4 0, 3 0".split(",")) {
			tm.setSubscriberId(c.split(" ")[0]);
			assertEquals(c, getIMSI(app) + " " + getSP(app) + " " + getOperatorType(app));
		}
		tm.setDeviceId("356938035643809");
		assertEquals("356938035643809", getIEMIorMAC(app));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2 1.0", getAndroid_ID(app) + " " + getAppVersion(app));
		assertTrue(isCustomPhone(Build.MANUFACTURER, Build.MODEL) && !isCustomPhone("x", "y"));
		// Each line read gets a trailing newline, so "a\nb" gives "a\nb\n". A null stream adds "".
		assertEquals("a\nb\n", convertStreamToString(new ByteArrayInputStream("a\nb".getBytes())) + convertStreamToString(null));
		assertTrue(isNetConnected(app));
		// With the default network inactive, isNetConnected reports false.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		assertFalse(isNetConnected(app));
		tm.setSimOperator("46001");
		assertEquals("460 01", getSimMcc(app) + " " + getSimMnc(app));
		// An operator code of only four characters gives an empty MCC and MNC.
		tm.setSimOperator("4600");
		assertEquals(" ", getSimMcc(app) + " " + getSimMnc(app));
	}

	@Test
	public void resourcesAndRc4() {
		assertEquals(R.style.galrovel_promo_dialogFull, getResByID(app, "galrovel_promo_dialogFull", "style"));
		// An unknown resource name gives 0, not an exception.
		assertEquals(0, getResByID(app, "absent", "style"));
		// A fixed key and text must give this exact hex cipher text.
		assertEquals("bbf316e8d940af0ad3", encry("Key", "Plaintext"));
		// The non-ASCII text checks that the UTF-8 round trip restores it exactly, and that a
		// different key does not.
		String secret = encry("k3y", "星 popstar 42");
		assertEquals("星 popstar 42", decry(secret, "k3y"));
		assertNotEquals("星 popstar 42", decry(secret, "k3z"));
	}

	@Test
	public void screenLocationAndAgent() throws Exception {
		// Under the default qualifiers the orientation is 1 and the device type is 0. The
		// landscape 800dp-wide qualifiers at the end change these to 0 and 1.
		assertEquals("1 0", getOrientation(app) + " " + getDeviceType(app));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(isFullScreen(activity));
		activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(isFullScreen(activity));
		// With no known location, the result is all zeros rather than null.
		LocationInfo none = getLocationInfo(app);
		assertEquals("0.0 0.0 0", none.latitude + " " + none.longitude + " " + none.timestamp);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(1.5);
		fix.setLongitude(2.5);
		fix.setTime(77);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Permission is granted only after the fix is set. The earlier call had neither, and this
		// one sees the fix.
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION);
		LocationInfo got = getLocationInfo(app);
		assertEquals("1.5 2.5 77", got.latitude + " " + got.longitude + " " + got.timestamp);
		// The first call gives "". The user agent is ready only after the main looper has run its
		// pending work.
		assertEquals("", getUserAgent(app));
		ShadowLooper.idleMainLooper();
		assertTrue(getUserAgent(app).startsWith("Mozilla/5.0"));
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-land");
		assertEquals("0 1", getOrientation(app) + " " + getDeviceType(app));
	}

	@Test
	public void nativeAdImages() throws Exception {
		// bad's icon loads but its cover gets a 404.
		NativeContent good = new NativeContent(base + "w6.png", base + "w9.png"), bad = new NativeContent(base + "w6.png", base + "missing.png");
		List<Object> result = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(2);
		BitmapDownloadUtil.DownloadDrawableListener listener = new BitmapDownloadUtil.DownloadDrawableListener() {
			public void onLoaded(List<NativeContent> drawables) { result.add(drawables); done.countDown(); }
			public void onFailed() { result.add("failed"); done.countDown(); }
		};
		// The first list reports only good, so a content with a failed image is dropped. The
		// second list has nothing that loads, so it reports onFailed.
		BitmapDownloadUtil.loadDrawables(app, Arrays.asList(good, bad), listener);
		BitmapDownloadUtil.loadDrawables(app, Collections.singletonList(bad), listener);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(result.containsAll(Arrays.asList(Collections.singletonList(good), "failed")));
		Field drawable = field(NativeContent.Image.class, "drawable"), scale = field(NativeContent.Image.class, "scale");
		assertNotNull(drawable.get(good.getIcon()));
		// Scale is width over height. The 6×3 icon gives 2.0 and the 9×3 cover gives 3.0.
		assertEquals("2.0 3.0", scale.get(good.getIcon()) + " " + scale.get(good.getCoverImage()));
		assertNull(drawable.get(bad.getCoverImage()));
	}

	@Test
	public void promoConfigAndStore() {
		// HOST_HT_3 is saved here and put back below, in case the debug switch changes it.
		String host = Constants.url.HOST_HT_3;
		GalrovelPromoSDKManger.getInstance().setDebug(false);
		// With debug off, the release secret is used. Turning debug on switches to the debug
		// secret.
		assertEquals("google popstar promo_app_secret", ConfigValueHandler.getChannel(app) + " " + ConfigValueHandler.getGameID(app) + " " + ConfigValueHandler.getPromoAppSecret(app));
		GalrovelPromoSDKManger.getInstance().setDebug(true);
		assertEquals("promo_app_secret_debug", ConfigValueHandler.getPromoAppSecret(app));
		GalrovelPromoSDKManger.getInstance().setDebug(false);
		Constants.url.HOST_HT_3 = host;
		saveDownLoad(app, "7", "http://d/7");
		saveAdsiteid(app, "7", "s7");
		// A key that was never saved reads as null.
		assertEquals("http://d/7 null s7 null", getDownLoad(app, "7") + " " + getDownLoad(app, "8") + " " + getAdsiteid(app, "7") + " " + getAdsiteid(app, "8"));
		assertNull(getUUID(app));
		saveUUID(app, "u1");
		savePushGameId(app, "g9");
		// The push game id is stored in "galrovel_promo" under "push_gameid" followed by the game
		// id.
		assertEquals("u1 g9 g9", getUUID(app) + " " + getPushGameId(app) + " " + app.getSharedPreferences("galrovel_promo", 0).getString("push_gameidpopstar", null));
	}

	@Test
	public void reflectionAndApiHelpers() {
		assertEquals(R.style.galrovel_promo_dialogFull, getStyleable(app, "style", "galrovel_promo_dialogFull"));
		// An unknown name or an unknown resource type both give 0, so the sum is 0.
		assertEquals(0, getStyleable(app, "style", "absent") + getStyleable(app, "nothing", "x"));
		assertNull(getStyleables(app, "style", "galrovel_promo_dialogFull"));
		assertFalse(isZxingExist() || isCustomTabExist());
		assertNotNull(m().build());
		assertEquals(1, m(Collections.singletonMap(new android.graphics.Region(0, 0, 1, 1), new android.view.View(app))).getRegionCount());
		assertEquals("hi", m("hi", null).getData());
		EditorInfo editor = new EditorInfo();
		String[] types = {"image/png"};
		m(editor, types);
		assertSame(types, editor.contentMimeTypes);
		// setShowInterstitial sets the flag that isShow reads back.
		setShowInterstitial(true);
		assertTrue(isShow());
		setShowInterstitial(false);
		assertFalse(isShow());
	}
}
