package br.com.dalrovex.mobile.lite;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;

/**
 * Robolectric takes this class in place of SuperViewMobileApp: the device's storage is mounted
 * before the application starts, as on a phone, and no application stays logged in from an
 * earlier test of the same JVM (each test has new files).
 * At each test's end Robolectric calls onTerminate: what the test left running ends there, so no
 * thread of it writes into the next test's files or posts to its main looper.
 */
public class TestSuperViewMobileApp extends SuperViewMobileApp {

	/** The screens created and not destroyed yet, oldest first */
	private final List<Activity> screens = new ArrayList<>();
	/** The threads alive before this test began */
	private Set<Thread> earlier;

	@Override
	public void onCreate() {
		// Taken before this test starts any thread: awaitThreads waits only for threads missing
		// from this set.
		earlier = Thread.getAllStackTraces().keySet();
		// Before super.onCreate, so the start of the app already sees the storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// activeApp is static and outlives a test in the same JVM; cleared so the launcher starts
		// logged out.
		ReflectionHelpers.setStaticField(ApplicationController.class, "activeApp", null);
		// Registered before super.onCreate, so no screen created is missed.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) { screens.add(activity); }
			public void onActivityDestroyed(Activity activity) { screens.remove(activity); }
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		});
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// Screens left open are paused (a RealtimeScreen and the visualizations refresh until then) and destroyed
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		List<Activity> open = new ArrayList<>(screens);
		// Newest first, as a back stack unwinds.
		Collections.reverse(open);
		for (Activity screen : open) {
			// Only a resumed screen is paused, so onPause never runs twice on the same screen.
			if (screen.isResumed())
				instrumentation.callActivityOnPause(screen);
			instrumentation.callActivityOnDestroy(screen);
		}
		// A supervision left running stops: its services end as when the app stops them
		SupervisionHost.end();
		// After the services end, so the pool threads they stop can finish.
		awaitThreads();
		// StatisticsService keeps the statistics in memory past its stop: the next application starts without them
		ReflectionHelpers.<Map<?, ?>>getStaticField(StatisticsService.class, "statusInformations").clear();
		ReflectionHelpers.<Collection<?>>getStaticField(StatisticsService.class, "updatedInformations").clear();
		super.onTerminate();
	}

	/**
	 * Waits up to 10 s for the executors' threads started in this test (pool-N-thread-M) and the
	 * AsyncTasks to end. AsyncTasks run one at a time: one still busy then (as a SupervisionPanel
	 * waiting for a supervision that never ran) is interrupted, so it cannot hold up the next tests.
	 */
	private void awaitThreads() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		List<Thread> threads = new ArrayList<>(Thread.getAllStackTraces().keySet());
		// Only pool threads new in this test; the main thread and those of earlier tests are left
		// out.
		threads.removeIf(thread -> earlier.contains(thread) || !thread.getName().startsWith("pool-"));
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!threads.isEmpty() || tasks.getActiveCount() > 0) {
				if (System.currentTimeMillis() > end) {
					// Busy AsyncTasks are interrupted before the failure, so the next test's tasks
					// are not queued behind them.
					for (Thread thread : Thread.getAllStackTraces().keySet())
						if (thread.getName().startsWith("AsyncTask"))
							thread.interrupt();
					throw new IllegalStateException("left running: " + threads + ", AsyncTasks " + tasks.getActiveCount());
				}
				Thread.sleep(20);
				threads.removeIf(thread -> !thread.isAlive());
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
