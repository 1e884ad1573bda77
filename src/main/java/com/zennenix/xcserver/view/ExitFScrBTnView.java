/*
 * Floating button view: it inflates its layout, keeps the icon's declared width and height in
 * mWidth and mHeight, and on a touch ending while isMove is false sends a "full_screen_tobox"
 * broadcast through its stored context.
 */
package com.zennenix.xcserver.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennenix.xcserver.MyFloatManager;
import com.zennenix.xcserver.R;

public class ExitFScrBTnView  extends LinearLayout {
	private MyFloatManager manager;
	private int x;
	private int y;
	private int preX;
	private int preY;
	private boolean isMove;
	private ImageView iv;

	public int mWidth;
	public int mHeight;
	private Context context;

	public ExitFScrBTnView(Context context) {
		this(context, null);
	}

	public ExitFScrBTnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.exit_fullscreen_btn_view, this);
		iv = findViewById(R.id.iv_info);
		// These sizes are read from the layout params as declared, before any measure pass, so a
		// wrap_content or match_parent size gives Android's negative constant.
		mWidth = iv.getLayoutParams().width;
		mHeight = iv.getLayoutParams().height;
		manager = MyFloatManager.getInstance(context);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			preX = (int) ev.getRawX();
			preY = (int) ev.getRawY();
			isMove = false;
			// The int overload of ImageView.setAlpha takes 0 to 255, so 250 is nearly opaque.
			iv.setAlpha(250);
			iv.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(!isMove){
				// a tap (not a drag) asks the service to leave full screen
				Intent it = new Intent();
				it.setAction("full_screen_tobox");
				context.sendBroadcast(it);
			}
			break;
		}
		// The result of the default handling decides whether later events of this gesture,
		// ACTION_UP included, reach this method.
		return super.onTouchEvent(ev);
	}

}
