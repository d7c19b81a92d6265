/*
 * Shows a LoginDialog on a real activity and checks that its cancel button, the first child of the
 * content frame, passes itself to the ClickHandler given to the constructor.
 */
package com.jalrolio.ui;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolio.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	@Test
	public void cancelButtonReachesTheClickHandler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous handler record the view despite Java's
		// effectively-final rule.
		final View[] clicked = new View[1];
		LoginDialog dialog = new LoginDialog(activity, android.R.style.Theme_Dialog, new ClickHandler() {
			@Override
			public void onViewClicked(View view) {
				clicked[0] = view;
			}
		});
		dialog.show();
		View button = dialog.findViewById(SdkConfig.getResId(activity, "button_cancel", "id"));
		assertSame(button, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
		button.performClick();
		assertSame(button, clicked[0]);
	}
}
