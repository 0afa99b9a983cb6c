package br.com.dalrovex.mobile.lite.activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import br.com.dalrovex.mobile.lite.Start;

/**
 * The app's screens as Android stacks them: a started activity is created over the current one,
 * a finished one is destroyed and the one below resumes. Waits for the dialogs the wizard shows
 * after its one-second pauses.
 */
public class ScreenStack {

	/**
	 * Screens opened so far, the one in front on top; the first one is never popped.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Dialogs already returned by dialog(), so the same latest dialog is never handed out twice.
	 */
	private final Set<AlertDialog> answered = new HashSet<>();

	public ScreenStack(Class<? extends Activity> first) {
		stack.push(Robolectric.buildActivity(first).setup());
		settle();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current() {
		return (T) stack.peek().get();
	}

	/** Runs the main looper, opens the screens started meanwhile and closes the finished ones */
	public void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Each call takes the intent off the queue, so every start is opened once.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			// The screen below is paused before the new one is pushed, as Android does.
			stack.peek().pause();
			try {
				stack.push(Start.open(next));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// Settles again, because the new screen may itself start or finish another.
			settle();
		} else if (current().isFinishing() && stack.size() > 1) {
			stack.pop().pause().stop().destroy();
			stack.peek().resume();
			settle();
		}
	}

	/** The next new dialog shown, waiting up to five seconds for it */
	public AlertDialog dialog() throws InterruptedException {
		// 250 rounds of 20 ms make the five-second limit.
		for (int i = 0; i < 250; i++) {
			settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog returned earlier fails the add, so the loop waits for a newer one.
			if (dialog != null && dialog.isShowing() && answered.add(dialog))
				return dialog;
			Thread.sleep(20);
		}
		fail("no dialog on " + current().getClass().getSimpleName());
		// Not reached, since fail throws.
		return null;
	}

	/** Waits for the dialog with this message and presses one of its buttons */
	public void answer(int message, int button) throws InterruptedException {
		AlertDialog dialog = dialog();
		String expected = RuntimeEnvironment.getApplication().getString(message);
		// The message is a CharSequence, hence contentEquals rather than equals.
		assertTrue("expected \"" + expected + "\", shown \"" + shadowOf(dialog).getMessage() + "\"",
				expected.contentEquals(shadowOf(dialog).getMessage()));
		dialog.getButton(button).performClick();
		settle();
	}

	/** Waits for a list dialog and picks one of its items */
	public void choose(int item) throws InterruptedException {
		shadowOf(dialog()).clickOnItem(item);
		settle();
	}
}
