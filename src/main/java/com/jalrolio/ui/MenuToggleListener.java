/*
 * Click handler for FloatView's root view: unless a drag is under way, toggles the menu. On
 * opening it refills any empty SdkConfig URLs from storage through AppUtils.restoreUrls, so the
 * item listeners can use them.
 */
package com.jalrolio.ui;

import android.view.View;

import com.jalrolio.device.AppUtils;

class MenuToggleListener implements View.OnClickListener {
	final FloatView jzFloatView;

	MenuToggleListener(FloatView floatView) {
		this.jzFloatView = floatView;
	}

	@Override
	public void onClick(View v) {
		if (!jzFloatView.dragging) {
			if (jzFloatView.menuLayout.getVisibility() == View.VISIBLE) {
				jzFloatView.menuLayout.setVisibility(View.GONE);
			} else {
				jzFloatView.menuLayout.setVisibility(View.VISIBLE);
				AppUtils.restoreUrls(jzFloatView.context);
			}

		}
	}

}
