// Stand-in for the Google Analytics tracker (Maven Central has it only as a chain of Google Play services AARs, which this build does not unpack): send only logs the hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit " + params);
    }
}
