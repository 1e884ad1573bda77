package com.zennenix.xcserver;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RootCmd {
	private static final String TAG = "XcServer";

	/** Runs a command line in a root shell and returns what it printed. */
	public static String execRootCmd(String cmd) {
		List<String> out = new ArrayList<String>();
		exec(new String[] { "su" }, cmd, out);
		return TextUtils.join("\n", out);
	}

	/** Runs a command line in a root shell and returns its exit code, -1 when it could not run. */
	public static int execRootCmdSilent(String cmd) {
		return exec(new String[] { "su" }, cmd, new ArrayList<String>());
	}

	/** Runs a program directly and returns what it printed. */
	public static String runCmd(String[] args) {
		List<String> out = new ArrayList<String>();
		exec(args, null, out);
		return TextUtils.join("\n", out);
	}

	/** Runs a program directly and returns its exit code, -1 when it could not run. */
	public static int runCmdSilent(String[] args) {
		return exec(args, null, new ArrayList<String>());
	}

	private static int exec(String[] args, String input, List<String> out) {
		Log.d(TAG, "exec:" + TextUtils.join(" ", args) + (input == null ? "" : " < " + input));
		try {
			Process process = new ProcessBuilder(args).start();
			OutputStream os = process.getOutputStream();
			if (input != null) {
				os.write((input + "\n").getBytes());
			}
			os.close();
			new ThreadUtil(process.getErrorStream(), new ArrayList<String>()).start();
			new ThreadUtil(process.getInputStream(), out).run();
			return process.waitFor();
		} catch (Exception e) {
			Log.He(TAG, "exec failed:" + e);
			return -1;
		}
	}
}
