/*
 * Singleton that shows dialogs for three conditions: a missing Android System WebView package on
 * API 21 to 23, no usable Wi-Fi connection, and an available update. getInstance stores the
 * caller's context in the static appContext, which every dialog uses for its strings, so
 * getInstance must run before any dialog method. Each dialog has its own boolean, set after
 * showing and cleared by its buttons or cancel listener, that blocks duplicates.
 * checkWifiConnection tests the Wi-Fi state and the device IP from MainActivity, and can open the
 * Wi-Fi dialog when the test fails.
 */
package de.zallarex.video.tv.cast.browser.tivo.support;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

public class PurchaseManager {
    
    /**
     * Overwritten by every getInstance call, so the most recent caller's context supplies the
     * dialog strings and is also passed to the update dialog's constructor.
     */
    static Context appContext;

    ConnectivityManager connectivityManager;
    boolean anyDialogShown = false;
    boolean wifiDialogShown = false;
    boolean webviewDialogShown = false;

    boolean updateDialogShown = false;

    /**
     * Created once when the class loads, so the per-dialog flags are shared by all callers in the
     * process.
     */
    private static PurchaseManager instance = new PurchaseManager();
    public static PurchaseManager getInstance(Context context) {
        appContext = context;
        return instance;
    }

    //--------------------------------------------------------
    //- region ----- WebView support
    //--------------------------------------------------------
    public void warnMissingWebView(final Context context, int sdkVersion) {

        // Together with the next check, this limits the dialog to sdkVersion 21 (LOLLIPOP) through
        // 23 (M) inclusive; for example, 22 passes and 24 returns.
        if( sdkVersion < Build.VERSION_CODES.LOLLIPOP )
            return;

        if( sdkVersion > Build.VERSION_CODES.M )
            return;    // only display messages for Lollipop+Marshmallow

        if( webviewDialogShown )
            return;

        try {
            // Only a NameNotFoundException from this lookup leads to the dialog, because the
            // dialog is built inside the catch.
            context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
            // IF CODE HAS GOT HERE -> WE HAVE WEBVIEW INSTALLED ALREADY

        } catch (PackageManager.NameNotFoundException e) {
            // WE ARE MISSING WEBVIEW

            try {
                // The caller's context hosts the dialog window, while the texts come from
                // appContext.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle(appContext.getString(R.string.webview_missing_title));
                builder.setMessage(appContext.getString(R.string.webview_missing_msg));
                builder.setPositiveButton(appContext.getString(R.string.webview_missing_install_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        webviewDialogShown = false;

                        if (MainActivity.analyticsTracker != null) {
                            MainActivity.analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("install_webview")
                                    .build());
                        }

                        Uri uri = Uri.parse("market://details?id=" + "com.google.android.webview");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT
                        // together with MULTIPLE_TASK opens it as a separate task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // Falls back to the web store page when no app handles market links.
                            Uri uri2 = Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.webview");
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                        }
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        webviewDialogShown = false;
                    }
                });
                AlertDialog theAlertDialog = builder.create();
                theAlertDialog.show();
                webviewDialogShown = true;

            }catch (WindowManager.BadTokenException e2) {     // the dialog's window token may no longer be valid
                Log.e("AppStatus", "Fail to display Dialog (BadTokenException)");
            }

            
        }

    }
    //--------------------------------------------------------
    //- ENDREGION




    //--------------------------------------------------------
    //- region ----- Updates / Stati etc.
    //--------------------------------------------------------
    public boolean checkWifiConnection(Context context, boolean bOpenWifiDialog) {
        try {
            // Any exception here or below, including a null service, skips the early return and
            // ends on the false path.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only a Wi-Fi network that is available and connected or connecting goes on to the IP
            // test.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                // a connected network may still have no IP address, so check that as well
                return !MainActivity.getDeviceIpAddress().equals("0.0.0.0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(bOpenWifiDialog && !wifiDialogShown) {     // open only ONE dialog
            showNoWifiDialog(context);
        }
        return false;
    }

    /**
     * Called directly, this method skips the wifiDialogShown check; only checkWifiConnection
     * applies it before calling here.
     */
    public void showNoWifiDialog(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setTitle(appContext.getString(R.string.connection_no_wifi_title));
            builder.setMessage(appContext.getString(R.string.connection_no_wifi_message));
            builder.setPositiveButton(appContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    wifiDialogShown = false;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    wifiDialogShown = false;
                }
            });
            AlertDialog theAlertDialog = builder.create();
            theAlertDialog.show();
            wifiDialogShown = true;
        }catch (WindowManager.BadTokenException e2) {     // the dialog's window token may no longer be valid
            Log.e("AppStatus", "Fail to display Dialog (BadTokenException)");
        }
    }

    
    //--------------------------------------------------------
    //- region ----- Update message
    //--------------------------------------------------------
    public void showUpdateDialog(final Context context) {
        if( updateDialogShown )
            return;

        // Unlike the other dialogs, this one is constructed with appContext; the passed context is
        // used only to start the store activity.
        com.github.a.a.a_2 dialog = new com.github.a.a.a_2(appContext);

        dialog.a(true);
        dialog.e(null);
        dialog.a(appContext.getString(R.string.app_update_available_title));
        dialog.b(appContext.getString(R.string.app_update_available_msg));
        dialog.c(appContext.getString(R.string.app_update_available_update_btn));
        dialog.d(appContext.getString(R.string.app_update_available_later_btn));

        // The listener passed to b only clears the flag; the listener passed to a also opens the
        // store page with the same market-then-web fallback as the WebView dialog.
        dialog.b(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDialogShown = false;
            }
        });
        dialog.a(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDialogShown = false;
                Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri2 = Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName());
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                }
            }
        });
        dialog.a();
        // Set after the a() call. Only the two listeners registered above clear it again.
        updateDialogShown = true;
    }
    //--------------------------------------------------------
    //- ENDREGION


}
//-----
//- ENDREGION
