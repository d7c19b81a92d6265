/*
 * Opens the installed APK as a zip and returns its comment, either whole and trimmed or one
 * property parsed from it, or the default when the comment is blank.
 */
package com.jalrolio.device;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Reads the agent that a channel packer writes into the APK's zip comment.
 */
public class AgentReader {
	/**
	 * With an empty key the trimmed comment is the agent; otherwise the comment is read as
	 * key=value lines and the value under key is taken. defaultValue when there is none.
	 */
	public static String readAgent(Context context, String key, String defaultValue) throws IOException {
		String comment;
		try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
			comment = apk.getComment();
		}
		if (comment == null || comment.trim().isEmpty()) {
			return defaultValue;
		}
		if (key.isEmpty()) {
			return comment.trim();
		}
		Properties values = new Properties();
		// Example: comment "ch=7\nx=1" with key "ch" gives "7"; a key that is absent gives
		// defaultValue.
		values.load(new StringReader(comment));
		return values.getProperty(key, defaultValue);
	}
}
