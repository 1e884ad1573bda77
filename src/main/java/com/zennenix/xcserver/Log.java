package com.zennenix.xcserver;

/**
 * The project's log. d and e are the ordinary debug and error lines;
 * Hd and He mark the ones worth a look (failures of a link or a command).
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void Hd(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void He(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
