package com.zennenix.xcserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventRelayTest {
	/** Sends another app's broadcast: an action, then extras as key, value pairs. */
	static void broadcast(String action, String... extras) {
		Intent intent = new Intent(action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Test
	public void otherAppsBroadcastsAndLocalClientsReachThePc() throws Exception {
		try (Pc pc = new Pc()) {
			Robolectric.buildService(XcService.class).create().startCommand(0, 1);
			pc.accept();
			broadcast(XcService.SEND_PAY_MESSAGE, "pay_url", "http://pay.example/1");
			assertEquals("URL:http://pay.example/1", pc.await("/1"));
			broadcast(XcService.NOTICE_XCIME_START, "input_statue", "1");
			assertEquals("INPUT:1", pc.await("INPUT:1"));
			broadcast(XcService.NOTICE_CURR_APPNAME, "pkgName", "com.android.providers.downloads.ui");
			broadcast(XcService.NOTICE_CURR_APPNAME, "pkgName", "com.example.game");
			assertEquals("RUNAPP:com.example.game", pc.await("game"));
			XcService.mCurrInstallPkgName = "com.example.game";
			broadcast(XcService.NOTICE_INSTALL_RESULT, "result", "com.example.game|0");
			assertEquals("INSTLL_RESULT:com.example.game|0", pc.await("|0"));
			broadcast(XcService.NOTICE_CRASHED_APP, "appName", "com.example.game", "reason", "crash");
			assertEquals("CRASHED_APP:com.example.game|2", pc.await("|2"));
			broadcast(XcService.NOTICE_ADDAPK_TO_BOX, "apkFileName", "new.apk");
			assertEquals("ADD_APK:new.apk", pc.await("new.apk"));
			broadcast("com.download.SendStartMessage");
			assertEquals("XCPLAYER_VM_DOWNLOAD_START:", pc.await("START:"));
			broadcast("com.download.SendEndMessage");
			assertEquals("XCPLAYER_VM_DOWNLOAD_END:", pc.await("END:"));
			BoxStart.until(() -> {
				try {
					XcClientSocket.main(new String[0]);
					return true;
				} catch (Exception relayNotListeningYet) {
					return false;
				}
			});
			assertTrue(pc.await("media_10").startsWith("URL:http://shouji.jd.com/?utm_source=media"));
		}
	}
}
