/*
 * Starts the player with a path and fromList set. It expects the VideoView to hold that path in
 * the START state, and the activity to finish when completion fires.
 */
package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

	@Test
	public void playsVideoAndReturnsToListAtItsEnd() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
				.putExtra("videopath", "/sdcard/VideoCollage/clip.mp4").putExtra("fromList", true);
		VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf(activity.videoView);
		assertEquals("/sdcard/VideoCollage/clip.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Calls the registered completion listener directly, with a null player, as if playback
		// had ended.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
