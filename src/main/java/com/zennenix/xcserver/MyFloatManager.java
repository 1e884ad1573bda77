package com.zennenix.xcserver;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zennenix.xcserver.view.ExitFScrBTnView;
import com.zennenix.xcserver.view.ExitFScrTipView;
import com.zennenix.xcserver.view.InstallTipView;

/** Puts the small floating windows over other apps and takes them off. */
public class MyFloatManager {
	private static final String TAG = "XcServer";
	private static MyFloatManager sInstance = null;

	private Context mContext;
	private WindowManager mWindowManager;
	private ExitFScrBTnView mBtnView = null;
	private ExitFScrTipView mTipView = null;
	private InstallTipView mIstTipView = null;

	private MyFloatManager(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized MyFloatManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MyFloatManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Shows the exit-full-screen button and its tip. */
	public void show() {
		if (mBtnView != null) {
			return;
		}
		Log.d(TAG, "MyFloatManager show");
		mTipView = new ExitFScrTipView(mContext);
		mBtnView = new ExitFScrBTnView(mContext);
		AddView(mTipView, mTipView.mWidth, mTipView.mHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		AddView(mBtnView, mBtnView.mWidth, mBtnView.mHeight, Gravity.TOP | Gravity.RIGHT);
	}

	public void dismiss() {
		if (mBtnView == null) {
			return;
		}
		Log.d(TAG, "MyFloatManager dismiss");
		mWindowManager.removeView(mBtnView);
		mWindowManager.removeView(mTipView);
		mBtnView = null;
		mTipView = null;
	}

	public void showIstTip() {
		if (mIstTipView != null) {
			return;
		}
		Log.d(TAG, "MyFloatManager showIstTip");
		mIstTipView = new InstallTipView(mContext);
		AddView(mIstTipView, mIstTipView.mWidth, mIstTipView.mHeight, Gravity.CENTER);
	}

	public void dismissIstTip() {
		if (mIstTipView == null) {
			return;
		}
		Log.d(TAG, "MyFloatManager dismissIstTip");
		mWindowManager.removeView(mIstTipView);
		mIstTipView = null;
	}

	private void AddView(View view, int width, int height, int gravity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = gravity;
		mWindowManager.addView(view, params);
	}
}
