package openlanes.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import openlanes.stubserver.StubServer;

/**
 * The host's part under Robolectric: the stub server, first-run flags set, and a wait that runs
 * the main looper until the network has answered.
 */
public class AppHost {
	private static StubServer server;
	private static RequestQueue watchedQueue;
	private static final AtomicInteger pending = new AtomicInteger();
	private static final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();

	/**
	 * Starts the stub server once and points the app at it, and starts counting the app's
	 * requests; call before the app's first request.
	 */
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("openlanes.server", "http://localhost:" + server.port() + "/");
		}
		networkIdle();
	}

	/**
	 * Whether the app's Volley queue has no request left unanswered, counted from the first call
	 * in each application.
	 */
	public static boolean networkIdle() {
		RequestQueue queue = Taree2yApplication.getApplication().getRequestQueue();
		if (queue != watchedQueue) {
			watchedQueue = queue;
			pending.set(0);
			queue.addRequestEventListener((request, event) -> {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
					pending.incrementAndGet();
				else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
					pending.decrementAndGet();
			});
		}
		return pending.get() <= 0;
	}

	/** Marks the language as chosen and the tutorial as shown, as after a first run. */
	public static void pastFirstRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("isLangSelected", true).putBoolean("isShownTutorial", true)
				.putString("language", "en").commit();
	}

	/** Runs the services the app started, as the system would: created once, then each start. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null || controller.get().getApplication() != RuntimeEnvironment.getApplication()) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Runs the main looper until the condition holds, or fails after thirty seconds. */
	public static void settle(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not settle");
			Thread.sleep(20);
		}
	}
}
