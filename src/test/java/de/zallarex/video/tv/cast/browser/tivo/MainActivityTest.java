/*
 * Checks MainActivity's start and its main controls. On launch the licence dialog appears and
 * WakeLockService starts, and on destroy the service stops. A typed address loads through the
 * editor action, and the menu items start the bookmarks, store and settings screens.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;

import de.zallarex.video.tv.cast.browser.tivo.iab.IABStoreActivity;
import de.zallarex.video.tv.cast.browser.tivo.support.WakeLockService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsLicenceDialogAndRunsTheWakeLockService() {
		// verifyLicense runs in onCreate, so its dialog is the first one shown.
		AlertDialog licence = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(licence.isShowing());
		assertEquals("Unlicensed app", titleOf(licence));
		assertTrue(shadowOf(licence).getMessage().toString().endsWith("Version 1.0.1"));
		assertEquals(WakeLockService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		controller.destroy();
		assertEquals(WakeLockService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void goLoadsTheTypedAddress() {
		MainActivity.urlInput.setText("https://example.com/");
		// IME_ACTION_GO comes with no KeyEvent, which the listener treats as a go.
		MainActivity.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://example.com/", shadowOf(main.webView).getLastLoadedUrl());
	}

	@Test
	public void menuOpensTheScreens() {
		shadowOf(main).clickMenuItem(MainActivity.MENU_BOOKMARKS);
		// nextStarted takes each started activity off the queue, so every assert sees the one its
		// own click started.
		assertEquals(BookmarksActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		shadowOf(main).clickMenuItem(MainActivity.MENU_STORE);
		assertEquals(IABStoreActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		shadowOf(main).clickMenuItem(MainActivity.MENU_SETTINGS);
		assertEquals(SettingsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
