/*
 * Decides whether the separately installed ultimate package unlocks this app, and runs a second,
 * callback-based check that either records success in preferences or shows an unlicensed dialog.
 * isLicensed reads the boolean 'a' from the add-on's 'ultimate' preferences, then requires a
 * matching signature and the Play Store installer before it returns true, mirroring that outcome
 * into this app's default preferences. It also fills the static versionInfo that the dialog in
 * verifyLicense prints, so the dialog shows '?' unless isLicensed has already run in the process.
 * The static dialogShown flag is shared by every call and keeps a second dialog from opening while
 * one is up.
 */
package de.zallarex.video.tv.cast.browser.tivo.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import de.zallarex.video.tv.cast.browser.tivo.pro.R;

public class PurchaseChecker {

    /**
     * Holds versionName + "." + versionCode; for example, name 2.1 and code 45 give "2.1.45".
     * isLicensed writes it and the unlicensed dialog message reads it.
     */
    private static String versionInfo;
    /**
     * Set after the unlicensed dialog is shown and cleared by its two buttons and its cancel
     * listener; while it is true, further failure callbacks return without opening another dialog.
     */
    private static boolean dialogShown = false;

    /**
     * Returns true only when the add-on flag, the signature match and the Play installer check all
     * pass. A missing add-on or a false flag returns false without writing local preferences.
     */
    public static boolean isLicensed(Context context) {
        versionInfo = "?";
        PackageInfo pi = null;
        {
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        versionInfo = pi.versionName + "." + pi.versionCode;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        boolean bValidLicense = false;

        try {
            // The add-on's 'ultimate' preference file is reached through its package context; if
            // the package is absent this throws NameNotFoundException, and the result stays false.
            Context c = context.createPackageContext("de.zallarex.video.tv.cast.browser.ultimate", 0);
            SharedPreferences remotePrefs = c.getSharedPreferences("ultimate", 0);

            if ( remotePrefs.contains("a") ) {
            }

            if ( remotePrefs.getBoolean("a", false) ) {     // the add-on has to have set its unlock flag
                if( context != null ){

                    // the add-on must be signed like this app and installed from Google Play
                    int addonSignature = context.getPackageManager().checkSignatures(context.getPackageName(), "de.zallarex.video.tv.cast.browser.ultimate");
                    // SIGNATURE_MATCH requires both packages to be signed with the same
                    // certificates; any other result clears the local 'a' flag.
                    if(addonSignature == PackageManager.SIGNATURE_MATCH) {
                        String addonInstaller = context.getPackageManager().getInstallerPackageName("de.zallarex.video.tv.cast.browser.ultimate");
                        // TextUtils.equals accepts a null installer name, such as for a sideloaded
                        // add-on; that compares unequal, so the check fails.
                        boolean bIsInstallFromGooglePlay = TextUtils.equals("com.android.vending", addonInstaller);

                        if(bIsInstallFromGooglePlay) {
                            // commit() writes synchronously, so the stored 'a' already matches
                            // this result when the method returns.
                            editor.putBoolean("a", true); editor.commit();
                            bValidLicense = true;
                        }else{
                            editor.putBoolean("a", false); editor.commit();
                            bValidLicense = false;
                        }
                    }else{
                        editor.putBoolean("a", false); editor.commit();
                        bValidLicense = false;
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the add-on is not installed
        }

        return bValidLicense;
    }

    /**
     * Builds a checker from the com.github.a.b package, hands it two strings and an anonymous
     * callback object, and makes the no-argument call last, after the callback is registered.
     */
    public static void verifyLicense(final Context context) {

        final com.github.a.b.a_2 checker = new com.github.a.b.a_2(context);

        checker.a("YOUR_LICENSE_KEY");
        checker.b("YOUR_SIGNATURE");


        checker.a(new com.github.a.b.a.b() {
            @Override
            public void a() {
                // licensed: remember it in the preferences
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                SharedPreferences.Editor editor = sp.edit();
                // Stores 'l' = true in the default preferences of the application context; this is
                // a different key from the 'a' that isLicensed writes.
                editor.putBoolean("l", true);
                editor.commit();

            }

            // Builds a dialog whose message appends the reason's toString and versionInfo. The
            // context must be an Activity, because both buttons cast it so they can finish it.
            @Override
            public void a(com.github.a.b.a.c policyReason) {
                if( dialogShown )
                    return;

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.app_unlicensed))
                            .setMessage(context.getResources().getString(R.string.app_unlicensed_msg) + "\n\nError: " + policyReason.toString()+"\n\n"+context.getResources().getString(R.string.app_verson)+" "+versionInfo)
                            .setCancelable(true)
                            .setPositiveButton(context.getResources().getString(R.string.app_unlicensed_open_google_play), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialogShown = false;
                                    try {
                                        // Opens this app's own store page. If no activity handles
                                        // the market link, the activity is finished instead and no
                                        // web fallback is tried.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        if(!((Activity)context).isFinishing()) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                            })
                            .setNeutralButton(context.getResources().getString(R.string.app_unlicensed_close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogShown = false;
                                    if(!((Activity)context).isFinishing()) {
                                        ((Activity) context).finish();
                                    }
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            dialogShown = false;
                        }
                    });

                    AlertDialog theAlertDialog = builder.create();
                    theAlertDialog.show();
                    // The flag is set only after show() returns, so a BadTokenException leaves it
                    // false and a later callback can try again.
                    dialogShown = true;

                }catch (WindowManager.BadTokenException e) {     // the dialog's window token may no longer be valid
                    Log.e("LicenseChecker", "Fail to display Dialog (BadTokenException)");
                }
            }

        });

        checker.a();

    }
}
