// Stand-in for the client of the store's billing service (no billing service is reached here): setup
// succeeds, an inventory query answers the SKUs asked for with no purchase (unpaid), a purchase flow
// answers with a failed result. Only tests fill `owned` or set `paid`.
package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The SKUs that the store holds as bought; empty unless a test fills it. */
    static final Set<String> owned = new HashSet<String>();
    /** Whether a purchase flow is paid; false unless a test sets it. */
    static boolean paid = false;

    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
        if (disposed) return;
        Inventory inventory = new Inventory();
        for (String sku : skus) {
            if (owned.contains(sku)) inventory.addPurchase(new Purchase(sku, ""));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        if (disposed) return;
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(6, "Purchase not paid."), null);
            return;
        }
        owned.add(sku);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, payload));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
