/*
 * Robolectric tests for AppUtils: reading the agent from the APK, signing, saving and restoring
 * URLs and the session, and device and permission checks. SdkConfig's statics survive between
 * tests in one process, so setUp clears them, and apk() repoints the app's sourceDir at a zip
 * built for each case.
 */
package com.jalrolio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.jalrolio.config.SdkConfig;
import com.jalrolio.model.GameUrls;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// getAgent caches into SdkConfig.agent and the restore calls fill only empty fields, so
		// leftovers from another test would change results.
		SdkConfig.agent = SdkConfig.sessionId = SdkConfig.token = "";
		SdkConfig.userUrl = SdkConfig.orderUrl = SdkConfig.libaoUrl = SdkConfig.serviceUrl = SdkConfig.tuijianUrl = "";
	}

	/** Makes a zip with the given comment and entry names the app's APK. */
	private void apk(String comment, String... entries) throws Exception {
		File file = tmp.newFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.setComment(comment);
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.closeEntry();
			}
		}
		// The code under test opens sourceDir as the APK, so this decides what it reads.
		app.getApplicationInfo().sourceDir = file.getPath();
	}

	@Test
	public void getAgentTriesZipCommentThenEntryNameThenAssetsAndCaches() throws Exception {
		// The comment wins over the marker entry and comes back trimmed.
		apk(" ch01 \n", "META-INF/Jzchannel_abc");
		assertEquals("ch01", AppUtils.getAgent(app));
		// With no comment, the text after "META-INF/Jzchannel_" is taken whole, later underscores
		// included, giving "abc_1".
		apk(null, "classes.dex", "META-INF/Jzchannel_abc_1");
		assertEquals("abc_1", AppUtils.getAgent(app));
		assertEquals("abc_1", SdkConfig.agent);
		// A null context still gets "abc_1", the value cached in SdkConfig.agent by the call
		// before.
		assertEquals("abc_1", AppUtils.getAgent(null));
		// Though the cache holds "abc_1", a non-null context reads again; with no comment and no
		// marker entry the result is "0".
		apk(null, "classes.dex");
		assertEquals("0", AppUtils.getAgent(app));
	}

	@Test
	public void getChannelFromApkSkipsNamesStartingWithTheMarkerAndNamesWithoutUnderscore() throws Exception {
		// A marker entry at the root and one with nothing after "Jzchannel" both yield no channel,
		// so the result is ""; a null context gives "" too.
		apk(null, "Jzchannel_top", "META-INF/Jzchannel");
		assertEquals("", AppUtils.getChannelFromApk(app));
		assertEquals("", AppUtils.getChannelFromApk(null));
	}

	@Test
	public void signParamsSignsValuesInKeyOrderWithKeyAppended() throws Exception {
		HashMap<String, String> map = new HashMap<>();
		map.put("time", "1700000000");
		map.put("appid", "42");
		map.put("uid", "用户");
		// HashMap order is arbitrary, so the expected text sorts the values by key (appid, time,
		// uid) and appends the key "secret" before hashing.
		byte[] digest = MessageDigest.getInstance("MD5").digest("421700000000用户secret".getBytes(StandardCharsets.UTF_8));
		// %032x pads with leading zeros, matching two hex digits per byte.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), AppUtils.signParams(map, "secret"));
	}

	@Test
	public void savedUrlsFillOnlyEmptyFields() {
		GameUrls urls = new GameUrls();
		urls.setUserUrl("https://sdk.test/user");
		urls.setOrderUrl("https://sdk.test/order");
		urls.setLibaoUrl("https://sdk.test/libao");
		urls.setServiceUrl("https://sdk.test/service");
		urls.setTuijianUrl("https://sdk.test/tuijian");
		urls.setGameUrl("https://sdk.test/game");
		AppUtils.saveServerUrls(app, urls);
		// Set after saving, so the restore meets a non-empty field it must keep.
		SdkConfig.userUrl = "https://kept.test/user";
		AppUtils.restoreUrls(app);
		assertEquals("https://kept.test/user", SdkConfig.userUrl);
		assertEquals("https://sdk.test/order", SdkConfig.orderUrl);
		assertEquals("https://sdk.test/libao", SdkConfig.libaoUrl);
		assertEquals("https://sdk.test/service", SdkConfig.serviceUrl);
		assertEquals("https://sdk.test/tuijian", SdkConfig.tuijianUrl);
	}

	@Test
	public void restoreSessionFillsOnlyEmptyFields() {
		// Group "game" with keys "sessid" and "token" is where restoreSession looks.
		new AccountStore(app).save("game", "sessid", "s-1");
		new AccountStore(app).save("game", "token", "t-stored");
		SdkConfig.token = "t-memory";
		AppUtils.restoreSession(app);
		assertEquals("s-1", SdkConfig.sessionId);
		assertEquals("t-memory", SdkConfig.token);
	}

	@Test
	public void versionComesFromAssets() {
		assertEquals("1.0", AppUtils.getVersion(app));
	}

	@Test
	public void deviceChecks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.lowMemory = true;
		ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
		// The shadow hands back this MemoryInfo, so isLowMemory follows only the lowMemory flag.
		am.setMemoryInfo(info);
		assertTrue(AppUtils.isLowMemory(activity));
		info.lowMemory = false;
		am.setMemoryInfo(info);
		assertFalse(AppUtils.isLowMemory(activity));

		assertEquals("com.jalrolio", AppUtils.getAppPackage(app));
		assertEquals(34, AppUtils.getTargetSdkVersion(app));
		assertSame(info, AppUtils.requireNonNull(info));
		try {
			AppUtils.requireNonNull(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void writeStoragePermissionOnBothSidesOfTarget23() {
		String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// A null context answers false.
		assertFalse(AppUtils.hasWriteStoragePermission(null));
		shadowOf(app).denyPermissions(write);
		assertFalse(AppUtils.hasWriteStoragePermission(app));
		shadowOf(app).grantPermissions(write);
		assertTrue(AppUtils.hasWriteStoragePermission(app));

		// Below target 23 the check switches to the app-op: with the default mode it is true, and
		// MODE_IGNORED makes it false despite the grant.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.jalrolio").applicationInfo.targetSdkVersion = 22;
		AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		assertTrue(AppUtils.hasWriteStoragePermission(app));
		appOps.setMode(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Process.myUid(), "com.jalrolio", AppOpsManager.MODE_IGNORED);
		assertFalse(AppUtils.hasWriteStoragePermission(app));
		// A denied permission with the op allowed is still false, so both must pass.
		shadowOf(app).denyPermissions(write);
		appOps.setMode(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Process.myUid(), "com.jalrolio", AppOpsManager.MODE_ALLOWED);
		assertFalse(AppUtils.hasWriteStoragePermission(app));
	}
}
