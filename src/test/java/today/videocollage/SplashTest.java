/*
 * Runs the launch screen against a local HTTP server that serves the promo feed files. It waits
 * for Splash.appList to fill and checks both the in-memory list and the stored copy. It then
 * checks that each button and the back key start the next screen, and that an ACTION_CLOSE
 * broadcast finishes Splash.
 */
package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void loadsPromoFeedAndLeadsOn() throws Exception {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
		// controller.get() gives a context before any lifecycle step runs. The server is started
		// first, so the feed answers when setup() requests it.
		HttpServer feed = PromoFeedServer.start(controller.get());
		try {
			Splash splash = controller.setup().get();
			// Polls for up to five seconds while idling the main looper.
			PromoFeedServer.awaitAppList();
			assertEquals("Photo Frames", Splash.appList.get(0).getAppName());
			// Reading through loadAppList shows the feed was also stored, not just held in memory.
			assertEquals("https://example.com/apps/musicplayer",
					Splash.loadAppList(splash, Splash.appListKey).get(1).getPackageName());

			splash.findViewById(R.id.btnCollage).performClick();
			assertEquals(CollageFrameSelectionActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			splash.findViewById(R.id.btnMyCollage).performClick();
			assertEquals(MyCollageActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// Back opens the exit screen.
			splash.onBackPressed();
			assertEquals(Exit_Activity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

			splash.sendBroadcast(new Intent("ACTION_CLOSE"));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(splash.isFinishing());
		} finally {
			// In finally, so the port is freed even when an assertion fails.
			feed.stop(0);
		}
	}
}
