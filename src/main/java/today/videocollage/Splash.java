/*
 * Shows the home buttons for the collage maker and My Collage, and sends Back to the exit screen
 * instead of closing. A background thread reads the whole promo feed, parses it, then on the UI
 * thread replaces appList and stores the raw JSON in preferences, where loadAppList finds it
 * later. A broadcast with action ACTION_CLOSE finishes this screen.
 */
package today.videocollage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Launcher and home screen. Fetches the promo feed in the background into appList and keeps its
 * JSON under appListKey for the exit screen.
 */
public class Splash extends Activity {

	public static ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	public static String appListKey = "appList";

	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * The list stored under key, or null when nothing is stored.
	 */
	public static ArrayList<AppInfo> loadAppList(Context context, String key) {
		// The key names both the preferences file and the entry inside it, matching what onCreate
		// writes under appListKey.
		String json = context.getSharedPreferences(key, MODE_PRIVATE).getString(key, null);
		return json == null ? null : parseAppList(json);
	}

	private static ArrayList<AppInfo> parseAppList(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<AppInfo>>() {}.getType());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		IntentFilter closeFilter = new IntentFilter("ACTION_CLOSE");
		// The three-argument form with this flag exists from API 33; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(closeReceiver, closeFilter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeReceiver, closeFilter);

		findViewById(R.id.btnCollage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Splash.this, CollageFrameSelectionActivity.class));
			}
		});
		findViewById(R.id.btnMyCollage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Splash.this, MyCollageActivity.class));
			}
		});

		final String feedUrl = getString(R.string.promo_feed_url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(feedUrl).openStream()) {
					// The start-of-input delimiter makes the whole stream one token; an empty
					// response makes next() throw, which the catch below takes.
					final String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					final ArrayList<AppInfo> apps = parseAppList(json);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Assigned on the UI thread so appList is only written there; a failed
							// fetch leaves the old list and stored JSON as they were.
							appList = apps;
							getSharedPreferences(appListKey, MODE_PRIVATE).edit().putString(appListKey, json).apply();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// No call to super, so Back opens the exit screen and leaves this one running.
		startActivity(new Intent(this, Exit_Activity.class));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
