/*
 * Static helpers for the SDK's device side. They resolve the agent string from several sources,
 * sign request parameters, and move server URLs and session values between an AccountStore and the
 * static fields of SdkConfig. They also query memory, package and permission state. getAgent tries
 * AgentReader first, then a zip entry name inside the installed APK (getChannelFromApk), then the
 * "agent" key of the jz.properties asset, and caches the value it returns in SdkConfig.agent.
 * saveServerUrls writes under "gameuser" the keys that restoreUrls reads back, plus "gameurl",
 * which restoreUrls does not read.
 */
package com.jalrolio.device;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.jalrolio.config.SdkConfig;
import com.jalrolio.model.GameUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
	/**
	 * Returns its argument unchanged so the check can wrap an expression; a null argument throws a
	 * NullPointerException with no message.
	 */
	public static Object requireNonNull(Object obj){
		if(obj==null){
			throw new NullPointerException();
		}
		return obj;
	}
	public static String getAgent(Context context){
		// Return agent ID
		if(context == null && !TextUtils.isEmpty(SdkConfig.agent)){
			return SdkConfig.agent;
		}
		try {
			// Any exception here, including one from a null result reaching equals, is ignored and
			// the APK lookup runs next.
			String agent = AgentReader.readAgent(context, "", "");
			if (!agent.equals("")) {
				SdkConfig.agent = agent;
				return agent;
			}
		} catch (Exception e) {

		}
		Properties properties = new Properties();
		// getChannelFromApk returns "" rather than null when nothing matches, so the equals call
		// below is safe.
		String agent = AppUtils.getChannelFromApk(context);

		if(!agent.equals("")){
			SdkConfig.agent = agent;
			return agent;
		}
		// Last fallback. If the asset can't be read, agent stays ""; if the key is absent,
		// getProperty gives null. Either value is still cached and returned.
		try {
			InputStream inputStream = context.getAssets().open("jz.properties");
			properties.load(inputStream);
			inputStream.close();
			agent = properties.getProperty("agent");
		}catch(Exception e){
			e.printStackTrace();
		}
		SdkConfig.agent = agent;
		return agent;
	}
	/**
	 * Builds the signed string from the map's values only, in ascending key order, then appends
	 * key. For example, {b:"2", a:"1"} with key "k" gives "12k", which goes to SignUtil.sign. Keys
	 * must be mutually comparable for the sort, and values must be Strings or the cast throws.
	 */
	public static  String signParams(HashMap map,String key){
		Object[] names = map.keySet().toArray();
		Arrays.sort(names);

		StringBuilder joined = new StringBuilder();
		for(Object name : names){
			joined.append((String) map.get(name));
		}
		joined.append(key);
		return SignUtil.sign(joined.toString());
	}
	/**
	 * Any exception, including one from a null gameUrls, is swallowed, so earlier keys may be
	 * saved and later ones not. The spelling "liboaurl" must match the key restoreUrls reads.
	 */
	public static void saveServerUrls(Context context,GameUrls gameUrls){
		try{
			AccountStore prefs = new AccountStore(context);
			prefs.save("gameuser", "userurl", gameUrls
					.getUserUrl());
			prefs.save("gameuser", "orderurl", gameUrls
					.getOrderUrl());
			prefs.save("gameuser", "liboaurl", gameUrls
					.getLibaoUrl());
			prefs.save("gameuser", "serviceurl", gameUrls
					.getServiceUrl());
			prefs.save("gameuser", "tuijianurl", gameUrls
					.getTuijianUrl());
			prefs.save("gameuser", "gameurl", gameUrls
					.getGameUrl());
		}catch (Exception e){

		}
	}
	/**
	 * MemoryInfo.lowMemory is the system-wide low-memory flag, not a measure of this activity's
	 * own usage.
	 */
	public static boolean isLowMemory(Activity activity){
		ActivityManager am=(ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);  // 获取Activity 内存信息
		ActivityManager.MemoryInfo outInfo=new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		return outInfo.lowMemory;  //判断内存是否较低
	}
	/**
	 * 获取渠道号
	 * @param context
	 * @return
	 */
	public static String getChannelFromApk(Context context) {
//		 从apk包中获取
		if (context==null) {
			return "";
		}
		// Takes the first APK entry whose name contains "Jzchannel" after index 0, and keeps the
		// text after that name's first underscore. For example, "META-INF/Jzchannel_a_b" splits
		// into ["META-INF/Jzchannel","a","b"], the prefix is "META-INF/Jzchannel_", and the result
		// is "a_b".
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String value="";
		ZipFile zipfile = null;
		Log.e("jz",sourceDir);
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				// indexOf > 0 rejects names that start with "Jzchannel" as well as names that
				// don't contain it.
				int i=entryName.indexOf("Jzchannel");
				if (i>0){
					value=entryName;
					Log.e("jz","==>"+entryName);
					break;
				}
			}
		} catch (IOException e) {
			Log.e("jz",e.getMessage());
			e.printStackTrace();
		}finally {
			// zipfile stays null if opening failed, so close is attempted only on a file that was
			// opened.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// With no match, value is "" and split gives one element, so "" is returned. A name ending
		// in "_" also gives one element, because split drops trailing empty strings.
		String[] array=value.split("_");
		if (array==null||array.length<2){
			return "";
		}
		String prefix=array[0]+"_";
		return value.substring(prefix.length());
	}
	/**
	 * Returns "0.0" when the asset can't be read, but null when the file loads without a "version"
	 * key.
	 */
	public static String getVersion(Context context){
		Properties properties = new Properties();
		String version = "0.0";
		try {
			InputStream inputStream = context.getAssets().open("jz.properties");
			properties.load(inputStream);
			inputStream.close();
			version = properties.getProperty("version");
		}catch(Exception e){
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * Stored values fill only fields that are still empty, so anything already set in memory wins
	 * over the "game" section.
	 */
	public static void restoreSession(Context context){
		AccountStore accountStore = new AccountStore(context);
		if(TextUtils.isEmpty(SdkConfig.sessionId)){
			SdkConfig.sessionId = accountStore.read("game",
					"sessid");
		}
		if(TextUtils.isEmpty(SdkConfig.token)){
			SdkConfig.token = accountStore.read("game",
					"token");
		}
	}
	/**
	 * Same fill-if-empty rule for five URLs from "gameuser". MenuToggleListener calls this each
	 * time the menu opens, so URLs saved after the float view was built still reach the item
	 * listeners.
	 */
	public static void restoreUrls(Context context){
		AccountStore accountStore = new AccountStore(context);
		if(TextUtils.isEmpty(SdkConfig.userUrl)){
			SdkConfig.userUrl = accountStore.read("gameuser",
					"userurl");
		}
		if(TextUtils.isEmpty(SdkConfig.orderUrl)){
			SdkConfig.orderUrl = accountStore.read("gameuser",
					"orderurl");
		}
		if(TextUtils.isEmpty(SdkConfig.libaoUrl)){
			SdkConfig.libaoUrl = accountStore.read("gameuser",
					"liboaurl");
		}
		if(TextUtils.isEmpty(SdkConfig.serviceUrl)){
			SdkConfig.serviceUrl = accountStore.read("gameuser",
					"serviceurl");
		}
		if(TextUtils.isEmpty(SdkConfig.tuijianUrl)){
			SdkConfig.tuijianUrl = accountStore.read("gameuser",
					"tuijianurl");
		}
	}
	/**
	 * 获取应用包名
	 *
	 * @param context
	 * @return
	 */
	public synchronized static String getAppPackage(Context context) {
		// Any failure, a null context included, yields "" instead of an exception; the method is
		// synchronized on the AppUtils class.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return info != null ? info.packageName : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	//判断targetsdkverion的版本
	public static  int getTargetSdkVersion(Context context){
		// Reads the manifest targetSdkVersion of the caller's own package.
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.applicationInfo.targetSdkVersion;
	}
	public static boolean hasWriteStoragePermission(Context context){
		// Returns false for a null context before any package lookup.
		if(context == null){
			return false;
		}
		//判断writeexternal permission
		boolean hasPermission = true;
		int targetVersion = getTargetSdkVersion(context);
		//6.0以前的版本
		if(targetVersion < Build.VERSION_CODES.M){
			int result = PermissionChecker.checkSelfPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(result != PackageManager.PERMISSION_GRANTED){
				hasPermission = false;
			}else{
				hasPermission = true;
			}
		}
		//6.0及以上
		else{
			int result = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(result != PackageManager.PERMISSION_GRANTED){
				hasPermission = false;
			}
		}
		return hasPermission;
	}


}
