/*
 * Runs the app headless and prints its first screen: the activity title, the address field's text
 * and hint, each options-menu title, and the title and message of each alert dialog still showing.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: `mvn test -Dtest=Start` starts MainActivity and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + activity.getTitle());
		System.out.println("Address field: [" + MainActivity.urlInput.getText() + "] hint: " + MainActivity.urlInput.getHint());
		// A separate RoboMenu is filled through onCreateOptionsMenu, because only the titles the
		// activity adds are needed.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
				// Message lines are indented so they sit under the dialog title.
				System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + String.valueOf(message).replace("\n", "\n  "));
			}
		}
	}
}
