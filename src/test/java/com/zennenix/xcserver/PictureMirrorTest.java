package com.zennenix.xcserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInotifyFileObserver.class)
public class PictureMirrorTest {
	@Test
	public void aPictureInTheShareFolderIsMirroredToDcimUntilItIsDeleted() throws Exception {
		BoxStart.boot();
		File picture = new File("/mnt/shared/ShareFolder/mirror.jpg");
		File copy = new File("/sdcard/DCIM/mirror.jpg");
		copy.delete();
		byte[] bytes = "not really a jpeg".getBytes();
		Files.write(new File("/mnt/shared/ShareFolder/mirror.txt").toPath(), bytes);
		Files.write(picture.toPath(), bytes);
		BoxStart.until(() -> copy.length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		assertFalse(new File("/sdcard/DCIM/mirror.txt").exists());
		picture.delete();
		BoxStart.until(() -> !copy.exists());
	}
}
