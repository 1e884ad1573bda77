package com.zennenix.xcserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The box's local relay: what a local client sends to TCP port 6000 on the loopback goes on to the PC. */
public class LocalSocketServer {
	private static final String TAG = "XcServer";
	public static final int SERVERPORT = 6000;
	private ClientSocket mClientSocket = null;

	public LocalSocketServer(ClientSocket clientSocket) {
		mClientSocket = clientSocket;
	}

	public void startServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (ServerSocket ss = new ServerSocket(SERVERPORT, 50, InetAddress.getLoopbackAddress())) {
					Log.d(TAG, "LocalSocketServer listening on " + SERVERPORT);
					while (true) {
						final Socket client = ss.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								Relay(client);
							}
						}).start();
					}
				} catch (IOException e) {
					Log.He(TAG, "LocalSocketServer stopped:" + e);
				}
			}
		}).start();
	}

	private void Relay(Socket client) {
		char[] buf = new char[4096];
		try (Socket s = client; Reader in = new InputStreamReader(s.getInputStream())) {
			int n;
			while ((n = in.read(buf)) > 0) {
				String msg = new String(buf, 0, n);
				Log.d(TAG, "relay to PC:" + msg);
				mClientSocket.send(msg);
			}
		} catch (IOException e) {
			Log.He(TAG, "relay failed:" + e);
		}
	}
}
