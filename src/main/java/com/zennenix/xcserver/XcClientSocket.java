package com.zennenix.xcserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class XcClientSocket extends Socket {
	private static final String TAG = "XcServer";
	Socket socket;

	public XcClientSocket(String site, int port) {
		try {
			socket = new Socket(site, port);
			System.out.println("\ufffd\ufffd\ufffd\u04fd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd: site:"+site+" port:"+port);
		} catch (UnknownHostException e) {
			System.out.println("\u02a7\ufffd\ufffd");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("\u02a7\ufffd\ufffd");
			e.printStackTrace();
		}
	}

	public String send(String content) {
		try {
			System.out.println("\ufffd\ufffd\ufffd\u0375\ufffd\ufffd\ufffd\ufffd\u0763\ufffd" + content);
			PrintWriter pw = new PrintWriter(socket.getOutputStream());// 将输出流包装为打印流
			pw.print(content);
			pw.flush();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws SocketException {
		XcClientSocket smc = new XcClientSocket("127.0.0.1", LocalSocketServer.SERVERPORT);
		smc.send("URL:http://shouji.jd.com/?utm_source=media&utm_medium=cpc&utm_campaign=&utm_term=media_10_222098517_s6739532144294a61c2.80509137");
		smc.close();

		System.out.println(smc.getReceiveBufferSize());
		System.out.println(smc.getSendBufferSize());
	}

}
