/*
 * Checks the exit screen in Robolectric. Its grid shows the promoted apps from Splash.appList, or
 * from shared preferences when that list is empty. A tap opens an ACTION_VIEW intent on the
 * entry's packageName, or only shows a toast when offline. The two buttons either go back to
 * Splash or finish and broadcast ACTION_CLOSE. A rating dialog appears on a later launch and is
 * not shown again once its positive button is chosen.
 */
package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

	/**
	 * Two entries whose packageName fields hold links. The tap turns a link into the intent's
	 * data, so entry 1 is expected to open the https link.
	 */
	static final String APPS = "[{\"appName\":\"One\",\"packageName\":\"market://details?id=one\"},"
			+ "{\"appName\":\"Two\",\"packageName\":\"https://example.com/two\"}]";

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Splash.appList is static, so each test starts from an empty list.
		// storedListServesWhenMemoryIsEmpty depends on it being empty.
		Splash.appList = new ArrayList<AppInfo>();
	}

	private Exit_Activity start() {
		// setup() drives the activity through create, start and resume, so its views and adapter
		// exist when this returns.
		return Robolectric.buildActivity(Exit_Activity.class).setup().get();
	}

	/**
	 * The view is null and the id equals the position. The helper returns "action data" of the
	 * next started intent, or null when nothing was started. getNextStartedActivity consumes the
	 * intent, so each started activity is seen once.
	 */
	private static String tap(Exit_Activity exit, int position) {
		GridView grid = (GridView) exit.findViewById(R.id.list_exit);
		grid.performItemClick(null, position, position);
		Intent opened = shadowOf(exit).getNextStartedActivity();
		return opened == null ? null : opened.getAction() + " " + opened.getData();
	}

	@Test
	public void tapOpensPromotedAppAndButtonsCloseOrReturn() {
		// The TypeToken keeps the generic element type, so Gson builds AppInfo objects rather than
		// maps.
		Splash.appList = new Gson().fromJson(APPS, new TypeToken<ArrayList<AppInfo>>() {}.getType());
		Exit_Activity exit = start();
		GridView grid = (GridView) exit.findViewById(R.id.list_exit);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(Intent.ACTION_VIEW + " " + Splash.appList.get(1).getPackageName(), tap(exit, 1));

		// The "no" button must start Splash with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
		exit.findViewById(R.id.btnno).performClick();
		Intent home = shadowOf(exit).getNextStartedActivity();
		assertEquals(Splash.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(exit.isFinishing());

		// A fresh instance is needed because the first one is already finishing.
		Exit_Activity second = start();
		second.findViewById(R.id.btnyes).performClick();
		assertTrue(second.isFinishing());
		// Index 0 assumes no earlier broadcast in this test, since the "yes" button's ACTION_CLOSE
		// is the first one sent.
		assertEquals("ACTION_CLOSE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void storedListServesWhenMemoryIsEmpty() {
		// Nothing is stored yet, so loading yields null rather than an empty list.
		assertNull(Splash.loadAppList(context, Splash.appListKey));
		// The preferences file and the key share the same name. commit() writes synchronously, so
		// the activity started next reads the list.
		context.getSharedPreferences(Splash.appListKey, Context.MODE_PRIVATE).edit().putString(Splash.appListKey, APPS).commit();
		Exit_Activity exit = start();
		// Memory is empty here, so this literal link can only come from the stored JSON.
		assertEquals(Intent.ACTION_VIEW + " https://example.com/two", tap(exit, 1));
	}

	@Test
	public void offlineTapOnlyToasts() {
		Splash.appList = new Gson().fromJson(APPS, new TypeToken<ArrayList<AppInfo>>() {}.getType());
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test makes the device offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Exit_Activity exit = start();
		// Null means the tap started no activity.
		assertNull(tap(exit, 0));
		assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksForRatingFromThirdLaunchUntilDeclined() {
		// This direct call counts as one launch. The test then expects no dialog on the first
		// start() and a dialog on the second.
		AppRater.appLaunched(context);
		Exit_Activity exit = start(); // the second launch
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		exit = start();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked.isShowing());
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the button posts, such as starting the store intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(exit).getNextStartedActivity();
		// The store link is built from this app's own package name.
		assertEquals("market://details?id=" + context.getPackageName(), store.getData().toString());

		// Reset so that getLatestAlertDialog reports only a dialog from the next start().
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
