package com.daojishi.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.example.qiuqiu.R;

/** 60 s countdown on a "get code" button: disabled showing the seconds left, then back to getCode. */
public class MyCountTimer extends CountDownTimer {

	private TextView btn;
	private int normalColor;
	private int timingColor;

	public MyCountTimer(TextView btn, int normalColor, int timingColor) {
		super(60000, 1000);
		this.btn = btn;
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setTextColor(timingColor);
		btn.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setTextColor(normalColor);
		btn.setText(R.string.getCode);
	}
}
