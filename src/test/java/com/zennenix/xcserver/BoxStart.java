package com.zennenix.xcserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemProperties;

import com.cloud.androidserviceauto.AndroidSdkProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the box. Robolectric stands in for Android, and this class does the host's part and no
 * more: the device's folders and settings, the boot broadcast, the services the app asks for, the
 * main looper, and "am broadcast" lines from standard input as other apps' broadcasts, until quit.
 * Not a test: the README's start command runs it with JUnitCore; the tests use its boot().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInotifyFileObserver.class)
public class BoxStart {
	static final String[] SETTINGS = { "zennenix.xcserver.host", "zennenix.xcserver.port", "xcplayer.volume" };
	static final String[] FOLDERS = { "/sdcard/DCIM", "/mnt/shared/ShareFolder", "/data/app", "/data/data" };

	/** The device as it boots: folders, mounted sdcard, settings, the other app's provider, BOOT_COMPLETED. */
	public static void boot() {
		for (String dir : FOLDERS) {
			new File(dir).mkdirs();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String key : SETTINGS) {
			if (System.getProperty(key) != null) {
				SystemProperties.set(key, System.getProperty(key));
			}
		}
		Robolectric.setupContentProvider(AndroidSdkProvider.class, "com.cloud.androidserviceauto.AndroidSdkProvider");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		runHost();
	}

	/** One turn of the host: the main looper, pending package deletions, the services asked for. */
	@SuppressWarnings("unchecked")
	public static void runHost() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Keeps the host going until condition holds, for 20 seconds at most. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			runHost();
		}
	}

	/** "am broadcast -a ACTION [--es KEY VALUE]..." as the intent it sends; a value may be "quoted". */
	static Intent parseBroadcast(String line) {
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		List<String> words = new ArrayList<>();
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		if (words.size() < 4 || !words.get(0).equals("am") || !words.get(1).equals("broadcast") || !words.get(2).equals("-a")) {
			return null;
		}
		Intent intent = new Intent(words.get(3));
		for (int i = 4; i + 2 < words.size() && words.get(i).equals("--es"); i += 3) {
			intent.putExtra(words.get(i + 1), words.get(i + 2));
		}
		return intent;
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		boot();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread input = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				// end of input
			}
			lines.add("quit");
		});
		input.setDaemon(true);
		input.start();
		System.out.println("box started; type am broadcast -a ACTION [--es KEY VALUE]... or quit");
		while (true) {
			runHost();
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null || line.trim().isEmpty()) {
				continue;
			} else if (line.trim().equals("quit")) {
				break;
			}
			Intent intent = parseBroadcast(line.trim());
			if (intent == null) {
				System.out.println("not understood: " + line);
			} else {
				RuntimeEnvironment.getApplication().sendBroadcast(intent);
			}
		}
	}
}
