/*
 * Modal loading dialog that plays a looping frame animation while on screen. Touches outside the
 * dialog do not close it.
 */
package com.mibera.qiuqiu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.example.qiuqiu.R;

/** Loading dialog: the dialog_1..dialog_12 frames turning in dialog_layout. */
public class WaitDialog extends Dialog {

	private static final int[] FRAMES = { R.drawable.dialog_1, R.drawable.dialog_2, R.drawable.dialog_3,
			R.drawable.dialog_4, R.drawable.dialog_5, R.drawable.dialog_6, R.drawable.dialog_7,
			R.drawable.dialog_8, R.drawable.dialog_9, R.drawable.dialog_10, R.drawable.dialog_11,
			R.drawable.dialog_12 };
	/**
	 * Built once in the constructor. It is started in onStart and stopped in onStop, so it runs
	 * only while the dialog is shown.
	 */
	private AnimationDrawable animation = new AnimationDrawable();

	public WaitDialog(Context context) {
		super(context, R.style.MyDialog);
		// Must come before the findViewById below, which looks up the image view in this layout.
		setContentView(R.layout.dialog_layout);
		setCanceledOnTouchOutside(false);
		for (int id : FRAMES) {
			// 12 frames at 80 ms each give a 960 ms loop.
			animation.addFrame(context.getResources().getDrawable(id), 80);
		}
		animation.setOneShot(false);
		((ImageView) findViewById(R.id.dialog_iv)).setImageDrawable(animation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		animation.start();
	}

	@Override
	protected void onStop() {
		animation.stop();
		super.onStop();
	}
}
