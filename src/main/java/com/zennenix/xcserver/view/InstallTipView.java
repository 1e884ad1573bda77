/*
 * Floating tip view that inflates install_tip_view, whose text comes from the layout itself, and
 * keeps the tip text's declared width and height in mWidth and mHeight.
 */
package com.zennenix.xcserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenix.xcserver.MyFloatManager;
import com.zennenix.xcserver.R;

public class InstallTipView extends LinearLayout{

	public int mWidth;
	public int mHeight;

	private Context context;

	private MyFloatManager manager;
	private int x;
	private int y;
	private int preX;
	private int preY;
	private boolean isMove;

	private TextView mTipTextView = null;
	private Animation mAnim = null;

	public InstallTipView(Context context) {
		this(context, null);
	}

	public InstallTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.install_tip_view, this);
		mTipTextView = findViewById(R.id.tip_text);

		// These layout-param values are read before any measure pass, so a wrap_content or
		// match_parent size shows up as Android's negative constant rather than pixels.
		mWidth = mTipTextView.getLayoutParams().width;
		mHeight = mTipTextView.getLayoutParams().height;
	}

}
