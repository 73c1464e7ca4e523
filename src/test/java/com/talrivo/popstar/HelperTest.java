package com.talrivo.popstar;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.facebook.core.SDKExistChecker;
import com.facebook.core.Styleables;
import com.galrovel.android.sdk.promo.GalrovelPromoSDKManger;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.utils.ConfigValueHandler;
import com.galrovel.android.sdk.promo.utils.sp.SPUtils;
import com.galrovel.iap.GalrovelJNI_Interstitial;
import com.sun.net.httpserver.HttpServer;
import com.talrivo.popstar.utils.Utils;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.utils.device.PhoneInfoGetter;
import com.zenrimex.android.sdk.ads.utils.file.BitmapDownloadUtil;

import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> posts = new CopyOnWriteArrayList<>();
	volatile String reply = "";
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		cache(null);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			posts.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] body = path.contains("missing") ? new byte[0] : path.endsWith(".png") ? png(Integer.parseInt(path.replaceAll("\\D", "")), 3) : reply.getBytes("UTF-8");
			ex.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		cache(null);
	}

	static void cache(Map<String, Object> config) throws Exception {
		java.lang.reflect.Field f = Helper.class.getDeclaredField("configCache");
		f.setAccessible(true);
		f.set(null, config);
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void configValues() throws Exception {
		assertEquals("popstar;google;", Helper.getGameID(app));
		assertEquals("google", Helper.getChannelID(app));
		assertEquals("popstar", Helper.getOnlyGamelID(app));
		assertEquals("yumi_app_id", Helper.getYumiID(app));
		assertArrayEquals(new String[]{"banner_slot_id", "interstitial_slot_id", "media_slot_id"}, Helper.getYumiSlotsID(app));
		assertEquals("popstar", ((Map<?, ?>) Helper.getGameInfo(app).get("infos")).get("GameID"));
		assertEquals("media_slot_id", Helper.getValueFromConfig(app, "MEDIA"));
		assertFalse(Helper.isNoWeiXin(app) || Helper.isNoWXShare(app));
		cache(Collections.singletonMap("infos", Collections.singletonMap("ChannelID", "zy123")));
		assertTrue(Helper.isNoWeiXin(app) && Helper.isNoWXShare(app));
		cache(Collections.singletonMap("infos", Collections.singletonMap("ChannelID", "zy198")));
		assertTrue(Helper.isNoWeiXin(app) && !Helper.isNoWXShare(app));
		assertEquals("000000", Helper.getMMChannel(app));
		File apk = File.createTempFile("app", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("mmiap.xml"));
			zip.write("<mmiap><data><channel>123456</channel></data></mmiap>".getBytes());
		}
		app.getApplicationInfo().publicSourceDir = apk.getPath();
		assertEquals("123456", Helper.getMMChannel(app));
		assertNull(Helper.readRawFile(app, "absent.xml"));
	}

	@Test
	public void serverCallsThroughTheProxySetting() throws Exception {
		assertEquals("", Helper.postData(base + "echo", "x=1"));
		assertEquals("POST /echo x=1", posts.get(0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		String dev = "popstar;google;" + Helper.getIMEI(app) + ";;android;1.0;" + Locale.getDefault().getLanguage();
		reply = "OPEN";
		assertTrue(Helper.getSwitch(app));
		assertEquals("POST http://game.example/in/getSwitch.php " + dev, posts.get(1));
		reply = "CLOSED";
		assertFalse(Helper.getSwitch(app));
		reply = "http://e/1";
		assertEquals("http://e/1", Helper.getEventURL(app, "e1"));
		assertEquals("POST http://game.example/activity/in_oc.php e1;" + dev, posts.get(3));
		reply = "";
		assertNull(Helper.getEventURL(app, "e1"));
		assertTrue(Helper.sendPhoneNumber(app, "138"));
		assertEquals("POST http://game.example/activity/statistical.php 138;" + dev + ";enter", posts.get(5));
		Helper.clickedTieBa(app);
		assertEquals("POST http://game.example/in/getUser.php " + dev + ";enter", posts.get(6));
		server.stop(0);
		assertFalse(Helper.getSwitch(app) || Helper.sendPhoneNumber(app, "138"));
		assertNull(Helper.getEventURL(app, "e1"));
	}

	@Test
	public void deviceCalls() throws Exception {
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		String[][] cases = {{"460001234567890", "0", "1"}, {"460071234567890", "0", "1"}, {"460011234567890", "1", "2"}, {"460031234567890", "2", "3"},
				{"460201234567890", "0", "4"}, {"460991234567890", "4", "0"}, {"", "3", "0"}};
		for (String[] c : cases) {
			tm.setSubscriberId(c[0]);
			assertEquals(c[0], Helper.getSP(app) + " " + PhoneInfoGetter.getOperatorType(app), c[1] + " " + c[2]);
		}
		tm.setDeviceId("356938035643809");
		assertEquals("356938035643809", Helper.getIEMIorMAC(app));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", Helper.getAndroid_ID(app));
		assertEquals("1.0", Helper.getAppVersion(app));
		assertTrue(Helper.isCustomPhone(Build.MANUFACTURER, Build.MODEL) && !Helper.isCustomPhone("x", "y"));
		assertEquals("a\nb\n", Helper.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes())));
		assertEquals("", Helper.convertStreamToString(null));
		assertTrue(Helper.isNetConnected(app));
		shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
		assertFalse(Helper.isNetConnected(app));
		tm.setSimOperator("46001");
		assertEquals("460 01", PhoneInfoGetter.getSimMcc(app) + " " + PhoneInfoGetter.getSimMnc(app));
		tm.setSimOperator("4600");
		assertEquals(" ", PhoneInfoGetter.getSimMcc(app) + " " + PhoneInfoGetter.getSimMnc(app));
	}

	@Test
	public void resourcesAndRc4() {
		assertEquals(R.style.galrovel_promo_dialogFull, Utils.getResByID(app, "galrovel_promo_dialogFull", "style"));
		assertEquals(0, Utils.getResByID(app, "absent", "style"));
		assertEquals("bbf316e8d940af0ad3", Utils.encry("Key", "Plaintext"));
		String secret = Utils.encry("k3y", "星 popstar 42");
		assertEquals("星 popstar 42", Utils.decry(secret, "k3y"));
		assertNotEquals("星 popstar 42", Utils.decry(secret, "k3z"));
	}

	@Test
	public void screenLocationAndAgent() throws Exception {
		assertEquals(1, PhoneInfoGetter.getOrientation(app));
		assertEquals(0, PhoneInfoGetter.getDeviceType(app));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(PhoneInfoGetter.isFullScreen(activity));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(PhoneInfoGetter.isFullScreen(activity));
		PhoneInfoGetter.LocationInfo none = PhoneInfoGetter.getLocationInfo(app);
		assertEquals("0.0 0.0 0", none.latitude + " " + none.longitude + " " + none.timestamp);
		LocationManager lm = app.getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(1.5);
		fix.setLongitude(2.5);
		fix.setTime(77);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		PhoneInfoGetter.LocationInfo got = PhoneInfoGetter.getLocationInfo(app);
		assertEquals("1.5 2.5 77", got.latitude + " " + got.longitude + " " + got.timestamp);
		assertEquals("", PhoneInfoGetter.getUserAgent(app));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		System.out.println("user agent: " + PhoneInfoGetter.getUserAgent(app));
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-land");
		assertEquals(1, PhoneInfoGetter.getDeviceType(app));
		assertEquals(0, PhoneInfoGetter.getOrientation(app));
	}

	@Test
	public void nativeAdImages() throws Exception {
		NativeContent good = new NativeContent(base + "w6.png", base + "w9.png");
		NativeContent bad = new NativeContent(base + "w6.png", base + "missing.png");
		List<Object> result = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(2);
		BitmapDownloadUtil.DownloadDrawableListener listener = new BitmapDownloadUtil.DownloadDrawableListener() {
			public void onLoaded(List<NativeContent> drawables) { result.add(drawables); done.countDown(); }
			public void onFailed() { result.add("failed"); done.countDown(); }
		};
		BitmapDownloadUtil.loadDrawables(app, Arrays.asList(good, bad), listener);
		BitmapDownloadUtil.loadDrawables(app, Collections.singletonList(bad), listener);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(result.containsAll(Arrays.asList(Collections.singletonList(good), "failed")));
		assertNotNull(field(good.getIcon(), "drawable"));
		assertEquals(2.0, (double) field(good.getIcon(), "scale"), 1e-9);
		assertEquals(3.0, (double) field(good.getCoverImage(), "scale"), 1e-9);
		assertNull(field(bad.getCoverImage(), "drawable"));
	}

	@Test
	public void promoConfigAndStore() {
		String host = Constants.url.HOST_HT_3;
		assertEquals("google popstar promo_app_secret", ConfigValueHandler.getChannel(app) + " " + ConfigValueHandler.getGameID(app) + " " + ConfigValueHandler.getPromoAppSecret(app));
		GalrovelPromoSDKManger.getInstance().setDebug(true);
		assertEquals("promo_app_secret_debug", ConfigValueHandler.getPromoAppSecret(app));
		GalrovelPromoSDKManger.getInstance().setDebug(false);
		Constants.url.HOST_HT_3 = host;
		SPUtils.saveDownLoad(app, "7", "http://d/7");
		SPUtils.saveAdsiteid(app, "7", "s7");
		assertEquals("http://d/7 null s7 null", SPUtils.getDownLoad(app, "7") + " " + SPUtils.getDownLoad(app, "8") + " " + SPUtils.getAdsiteid(app, "7") + " " + SPUtils.getAdsiteid(app, "8"));
		assertNull(SPUtils.getUUID(app));
		SPUtils.saveUUID(app, "u1");
		assertEquals("u1", SPUtils.getUUID(app));
		SPUtils.savePushGameId(app, "g9");
		assertEquals("g9", SPUtils.getPushGameId(app));
		assertEquals("g9", app.getSharedPreferences("galrovel_promo", 0).getString("push_gameidpopstar", null));
	}

	@Test
	public void reflectionAndApiHelpers() {
		assertEquals(R.style.galrovel_promo_dialogFull, Styleables.getStyleable(app, "style", "galrovel_promo_dialogFull"));
		assertEquals(0, Styleables.getStyleable(app, "style", "absent") + Styleables.getStyleable(app, "nothing", "x"));
		assertNull(Styleables.getStyleables(app, "style", "galrovel_promo_dialogFull"));
		assertFalse(SDKExistChecker.isZxingExist() || SDKExistChecker.isCustomTabExist());
		assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m().build());
		assertEquals(1, Trace$$ExternalSyntheticApiModelOutline0.m(Collections.singletonMap(new android.graphics.Region(0, 0, 1, 1), Collections.emptyList())).getRegionCount());
		assertEquals("hi", Trace$$ExternalSyntheticApiModelOutline0.m("hi", null).getData());
		EditorInfo editor = new EditorInfo();
		String[] types = {"image/png"};
		Trace$$ExternalSyntheticApiModelOutline0.m(editor, types);
		assertSame(types, editor.contentMimeTypes);
		GalrovelJNI_Interstitial.setShowInterstitial(true);
		assertTrue(GalrovelJNI_Interstitial.isShow());
		GalrovelJNI_Interstitial.setShowInterstitial(false);
		assertFalse(GalrovelJNI_Interstitial.isShow());
	}
}
