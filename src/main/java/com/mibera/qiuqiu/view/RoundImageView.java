package com.mibera.qiuqiu.view;

import android.content.Context;
import android.util.AttributeSet;

/** Circular head picture (no border unless border_width is set in the layout). */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
