package today.videocollage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class Share_activity extends Activity {


	ImageView previewImage;

	ImageView facebookButton, twitterButton, instagramButton, homeButton, moreButton;

	/**
	 * primaryBitmap or secondaryBitmap holds the preview, depending on the branch taken in
	 * onCreate; shareBitmap is a second decode of the same file.
	 */
	private Bitmap primaryBitmap, secondaryBitmap, shareBitmap;

	Intent shareIntent;

	/**
	 * Set by the direct-share handlers to the matched share activity and the component built from
	 * it, and rewritten on each match.
	 */
	ActivityInfo targetActivity;
	ComponentName targetComponent;

	TextView pathText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		facebookButton = (ImageView) findViewById(R.id.img_fb);
		twitterButton = (ImageView) findViewById(R.id.img_twitter);
		instagramButton = (ImageView) findViewById(R.id.img_instagram);
		moreButton = (ImageView) findViewById(R.id.img_more);
		homeButton = (ImageView) findViewById(R.id.img_home);
		previewImage = (ImageView) findViewById(R.id.imgphoto);
		pathText = (TextView) findViewById(R.id.text_path);

		// Both branches decode the chosen file twice, once for the preview and once into
		// shareBitmap; the path text and imageUri come from the same string.
		if (AdManager.cachedBitmap == null) {

			primaryBitmap = BitmapFactory.decodeFile(AdManager.savedFilePath);
			previewImage.setImageBitmap(primaryBitmap);
			pathText.setText(AdManager.savedFilePath);
			imageUri = Uri.parse(AdManager.savedFilePath);
			shareBitmap = BitmapFactory.decodeFile(AdManager.savedFilePath);

		} else {
			secondaryBitmap = BitmapFactory.decodeFile(AdManager.savedFileName);
			previewImage.setImageBitmap(secondaryBitmap);
			pathText.setText(AdManager.savedFileName);
			imageUri = Uri.parse(AdManager.savedFileName);
			shareBitmap = BitmapFactory.decodeFile(AdManager.savedFileName);
		}

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAppInstalled("com.facebook.katana")) {

					try {

						// Chosen again at click time from cachedBitmap, so it names the same file
						// as the preview as long as cachedBitmap has not changed in the meantime.
						if (AdManager.cachedBitmap == null)
							shareUri = Uri.fromFile(new File(AdManager.savedFilePath));
						else
							shareUri = Uri.fromFile(new File(AdManager.savedFileName));

						shareIntent = new Intent(Intent.ACTION_SEND);

						shareIntent.setType("image/*");

						shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

						// Send straight to the first matching share activity of the app
						PackageManager pm = v.getContext().getPackageManager();
						// queryIntentActivities lists every activity that accepts this image
						// share, and matching is a substring test on the activity class name. If
						// none contains "facebook", the loop ends without starting anything or
						// showing a message.
						List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
						for (final ResolveInfo app : activityList) {

							if (app.activityInfo.name.contains("facebook")) {
								targetActivity = app.activityInfo;
								targetComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);

								shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								// Facebook gets NEW_TASK alone, while the Twitter and Instagram
								// handlers also set RESET_TASK_IF_NEEDED; setFlags replaces any
								// flags already on the intent.
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareIntent.setComponent(targetComponent);

								Toast.makeText(getApplicationContext(), "Share With Facebook", Toast.LENGTH_SHORT).show();

								v.getContext().startActivity(shareIntent);
								break;
							}
						}

					} catch (Exception e) {
						// Any failure while building or starting the share, including no activity
						// being found for the component, ends here with a toast.
						Toast.makeText(getApplicationContext(), "Unable to share with Facebook", Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(getApplicationContext(), "Facebook is not installed...", Toast.LENGTH_SHORT).show();
				}
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAppInstalled("com.twitter.android")) {
					try {

						if (AdManager.cachedBitmap == null)
							shareUri = Uri.fromFile(new File(AdManager.savedFilePath));
						else
							shareUri = Uri.fromFile(new File(AdManager.savedFileName));

						shareIntent = new Intent(Intent.ACTION_SEND);

						shareIntent.setType("image/*");

						shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

						PackageManager pm = v.getContext().getPackageManager();
						// Same flow as Facebook: the first activity whose class name contains
						// "twitter" receives the share, and no match means nothing happens.
						List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
						for (final ResolveInfo app : activityList) {

							if (app.activityInfo.name.contains("twitter")) {
								targetActivity = app.activityInfo;
								targetComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);

								shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								shareIntent.setComponent(targetComponent);

								Toast.makeText(getApplicationContext(), "Share With Twitter", Toast.LENGTH_SHORT).show();

								v.getContext().startActivity(shareIntent);
								break;
							}
						}

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Unable to share with Twitter", Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(getApplicationContext(), "Twitter is not installed...", Toast.LENGTH_SHORT).show();
				}

			}
		});

		instagramButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAppInstalled("com.instagram.android")) {
					try {

						if (AdManager.cachedBitmap == null)
							shareUri = Uri.fromFile(new File(AdManager.savedFilePath));
						else
							shareUri = Uri.fromFile(new File(AdManager.savedFileName));

						shareIntent = new Intent(Intent.ACTION_SEND);

						shareIntent.setType("image/*");

						shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

						PackageManager pm = v.getContext().getPackageManager();
						// Same flow again, matching "instagram" in the activity class name.
						List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
						for (final ResolveInfo app : activityList) {

							if (app.activityInfo.name.contains("instagram")) {
								targetActivity = app.activityInfo;
								targetComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);

								shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								shareIntent.setComponent(targetComponent);

								Toast.makeText(getApplicationContext(), "Share With Instagram", Toast.LENGTH_SHORT).show();

								v.getContext().startActivity(shareIntent);
								break;
							}
						}

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Unable to share with Instagram", Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(getApplicationContext(), "Instagram is not installed...", Toast.LENGTH_SHORT).show();
				}

			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Finishing returns to whatever activity sits below this one in the back stack.
				finish();
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (imageUri != null) {
					shareImage();
				} else {
					Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * getPackageInfo throws when the package named by packageName is absent, and that exception is
	 * what marks it not installed.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	private Uri imageUri;

	private Uri shareUri;

	/**
	 * Lets the user pick any app through the system chooser; the URI is rebuilt from the file
	 * chosen by cachedBitmap, and failures are only logged.
	 */
	private void shareImage() {
		try {

			Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();

			if (AdManager.cachedBitmap == null)
				shareUri = Uri.fromFile(new File(AdManager.savedFilePath));
			else
				shareUri = Uri.fromFile(new File(AdManager.savedFileName));

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
			startActivity(Intent.createChooser(sendIntent, "Share image using"));

		} catch (Exception e) {
			Log.i("Exception", e.getMessage().toString());

		}
	}

	@Override
	protected void onDestroy() {
		// cachedBitmap is static on AdManager, so clearing it affects every screen that reads it,
		// not just this one.
		AdManager.cachedBitmap = null;
		shareBitmap = null;
		super.onDestroy();
	}

}
