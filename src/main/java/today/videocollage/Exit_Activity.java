/*
 * Runs the exit screen: a grid of promoted apps taken from Splash.appList, or from the list
 * Splash.loadAppList stores under Splash.appListKey when that one is empty, plus yes and no
 * buttons. The grid adapter keeps the list it is given, so click positions resolve against the
 * rows shown. Yes finishes this activity and the ones below it sharing its affinity and broadcasts
 * a close action, no goes back to Splash, and the back key is ignored.
 */
package today.videocollage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class Exit_Activity extends Activity {

	TextView yesButton, noButton;
	private GridView exitList;

	AppListAdapter appAdapter;

	/**
	 * True only for an active network that is connected or connecting; no active network, or any
	 * exception from the lookup, gives false.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored on the exit screen; the yes/no buttons decide.
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back);

		yesButton = (TextView) findViewById(R.id.btnyes);
		noButton = (TextView) findViewById(R.id.btnno);

		exitList = (GridView) findViewById(R.id.list_exit);

		AppRater.appLaunched(this);

		// Any exception here is swallowed, leaving appAdapter null and the grid empty, so no item
		// click can occur.
		try {
			if (Splash.appList.size() >= 1) {
				appAdapter = new AppListAdapter(Exit_Activity.this, Splash.appList);
				exitList.setAdapter(appAdapter);
				// The adapter holds this same list, not a copy, so shuffling after setAdapter
				// still reorders both the rows drawn and the items that clicks resolve to.
				Collections.shuffle(Splash.appList);
			} else if (Splash.loadAppList(getApplicationContext(), Splash.appListKey) != null) {
				if (Splash.loadAppList(getApplicationContext(), Splash.appListKey).size() > 0) {
					appAdapter = new AppListAdapter(Exit_Activity.this, Splash.loadAppList(getApplicationContext(), Splash.appListKey));
					exitList.setAdapter(appAdapter);
				}
			}
		} catch (Exception e) {
		}

		exitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isNetworkAvailable()) {
					try {
						// The item's getPackageName() value is parsed as the URI to view; a
						// failure to parse it or to start an activity for it is dropped without a
						// message.
						Uri uri = Uri.parse(appAdapter.items.get(position).getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

						startActivity(goToMarket);
					} catch (Exception e) {
					}
				} else
					Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				try {

					// finishAffinity needs API 16, hence the NewApi suppression; the ACTION_CLOSE
					// broadcast then reaches any receiver registered for that plain string.
					finishAffinity();

					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(Exit_Activity.this, Splash.class);
					// CLEAR_TOP removes the activities above an existing Splash in this task
					// rather than stacking another copy on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public class AppListAdapter extends BaseAdapter {

		Context context;
		ArrayList<AppInfo> items;
		LayoutInflater inflater;

		public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
			this.context = context;
			items = apps;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New rows are inflated and tagged with a fresh holder, and recycled rows reuse
			// theirs; every call then looks up the views again, sets the name and has Glide load
			// the icon and install images from the item's URLs.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.splash_adview_listitem1, null);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.icon = (ImageView) convertView.findViewById(R.id.appicon);
			holder.name = (TextView) convertView.findViewById(R.id.appname);
			holder.installIcon = (ImageView) convertView.findViewById(R.id.install);

			holder.name.setText(items.get(position).getAppName());

			Glide.with(context).load(items.get(position).getIconUrl()).into(holder.icon);
			Glide.with(context).load(items.get(position).getInstallUrl()).into(holder.installIcon);

			return convertView;

		}

		private class ViewHolder {

			ImageView icon, installIcon;
			TextView name;

		}

	}

}
