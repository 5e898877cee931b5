/*
 * Hosts the browser: a WebView that loads the address typed into the URL field, and a menu that
 * opens the bookmark, store and settings screens or bookmarks the shown page. onCreate publishes
 * this activity, its context, inflater and URL field in static fields, so other screens can drive
 * navigation through them. It also loads the shared bookmark store and runs the licence and device
 * checks. Last, it starts WakeLockService, which onDestroy stops again.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import de.zallarex.video.tv.cast.browser.tivo.bookmark.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkStore;
import de.zallarex.video.tv.cast.browser.tivo.iab.IABStoreActivity;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;
import de.zallarex.video.tv.cast.browser.tivo.support.PurchaseChecker;
import de.zallarex.video.tv.cast.browser.tivo.support.PurchaseManager;
import de.zallarex.video.tv.cast.browser.tivo.support.WakeLockService;

public class MainActivity extends Activity {

	/**
	 * Menu item ids; onOptionsItemSelected switches on them, and the tests click menu items by
	 * these values.
	 */
	static final int MENU_BOOKMARKS = 1;
	static final int MENU_ADD_BOOKMARK = 2;
	static final int MENU_STORE = 3;
	static final int MENU_SETTINGS = 4;

	/**
	 * Set in onCreate; BookmarksActivity writes to urlInput and calls navigate on this instance.
	 */
	public static MainActivity instance;
	public static Context appContext;
	public static LayoutInflater inflater;
	public static Tracker analyticsTracker;
	public static EditText urlInput;

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;
		appContext = getApplicationContext();
		inflater = getLayoutInflater();
		analyticsTracker = new Tracker();

		setContentView(R.layout.main);
		webView = (WebView) findViewById(R.id.web_view);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		urlInput = (EditText) findViewById(R.id.url_input);
		urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Enter sends a key down and a key up; the keyboard's Go sends no event
				if (event == null || event.getAction() == KeyEvent.ACTION_UP)
					navigate(false, false, false);
				// Returning true consumes every editor action, including the key down of Enter, so
				// nothing else handles it.
				return true;
			}
		});

		// load returns null when nothing has been saved yet, and an empty store is used then.
		BookmarksActivity.store = BookmarkStore.load();
		if (BookmarksActivity.store == null)
			BookmarksActivity.store = new BookmarkStore();

		// isLicensed also reads the version that the unlicensed dialog of verifyLicense shows
		PurchaseChecker.isLicensed(this);
		// Shows the unlicensed dialog, which the tests find first among the shown dialogs.
		PurchaseChecker.verifyLicense(this);
		PurchaseManager.getInstance(this).warnMissingWebView(this, Build.VERSION.SDK_INT);
		// In the tests this shows the no-Wi-Fi dialog, the second dialog after the licence one.
		PurchaseManager.getInstance(this).checkWifiConnection(this, true);
		// Stopped in onDestroy, so the service runs as long as this activity lives.
		startService(new Intent(this, WakeLockService.class));
	}

	@Override
	protected void onDestroy()
	{
		stopService(new Intent(this, WakeLockService.class));
		super.onDestroy();
	}

	/**
	 * Loads the address in urlInput. Every caller passes false for the three options, which change
	 * nothing yet.
	 */
	public void navigate(boolean option1, boolean option2, boolean option3)
	{
		// The typed text goes to loadUrl unchanged, with no scheme added and no check made.
		webView.loadUrl(urlInput.getText().toString());
	}

	/** The device's Wi-Fi IPv4 address, "0.0.0.0" when it has none. */
	public static String getDeviceIpAddress()
	{
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		// getIpAddress gives the address as an int, which formatIpAddress turns into dotted form.
		// appContext must already be set by onCreate.
		return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_BOOKMARKS, 0, R.string.menu_bookmarks);
		menu.add(0, MENU_ADD_BOOKMARK, 0, R.string.menu_add_bookmark);
		menu.add(0, MENU_STORE, 0, R.string.menu_store);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_BOOKMARKS:
				startActivity(new Intent(this, BookmarksActivity.class));
				return true;
			case MENU_ADD_BOOKMARK:
				addBookmark();
				return true;
			case MENU_STORE:
				startActivity(new Intent(this, IABStoreActivity.class));
				return true;
			case MENU_SETTINGS:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** Adds the shown page to the current bookmark folder, unless that address is there already. */
	void addBookmark()
	{
		// getUrl is null before any page has loaded, and nothing is added then.
		String url = webView.getUrl();
		// As the nested-lookup test shows, the search also reaches subfolders, so a page already
		// bookmarked deeper down is not added again.
		if (url == null || BookmarksActivity.store.currentFolder.findBookmarkIdByUrl(url) != null)
			return;

		BookmarksActivity.store.currentFolder.addBookmark(new Bookmark(url, webView.getTitle()));
		// Saved here because this path does not pass through BookmarksActivity.refresh.
		BookmarksActivity.store.save();
	}
}
