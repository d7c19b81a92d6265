/*
 * A Dialog whose content view is inflated in the constructor from a layout found by name and
 * attached in onCreate, where the cancel button is looked up and wired. The dialog acts as the
 * button's click listener and forwards every click to the ClickHandler given at construction. The
 * dialog does not dismiss itself on a click, and that handler must be non-null.
 */
package com.jalrolio.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalrolio.config.SdkConfig;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private Context context;
    private Button cancelButton;
    private ClickHandler listener;

	public LoginDialog(Context context, int themeResId,ClickHandler listener) {
        super(context, themeResId);
        this.context=context;
        this.listener=listener;
        contentView = LayoutInflater.from(context).inflate(SdkConfig.getResId(context,"jzsdklogindialog","layout"), null);


    }
    @Override
    public void onClick(View view) {
    	listener.onViewClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(contentView);
        // Works only after setContentView above, since the button lives in the inflated layout.
        cancelButton = findViewById(SdkConfig.getResId(context,"button_cancel","id"));
        cancelButton.setOnClickListener(this);

    }
    
}
