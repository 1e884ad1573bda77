package com.zennenix.xcserver;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.swiftp.FTPServerService;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	@Test
	public void bootSetsTheVolumeSwitchesWifiOnStartsTheServicesAndLinksToThePc() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		System.setProperty("xcplayer.volume", "7");
		try (Pc pc = new Pc()) {
			BoxStart.boot();
			pc.accept();
		}
		BoxStart.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 7);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(FTPServerService.isRunning());
	}

	@Test
	public void withoutThePlayersVolumeTheCurrentVolumeIsSet() throws Exception {
		SystemProperties.set("sys.currentVolume", "4");
		BootReceiver.UpdateVolume(app);
		BoxStart.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 4);
	}
}
