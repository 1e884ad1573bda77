package com.zennenix.xcserver;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	@Test
	public void textOverTcpAndUdpBecomesTheInputBroadcast() throws Exception {
		List<String> inputs = new CopyOnWriteArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				inputs.add(intent.getStringExtra("input_content"));
			}
		}, new IntentFilter(UDPServerForInput.SEND_INPUT_MESSAGE));
		BoxStart.boot();
		InetAddress local = InetAddress.getLoopbackAddress();
		BoxStart.until(() -> {
			try (Socket s = new Socket(local, XcServerSocket.SERVERPORT)) {
				s.getOutputStream().write("INPUT:hello tcp\n".getBytes());
				return true;
			} catch (Exception notListeningYet) {
				return false;
			}
		});
		try (DatagramSocket udp = new DatagramSocket()) {
			byte[] text = "hello udp".getBytes();
			udp.send(new DatagramPacket(text, text.length, local, 6000));
		}
		BoxStart.until(() -> inputs.contains("hello tcp") && inputs.contains("hello udp"));
		assertTrue(inputs.size() == 2);
	}
}
