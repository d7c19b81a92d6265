/*
 * Click handler for FloatView's kefuView: sets SdkConfig.kefuNotice to "0", switches the item to
 * its kefut drawable, opens SdkConfig.serviceUrl through openUrl and collapses the menu.
 */
package com.jalrolio.ui;

import android.view.View;

import com.jalrolio.config.SdkConfig;

class KefuClickListener implements View.OnClickListener {
	final FloatView jzFloatView;

	KefuClickListener(FloatView floatView) {

		this.jzFloatView = floatView;
	}

	@Override
	public void onClick(View v) {

		SdkConfig.kefuNotice = "0";
		jzFloatView.kefuView.setBackgroundResource(SdkConfig.getResId(jzFloatView.context,"jalrolio_kefut","drawable"));
		jzFloatView.openUrl(SdkConfig.serviceUrl);
		jzFloatView.menuLayout.setVisibility(View.GONE);

	}

}
