package com.zennenix.xcserver;

import android.os.FileObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's inotify for FileObserver. Robolectric's own shadow reports only create, modify and
 * delete; the box's kernel also reports CLOSE_WRITE and the moves, so this one asks inotifywait.
 */
@Implements(FileObserver.class)
public class ShadowInotifyFileObserver {
	// inotify's event names, in the order of FileObserver's bits
	private static final List<String> EVENTS = Arrays.asList("ACCESS", "MODIFY", "ATTRIB", "CLOSE_WRITE",
			"CLOSE_NOWRITE", "OPEN", "MOVED_FROM", "MOVED_TO", "CREATE", "DELETE", "DELETE_SELF", "MOVE_SELF");
	@RealObject private FileObserver observer;
	private Process watcher;

	@Implementation
	protected void startWatching() throws IOException {
		List<File> files = ReflectionHelpers.getField(observer, "mFiles");
		int mask = ReflectionHelpers.getField(observer, "mMask");
		List<String> cmd = new ArrayList<>(Arrays.asList("inotifywait", "-m", "--format", "%e %f"));
		for (File file : files) {
			cmd.add(file.getPath());
		}
		watcher = new ProcessBuilder(cmd).start();
		Runtime.getRuntime().addShutdownHook(new Thread(watcher::destroy));
		BufferedReader err = new BufferedReader(new InputStreamReader(watcher.getErrorStream()));
		for (String line = err.readLine(); line != null && !line.startsWith("Watches established"); line = err.readLine()) {
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(watcher.getInputStream()));
		new Thread(() -> {
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] parts = line.split(" ", 2);
					int event = 0;
					for (String name : parts[0].split(",")) {
						event |= EVENTS.contains(name) ? 1 << EVENTS.indexOf(name) : 0;
					}
					if ((event & mask) != 0) {
						observer.onEvent(event & mask, parts.length > 1 ? parts[1] : null);
					}
				}
			} catch (IOException e) {
				// the watcher was stopped
			}
		}).start();
	}

	@Implementation
	protected void stopWatching() {
		if (watcher != null) {
			watcher.destroy();
		}
	}
}
