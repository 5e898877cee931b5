package de.zallarex.video.tv.cast.browser.tivo;

import android.app.Dialog;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: `mvn test -Dtest=Start` starts MainActivity and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + activity.getTitle());
		System.out.println("Address field: [" + MainActivity.urlInput.getText() + "] hint: " + MainActivity.urlInput.getHint());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			System.out.println("Menu: " + item.getTitle());
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof android.app.AlertDialog) {
				ShadowAlertDialog shown = org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog);
				System.out.println("Dialog: " + shown.getTitle() + "\n  " + String.valueOf(shown.getMessage()).replace("\n", "\n  "));
			}
		}
	}
}
