package com.zennenix.xcserver;

import android.content.Context;

import com.zennenix.xcserver.event.AddIpRunable;
import com.zennenix.xcserver.event.BackUpDataRunable;
import com.zennenix.xcserver.event.InstallApkRunable;
import com.zennenix.xcserver.event.KillProcessRunable;
import com.zennenix.xcserver.event.QueryApkStatusRunable;
import com.zennenix.xcserver.event.RunApkRunable;
import com.zennenix.xcserver.event.ScreenShotRunnable;
import com.zennenix.xcserver.event.UnInstallApkRunable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** The link to the PC: sends the box's messages and runs the PC's commands, one line NAME:param each. */
public class ClientSocket extends XcClientSocket {
	private static final String TAG = "XcServer";
	private Context mContext = null;

	public ClientSocket(Context context, String site, int port) {
		super(site, port);
		mContext = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ReadCommands();
			}
		}).start();
	}

	private void ReadCommands() {
		if (socket == null) {
			Log.Hd(TAG, "no link to the PC, no command will come");
			return;
		}
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				ProcessCommand(line.trim());
			}
		} catch (IOException e) {
			Log.He(TAG, "read PC command failed:" + e);
		}
		Log.Hd(TAG, "the PC closed the link");
	}

	void ProcessCommand(String line) {
		Log.d(TAG, "PC command:" + line);
		String[] cmd = line.split(":", 2);
		String param = cmd.length > 1 ? cmd[1] : "";
		Runnable runnable;
		switch (cmd[0]) {
		case "INSTALL":
			runnable = new InstallApkRunable(this, mContext, param);
			break;
		case "UNINSTALL":
			runnable = new UnInstallApkRunable(this, mContext, param);
			break;
		case "RUNAPK":
			runnable = new RunApkRunable(this, mContext, param);
			break;
		case "KILL":
			runnable = new KillProcessRunable(this, mContext, param);
			break;
		case "QUERYAPK":
			runnable = new QueryApkStatusRunable(this, mContext, param);
			break;
		case "BACKUP":
			runnable = new BackUpDataRunable(this, mContext, param, true);
			break;
		case "RECOVER":
			runnable = new BackUpDataRunable(this, mContext, param, false);
			break;
		case "SCRSHOT":
			runnable = new ScreenShotRunnable(this, mContext, param);
			break;
		case "ADDIP":
			runnable = new AddIpRunable(mContext, param);
			break;
		default:
			Log.d(TAG, "unknown PC command:" + line);
			return;
		}
		new Thread(runnable).start();
	}
}
