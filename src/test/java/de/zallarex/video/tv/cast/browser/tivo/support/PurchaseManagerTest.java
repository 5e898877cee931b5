/*
 * Tests PurchaseManager's dialogs under Robolectric. The WebView warning depends on the API level
 * and on whether the WebView package is installed; it shows once, and its install button opens the
 * store or falls back to the web page. The Wi-Fi check needs both a connected network and a
 * non-zero address. The update dialog also shows once: Later only closes it, and Update opens the
 * app's own store page.
 */
package de.zallarex.video.tv.cast.browser.tivo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import de.zallarex.video.tv.cast.browser.tivo.AppTest;

import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class PurchaseManagerTest extends AppTest {

	/**
	 * Each call looks the manager up again through getInstance(main), and the once-only assertions
	 * below rely on those calls sharing the state that remembers an open dialog.
	 */
	PurchaseManager manager() {
		return PurchaseManager.getInstance(main);
	}

	@Test
	public void webViewWarningOnlyOnApi21To23WithoutWebView() {
		// The dialog taken before the calls lets assertSame prove that no new one appeared; levels
		// 20 and 24 lie outside 21 to 23.
		AlertDialog before = latestDialog();
		manager().warnMissingWebView(main, 20);
		manager().warnMissingWebView(main, 24);
		assertSame(before, latestDialog());

		// API 22 is in range, so the missing dialog here comes from the installed
		// com.google.android.webview package alone.
		PackageInfo webView = new PackageInfo();
		webView.packageName = "com.google.android.webview";
		shadowOf(main.getPackageManager()).installPackage(webView);
		manager().warnMissingWebView(main, 22);
		assertSame(before, latestDialog());
	}

	@Test
	public void webViewWarningShowsOnceAndInstallOpensTheStore() {
		manager().warnMissingWebView(main, 22);
		AlertDialog warning = latestDialog();
		assertEquals("WebView missing", titleOf(warning));
		// A second call while the first warning exists shows nothing new, even at another in-range
		// level, 23.
		manager().warnMissingWebView(main, 23);
		assertSame(warning, latestDialog());

		// The stub Tracker logs each hit under the tag "Tracker", which is how the install_webview
		// event is seen here.
		click(warning, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.google.android.webview", nextStarted(main).getDataString());
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("install_webview"));
	}

	@Test
	public void webViewInstallFallsBackToTheWebPage() {
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// market URI has no handler and only the http page resolves to the added browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String page = "http://play.google.com/store/apps/details?id=com.google.android.webview";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

		manager().warnMissingWebView(main, 21);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(page, nextStarted(main).getDataString());
	}

	/**
	 * Fakes a connected Wi-Fi network and puts the given address in the WifiInfo served by the
	 * application context's WifiManager.
	 */
	void connectWifi(String address) throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void wifiNeedsAConnectionAndAnAddress() throws Exception {
		// While this dialog is up, a check with the flag true adds no second one.
		AlertDialog noWifi = latestDialog();   // from the start: no Wi-Fi connected
		assertEquals("No Wi-Fi", titleOf(noWifi));
		assertFalse(manager().checkWifiConnection(main, true));
		assertSame(noWifi, latestDialog());

		// Once the dialog is dismissed, a check with false shows nothing, while one with true
		// builds a fresh dialog.
		click(noWifi, DialogInterface.BUTTON_POSITIVE);
		assertFalse(manager().checkWifiConnection(main, false));
		assertSame(noWifi, latestDialog());
		assertFalse(manager().checkWifiConnection(main, true));
		assertEquals("No Wi-Fi", titleOf(latestDialog()));
		assertFalse(latestDialog() == noWifi);

		connectWifi("0.0.0.0");
		assertFalse(manager().checkWifiConnection(main, false));
		connectWifi("10.0.2.15");
		assertTrue(manager().checkWifiConnection(main, true));
	}

	@Test
	public void updateDialogOnceLaterClosesUpdateOpensTheStore() {
		manager().showUpdateDialog(main);
		AlertDialog update = latestDialog();
		assertEquals("Update available", titleOf(update));
		assertEquals("A new version of the app is available.", shadowOf(update).getMessage().toString());
		assertEquals("Later", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		manager().showUpdateDialog(main);
		assertSame(update, latestDialog());

		// Later closes the dialog and starts no activity.
		click(update, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(update.isShowing());
		assertNull(nextStarted(main));

		// After dismissal a new dialog can appear, and its positive button opens the market page
		// for the app's own package.
		manager().showUpdateDialog(main);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=de.zallarex.video.tv.cast.browser.tivo", nextStarted(main).getDataString());
	}
}
