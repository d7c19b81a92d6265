/*
 * Robolectric tests of the floating icon and menu that a FloatView adds to a game activity's
 * window. setUp resets the SdkConfig show, notice and URL fields, builds the activity and the
 * view, and idles the main looper so posted work runs first; tearDown destroys the view. Helpers
 * find views by resource name, send raw touches to the icon and report which drawable a background
 * came from.
 */
package com.jalrolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolio.activity.JzUserinfoActivity;
import com.jalrolio.config.SdkConfig;
import com.jalrolio.device.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
	private Activity activity;
	private FloatView floatView;

	@Before
	public void setUp() {
		SdkConfig.userUrl = SdkConfig.serviceUrl = SdkConfig.libaoUrl = SdkConfig.tuijianUrl = "";
		SdkConfig.showAccount = SdkConfig.showLibao = SdkConfig.showKefu = SdkConfig.showTuijian = "1";
		// Notices start at "1" so tests see the marked drawables and then see clicks clear them.
		SdkConfig.libaoNotice = SdkConfig.kefuNotice = "1";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		floatView = new FloatView(activity);
		idle();
	}

	@After
	public void tearDown() {
		floatView.destroy();
		// showFlagsOtherThanOneHideTheirItems changes these two, and statics outlive the test.
		SdkConfig.showAccount = SdkConfig.showTuijian = "1";
	}

	private View find(String name) {
		return floatView.findViewById(SdkConfig.getResId(activity, name, "id"));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Touches go to the float_view child, whose listener handles drags and clicks, not to the
		// FloatView root.
		find("float_view").dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int background(String name) {
		return shadowOf(find(name).getBackground()).getCreatedFromResId();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
	}

	private static void idle() {
		// Runs queued main-looper work, such as posted hides and messages to floatView.handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void iconIsOnTheActivityWindow() {
		assertTrue(floatView.isAttachedToWindow());
		assertNotNull(floatView.iconView);
		assertEquals(View.GONE, floatView.menuLayout.getVisibility());
		assertEquals(0, floatView.layoutParams.x);
		// Starts at x 0, halfway down the display.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() / 2, floatView.layoutParams.y);
		assertEquals(SdkConfig.getResId(activity, "jalrolio_kefur", "drawable"), background("tv_kefu"));
		assertEquals(SdkConfig.getResId(activity, "jalrolio_libaor", "drawable"), background("tv_libao"));
	}

	@Test
	public void hideThenShow2RestoresFullAlphaOnTheFirstShowOrAfterTheFade() {
		// The first show2 after a hide resets alpha to 1.0 and sets scheduled.
		floatView.layoutParams.alpha = 0.3f;
		floatView.hide();
		idle();
		assertEquals(View.GONE, floatView.getVisibility());
		floatView.show2();
		assertEquals(View.VISIBLE, floatView.getVisibility());
		assertEquals(1.0f, floatView.layoutParams.alpha, 0f);
		assertTrue(floatView.scheduled);

		// A later hide and show2 keep alpha 0.3: full alpha returns only on the first show, or
		// after the fade itself has hidden the icon.
		floatView.hide();
		floatView.layoutParams.alpha = 0.3f;
		floatView.show2();
		assertEquals(View.VISIBLE, floatView.getVisibility());
		assertEquals(0.3f, floatView.layoutParams.alpha, 0f);

		// At alpha 0 a fade message hides the icon instead of lowering alpha further.
		floatView.layoutParams.alpha = 0f;
		floatView.handler.sendEmptyMessage(1);
		idle();
		assertEquals(View.GONE, floatView.getVisibility());
		floatView.show2();
		assertEquals(1.0f, floatView.layoutParams.alpha, 0f);
	}

	@Test
	public void fadeLowersAlphaByATenthThenHides() {
		// Message 1 is one fade step: 1.0 drops by a tenth to 0.9 and the icon stays visible.
		floatView.handler.sendEmptyMessage(1);
		idle();
		assertEquals(0.9f, floatView.layoutParams.alpha, 1e-6f);
		assertEquals(View.VISIBLE, floatView.getVisibility());
		floatView.layoutParams.alpha = 0f;
		floatView.handler.sendEmptyMessage(1);
		idle();
		assertEquals(View.GONE, floatView.getVisibility());
	}

	@Test
	public void destroyRemovesTheIconFromTheWindow() {
		floatView.destroy();
		idle();
		assertFalse(floatView.isAttachedToWindow());
		assertNull(floatView.getParent());
	}

	@Test
	public void dragSnapsToTheNearerEdgeAndRotationKeepsItDocked() {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// x follows the finger less its 10-pixel offset from the down point, so width-20 gives
		// width-30.
		touch(MotionEvent.ACTION_MOVE, width - 20, 300);
		assertTrue(floatView.dragging);
		assertEquals(width - 30, floatView.layoutParams.x);
		// Released in the right half, x snaps to the full width, docked is set, and tv_fudian gets
		// a 45dp right margin.
		touch(MotionEvent.ACTION_UP, width - 20, 300);
		assertTrue(floatView.docked);
		assertEquals(width, floatView.layoutParams.x);
		assertEquals(dp(45), ((LinearLayout.LayoutParams) find("tv_fudian").getLayoutParams()).rightMargin);

		// In landscape the width changes and the docked icon's x moves to the new width.
		RuntimeEnvironment.setQualifiers("+land");
		floatView.dispatchConfigurationChanged(activity.getResources().getConfiguration());
		int landWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertTrue(landWidth != width);
		assertEquals(landWidth, floatView.layoutParams.x);

		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// Moving only in y, with x held at 10, leaves dragging unset.
		touch(MotionEvent.ACTION_MOVE, 10, 300);
		assertFalse(floatView.dragging);
		touch(MotionEvent.ACTION_MOVE, 40, 300);
		// Released in the left half, x goes to 0, docked clears, and tv_account gets a 45dp left
		// margin.
		touch(MotionEvent.ACTION_UP, 40, 300);
		assertFalse(floatView.docked);
		assertEquals(0, floatView.layoutParams.x);
		assertEquals(dp(45), ((LinearLayout.LayoutParams) find("tv_account").getLayoutParams()).leftMargin);
	}

	@Test
	public void clickOnIconTogglesMenuAndRestoresUrlsButNotAfterADrag() {
		// Opening the menu copies this saved URL into the empty SdkConfig.userUrl.
		new AccountStore(activity).save("gameuser", "userurl", "https://sdk.test/user");
		find("float_view").performClick();
		assertEquals(View.VISIBLE, floatView.menuLayout.getVisibility());
		assertEquals("https://sdk.test/user", SdkConfig.userUrl);
		find("float_view").performClick();
		assertEquals(View.GONE, floatView.menuLayout.getVisibility());

		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// A click right after a drag is ignored, so the menu stays shut.
		touch(MotionEvent.ACTION_MOVE, 100, 100);
		find("float_view").performClick();
		assertEquals(View.GONE, floatView.menuLayout.getVisibility());
	}

	@Test
	public void menuItemsOpenTheirUrlOrShowANotice() {
		SdkConfig.userUrl = "https://sdk.test/user";
		SdkConfig.serviceUrl = "https://sdk.test/service";
		SdkConfig.libaoUrl = "https://sdk.test/libao";
		// Each item must close the menu and start JzUserinfoActivity with its URL and exactly
		// NEW_TASK|SINGLE_TOP.
		String[][] items = {{"tv_account", SdkConfig.userUrl}, {"tv_kefu", SdkConfig.serviceUrl}, {"tv_libao", SdkConfig.libaoUrl}};
		for (String[] item : items) {
			floatView.menuLayout.setVisibility(View.VISIBLE);
			find(item[0]).performClick();
			assertEquals(View.GONE, floatView.menuLayout.getVisibility());
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(JzUserinfoActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(item[1], intent.getStringExtra("url"));
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
		}
		// Opening kefu and libao resets their notice flags to "0" and switches to the
		// jalrolio_kefut and jalrolio_libaot backgrounds.
		assertEquals("0", SdkConfig.kefuNotice);
		assertEquals("0", SdkConfig.libaoNotice);
		assertEquals(SdkConfig.getResId(activity, "jalrolio_kefut", "drawable"), background("tv_kefu"));
		assertEquals(SdkConfig.getResId(activity, "jalrolio_libaot", "drawable"), background("tv_libao"));

		floatView.menuLayout.setVisibility(View.VISIBLE);
		// With tuijianUrl empty, this item just closes the menu and shows a toast; no activity
		// starts.
		find("tv_tuijian").performClick();
		assertEquals(View.GONE, floatView.menuLayout.getVisibility());
		assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void showFlagsOtherThanOneHideTheirItems() {
		// Any flag other than "1", here "0" and "", hides its item; flags are read when a
		// FloatView is built, hence the second one.
		SdkConfig.showAccount = "0";
		SdkConfig.showTuijian = "";
		FloatView second = new FloatView(activity);
		assertEquals(View.GONE, second.findViewById(SdkConfig.getResId(activity, "tv_account", "id")).getVisibility());
		assertEquals(View.GONE, second.findViewById(SdkConfig.getResId(activity, "tv_tuijian", "id")).getVisibility());
		assertEquals(View.VISIBLE, second.kefuView.getVisibility());
		assertEquals(View.VISIBLE, second.libaoView.getVisibility());
		second.destroy();
	}

	@Test
	public void fudianClosesTheMenuAndHidesTheIcon() {
		floatView.menuLayout.setVisibility(View.VISIBLE);
		((TextView) find("tv_fudian")).performClick();
		// Lets the posted hide run before the checks.
		idle();
		assertEquals(View.GONE, floatView.menuLayout.getVisibility());
		assertEquals(View.GONE, floatView.getVisibility());
		floatView.show2();
		assertEquals(View.VISIBLE, floatView.getVisibility());
	}
}
