package br.com.dalrovex.mobile.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a phone does: the manifest's launcher activity, with the storage mounted, goes
 * on to the first screen by the app's own code; prints that screen's title and texts.
 * Run with README's start command (the test suite leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Creates the activity that an Intent names, as Android does when it is started; get() gives it */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, as a launch does.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Launches the app and returns the screen its launcher activity goes on to */
	public static Activity launch() throws ClassNotFoundException {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Activity splash = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName)).get();
		// Taken from the recorded intents; when the launcher started nothing, this is null and
		// open fails.
		return open(shadowOf(splash).getNextStartedActivity()).get();
	}

	/** The texts of a view and its children, in layout order */
	static void texts(View view, StringBuilder out) {
		// Only the view's own visibility is checked, so a text inside a gone group is still
		// printed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		StringBuilder out = new StringBuilder("Screen " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}
}
