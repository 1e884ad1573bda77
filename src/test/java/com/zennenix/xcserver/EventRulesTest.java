package com.zennenix.xcserver;

import static com.zennenix.xcserver.EventRelayTest.broadcast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.zennenix.xcserver.tool.ToolKit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private Pc pc;

	@Before
	public void startTheService() throws Exception {
		pc = new Pc();
		Robolectric.buildService(XcService.class).create().startCommand(0, 1);
		pc.accept();
	}

	@After
	public void unlink() throws Exception {
		pc.close();
	}

	@Test
	public void crashRelayDropsRepeatsAndForceStopsThatTheServiceDidNotCause() throws Exception {
		broadcast(XcService.NOTICE_CRASHED_APP, "appName", "com.example.a", "reason", "crash");
		broadcast(XcService.NOTICE_CRASHED_APP, "appName", "com.example.a", "reason", "crash");
		broadcast(XcService.NOTICE_CRASHED_APP, "appName", "com.example.b", "reason", "force");
		broadcast(XcService.NOTICE_ADDAPK_TO_BOX, "apkFileName", "mark.apk");
		assertEquals("CRASHED_APP:com.example.a|2ADD_APK:mark.apk", pc.await("mark.apk"));
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
				Collections.singletonList(new RunningAppProcessInfo("com.example.b", 100, new String[] { "com.example.b" })));
		ToolKit.killProcess(app, "com.example.b");
		broadcast(XcService.NOTICE_CRASHED_APP, "appName", "com.example.b", "reason", "force");
		assertEquals("CRASHED_APP:com.example.b|1", pc.await("|1"));
	}

	@Test
	public void installResultGoesToThePcOnlyForTheInstallUnderWay() throws Exception {
		XcService.mCurrInstallPkgName = "";
		broadcast(XcService.NOTICE_INSTALL_RESULT, "result", "com.example.game|0");
		BoxStart.runHost();
		XcService.mCurrInstallPkgName = "com.example.game";
		broadcast(XcService.NOTICE_INSTALL_RESULT, "result", "com.example.other|0");
		broadcast(XcService.NOTICE_INSTALL_RESULT, "result", "com.example.game|0");
		assertEquals("INSTLL_RESULT:com.example.game|0", pc.await("|0"));
	}

	@Test
	public void aSuccessfulInstallUnpacksItsExtraData() throws Exception {
		String pkg = "com.example.extra";
		File data = new File("/data/data/" + pkg + "/my files");
		File extra = new File("/mnt/shared/ShareFolder/" + pkg + "/extra");
		data.mkdirs();
		extra.mkdirs();
		Files.write(new File(data, "level.dat").toPath(), "level 3".getBytes());
		assertEquals(0, RootCmd.execRootCmdSilent("tar -czf " + extra + "/data1.tar.gz '" + data + "'"));
		Files.write(new File(extra, "config.ini").toPath(), ("[OVERLAY]\ndata1=" + data + "\n[CHMOD]\ndata1=" + data + "\n").getBytes());
		Files.write(new File(data, "level.dat").toPath(), "stale".getBytes());
		XcService.mCurrInstallPkgName = pkg;
		broadcast(XcService.NOTICE_INSTALL_RESULT, "result", pkg + "|1");
		assertEquals("INSTLL_RESULT:" + pkg + "|1", pc.await("|1"));
		assertEquals("level 3", new String(Files.readAllBytes(new File(data, "level.dat").toPath())));
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(data.toPath())));
	}
}
