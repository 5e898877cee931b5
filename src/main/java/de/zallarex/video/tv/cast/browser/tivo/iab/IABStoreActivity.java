/*
 * Runs the in-app store screen: it sets up a billing helper, asks which of ten product SKUs the
 * user owns, copies that into the default shared preferences as purchase flags and feature
 * switches, and lists the products through StoreListAdapter. Control runs onCreate, then the
 * startSetup callback, then queryInventoryAsync, then inventoryListener, which fills the list and
 * dismisses the loading dialog. Tapping a row either starts the purchase flow or reports the item
 * as owned, and purchaseListener records the new SKU and then re-runs the inventory query. The ten
 * owned flags are shared by both listeners and onListItemClick, and onDestroy nulls the helper so
 * that late callbacks return early.
 */
package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;
import de.zallarex.video.tv.cast.browser.tivo.SettingsActivity;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;
import de.zallarex.video.tv.cast.browser.tivo.support.PurchaseChecker;

import java.util.ArrayList;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * List screen whose rows are the store products; row positions are mapped back to SKUs through
 * skuList.
 */
public class IABStoreActivity extends ListActivity 
{
	private Context context;
    /**
     * SKU strings in display order; onCreate fills it before setup starts, and both inventory
     * queries and onListItemClick index into it.
     */
    ArrayList<String> skuList;
    /**
     * Feature keys parallel to skuList by index (ten each), handed to the adapter so each row can
     * find its text.
     */
    ArrayList<String> featureKeys;

    /**
     * Loading dialog shown in onCreate and not cancelable, so it blocks the screen until
     * inventoryListener or showLoadError dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * SKU of the last tapped row; stays empty until a row is clicked.
     */
    String selectedSku = "";

    /**
     * Ownership flags rebuilt by every inventory query and set one at a time by purchaseListener;
     * onListItemClick reads them to decide whether to buy or to report the item as owned.
     */
    private boolean premiumOwned;
    private boolean playbarOwned;
    private boolean adBlockerOwned;
    private boolean homepageOwned;
    private boolean userAgentOwned;
    private boolean bookmarksOwned;
    private boolean removeAdsBronzeOwned;
    private boolean removeAdsSilverOwned;
    private boolean removeAdsGoldOwned;
    private boolean removeAdsPlatinOwned;
    
    /**
     * Badge label whose text onResume picks from PurchaseChecker's license state.
     */
    public TextView ultimateBadgeText;
    
    /**
     * Billing helper created in onCreate and set to null in onDestroy; every callback checks for
     * null before using it.
     */
    IabHelper iabHelper;
    
    /**
     * Segment index that onCreate sets to 0 and pushes into the toggle.
     */
    private int selectedSegment;
	private MultiStateToggleButton segmentToggle;
	private LinearLayout segment1Layout;
	private LinearLayout segment2Layout;
    
	/**
	 * Runs after each inventory query, from setup or after a purchase, and is the only place that
	 * writes every ownership flag and preference together.
	 */
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			// A null helper means onDestroy already ran, so the activity's views and dialogs are
			// not touched.
			if (iabHelper == null) return;
			if (result.isFailure())
			{
				// On failure the flags and preferences keep their previous values and no adapter
				// is set.
				showLoadError("Could not load in-app purchases: " + result);
				return;
			}
			
			// A null Purchase means the SKU is not owned; the null check below keeps
			// verifyPurchase from receiving null.
			Purchase premiumPurchase = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.aapremium");
			Purchase playbarPurchase = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.playbar");
			Purchase adBlockerPurchase = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.adblocker");			
			Purchase homepagePurchase = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.home");
			Purchase userAgentPurchase = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.fakeuseragent");
			Purchase bookmarksPurchase = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.bookmarks");
			Purchase removeAdsPurchase1 = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.removeads1");
			Purchase removeAdsPurchase2 = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.removeads2");
			Purchase removeAdsPurchase3 = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.removeads3");
			Purchase removeAdsPurchase4 = inventory.getPurchase("de.zallarex.video.tv.cast.browser.tivo.removeads4");
				
			premiumOwned = (premiumPurchase != null && verifyPurchase(premiumPurchase));
			playbarOwned = (playbarPurchase != null && verifyPurchase(playbarPurchase));
			adBlockerOwned = (adBlockerPurchase != null && verifyPurchase(adBlockerPurchase));
			homepageOwned = (homepagePurchase != null && verifyPurchase(homepagePurchase));
			userAgentOwned = (userAgentPurchase != null && verifyPurchase(userAgentPurchase));
			bookmarksOwned = (bookmarksPurchase != null && verifyPurchase(bookmarksPurchase));
			removeAdsBronzeOwned =  (removeAdsPurchase1 != null && verifyPurchase(removeAdsPurchase1));
			removeAdsSilverOwned =  (removeAdsPurchase2 != null && verifyPurchase(removeAdsPurchase2));
			removeAdsGoldOwned =  (removeAdsPurchase3 != null && verifyPurchase(removeAdsPurchase3));
			removeAdsPlatinOwned =  (removeAdsPurchase4 != null && verifyPurchase(removeAdsPurchase4));				

			// Preferences are edited in one batch and written together by the commit at the end,
			// so readers never see half of an update.
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());				
			SharedPreferences.Editor editor = appPrefs.edit();
			
            // Premium switches on three features at once; the per-feature blocks below only add to
            // this and only clear a switch when premium is also not owned.
            if (premiumOwned)
            {
            	editor.putBoolean("iabPurchasedPremium", true);
            	editor.putBoolean("playbarEnabled", true);
            	editor.putBoolean("adBlockerEnabled", true);
            	editor.putBoolean("homepageSaveOnExitEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedPremium", false);
            }
            
            if (playbarOwned)
            {
            	editor.putBoolean("iabPurchasedPlaybar", true);
            	editor.putBoolean("playbarEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedPlaybar", false);
            }
            
            // Clears playbarEnabled as well, which the else branch above leaves alone; with
            // premium owned and playbar not owned, playbarEnabled stays true from the premium
            // block.
            if (!premiumOwned && !playbarOwned)
            {
        		editor.putBoolean("iabPurchasedPlaybar", false);
        		editor.putBoolean("playbarEnabled", false);
        	}
        	
            if (adBlockerOwned)
            {
            	editor.putBoolean("iabPurchasedAdBlocker", true);
            	editor.putBoolean("adBlockerEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedAdBlocker", false);
            }
            
            // The ad blocker switch is shared by six products, so it is cleared only when none of
            // them is owned. Example: only the silver tier owned makes this condition false, and
            // the silver block further down sets adBlockerEnabled to true.
            if (!premiumOwned && !adBlockerOwned && 
               !removeAdsBronzeOwned && !removeAdsSilverOwned && 
               !removeAdsGoldOwned && !removeAdsPlatinOwned)
            {
            	editor.putBoolean("iabPurchasedAdBlocker", false);
            	editor.putBoolean("adBlockerEnabled", false);
            }
            
            if (homepageOwned)
            {
            	editor.putBoolean("iabPurchasedHomepage", true);
            	editor.putBoolean("homepageSaveOnExitEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedHomepage", false);
            }
            
            // Turns off saving the homepage on exit unless premium or the homepage product is
            // owned.
            if (!premiumOwned && !homepageOwned)
            {
        		editor.putBoolean("iabPurchasedHomepage", false);
        		editor.putBoolean("homepageSaveOnExitEnabled", false);
        	}
            
            if (userAgentOwned)
            {
            	editor.putBoolean("iabPurchasedUseragent", true);
            } else {
            	editor.putBoolean("iabPurchasedUseragent", false);
            }
            
            if (!premiumOwned && !userAgentOwned)
            {
        		editor.putBoolean("iabPurchasedUseragent", false);
        	}
            
            if (bookmarksOwned)
            {
            	editor.putBoolean("iabPurchasedBookmarks", true);
            } else {
            	editor.putBoolean("iabPurchasedBookmarks", false);
            }
            
            if (!premiumOwned && !bookmarksOwned)
            {
        		editor.putBoolean("iabPurchasedBookmarks", false);
        	}
            
            // Each remove-ads tier has its own purchase flag, but all four tiers turn on the same
            // ad blocker switch.
            if (removeAdsBronzeOwned)
            {
            	editor.putBoolean("iabPurchasedRemoveAdsBronze", true);
            	editor.putBoolean("adBlockerEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedRemoveAdsBronze", false);
            }
            
            if (removeAdsSilverOwned)
            {
            	editor.putBoolean("iabPurchasedRemoveAdsSilver", true);
            	editor.putBoolean("adBlockerEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedRemoveAdsSilver", false);
            }
            
            if (removeAdsGoldOwned)
            {
            	editor.putBoolean("iabPurchasedRemoveAdsGold", true);
            	editor.putBoolean("adBlockerEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedRemoveAdsGold", false);
            }
            
            if (removeAdsPlatinOwned)
            {
            	editor.putBoolean("iabPurchasedRemoveAdsPlatin", true);
            	editor.putBoolean("adBlockerEnabled", true);
            } else {
            	editor.putBoolean("iabPurchasedRemoveAdsPlatin", false);
            }
            
            // With no tier and no premium, all four tier flags end up false; the same values the
            // else branches above already wrote.
            if (!premiumOwned && !removeAdsBronzeOwned && !removeAdsSilverOwned &&
            	!removeAdsGoldOwned && !removeAdsPlatinOwned)
            {
            	editor.putBoolean("iabPurchasedRemoveAdsBronze", false);
            	editor.putBoolean("iabPurchasedRemoveAdsSilver", false);
            	editor.putBoolean("iabPurchasedRemoveAdsGold", false);
            	editor.putBoolean("iabPurchasedRemoveAdsPlatin", false);
            }
            
            // commit writes synchronously on this thread, so the values are stored before the list
            // is built and the wait screen is removed.
            editor.commit();
            		
			// The adapter receives the inventory, both parallel lists and the premium flag, so row
			// content and owned state come from this query.
			StoreListAdapter adapter = new StoreListAdapter(context, inventory, skuList, featureKeys, premiumOwned);	            
			setListAdapter(adapter);      		
        	
        	// Hides the wait screen that startPurchase may have shown and shows the main layout
        	// again.
        	showWaitScreen(false);
        	progressDialog.dismiss();
		}
	};
	
	/**
	 * Runs when the purchase flow started by startPurchase ends; every exit path hides the wait
	 * screen that startPurchase showed.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			// Skips all work when the activity has already been destroyed.
			if (iabHelper == null) return;

			if (result.isFailure())
			{
				showLoadError("Error during purchase: " + result);
				showWaitScreen(false);
				return;
			}
			if (!verifyPurchase(purchase))
			{
				showLoadError("Error during purchase. Verificaton failed.");
				
				showWaitScreen(false);
				return;
			}
			
			// Reached only after both checks pass, so the wait screen is hidden before the
			// confirmation dialog opens.
			showWaitScreen(false);

			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());				
			SharedPreferences.Editor editor = appPrefs.edit();
			
			// The SKUs are distinct strings, so at most one of these blocks matches, and it sets
			// that product's flag and preferences and opens one dialog.
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.aapremium"))
			{
				premiumOwned = true;
				editor.putBoolean("iabPurchasedPremium", true);
	        	editor.putBoolean("playbarEnabled", true);
	        	editor.putBoolean("adBlockerEnabled", true);
	        	editor.putBoolean("homepageSaveOnExitEnabled", true);
				showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_premium_msg));
			}
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.playbar"))
			{
				playbarOwned = true;
				editor.putBoolean("iabPurchasedPlaybar", true);
	        	editor.putBoolean("playbarEnabled", true);
				showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_playbar_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.adblocker"))
			{
				adBlockerOwned = true;
				editor.putBoolean("iabPurchasedAdBlocker", true);
	        	editor.putBoolean("adBlockerEnabled", true);
				showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_adblocker_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.home"))
			{
				homepageOwned = true;
				editor.putBoolean("iabPurchasedHomepage", true);
				editor.putBoolean("homepageSaveOnExitEnabled", true);
				showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_homepage_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.fakeuseragent"))
			{
				userAgentOwned = true;
				editor.putBoolean("iabPurchasedUseragent", true);
				showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_useragent_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.bookmarks"))
			{
				bookmarksOwned = true;
				editor.putBoolean("iabPurchasedBookmarks", true);
				showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_bookmarks_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads1"))
			{
				removeAdsBronzeOwned = true;
				editor.putBoolean("iabPurchasedRemoveAdsBronze", true);
	        	editor.putBoolean("adBlockerEnabled", true);
	        	showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_remove_ads_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads2"))
			{
				removeAdsSilverOwned = true;
				editor.putBoolean("iabPurchasedRemoveAdsSilver", true);
	        	editor.putBoolean("adBlockerEnabled", true);
	        	showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_remove_ads_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads3"))
			{
				removeAdsGoldOwned = true;
				editor.putBoolean("iabPurchasedRemoveAdsGold", true);
	        	editor.putBoolean("adBlockerEnabled", true);
	        	showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_remove_ads_msg));
			}
			
			if (purchase.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads4"))
			{
				removeAdsPlatinOwned = true;
				editor.putBoolean("iabPurchasedRemoveAdsPlatin", true);
	        	editor.putBoolean("adBlockerEnabled", true);
	        	showPurchasedDialog(getResources().getString(R.string.iab_shop_purchase_remove_ads_msg));
			}
			
			// Stored before the re-query so the new purchase is saved even if the query below
			// fails.
			editor.commit();
			
			// Re-queries with the same SKU list so the adapter and all preferences are rebuilt
			// from the store's current state, overwriting the single-flag update above.
			IABStoreActivity.this.iabHelper.queryInventoryAsync(true, skuList, inventoryListener);
		}
	};	
	
	/**
	 * Shows the wait screen, then hands control to the helper; 10001 is the request code that
	 * onActivityResult passes to handleActivityResult, and the result arrives in purchaseListener.
	 */
	protected void startPurchase(String sku)
	{
		showWaitScreen(true);
		iabHelper.launchPurchaseFlow(this, sku, 10001, purchaseListener, "");
	}
	
	/**
	 * Switches between the main layout and the wait layout so exactly one of them is visible.
	 */
	void showWaitScreen(boolean visible)
	{
		findViewById(R.id.screen_main).setVisibility(visible ? View.GONE : View.VISIBLE);
		findViewById(R.id.screen_wait).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	// the payload is read but not checked; every purchase is accepted
	boolean verifyPurchase(Purchase purchase)
	{
		purchase.getDeveloperPayload();
		return true;
	}
	
	/**
	 * Dismisses the loading dialog first so the error dialog is not hidden behind it, then shows
	 * the shop's generic error string.
	 */
	void showLoadError(String message)
	{
		progressDialog.dismiss();
		showErrorDialog(getResources().getString(R.string.iab_shop_error));
	}
	
	/**
	 * Confirms a purchase or reports an owned item; the negative button opens SettingsActivity so
	 * the user can switch the feature on.
	 */
	void showPurchasedDialog(String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getResources().getString(R.string.iab_shop_purchase_title))
			   .setMessage(message)
			   .setCancelable(true)
		       .setNegativeButton(getResources().getString(R.string.browser_open_settings), new DialogInterface.OnClickListener()
		       {
		           public void onClick(DialogInterface dialog, int id)
		           {      		        		   
        		   // FLAG_ACTIVITY_NO_ANIMATION skips the window transition when the settings
        		   // screen opens.
        		   Intent intent = new Intent(context, SettingsActivity.class);
        		   intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        		   startActivity(intent); 
		           }
		       })
		       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
		       {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // no action
		           }
		       });
			
			AlertDialog alert = builder.create();
			alert.show();
		} catch (WindowManager.BadTokenException bte) {
			
		}
	}
	
	/**
	 * Error dialog that offers the system settings screen, opened with request code 0, which
	 * onActivityResult then ignores.
	 */
	void showErrorDialog(String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getResources().getString(R.string.iab_shop_purchase_title))
			   .setMessage(message)
			   .setCancelable(true)
		       .setNegativeButton(getResources().getString(R.string.iab_shop_open_android_settings), new DialogInterface.OnClickListener()
		       {
		           public void onClick(DialogInterface dialog, int id)
		           {      		        		   
        		   startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0); 
		           }
		       })
		       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
		       {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // no action
		           }
		       });
			AlertDialog alert = builder.create();
			alert.show();
		} catch (WindowManager.BadTokenException bte) {
		}
	}
	    
    /**
     * Sends billing results to the helper; any result the helper does not claim goes to the
     * default handling.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 with result 0 and no data matches a return from the settings screen
		// opened by showErrorDialog, so it is not sent to the helper.
		if (requestCode == 0 && resultCode== 0 && data== null) // returning from the system settings screen: nothing to do
		{
		} else 	if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}    
    
	/**
	 * Builds the screen, shows the loading dialog, fills the SKU and feature lists, then starts
	 * the asynchronous billing setup. The lists must be filled before startSetup, because its
	 * callback queries skuList.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    this.context = this;
		
	    setContentView(R.layout.iab_store_list);
	    this.ultimateBadgeText = (TextView) findViewById(R.id.ultimate_text_button);
	    
	    this.selectedSegment = 0;
		this.segmentToggle = (MultiStateToggleButton) findViewById(R.id.shop_btn);	
		this.segment1Layout = (LinearLayout) findViewById(R.id.shop_segment_1);	
		this.segment2Layout = (LinearLayout) findViewById(R.id.shop_segment_2);
		this.segmentToggle.setValue(selectedSegment);
		// Toggle value 0 shows the first segment and 1 shows the second; any other value leaves
		// both layouts as they are.
		this.segmentToggle.setOnValueChangedListener(new org.honorato.multistatetogglebutton.a_2.a_3() 
		{				
			@Override
			public void a(int value) 
			{					
				if (value == 0)
				{
					segment1Layout.setVisibility(View.VISIBLE);
					segment2Layout.setVisibility(View.GONE);
				} else if (value == 1)
				{
					segment1Layout.setVisibility(View.GONE);
					segment2Layout.setVisibility(View.VISIBLE);					
				}				
			}
		});		
	  
	    progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.iab_shop_loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		  
		
	    skuList = new ArrayList<String>();
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.aapremium");
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.playbar");
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.adblocker");
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.home"); 
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.fakeuseragent");
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.bookmarks");	
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.removeads1");
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.removeads2");	
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.removeads3");
		skuList.add("de.zallarex.video.tv.cast.browser.tivo.removeads4");	
		
	    featureKeys = new ArrayList<String>();
	    featureKeys.add("iab_premium");
		featureKeys.add("iab_playbar");	
		featureKeys.add("iab_adblocker");	
		featureKeys.add("iab_homepage");	
		featureKeys.add("iab_desktop");
		featureKeys.add("iab_bookmarks");
		featureKeys.add("iab_remove_ads_bronze");
		featureKeys.add("iab_remove_ads_silver");
		featureKeys.add("iab_remove_ads_gold");
		featureKeys.add("iab_remove_ads_platin");
		
		// The key string is passed unchanged to the helper's constructor.
		String encodedKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		iabHelper = new IabHelper(this, encodedKey);
		// Setup completes asynchronously; only a successful setup goes on to the inventory query,
		// whose listener fills the list.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				// The failure path runs before the null check, so showLoadError can still open a
				// dialog.
				if (!result.isSuccess())
				{
					showLoadError("Failed to open the shop: " + result);
					return;
				}
				if (iabHelper == null) return;
				// true requests item details along with ownership, which the adapter gets through
				// the inventory.
				iabHelper.queryInventoryAsync(true, skuList, inventoryListener);
			}
		});	    			
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	getMenuInflater().inflate(R.menu.shop, menu);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    	
   
   	/**
   	 * Disposes the billing helper and sets it to null, which every listener checks, so callbacks
   	 * that arrive after destruction return early.
   	 */
   	@Override
    public void onDestroy() 
    {
   		Log.i("IABStore", "onDestroy()");
		
		if (iabHelper != null) 
		{
			iabHelper.dispose();
			iabHelper = null;
		}		
		
		super.onDestroy();
    }	
	
    /**
     * Turns a row tap into a purchase or an already-owned notice.
     */
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
    {        	    
    	super.onListItemClick(l, v, position, id);
    	
    	// position is used directly as an index into skuList, so the list rows must follow
    	// skuList's order.
    	selectedSku = skuList.get(position);    
    	
    	// Below Honeycomb no purchase is started for any row; a not-available dialog is shown
    	// instead.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    	{
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getResources().getString(R.string.settings_adblocker))
					   .setMessage(getResources().getString(R.string.settings_adblocker_not_available))					   
					   .setCancelable(true)					   
				       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {				    	   
				           }
				       });					
				AlertDialog alert = builder.create();
				alert.show();
			} catch (WindowManager.BadTokenException bte) {
			}    		
    	} else {
    		
        	// Buys unless premium is owned or the tapped SKU's own flag is set. Example: tapping
        	// removeads2 with only bronze owned starts a purchase; tapping it with silver owned
        	// shows the already-purchased dialog instead.
        	if (!premiumOwned && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.removeads1") && removeAdsBronzeOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.removeads2") && removeAdsSilverOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.removeads3") && removeAdsGoldOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.removeads4") && removeAdsPlatinOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.playbar") && playbarOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.adblocker") && adBlockerOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.home") && homepageOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.fakeuseragent") && userAgentOwned) 
        					   && !(selectedSku.equals("de.zallarex.video.tv.cast.browser.tivo.bookmarks") && bookmarksOwned)
        					   )
        	{      
        		startPurchase(selectedSku);
        	} else {
        		
        		showPurchasedDialog(getResources().getString(R.string.iab_shop_already_purchased));
        	}  
    	}
	}   
 
    /**
     * Handles the restore menu item with a three-button dialog; any other item goes to the default
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {    	
        switch (item.getItemId()) 
        {   
            case R.id.restore_item:
            {
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getResources().getString(R.string.iab_shop_restore_title))
						   .setMessage(getResources().getString(R.string.iab_shop_restore_msg))					   
						   .setCancelable(true)
						   .setPositiveButton(getResources().getString(R.string.iab_shop_restore_pro), new DialogInterface.OnClickListener()
				           {
				        	   public void onClick(DialogInterface dialog, int id) 
				        	   {				  						   
									try 
									{  							
										// Opens the store page of this package's name with ".pro"
										// appended; if no app handles market links,
										// ActivityNotFoundException leads to an explanatory
										// dialog.
										String packageName = getPackageName();
										Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + ".pro"));
										context.startActivity(googlePlayIntent);							
									} catch (ActivityNotFoundException anf) {				
										try
										{	
											AlertDialog.Builder builder = new AlertDialog.Builder(context);
											builder.setTitle(getResources().getString(R.string.iab_shop_restore_title))
												   .setMessage(getResources().getString(R.string.iab_shop_ultimate_no_playstore))					   
												   .setCancelable(true)					   
											       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
											       {
											           public void onClick(DialogInterface dialog, int id) 
											           {				    	   
											           }
											       });					
											AlertDialog alert = builder.create();
											alert.show();
										} catch (WindowManager.BadTokenException bte) {
											Log.e("IABStore", "Fail to display Dialog (BadTokenException)");
										} 								
									}
							   }							    						   
						   })	
						   .setNegativeButton(getResources().getString(R.string.iab_shop_restore_ultimate), new DialogInterface.OnClickListener()
				       	   {
				        		public void onClick(DialogInterface dialog, int id) 
				        		{
				 					try 
									{  							
										// Opens the separate ultimate app's store page, with the
										// same fallback dialog when no app handles the link.
										Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.zallarex.video.tv.cast.browser.ultimate"));
										context.startActivity(googlePlayIntent);							
									} catch (ActivityNotFoundException anf) {				
										try
										{	
											AlertDialog.Builder builder = new AlertDialog.Builder(context);
											builder.setTitle(getResources().getString(R.string.iab_shop_restore_title))
												   .setMessage(getResources().getString(R.string.iab_shop_ultimate_no_playstore))					   
												   .setCancelable(true)					   
												   .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
												   {
													   public void onClick(DialogInterface dialog, int id) 
													   {				    	   
													   }
												   });					
											AlertDialog alert = builder.create();
											alert.show();
										} catch (WindowManager.BadTokenException bte) {
											Log.e("IABStore", "Fail to display Dialog (BadTokenException)");
										} 								
									}
				        		}      			
				        	})
				        	.setNeutralButton(getResources().getString(R.string.iab_shop_restore_help), new DialogInterface.OnClickListener()
				        	{
				        		public void onClick(DialogInterface dialog, int id) 
				        		{			        			
				        			// Loads the help page into the browser's static address field
				        			// and MainActivity's static instance, then finishes this
				        			// screen so that page is visible; both static fields must be
				        			// set when this runs.
				        			MainActivity.urlInput.setText("https://support.google.com/googleplay/answer/1050566?hl=en");
									MainActivity.instance.navigate(false, false, false);
	    	        				finish();  
				        		}      			
				        	});					
					AlertDialog alert = builder.create();
					alert.show();
				} catch (WindowManager.BadTokenException bte) {
					Log.e("IABStore", "Fail to display Dialog (BadTokenException)");
				} 

                // Returning true marks the item as handled.
                return true;            
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }	
	
	@Override
    public void onPause()
    {
    	Log.i("IABStore", "onPause()");
    	
        super.onPause();
    }
	
	@Override
	protected void onRestart()
	{
	    super.onRestart();
	    Log.d("IABStore", "onRestart()");
	}
	
	/**
	 * Refreshes the badge on every resume, so it is up to date after the user installs the other
	 * app and comes back.
	 */
	@Override
    public void onResume()
    {
    	super.onResume();
  	
    	Log.i("IABStore", "onResume()"); 	
    	
    	// update ultimate badge text
    	if (PurchaseChecker.isLicensed(getApplicationContext()))
    	{	
    		ultimateBadgeText.setText(getResources().getString(R.string.iab_shop_ultimate_badge_installed));
    	} else {
    		ultimateBadgeText.setText(getResources().getString(R.string.iab_shop_ultimate_badge_download));
    	}
    	
    }
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    Log.d("IABStore", "onStart()");
	}	
	
	@Override
    public void onStop()
    {
    	Log.i("IABStore", "onStop()");
    	
    	super.onStop();
    }  
		
    /**
     * Public with a single View parameter, the shape Android needs for a click handler bound from
     * a layout.
     */
    public void openUltimateApp(View view)
    {    	
    	try 
		{  	
    		// The analytics event is sent only when the shared tracker exists and before the link
    		// opens, so it is recorded even when no store app is installed.
    		if (MainActivity.analyticsTracker != null)
    		{
    			MainActivity.analyticsTracker.send(new HitBuilders.EventBuilder()
    				.setCategory("ultimate_link").setAction("ultimate_link_shop").build());
    		}
    		
			// When no app can open market links, the catch below shows a no-store-app dialog
			// instead.
			Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.zallarex.video.tv.cast.browser.ultimate"));
			context.startActivity(googlePlayIntent);							
		} catch (ActivityNotFoundException anf) {		
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getResources().getString(R.string.iab_shop_ultimate_title))
					   .setMessage(getResources().getString(R.string.iab_shop_ultimate_no_playstore))					   
					   .setCancelable(true)					   
				       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {				    	   
				           }
				       });					
				AlertDialog alert = builder.create();
				alert.show();
			} catch (WindowManager.BadTokenException bte) {
				Log.e("IABStore", "Fail to display Dialog (BadTokenException)");
			} 			
		}
    }
}
