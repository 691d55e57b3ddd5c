/*
 * Loading dialog that shows a text line, a frame-by-frame character animation and three icons
 * whose animations restart every 600 ms. onCreate sets up the window, starts the frame animation
 * and posts the first handler message. Each handler run restarts the icon animations and reposts
 * itself. dismiss and cancel remove that message to stop the loop, and cancel also finishes the
 * Activity passed as context.
 */
package com.selnorio.dev.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.view.LoadingDialog;

import com.selnorio.dev.R;

public class CustomProgressDialog extends LoadingDialog {
        /**
         * Used to load the icon animations and, in cancel, cast to Activity and finished, so it
         * must be an Activity whenever cancel can run.
         */
        Context context;
        /**
         * String resource for the loading text, applied in onCreate. Zero keeps the layout's own
         * text, so setResId must be called before the dialog is first shown.
         */
        int resId;
        ImageView loading_icon1, loading_icon2, loading_icon3;
        ImageView loading_char;
        AnimationDrawable _animaition;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
        setResLayout(R.layout.anim_dialog);
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setResLayout(R.layout.anim_dialog);
    }

    public CustomProgressDialog(Context context, int theme, int resid) {
        super(context, theme, resid);
        this.context = context;
        this.resId = resid;
        setResLayout(R.layout.anim_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero offsets with centre gravity keep the dialog in the middle of the screen.
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        TextView textView = (TextView) findViewById(R.id.loading_text);
        if (resId != 0) {
            textView.setText(resId);
        }
        loading_icon1 = (ImageView) this.findViewById(R.id.loading_icon1);
        loading_icon2 = (ImageView) this.findViewById(R.id.loading_icon2);
        loading_icon3 = (ImageView) this.findViewById(R.id.loading_icon3);
        loading_char = (ImageView) this.findViewById(R.id.loading_char);
        // The background of loading_char in anim_dialog must be an AnimationDrawable, or this cast
        // throws.
        _animaition = (AnimationDrawable) loading_char.getBackground();
        handler.sendEmptyMessage(0);
        _animaition.setOneShot(false);
        // stop before start makes the frame animation restart from its first frame instead of
        // ignoring start while already running.
        if (_animaition.isRunning()) _animaition.stop();
        _animaition.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void cancel() {
        // Removing the message first stops the repost chain before the dialog goes away.
        handler.removeMessages(0);
        dismiss();
        ((Activity) context).finish();
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending icon restarts are dropped so the loop does not keep running after the dialog is
        // hidden.
        handler.removeMessages(0);
    }

    // Replays the icon animations every 600 ms until the message is removed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that constructs the
            // dialog, so the dialog must be created on a thread with a looper.
            loading_icon1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_icon1_translate));
            loading_icon2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_icon2_translate));
            loading_icon3.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_icon3_aphla));
            handler.sendEmptyMessageDelayed(0, 600);
        }
    };
}
