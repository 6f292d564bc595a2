/*
 * Resolves the launcher activity from the package manager instead of naming it, loads it by class
 * name and sets it up. It then waits for the promo feed as the Splash test does. print walks the
 * decor view depth-first, one line per view with two more spaces per level.
 */
package today.videocollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

/**
 * The app's start (not part of the suite): mounts storage, registers the media index stand-in,
 * serves the promo feed, starts the launcher activity, prints its view tree and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		HttpServer feed = PromoFeedServer.start(context);
		try {
			// Built from the manifest's launcher entry; this is null when the package declares
			// none.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// asSubclass lets any Activity subclass named by the launch intent be built.
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			PromoFeedServer.awaitAppList();
			// The size can be 0 if the feed did not arrive within the wait.
			System.out.println("Promo apps loaded: " + Splash.appList.size());
			View root = activity.getWindow().getDecorView();
			print(root, "");
			// Uses the size the decor view got from setup's layout pass.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// A relative path against the working directory, so the target folder must already
			// exist.
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start-screen.png");
		} finally {
			feed.stop(0);
		}
	}

	private static void print(View view, String indent) {
		// Ids above zero exclude View.NO_ID; the view is shown by its resource entry name, as in "
		// @btnCollage".
		String name = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
		// Text is printed for every TextView subclass, buttons included.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + name + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
