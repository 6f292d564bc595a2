package today.videocollage;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file in the "videopath" extra. Opened from My Collage's list ("fromList"), it returns
 * to the list when the video ends.
 */
public class VideoViewActivity extends Activity {

	VideoView videoView;
	boolean fromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromList = getIntent().getBooleanExtra("fromList", false);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("videopath"));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (fromList)
					finish();
			}
		});
		videoView.start();
	}
}
