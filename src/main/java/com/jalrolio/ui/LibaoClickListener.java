/*
 * Click handler for FloatView's libaoView: sets SdkConfig.libaoNotice to "0", switches the item to
 * its libaot drawable, opens SdkConfig.libaoUrl through openUrl and collapses the menu.
 */
package com.jalrolio.ui;

import android.view.View;

import com.jalrolio.config.SdkConfig;

class LibaoClickListener implements View.OnClickListener { //礼包

	final FloatView jzFloatView;

	LibaoClickListener(FloatView floatView) {
		this.jzFloatView = floatView;
	}

	@Override

	public void onClick(View v) {
		SdkConfig.libaoNotice = "0";
		jzFloatView.libaoView.setBackgroundResource(SdkConfig.getResId(jzFloatView.context,"jalrolio_libaot","drawable"));
		jzFloatView.openUrl(SdkConfig.libaoUrl);
		jzFloatView.menuLayout.setVisibility(View.GONE);
	}

}
