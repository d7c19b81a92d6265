/*
 * Click handler for FloatView's tuijianView: opens SdkConfig.tuijianUrl through openUrl, which
 * shows a toast on an empty URL, then collapses the menu.
 */
package com.jalrolio.ui;

import android.view.View;

import com.jalrolio.config.SdkConfig;

class TuijianClickListener implements View.OnClickListener {
	final FloatView jzFloatView;

	TuijianClickListener(FloatView floatView) {
		this.jzFloatView = floatView;
	}

	@Override
	public void onClick(View v) {

		jzFloatView.openUrl(SdkConfig.tuijianUrl);
		jzFloatView.menuLayout.setVisibility(View.GONE);
	}

}
