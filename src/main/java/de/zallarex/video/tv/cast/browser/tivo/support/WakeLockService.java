/*
 * Started service that keeps the CPU running and Wi-Fi in high-performance mode for as long as it
 * lives. onStartCommand acquires a partial wake lock and a Wi-Fi lock, creating each manager and
 * lock on first use and reusing them afterwards. onDestroy releases whichever lock is held. It
 * returns START_STICKY and returns null from onBind, so it is driven by start and stop requests.
 */
package de.zallarex.video.tv.cast.browser.tivo.support;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

public class WakeLockService extends Service {

    //--------------------------------------------------------
    //- region ----- Wakelocks
    //--------------------------------------------------------
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private WifiManager.WifiLock wifiLock = null;
    private WifiManager wifiManager = null;


    /**
     * Repeated calls do not stack acquisitions, because each lock is acquired only when it is not
     * already held; any exception from acquire is swallowed.
     */
    public void acquireLocks() {

        if (powerManager == null)
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VtcWakeLock");

        if (wifiManager == null)
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (wifiLock == null)
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "VtcWifiLock");

        try{if (!wakeLock.isHeld()) { wakeLock.acquire();	}} catch(Exception e) {}
        try{if (!wifiLock.isHeld()) { wifiLock.acquire();} } catch(Exception e) {}
    }

    /**
     * The null and isHeld checks let this run even if acquireLocks never ran or the locks were
     * already released.
     */
    public void releaseLocks() {
        if (wakeLock != null && wakeLock.isHeld()) { wakeLock.release(); }
        if (wifiLock != null && wifiLock.isHeld()) { wifiLock.release(); }
    }



    //--------------------------------------------------------
    //- region ----- Service start related
    //--------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releaseLocks();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireLocks();
        // START_STICKY asks the system to recreate the service after killing it; onStartCommand
        // then runs again and acquires the locks once more.
        return START_STICKY;
    }
    //--------------------------------------------------------
    //- ENDREGION

}
//-----
//- ENDREGION
