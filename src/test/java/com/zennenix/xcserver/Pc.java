package com.zennenix.xcserver;

import android.os.SystemProperties;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** The PC's side of the link in tests, on this machine: the box's settings point at it. */
class Pc implements AutoCloseable {
	final ServerSocket server;
	Socket box;
	private final StringBuilder received = new StringBuilder();

	Pc() throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(20000);
		SystemProperties.set("zennenix.xcserver.host", "127.0.0.1");
		SystemProperties.set("zennenix.xcserver.port", "" + server.getLocalPort());
	}

	Pc accept() throws IOException {
		box = server.accept();
		box.setSoTimeout(100);
		return this;
	}

	void send(String line) throws IOException {
		box.getOutputStream().write((line + "\n").getBytes());
	}

	/** Keeps the host going until the box has sent text; gives all it sent since the last call. */
	String await(String text) throws IOException {
		byte[] buf = new byte[4096];
		long deadline = System.currentTimeMillis() + 20000;
		while (received.indexOf(text) < 0) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("no " + text + " in " + received);
			}
			try {
				int n = box.getInputStream().read(buf);
				if (n < 0) {
					throw new EOFException(received.toString());
				}
				received.append(new String(buf, 0, n));
			} catch (SocketTimeoutException e) {
				BoxStart.runHost();
			}
		}
		String all = received.toString();
		received.setLength(0);
		return all;
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (box != null) {
			box.close();
		}
	}
}
