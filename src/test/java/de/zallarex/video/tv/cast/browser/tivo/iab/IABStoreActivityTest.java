/*
 * Tests the in-app store screen through IabHelper's static switches: owned holds the SKUs reported
 * as bought, and paid makes purchases succeed. The store is opened from MainActivity's menu. Each
 * test checks rows, dialogs, the saved purchase flags and the feature preferences that
 * SettingsActivity shows. Inventory can be queried again after changing owned, to see the
 * preferences follow.
 */
package de.zallarex.video.tv.cast.browser.tivo.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.AppTest;
import de.zallarex.video.tv.cast.browser.tivo.MainActivity;
import de.zallarex.video.tv.cast.browser.tivo.SettingsActivity;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IABStoreActivityTest extends AppTest {

	/**
	 * Common SKU prefix; tests append a product name to it.
	 */
	static final String SKU = "de.zallarex.video.tv.cast.browser.tivo.";

	IABStoreActivity store;

	@After
	public void unpaid() {
		// owned and paid are static, so without this reset one test's purchases would carry into
		// the next.
		IabHelper.owned.clear();
		IabHelper.paid = false;
	}

	/** Opens the store from MainActivity's menu. */
	void openStore() {
		// 3 is MainActivity.MENU_STORE.
		shadowOf(main).clickMenuItem(3);
		store = Robolectric.buildActivity(IABStoreActivity.class, nextStarted(main)).setup().get();
	}

	CheckedTextView row(int position) {
		ListView list = store.getListView();
		shadowOf(list).populateItems();
		// StoreListAdapter makes these rows as CheckedTextViews.
		return (CheckedTextView) list.getChildAt(position);
	}

	void tapRow(int position) {
		shadowOf(store.getListView()).performItemClick(position);
	}

	String message() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(store);
	}

	@Test
	public void storeListsTheCatalogueUnpaid() {
		openStore();
		// With nothing owned, the wait screen and progress dialog are gone after setup. All ten
		// products are listed, and the purchase flags are written as false rather than left
		// missing.
		assertEquals(View.GONE, store.findViewById(R.id.screen_wait).getVisibility());
		assertFalse(store.progressDialog.isShowing());
		assertEquals(10, store.getListView().getCount());
		assertEquals("Premium: all features", row(0).getText().toString());
		assertEquals("Remove ads (platinum)", row(9).getText().toString());
		assertFalse(row(0).isChecked());
		assertTrue(prefs().contains("iabPurchasedPremium"));
		assertFalse(prefs().getBoolean("iabPurchasedPremium", true));
		assertFalse(prefs().getBoolean("iabPurchasedRemoveAdsPlatin", true));
	}

	@Test
	public void unpaidPurchaseShowsTheError() {
		openStore();
		tapRow(1);
		// An unpaid purchase fails; the store stays on its main pane and the flag stays false.
		assertEquals("The store could not complete the request.", message());
		assertEquals(View.VISIBLE, store.findViewById(R.id.screen_main).getVisibility());
		assertFalse(prefs().getBoolean("iabPurchasedPlaybar", true));
	}

	@Test
	public void ownedProductIsAlreadyPurchased() {
		// An owned SKU sets its purchase flag and enables its feature when the inventory loads.
		// Only its own row is checked, and buying it again is refused.
		IabHelper.owned.add(SKU + "playbar");
		openStore();
		assertTrue(prefs().getBoolean("iabPurchasedPlaybar", false));
		assertTrue(prefs().getBoolean("playbarEnabled", false));
		assertTrue(row(1).isChecked());
		assertFalse(row(2).isChecked());

		tapRow(1);
		assertEquals("You already own this.", message());
	}

	@Test
	public void paidPurchaseUnlocksAndOpensSettings() {
		// With paid set, buying row 0 (premium) sets the premium flag, turns on every feature, and
		// checks other rows too, as StoreListAdapter does for premium.
		IabHelper.paid = true;
		openStore();
		tapRow(0);
		AlertDialog purchased = latestDialog();
		assertEquals("Premium is unlocked.", message());
		assertTrue(prefs().getBoolean("iabPurchasedPremium", false));
		assertTrue(prefs().getBoolean("homepageSaveOnExitEnabled", false));
		assertTrue(row(5).isChecked());

		// The success dialog's negative button opens SettingsActivity, whose switches show the
		// preferences just written.
		click(purchased, AlertDialog.BUTTON_NEGATIVE);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(store)).setup().get();
		for (String key : new String[] { "playbarEnabled", "adBlockerEnabled", "homepageSaveOnExitEnabled" })
			assertTrue(((SwitchPreference) settings.findPreference(key)).isChecked());
	}

	@Test
	public void toggleSwitchesThePanes() {
		openStore();
		ViewGroup toggle = (ViewGroup) store.findViewById(R.id.shop_btn);
		// The second child is the Ultimate tab, and each tab shows its own pane and hides the
		// other.
		assertEquals("Ultimate", ((TextView) toggle.getChildAt(1)).getText().toString());
		toggle.getChildAt(1).performClick();
		assertEquals(View.GONE, store.findViewById(R.id.shop_segment_1).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.shop_segment_2).getVisibility());
		toggle.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, store.findViewById(R.id.shop_segment_1).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.shop_segment_2).getVisibility());
	}

	@Test
	public void ultimateBadgeAndButton() {
		openStore();
		assertEquals("Download Ultimate", store.ultimateBadgeText.getText().toString());
		store.ultimateBadgeText.performClick();
		assertEquals("market://details?id=de.zallarex.video.tv.cast.browser.ultimate", nextStarted(store).getDataString());

		// checkActivities(true) makes startActivity fail when no activity resolves the intent, as
		// on a device without a store app; the same click then shows an error.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		store.ultimateBadgeText.performClick();
		assertEquals("Google Play is not installed on this device.", message());
	}

	@Test
	public void restoreMenu() {
		openStore();
		String[] pages = { "market://details?id=de.zallarex.video.tv.cast.browser.tivo.pro",
				"market://details?id=de.zallarex.video.tv.cast.browser.ultimate" };
		// The positive button opens this app's store page and the negative one the add-on's. The
		// neutral button below loads a help page in MainActivity and closes the store.
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
		for (int i = 0; i < 2; i++) {
			shadowOf(store).clickMenuItem(R.id.restore_item);
			click(latestDialog(), buttons[i]);
			assertEquals(pages[i], nextStarted(store).getDataString());
		}

		shadowOf(store).clickMenuItem(R.id.restore_item);
		click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
		String help = "https://support.google.com/googleplay/answer/1050566?hl=en";
		assertEquals(help, MainActivity.urlInput.getText().toString());
		assertEquals(help, shadowOf((android.webkit.WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(store.isFinishing());
	}

	@Test
	public void inventoryTurnsTheFeatureSwitches() {
		IabHelper.owned.add(SKU + "aapremium");
		openStore();
		for (String key : new String[] { "playbarEnabled", "adBlockerEnabled", "homepageSaveOnExitEnabled" })
			assertTrue(prefs().getBoolean(key, false));

		IabHelper.owned.clear();
		IabHelper.owned.add(SKU + "removeads2");
		// Owning only the remove-ads SKU turns on the ad blocker without its own purchase flag,
		// and turns off the play bar that premium had enabled.
		store.iabHelper.queryInventoryAsync(true, store.skuList, store.inventoryListener);
		assertTrue(prefs().getBoolean("adBlockerEnabled", false));
		assertFalse(prefs().getBoolean("iabPurchasedAdBlocker", true));
		assertFalse(prefs().getBoolean("playbarEnabled", true));

		IabHelper.owned.clear();
		// With nothing owned, the next query turns the ad blocker off again, so the switches
		// follow the latest inventory instead of only ever being set.
		store.iabHelper.queryInventoryAsync(true, store.skuList, store.inventoryListener);
		assertFalse(prefs().getBoolean("adBlockerEnabled", true));
		assertFalse(prefs().getBoolean("iabPurchasedRemoveAdsSilver", true));
	}
}
