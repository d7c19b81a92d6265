/*
 * A draggable floating icon, added straight to the host activity's window through WindowManager,
 * with a menu whose items open SdkConfig URLs in JzUserinfoActivity. Dragging moves the window; on
 * release it snaps to the left or right edge, applyDockSide lays out icon and menu for that side,
 * and scheduleHide starts a repeating Timer task. That task posts to the handler, which fades the
 * window alpha a tenth per step and hides the view at zero. The window params and the docked and
 * dragging flags are shared with the package's click listeners and the handler. destroy hides the
 * view, removes it from the window and drops the Timer; scheduleHide creates a new Timer if show2
 * runs later.
 */
package com.jalrolio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolio.activity.JzUserinfoActivity;
import com.jalrolio.config.SdkConfig;
import com.jalrolio.device.AccountStore;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * The host activity's WindowManager; this view is a window of its own, not a child of the
     * activity's layout.
     */
    WindowManager windowManager;
    /**
     * Shared window params: x and y are the window's top-left corner in screen pixels (gravity
     * LEFT|TOP), and alpha is what the fade lowers.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Root frame of the inflated layout; its gravity follows the dock side.
     */
    private FrameLayout floatView;
    ImageView iconView;
    private TextView fudianView;
    /**
     * Set once a move passes the threshold and cleared on the next ACTION_DOWN; MenuToggleListener
     * ignores clicks while it is true.
     */
    boolean dragging;
    /**
     * The touch point inside the view at ACTION_DOWN, used as the finger's offset from the window
     * corner while dragging.
     */
    private float downX, downY;

    Context context;
    LinearLayout menuLayout;
    private TextView accountView;
    TextView kefuView;
    private int screenWidth;
    private int screenHeight;
    /**
     * True when the icon is snapped to the right edge, false for the left edge.
     */
    boolean docked;
    boolean scheduled;
    /**
     * One Timer thread runs the fade tasks; cancelHideTimer stops only the task, and destroy ends
     * the thread.
     */
    private Timer timer;
    /**
     * The fade task currently scheduled, or null when none is pending.
     */
    private TimerTask hideTask;
    private AccountStore prefs;
    private TextView tuijianView;
    /**
     * context must be an Activity: initWindow casts it to reach the window manager, outside its
     * try block.
     */
    public FloatView(Context context) {

        super(context);
        this.initWindow(context);
    }

    private void initWindow(Context context) {
        this.context = context;
        prefs = new AccountStore(context);
        windowManager = ((Activity)context).getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        // An application window type rather than a system overlay type.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity while the icon still receives
        // its own touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Start at the left edge, halfway down, e.g. a height of 1920 gives y = 960.
        screenHeight =windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        layoutParams.y = screenHeight / 2;

        layoutParams.width =WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Failures while adding to the window are printed, not thrown, and the timer is still created.
        try {
            View view = this.createView(context);
            this.addView(view);
            // adds the view to the window
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();

        }
        timer = new Timer();
    }

    /**
     * A null or empty URL only shows a toast. Otherwise JzUserinfoActivity starts with the URL in
     * the "url" extra, and SINGLE_TOP reuses it if it is already on top.
     */
    void openUrl(String url){
        if(TextUtils.isEmpty(url)){
            Toast.makeText(context, "此功能暂未开通", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url",url);
        intent.setClass(context,JzUserinfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Lays out the icon and menu for the side the icon sits on. margin is 4dp and iconSideMargin
     * is 45dp in pixels, e.g. 8 and 90 px at density 2.0. The 45dp gap always goes on the icon's
     * side: fudianView's right margin when docked, accountView's left margin when not.
     */
    private void applyDockSide(boolean docked) {
        if(docked){//docked

            // Icon and root frame both move to the right, the side the window snapped to.
            FrameLayout.LayoutParams imageLayoutParams = (LayoutParams) iconView.getLayoutParams();
            imageLayoutParams.gravity = Gravity.RIGHT;
            iconView.setLayoutParams(imageLayoutParams);

            FrameLayout.LayoutParams floatLayoutParams = (LayoutParams) floatView.getLayoutParams();
            floatLayoutParams.gravity = Gravity.RIGHT;
            floatView.setLayoutParams(floatLayoutParams);

            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

            int iconSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) accountView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            // accountView gets 4*margin on its left, e.g. 32 px at density 2.0, mirroring
            // fudianView's 4*margin right margin in the other branch.
            itemLayoutParams.leftMargin = 4*margin;
            accountView.setLayoutParams(itemLayoutParams);

            //客服
            itemLayoutParams = (LinearLayout.LayoutParams) kefuView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin =margin;
            kefuView.setLayoutParams(itemLayoutParams);

            //礼包
            itemLayoutParams = (LinearLayout.LayoutParams) libaoView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin =margin;
            libaoView.setLayoutParams(itemLayoutParams);

             //推荐
            itemLayoutParams = (LinearLayout.LayoutParams) tuijianView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin =margin;
            tuijianView.setLayoutParams(itemLayoutParams);


            itemLayoutParams = (LinearLayout.LayoutParams) fudianView.getLayoutParams();
            itemLayoutParams.rightMargin = iconSideMargin;
            itemLayoutParams.leftMargin =margin;
            fudianView.setLayoutParams(itemLayoutParams);

        }else{// not docked
            FrameLayout.LayoutParams imageLayoutParams = (LayoutParams) iconView.getLayoutParams();
            // Only this branch zeroes the icon's margins; the docked branch keeps whatever margins
            // the icon already has.
            imageLayoutParams.setMargins(0, 0, 0, 0);
            imageLayoutParams.gravity = Gravity.LEFT;
            iconView.setLayoutParams(imageLayoutParams);

            FrameLayout.LayoutParams floatLayoutParams = (LayoutParams) floatView.getLayoutParams();
            floatLayoutParams.gravity = Gravity.LEFT;
            floatView.setLayoutParams(floatLayoutParams);

            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            int iconSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) accountView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin = iconSideMargin;
            accountView.setLayoutParams(itemLayoutParams);

            //客服
            itemLayoutParams = (LinearLayout.LayoutParams) kefuView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin = margin;
            kefuView.setLayoutParams(itemLayoutParams);

            //礼包
            itemLayoutParams = (LinearLayout.LayoutParams) libaoView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin = margin;
            libaoView.setLayoutParams(itemLayoutParams);

             //推荐
            itemLayoutParams = (LinearLayout.LayoutParams) tuijianView.getLayoutParams();
            itemLayoutParams.rightMargin = margin;
            itemLayoutParams.leftMargin = margin;
            tuijianView.setLayoutParams(itemLayoutParams);

            itemLayoutParams = (LinearLayout.LayoutParams) fudianView.getLayoutParams();
            // On the left side, the 45dp gap sits on accountView, and fudianView takes 4*margin on
            // its right.
            itemLayoutParams.rightMargin = margin*4;
            itemLayoutParams.leftMargin = margin;
            fudianView.setLayoutParams(itemLayoutParams);


        }
    }

    /**
     * 设置浮标的样式
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each resource is found by name at run time through SdkConfig.getResId, so every name
        // used here must exist in the packaged resources. An exception thrown here is caught in
        // initWindow.
        View view = inflater.inflate(SdkConfig.getResId(context,"jalrolio_float_view","layout"), null);

        // create float view
        floatView = view
                .findViewById(SdkConfig.getResId(context,"float_view","id"));

        iconView = view
                .findViewById(SdkConfig.getResId(context,"float_view_icon_imageView", "id"));

        menuLayout = view.findViewById(SdkConfig.getResId(context,"ll_menu","id"));
        accountView = view.findViewById(SdkConfig.getResId(context,"tv_account","id"));
        accountView.setOnClickListener(new AccountClickListener(this));

        //客服
        kefuView = view.findViewById(SdkConfig.getResId(context,"tv_kefu","id"));
        kefuView.setOnClickListener(new KefuClickListener(this));

        // 注册监听事件

        view.setOnTouchListener(this);
        view.setOnClickListener(new MenuToggleListener(this));
        //礼包
        libaoView = view.findViewById(SdkConfig.getResId(context,"tv_libao","id"));
        libaoView.setOnClickListener(new LibaoClickListener(this));

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //推荐
        tuijianView = view.findViewById(SdkConfig.getResId(context,"tv_tuijian","id"));
        tuijianView.setOnClickListener(new TuijianClickListener(this));

        fudianView = view.findViewById(SdkConfig.getResId(context,"tv_fudian","id"));
        fudianView.setOnClickListener(new FudianClickListener(this));

        //判断浮标的显示情况
        if(!SdkConfig.showAccount.equals("1")){
            accountView.setVisibility(GONE);
        }
        if(!SdkConfig.showLibao.equals("1")){
            libaoView.setVisibility(GONE);
        }
        if(!SdkConfig.showKefu.equals("1")){
            kefuView.setVisibility(GONE);
        }
        if(!SdkConfig.showTuijian.equals("1")){
            tuijianView.setVisibility(GONE);
        }

        // A notice flag of "1" selects the r drawable, anything else the t drawable;
        // LibaoClickListener and KefuClickListener set the flag to "0" and switch to t when
        // clicked.
        if(SdkConfig.libaoNotice.equals("1")){
            libaoView.setBackgroundResource(SdkConfig.getResId(context,"jalrolio_libaor","drawable"));
        }else {
            libaoView.setBackgroundResource(SdkConfig.getResId(context,"jalrolio_libaot","drawable"));
        }

        if(SdkConfig.kefuNotice.equals("1")){
            kefuView.setBackgroundResource(SdkConfig.getResId(context,"jalrolio_kefur","drawable"));
        }else {
            kefuView.setBackgroundResource(SdkConfig.getResId(context,"jalrolio_kefut","drawable"));
        }

        return view;
    }


    /**
     * Cancels and drops the pending fade task but keeps the Timer alive for the next scheduleHide.
     */
    private void cancelHideTimer() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * removeView throws if the view is not attached; that exception is printed, not thrown.
     */
    private void removeFromWindow() {
        try {
            windowManager.removeView(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Makes the first show2 restart the fade even though alpha is still 1.
     */
    private boolean firstShow = true;
    /**
     * Replaces any pending task with a new repeating one: first step after 6 s, then every 3 s.
     * Ten steps bring alpha from 1.0 to about zero, and the next step hides the icon, so an
     * untouched icon disappears after roughly 36 to 39 s.
     */
    private void scheduleHide(){
        scheduled =true;
        if(hideTask!=null){
            try{
                hideTask.cancel();
                hideTask = null;
            }catch (Exception e){

            }

        }
        // A cancelled TimerTask can't be scheduled again, so a fresh one is built on every call.
        hideTask = new TimerTask() {
            @Override
            public void run() {
                // the fading itself runs on the handler's thread
                handler.sendEmptyMessage(1);
            }
        };
        if (scheduled) {
            if(timer==null){
                timer = new Timer();
            }

            if(timer!=null){
                timer.schedule(hideTask, 6000, 3000); //每隔三秒钟 透明度减0.1f
            }

        }
    }

    /**
     * Message code kept apart from code 1, which drives the fade steps.
     */
    private final int hideMessageWhat = 100;

    /**
     * Hides at once, then posts hideMessageWhat so the handler can clean up a view that has left
     * the window. It also cancels the fade, including when the fade itself calls hide.
     */
    public void hide() {

        setVisibility(View.GONE);

        Message msg = handler.obtainMessage();
        msg.what = hideMessageWhat;
        handler.sendMessage(msg);
        this.cancelHideTimer();
    }

    /**
     * Acts only when the view is not visible. The first call, and any call after the fade has hidden
     * the icon, restores full opacity and starts the fade. Other calls just show the icon as it was.
     */
    public void show2(){
        // updateViewLayout throws if the view is no longer in the window, e.g. after destroy; the
        // catch swallows it after visibility has already been set.
        try{
            if(this.getVisibility()!=VISIBLE){
               
                this.setVisibility(VISIBLE);


                if (firstShow || layoutParams.alpha <= 0f) {
                    iconView.setImageResource(SdkConfig.getResId(context,"jalrolio_floatlogo","drawable"));
                    layoutParams.alpha=1.0F;

                    // Alpha is a window parameter, so it takes effect only when the params are
                    // pushed again.
                    windowManager.updateViewLayout(this, layoutParams);
                    this.scheduleHide();
                    firstShow = false;
                }

            }
        }catch (Exception e){

        }

    }

    /**
     * Runs hide first, then the window removal, then the Timer cancel, which ends its thread.
     * Pending fade messages are dropped, but the hideMessageWhat posted by hide stays queued.
     */
    public void destroy() {
        hide();
        this.removeFromWindow();
        // Cancel the hide timer
        this.cancelHideTimer();
        // Cancel the timer
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try{
            handler.removeMessages(1);
        }catch (Exception e){

        }
        


    }

    /**
     * 方向改变时触发该方法，根据当前的方向，重新设置浮标的位置。
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the screen size. A docked icon moves to the new right edge, e.g. from portrait
        // x = 1080 to landscape x = 1920. y is kept, and both orientation cases behave the same.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (docked) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                if (docked) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            }
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 处理浮标的移动事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event stops the fade; ACTION_UP starts it again.
        cancelHideTimer();
        int rawX = ((int) event.getRawX());
        int rawY = ((int) event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下
            {
                // getX and getY are relative to the view. During a move the window corner goes to
                // the raw point minus this offset, e.g. a touch at (20,30) with the finger at raw
                // (500,800) gives x = 480, y = 770.
                downX = event.getX();
                downY = event.getY();
                iconView.setImageResource(SdkConfig.getResId(context,"jalrolio_floatlogo", "drawable"));
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, layoutParams);

                this.dragging=false;
                break;
            }
            case MotionEvent.ACTION_MOVE:// 手指滑动
            {
                float x = event.getX();
                float y = event.getY();

                float dx = downX - x;
                float dy = downY - y;

                // Both axes must move more than 3 px from the down point; a purely horizontal or
                // vertical move starts no drag.
                if (Math.abs(dx) > 3 && Math.abs(dy) > 3) {
                    dragging = true;
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(this, layoutParams);

                    menuLayout.setVisibility(GONE);
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:// 手指离开
            case MotionEvent.ACTION_CANCEL:
            {

                // Snap on release: with a width of 1080, x = 540 goes right and sets docked, x =
                // 539 goes left. A tap without a drag also passes here and re-applies the current
                // side.
                if (layoutParams.x >= screenWidth/2 ) {
                    layoutParams.x = screenWidth;
                    docked = true;
                } else if (layoutParams.x < screenWidth/2 ) {
                    docked = false;
                    layoutParams.x = 0;
                }
                iconView.setImageResource(SdkConfig.getResId(context,"jalrolio_floatlogo","drawable"));

                applyDockSide(docked);
                scheduleHide();
                windowManager.updateViewLayout(this, layoutParams);

                // Clears the offsets so the next gesture starts from its own ACTION_DOWN.
                downX = 0;
                downY = 0;
                break;
            }

            default: {
            }
        }
        return false;
    }

    /**
     * Built with the implicit looper of the thread that constructs the FloatView, so the window
     * and view updates requested by the Timer task run on that thread.
     */
    final Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    // fade the icon by a tenth per step until it is gone
                    double alpha = layoutParams.alpha;
                    // The float alpha is stepped in double, e.g. 1.0 to 0.9.
                    if (alpha>0d) {
                        alpha-=0.1d;
                        layoutParams.alpha = (float) alpha;
                        windowManager.updateViewLayout(FloatView.this, layoutParams);
                    }else{
                        // hide cancels the repeating task, so this branch runs once per fade;
                        // show2 then sees alpha at or below 0 and restarts at full opacity.
                        hide();
                    }
                    break;
                }

                // A view that is no longer attached is cleaned up through onDestroy; an attached
                // one is made GONE if it isn't already.
                case hideMessageWhat:{
                    if(FloatView.this.getParent()==null){ //the view was removed from the window
                        onDestroy();
                    }else if (FloatView.this.getVisibility()!=GONE){
                        FloatView.this.setVisibility(GONE);
                    }
                    break;
                }

            }
        }
    };
    /**
     * Removes the window, ignoring any failure, and drops both message kinds; the Timer itself is
     * left to destroy.
     */
    private void onDestroy() {
        try{
            windowManager.removeView(this);
        }catch (Exception e){

        }

        handler.removeMessages(1);

        handler.removeMessages(hideMessageWhat);
    }
    /**
     * Package-visible so LibaoClickListener can swap its background.
     */
    TextView libaoView;


}
