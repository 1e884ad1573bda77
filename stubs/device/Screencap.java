/*
 * Stand-in for the box's screencap tool (the display is a device): "screencap -p FILE" writes a
 * blank PNG of the box's fixed screen size to FILE. stubs/bin/screencap runs it.
 */
package device;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Screencap {
	static final int WIDTH = 1280;
	static final int HEIGHT = 720;

	public static void main(String[] args) throws Exception {
		if (args.length != 2 || !args[0].equals("-p")) {
			System.err.println("usage: screencap -p FILE");
			System.exit(2);
		}
		if (!ImageIO.write(new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB), "png", new File(args[1]))) {
			System.exit(1);
		}
	}
}
