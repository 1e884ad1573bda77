package com.zennenix.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zennenix.xcserver.BoxStart;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtpSessionTest {
	private final InetAddress local = InetAddress.getLoopbackAddress();
	private Socket control;
	private BufferedReader replies;

	private String reply() throws Exception {
		StringBuilder all = new StringBuilder();
		String line;
		do {
			line = replies.readLine();
			all.append(all.length() > 0 ? "\n" : "").append(line);
		} while (!line.matches("\\d{3} .*"));
		return all.toString();
	}

	private String cmd(String line) throws Exception {
		control.getOutputStream().write((line + "\r\n").getBytes());
		return reply();
	}

	private void expect(String code, String line) throws Exception {
		String reply = cmd(line);
		assertTrue(line + " -> " + reply, reply.startsWith(code));
	}

	private void open(Socket socket) throws Exception {
		control = socket;
		replies = new BufferedReader(new InputStreamReader(control.getInputStream()));
		assertTrue(reply().startsWith("220"));
	}

	private Socket pasv() throws Exception {
		Matcher m = Pattern.compile("\\((\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\\)").matcher(cmd("PASV"));
		assertTrue(m.find());
		return new Socket(m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4),
				Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6)));
	}

	private byte[] download(String command) throws Exception {
		try (Socket data = pasv()) {
			expect("150", command);
			byte[] bytes = data.getInputStream().readAllBytes();
			assertTrue(reply().startsWith("226"));
			return bytes;
		}
	}

	@Test
	public void aClientLogsInListsDownloadsAndUploads() throws Exception {
		BoxStart.boot();
		byte[] file = "the box's file\n".getBytes();
		Files.write(new File("/sdcard/ftp-down.txt").toPath(), file);
		new File("/sdcard/ftp-up.txt").delete();
		BoxStart.until(() -> {
			try {
				control = new Socket(local, Defaults.portNumber);
				return true;
			} catch (Exception notListeningYet) {
				return false;
			}
		});
		open(control);
		expect("331", "USER box");
		expect("230", "PASS any");
		assertEquals("211-Features supported\n UTF8\n211 End", cmd("FEAT"));
		expect("200", "TYPE I");
		assertTrue(new String(download("LIST")).contains(" ftp-down.txt\r\n"));
		assertArrayEquals(file, download("RETR ftp-down.txt"));
		try (ServerSocket active = new ServerSocket(0, 1, local)) {
			expect("200", "PORT 127,0,0,1," + active.getLocalPort() / 256 + "," + active.getLocalPort() % 256);
			expect("150", "STOR ftp-up.txt");
			try (Socket data = active.accept(); OutputStream out = data.getOutputStream()) {
				out.write("uploaded".getBytes());
			}
			assertTrue(reply().startsWith("226"));
		}
		assertEquals("uploaded", new String(Files.readAllBytes(new File("/sdcard/ftp-up.txt").toPath())));
		expect("221", "QUIT");
	}

	/** A session of its own over the chroot dir, as the preference names it. */
	private File session() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File root = Files.createTempDirectory("chroot").toFile();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("chrootDir", root.getPath()).commit();
		try (ServerSocket server = new ServerSocket(0, 1, local)) {
			Socket client = new Socket(local, server.getLocalPort());
			Socket accepted = server.accept();
			new SessionThread(accepted, new TcpDataSocketFactory(accepted.getLocalAddress()), app).start();
			open(client);
		}
		return root;
	}

	@Test
	public void pathsStayInsideTheChrootDir() throws Exception {
		File root = session();
		new File(root, "sub").mkdir();
		File sibling = new File(root.getPath() + "-evil");
		sibling.mkdir();
		Files.write(new File(sibling, "secret").toPath(), "x".getBytes());
		assertEquals("257 \"/\"", cmd("PWD"));
		expect("550", "CWD ..");
		expect("550", "CWD /../" + sibling.getName());
		expect("250", "CWD sub");
		assertEquals("257 \"/sub\"", cmd("PWD"));
		expect("550", "RETR ../../" + sibling.getName() + "/secret");
		expect("550", "STOR ../../escape.txt");
		assertFalse(new File(root.getParentFile(), "escape.txt").exists());
		expect("250", "CWD /");
		assertEquals("257 \"/\"", cmd("PWD"));
	}

	@Test
	public void portTakesSixNumbersUpTo255AndAnUnknownCommandGets502() throws Exception {
		session();
		expect("200", "PORT 127,0,0,1,4,1");
		expect("504", "PORT 10,9,8,7,4,1");
		expect("501", "PORT 127,0,0,1,4");
		expect("501", "PORT 127,0,0,1,256,1");
		expect("501", "PORT 127,0,0,x,4,1");
		expect("502", "NOPE");
	}
}
