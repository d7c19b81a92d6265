/*
 * Click handler bound to one FloatView, acting on that view's menu and icon.
 */
package com.jalrolio.ui;

import android.view.View;

class FudianClickListener implements View.OnClickListener { //浮点
	/**
	 * Set once at construction, so every click acts on the same view.
	 */
	final FloatView jzFloatView;

	FudianClickListener(FloatView floatView) {
		this.jzFloatView = floatView;
	}

	@Override
	public void onClick(View v) {
		// Closes the menu and hides the floating icon. The game's show2() brings it back.
		jzFloatView.menuLayout.setVisibility(View.GONE);
		jzFloatView.hide();
	}

}
