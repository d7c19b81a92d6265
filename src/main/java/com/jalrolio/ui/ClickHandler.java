/*
 * Callback that LoginDialog forwards each of its button clicks to, passing the clicked view.
 */
package com.jalrolio.ui;

import android.view.View;

public interface ClickHandler {
	public void onViewClicked(View view);
}
