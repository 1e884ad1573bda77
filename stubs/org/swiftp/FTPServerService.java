/*
 * Stand-in for SwiFTP's FTPServerService, which no package registry serves: a small working
 * replacement. An Android Service that listens on Defaults.portNumber and runs a SessionThread
 * for each FTP client, until it is destroyed.
 */
package org.swiftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zennenix.ftp.Defaults;
import com.zennenix.ftp.SessionThread;
import com.zennenix.ftp.TcpDataSocketFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class FTPServerService extends Service implements Runnable {
	private static final String TAG = "FTPServerService";
	private static Thread serverThread = null;
	private ServerSocket listenSocket = null;

	public static boolean isRunning() {
		return serverThread != null && serverThread.isAlive();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRunning()) {
			serverThread = new Thread(this);
			serverThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void run() {
		try {
			listenSocket = new ServerSocket(Defaults.portNumber);
			Log.d(TAG, "FTP server listening on " + Defaults.portNumber);
			while (true) {
				Socket client = listenSocket.accept();
				new SessionThread(client, new TcpDataSocketFactory(client.getLocalAddress()), this).start();
			}
		} catch (IOException e) {
			Log.d(TAG, "FTP server stopped: " + e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (listenSocket != null) {
				listenSocket.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "close failed: " + e);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
