/*
 * Process-wide state kept in public static fields that SDK classes and tests read and write
 * directly, with no locking or saving; everything resets when the process dies.
 */
package com.jalrolio.config;

import android.content.Context;

/**
 * The SDK's shared state: the agent, the session, the server URLs and the menu's show and notice
 * flags. A show flag of "1" shows its menu item; a notice flag of "1" marks its item.
 */
public class SdkConfig {
	/**
	 * Empty means unset; the tested restore calls fill only fields that are still empty.
	 */
	public static String agent = "";
	public static String sessionId = "";
	public static String token = "";

	public static String userUrl = "";
	public static String orderUrl = "";
	public static String libaoUrl = "";
	public static String serviceUrl = "";
	public static String tuijianUrl = "";

	public static String showAccount = "1";
	public static String showLibao = "1";
	public static String showKefu = "1";
	public static String showTuijian = "1";

	public static String libaoNotice = "0";
	public static String kefuNotice = "0";

	/**
	 * The id of the resource of that name and type ("layout", "id", "drawable") in the app's own
	 * package, or 0 when there is none.
	 */
	public static int getResId(Context context, String name, String type) {
		// The lookup is by name at run time, so a missing name gives 0 instead of a build error.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
