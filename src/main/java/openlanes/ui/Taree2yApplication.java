/*
 * Keeps a static reference to the running application, so code without a Context, such as Segment,
 * can reach it. The request queue is created on first use, with a disk cache in a volley folder
 * under the cache directory.
 */
package openlanes.ui;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the one Volley queue that every screen sends its requests through.
 */
public class Taree2yApplication extends Application {
	private static Taree2yApplication application;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// getApplication returns null until this line has run.
		application = this;
	}

	public static Taree2yApplication getApplication() {
		return application;
	}

	public RequestQueue getRequestQueue() {
		// The queue is built and started on the first call. Later calls return that same started
		// queue.
		if (requestQueue == null) {
			requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}
}
