package com.zennenix.xcserver;

import static com.zennenix.xcserver.EventRelayTest.broadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zennenix.xcserver.view.ExitFScrBTnView;
import com.zennenix.xcserver.view.ExitFScrTipView;
import com.zennenix.xcserver.view.InstallTipView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowsTest {
	private static List<View> windows() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	@Test
	public void theExitButtonAndTipComeUpAndATapTakesThemDownAndTellsThePc() throws Exception {
		try (Pc pc = new Pc()) {
			Robolectric.buildService(XcService.class).create().startCommand(0, 1);
			pc.accept();
			broadcast("com.xcserver.StartFloatBack");
			BoxStart.until(() -> windows().size() == 2);
			assertTrue(windows().get(0) instanceof ExitFScrTipView);
			ExitFScrBTnView button = (ExitFScrBTnView) windows().get(1);
			assertEquals(48, ((WindowManager.LayoutParams) button.getLayoutParams()).width);
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
			assertEquals("EXITFSCR:1", pc.await("EXITFSCR:1"));
			BoxStart.until(() -> windows().isEmpty());
		}
	}

	@Test
	public void theInstallTipShowsUntilTheInstallResult() throws Exception {
		Robolectric.buildService(XcService.class).create().startCommand(0, 1);
		broadcast("com.xcserver.ShowInstallDialog");
		BoxStart.until(() -> windows().size() == 1);
		assertTrue(windows().get(0) instanceof InstallTipView);
		broadcast(XcService.NOTICE_INSTALL_RESULT, "result", "com.example.game|0");
		BoxStart.until(() -> windows().isEmpty());
	}
}
