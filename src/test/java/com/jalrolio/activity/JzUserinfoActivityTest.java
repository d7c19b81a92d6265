/*
 * Robolectric tests of the page activity: one drives it directly through create and a second
 * intent, the other starts it from a FloatView menu click by replaying the captured intent. Both
 * read the WebView's last loaded URL through its shadow.
 */
package com.jalrolio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalrolio.config.SdkConfig;
import com.jalrolio.ui.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JzUserinfoActivityTest {
	private static String loadedUrl(Activity activity) {
		// Works because setContentView(webView) makes the WebView the content frame's first child.
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void loadsTheUrlExtraAndTheNextOneWhileOnTop() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JzUserinfoActivity.class).putExtra("url", "https://sdk.test/user");
		ActivityController<JzUserinfoActivity> controller = Robolectric.buildActivity(JzUserinfoActivity.class, intent).setup();
		assertEquals("https://sdk.test/user", loadedUrl(controller.get()));
		// newIntent calls onNewIntent on the running activity, as a SINGLE_TOP launch onto it
		// would.
		controller.newIntent(new Intent(intent).putExtra("url", "https://sdk.test/libao"));
		assertEquals("https://sdk.test/libao", loadedUrl(controller.get()));
	}

	@Test
	public void accountItemOfTheFloatingMenuOpensThePage() {
		SdkConfig.userUrl = "https://sdk.test/account";
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		FloatView floatView = new FloatView(game);
		floatView.findViewById(SdkConfig.getResId(game, "tv_account", "id")).performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		// Destroyed before the assertion so the icon leaves the game window even if the assertion
		// fails.
		floatView.destroy();
		assertEquals("https://sdk.test/account", loadedUrl(Robolectric.buildActivity(JzUserinfoActivity.class, started).setup().get()));
	}
}
