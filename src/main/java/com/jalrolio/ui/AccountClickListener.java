/*
 * Click handler for FloatView's account item: collapses the menu and opens SdkConfig.userUrl
 * through openUrl, which shows a toast instead when the URL is empty.
 */
package com.jalrolio.ui;

import android.view.View;

import com.jalrolio.config.SdkConfig;

class AccountClickListener implements View.OnClickListener {
	final FloatView jzFloatView;

	AccountClickListener(FloatView floatView) {
		this.jzFloatView = floatView;
	}

	@Override
	public void onClick(View v) {
		jzFloatView.menuLayout.setVisibility(View.GONE);
		jzFloatView.openUrl(SdkConfig.userUrl);
	}

}
