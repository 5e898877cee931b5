/*
 * Base for the app's Robolectric tests. Before each test, MainActivity is built and taken through
 * its full start. After each test, every dialog still shown is cancelled and the main looper is
 * run so the cancel callbacks take effect. The static helpers fetch the latest alert dialog and
 * its title, press a dialog button, and return the next started activity.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does; cancels the dialogs left open, so their one-at-a-time flags clear. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void startApp() {
		// setup runs create, start and resume, so MainActivity's dialogs and static fields are in
		// place before the test body runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void cancelDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			dialog.cancel();
		// Dialog cancel callbacks are posted to the main looper, and idling runs them before the
		// next test starts.
		ShadowLooper.idleMainLooper();
	}

	protected static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String titleOf(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A dialog button's listener is also reached through the looper, so idling makes its
		// effect visible at once.
		ShadowLooper.idleMainLooper();
	}

	/** The next activity that the given one started, with its intent. */
	protected static Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
