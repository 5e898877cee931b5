// Stand-in for the Google Analytics tracker (not served by any reachable registry): send only logs the hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit " + params);
    }
}
