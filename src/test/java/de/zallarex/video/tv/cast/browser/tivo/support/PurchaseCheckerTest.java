/*
 * Tests PurchaseChecker. It covers the unlicensed dialog shown at start, its buttons and its
 * one-at-a-time rule. It also covers isLicensed, which accepts an add-on package only when it is
 * signed like the app, installed by Google Play and has its "a" flag set. The add-on is faked with
 * Robolectric's package manager and a preferences file in the add-on's package context. Depending
 * on the case, isLicensed writes the result as "a" into the app's default preferences or writes
 * nothing.
 */
package de.zallarex.video.tv.cast.browser.tivo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import de.zallarex.video.tv.cast.browser.tivo.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PurchaseCheckerTest extends AppTest {

	static final String ADDON = "de.zallarex.video.tv.cast.browser.ultimate";

	AlertDialog licenceDialog() {
		// MainActivity.onCreate shows the licence dialog first, so it is index 0.
		return (AlertDialog) ShadowDialog.getShownDialogs().get(0);
	}

	@Test
	public void openGooglePlayOpensTheStorePage() {
		click(licenceDialog(), DialogInterface.BUTTON_POSITIVE);
		// The store page opens and the app keeps running.
		assertEquals("market://details?id=de.zallarex.video.tv.cast.browser.tivo", nextStarted(main).getDataString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutAStoreAppOpenGooglePlayFinishes() {
		// Makes the store intent fail as if no store app were installed, and the app then
		// finishes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(licenceDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void closeFinishes() {
		click(licenceDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(main.isFinishing());
	}

	@Test
	public void oneDialogAtATimeUntilCancelled() {
		// A second call while the dialog is showing opens no new licence dialog: the two shown are
		// the first licence dialog and the no-Wi-Fi dialog. After a cancel, the next call shows
		// the licence dialog again.
		PurchaseChecker.verifyLicense(main);
		assertSame(licenceDialog(), ShadowDialog.getShownDialogs().get(0));
		assertEquals(2, ShadowDialog.getShownDialogs().size());   // the licence and the no-Wi-Fi dialog

		licenceDialog().cancel();
		ShadowLooper.idleMainLooper();
		PurchaseChecker.verifyLicense(main);
		assertEquals("Unlicensed app", titleOf(latestDialog()));
	}

	/** Installs the add-on with the given signature and installer, its "a" flag set as given. */
	void installAddon(String signature, String installer, boolean flag) throws Exception {
		PackageInfo addon = new PackageInfo();
		addon.packageName = ADDON;
		addon.applicationInfo = new ApplicationInfo();
		addon.applicationInfo.packageName = ADDON;
		// Given a data dir so that createPackageContext can hand the add-on its own shared
		// preferences.
		addon.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("ultimate").toString();
		addon.signatures = new Signature[] { new Signature(signature) };
		PackageManager pm = main.getPackageManager();
		shadowOf(pm).installPackage(addon);
		// Sets the app's own signature, so an add-on signed with the same value counts as signed
		// like the app and any other value does not.
		shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		// The installer name decides whether the add-on counts as coming from Google Play.
		pm.setInstallerPackageName(ADDON, installer);
		// commit writes at once, so isLicensed reads the flag within the same test.
		main.createPackageContext(ADDON, 0).getSharedPreferences("ultimate", 0).edit().putBoolean("a", flag).commit();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(main);
	}

	@Test
	public void licensedOnlyBySignedAddonFromGooglePlay() throws Exception {
		// Without an add-on, the app is not licensed and nothing is written.
		assertFalse(PurchaseChecker.isLicensed(main));
		assertFalse(prefs().contains("a"));

		installAddon("0a0b", "com.android.vending", true);
		assertTrue(PurchaseChecker.isLicensed(main));
		assertTrue(prefs().getBoolean("a", false));
	}

	@Test
	public void addonFromElsewhereIsNotLicensed() throws Exception {
		installAddon("0a0b", "com.example.market", true);
		// A wrong installer, like a wrong signer below, leaves the app unlicensed and writes "a"
		// as false. With no add-on, or with the add-on's flag unset, no "a" is written at all.
		assertFalse(PurchaseChecker.isLicensed(main));
		assertFalse(prefs().getBoolean("a", true));
	}

	@Test
	public void addonSignedOtherwiseIsNotLicensed() throws Exception {
		installAddon("0c0d", "com.android.vending", true);
		assertFalse(PurchaseChecker.isLicensed(main));
		assertFalse(prefs().getBoolean("a", true));
	}

	@Test
	public void addonWithoutItsFlagWritesNothing() throws Exception {
		installAddon("0a0b", "com.android.vending", false);
		assertFalse(PurchaseChecker.isLicensed(main));
		assertFalse(prefs().contains("a"));
	}
}
