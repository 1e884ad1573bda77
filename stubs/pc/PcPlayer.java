/*
 * Stand-in for the PC-side player program (a host program that commands the box): listens on the
 * port given to it, prints what the box sends, and sends each line typed on its input to the box.
 * Usage: java -cp target/classes pc.PcPlayer <port>
 */
package pc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PcPlayer {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("waiting for the box on port " + server.getLocalPort());
		final Socket box = server.accept();
		System.out.println("box connected from " + box.getRemoteSocketAddress());
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[4096];
				try {
					InputStream in = box.getInputStream();
					int n;
					while ((n = in.read(buf)) > 0) {
						System.out.println("box> " + new String(buf, 0, n, StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
					System.out.println("read failed: " + e);
				}
				System.out.println("box closed the link");
			}
		});
		reader.setDaemon(true);
		reader.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		OutputStream out = box.getOutputStream();
		String line;
		while ((line = console.readLine()) != null) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		box.close();
		server.close();
	}
}
