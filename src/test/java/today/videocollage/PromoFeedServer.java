package today.videocollage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Serves stubs/promo on localhost, at the port and path of the promo_feed_url setting. */
final class PromoFeedServer {

	static HttpServer start(Context context) throws Exception {
		Uri feed = Uri.parse(context.getString(R.string.promo_feed_url));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", feed.getPort()), 0);
		server.createContext("/", exchange -> {
			Path file = Paths.get("stubs/promo", exchange.getRequestURI().getPath());
			byte[] body = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Lets the main looper run until Splash has the feed, five seconds at most. */
	static void awaitAppList() throws InterruptedException {
		for (int i = 0; i < 50 && Splash.appList.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
