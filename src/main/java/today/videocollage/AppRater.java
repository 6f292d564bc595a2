/*
 * Works through appLaunched, called once per launch: a private preferences file holds the launch
 * count and a stop flag, and from the third launch on each call shows the rating dialog until Rate
 * or No, thanks sets the flag.
 */
package today.videocollage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, from LAUNCHES_UNTIL_PROMPT on, asks for a rating until the user rates or
 * declines for good.
 */
public class AppRater {

	static final int LAUNCHES_UNTIL_PROMPT = 3;

	public static void appLaunched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		// The count is stored before the check, so the third call is the first to prompt; after
		// that it keeps rising and each later launch asks again.
		int launchCount = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launchCount).apply();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			new AlertDialog.Builder(context).setTitle("Rate this app")
					.setMessage("If you enjoy this app, please take a moment to rate it.")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).apply();
							// Rate sets the flag before opening this package's store page; Remind
							// me later only closes the dialog, so the next launch prompts again.
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						}
					}).setNeutralButton("Remind me later", null)
					.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).apply();
						}
					}).show();
		}
	}
}
