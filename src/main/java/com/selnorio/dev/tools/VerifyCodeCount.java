package com.selnorio.dev.tools;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时: the button is disabled from the request on, shows the seconds left while counting,
 * and gets its text back and is enabled again in onFinish (also called when the request fails).
 */
public class VerifyCodeCount extends CountDownTimer {

	private Button button;
	private CharSequence text;

	public VerifyCodeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
		button.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
