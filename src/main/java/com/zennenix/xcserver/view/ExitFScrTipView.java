/*
 * Floating tip view that shows the static mTipText in a text view with an alpha animation
 * attached, and keeps that text view's declared width and height in mWidth and mHeight.
 */
package com.zennenix.xcserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenix.xcserver.MyFloatManager;
import com.zennenix.xcserver.R;

public class ExitFScrTipView  extends LinearLayout {

	/**
	 * Read only while a view is constructed, so set it before creating the view; assigning it
	 * later leaves existing views unchanged.
	 */
	public static String mTipText = "";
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

	public ExitFScrTipView(Context context) {
		this(context, null);
	}

	public ExitFScrTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.exit_fullscreen_tip_view, this);
		mTipTextView = findViewById(R.id.tip_text);
		// One space is added on each side of the text; an empty mTipText shows just two spaces.
		mTipTextView.setText(" " + mTipText + " ");

		mAnim = AnimationUtils.loadAnimation(context, R.anim.alpha);
		mTipTextView.setAnimation(mAnim);
		// These are the layout's declared sizes, not measured ones.
		mWidth = mTipTextView.getLayoutParams().width;
		mHeight = mTipTextView.getLayoutParams().height;
	}
}
