/*
 * Custom title bar that inflates its layout into itself and exposes a title, a left action view
 * and a right slot. The right slot shows either a text or an icon, never both: each setter makes
 * its own view visible and hides the other.
 */
package com.mibera.qiuqiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiuqiu.R;

public class ZkActionBar extends FrameLayout {
    private TextView title;
    private TextView actionbar_left;

    private TextView right_text;
    private ImageView right_img;

    public ZkActionBar(Context context) {
	super(context);
	init();
    }

    public ZkActionBar(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    /**
     * Every constructor runs init exactly once: the one-argument form calls it directly, and the
     * two-argument form reaches it through this one.
     */
    public ZkActionBar(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    private void init() {
	// Passing this as the root attaches the inflated views, so the findViewById calls below can
	// find them.
	LayoutInflater.from(getContext()).inflate(R.layout.action_bar_layout, this);
	title = (TextView) findViewById(R.id.title);
	actionbar_left = (TextView) findViewById(R.id.actionbar_left);

	right_text = (TextView) findViewById(R.id.right_text);
	right_img = (ImageView) findViewById(R.id.rightimg);
    }

    public void setTitle(String str) {
	title.setText(str);
    }

    /**
     * Also makes the left view visible, which undoes an earlier hideLeftActionButton.
     */
    public void setLeftActionButton(OnClickListener onClickListener) {
	actionbar_left.setOnClickListener(onClickListener);
	actionbar_left.setVisibility(View.VISIBLE);
    }

    public void hideLeftActionButton() {
	actionbar_left.setVisibility(View.GONE);
    }

    public void hideRightActionButton() {
	right_text.setVisibility(View.GONE);
	right_img.setVisibility(View.GONE);
    }

    public void setRightIconActionButton(int resId, OnClickListener onClickListener) {
	right_img.setImageResource(resId);
	right_img.setOnClickListener(onClickListener);
	right_img.setVisibility(View.VISIBLE);
	right_text.setVisibility(View.GONE);
    }

    public void setRightTextActionButton(String text, OnClickListener onClickListener) {
	right_text.setText(text);
	right_text.setOnClickListener(onClickListener);
	right_text.setVisibility(View.VISIBLE);
	right_img.setVisibility(View.GONE);
    }

}
