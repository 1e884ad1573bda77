package com.zennenix.xcserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cloud.androidserviceauto.AndroidSdkProvider;
import com.zennenix.xcserver.screenshot.GlobalScreenshot;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PcCommandsTest {
	private static final String SHARE = "/mnt/shared/ShareFolder/";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
	private final ShadowActivityManager activities = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
	private Pc pc;

	@Before
	public void linkToThePc() throws Exception {
		for (String dir : BoxStart.FOLDERS) {
			new File(dir).mkdirs();
		}
		pc = new Pc();
		new ClientSocket(app, "127.0.0.1", pc.server.getLocalPort());
		pc.accept();
	}

	@After
	public void unlink() throws Exception {
		pc.close();
	}

	private String command(String line, String answer) throws Exception {
		pc.send(line);
		return pc.await(answer);
	}

	private void running(String... names) {
		RunningAppProcessInfo[] infos = new RunningAppProcessInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			infos[i] = new RunningAppProcessInfo(names[i], 100 + i, new String[] { names[i] });
		}
		activities.setProcesses(Arrays.asList(infos));
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		packages.installPackage(info);
	}

	private static void write(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes());
	}

	@Test
	public void queryAnswersWhetherAPackageIsInstalledAndUnknownCommandsAreLeft() throws Exception {
		install("com.example.query");
		assertEquals("HASAPK:yes", command("QUERYAPK:com.example.query", "HASAPK:yes"));
		pc.send("BOGUS:1");
		assertEquals("NOAPK:no", command("QUERYAPK:com.example.unknown", "NOAPK:no"));
		// a backup apk that doesn't install goes back as it was, and another package's is left alone
		File own = new File("/data/app/com.example.q.bpk"), other = new File("/data/app/com.example.query.bpk");
		own.createNewFile();
		other.createNewFile();
		assertEquals("NOAPK:no", command("QUERYAPK:com.example.q", "NOAPK:no"));
		assertTrue(own.exists() && other.exists());
	}

	@Test
	public void installCopiesANewApkAndReinstallsAnInstalledOneWithPm() throws Exception {
		write(SHARE + "game/AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.example.game\"><application /></manifest>");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", SHARE + "game/AndroidManifest.xml", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", SHARE + "game.apk").inheritIO().start();
		assertEquals(0, aapt.waitFor());
		File copied = new File("/data/app/game.apk");
		copied.delete();
		pc.send("INSTALL:game.apk");
		BoxStart.until(copied::exists);
		assertEquals("com.example.game", XcService.mCurrInstallPkgName);
		install("com.example.game");
		assertEquals("INSTLL_RESULT:com.example.game|1", command("INSTALL:game.apk", "|1"));
		assertEquals("INSTLL_RESULT:|0", command("INSTALL:../../../data/app/game.apk", "|0"));
		assertEquals("INSTLL_RESULT:|0", command("INSTALL:missing.apk", "|0"));
	}

	@Test
	public void uninstallRemovesAnInstalledPackageAndItsRecord() throws Exception {
		install("com.example.old");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.example.old", "record").commit();
		assertEquals("UNINSTALL_RESULT:com.example.old|1", command("UNINSTALL:com.example.old", "|1"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("com.example.old"));
		assertEquals("UNINSTALL_RESULT:com.example.old|0", command("UNINSTALL:com.example.old", "|0"));
	}

	@Test
	public void runStartsTheAppAndKillsOtherBackgroundApps() throws Exception {
		ComponentName main = new ComponentName("com.example.run", "com.example.run.Main");
		install("com.example.run");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		running("com.example.run", "com.example.other", "com.android.phone");
		assertEquals("RUN_RESULT:com.example.run|1", command("RUNAPK:com.example.run", "|1"));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(activities.isPackageForceStopped("com.example.other"));
		assertFalse(activities.isPackageForceStopped("com.example.run"));
		assertFalse(activities.isPackageForceStopped("com.android.phone"));
		assertEquals("RUN_RESULT:com.example.unknown|0", command("RUNAPK:com.example.unknown", "|0"));
	}

	@Test
	public void killStopsARunningPackageOrAllBackgroundApps() throws Exception {
		running("com.example.game", "com.example.music", "com.google.android.gms");
		assertEquals("KILL_RESULT:ok", command("KILL:com.example.game", "ok"));
		assertTrue(activities.isPackageForceStopped("com.example.game"));
		assertFalse(activities.isPackageForceStopped("com.example.music"));
		assertEquals("KILL_RESULT:failed", command("KILL:com.example.absent", "failed"));
		assertEquals("KILL_RESULT:ok", command("KILL:all", "ok"));
		assertTrue(activities.isPackageForceStopped("com.example.music"));
		assertFalse(activities.isPackageForceStopped("com.google.android.gms"));
	}

	@Test
	public void backupThenRecoverBringsTheDataBack() throws Exception {
		String files = "/data/data/com.example.saves/saved files";
		write(files + "/save.dat", "level 1");
		write(SHARE + "com.example.saves/backup.ini", "[DATA]\ndata1=" + files + "\n[OVERLAY]\ndata1=" + files + "\n");
		assertEquals("ZIP|data1:" + files + "|successBACKUP:|com.example.saves|ok",
				command("BACKUP:com.example.saves", "BACKUP:"));
		write(files + "/save.dat", "level 9");
		write(files + "/later.dat", "made after the backup");
		assertEquals("OVERLAY-DELETE|data1:" + files + "|successUNZIP|data1:" + files + "|successRECOVER:|com.example.saves|ok",
				command("RECOVER:com.example.saves", "RECOVER:"));
		assertEquals("level 1", new String(Files.readAllBytes(new File(files + "/save.dat").toPath())));
		assertFalse(new File(files + "/later.dat").exists());
	}

	@Test
	public void backupFailsWithoutBackupIniOrWhenAStepFails() throws Exception {
		assertEquals("BACKUP:|com.example.none|failed", command("BACKUP:com.example.none", "BACKUP:"));
		String missing = "/data/data/com.example.broken/missing";
		write(SHARE + "com.example.broken/backup.ini", "[DATA]\ndata1=" + missing + "\n");
		assertEquals("ZIP|data1:" + missing + "|failedBACKUP:|com.example.broken|failed",
				command("BACKUP:com.example.broken", "BACKUP:"));
	}

	@Test
	public void screenshotIsWrittenToTheShareFolderOrReportedFailed() throws Exception {
		File shot = new File(GlobalScreenshot.SCREENSHOT_PATH);
		assertEquals("SCRSHOT:42", command("SCRSHOT:42", "SCRSHOT:42"));
		assertEquals("\u0089PNG", new String(Arrays.copyOf(Files.readAllBytes(shot.toPath()), 4), "ISO-8859-1"));
		// a path that can't be written: a folder that isn't empty
		shot.delete();
		new File(shot, "blocker").mkdirs();
		try {
			assertEquals("SCRSHOT:failedSCRSHOT:7", command("SCRSHOT:7", "SCRSHOT:7"));
		} finally {
			new File(shot, "blocker").delete();
			shot.delete();
		}
	}

	@Test
	public void addIpWritesTheIpIntoTheOtherAppsProvider() throws Exception {
		Robolectric.setupContentProvider(AndroidSdkProvider.class, "com.cloud.androidserviceauto.AndroidSdkProvider");
		Uri uri = Uri.parse("content://com.cloud.androidserviceauto.AndroidSdkProvider/ipaddr/1");
		ContentValues cleared = new ContentValues();
		cleared.putNull("ip_addr");
		for (String ip : new String[] { "10.1.2.3", "10.4.5.6", "10.7.8.9" }) {
			pc.send("ADDIP:" + ip);
			BoxStart.until(() -> {
				try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
					return c.moveToFirst() && ip.equals(c.getString(c.getColumnIndex("ip_addr")));
				}
			});
			if (ip.equals("10.4.5.6")) {
				app.getContentResolver().update(uri, cleared, null, null);
			}
		}
	}
}
