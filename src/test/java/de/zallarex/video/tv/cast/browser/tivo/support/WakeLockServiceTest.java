/*
 * Checks that WakeLockService takes a wake lock and a Wi-Fi lock when started, does not take them
 * again on a second start, and releases both when destroyed.
 */
package de.zallarex.video.tv.cast.browser.tivo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WakeLockServiceTest {

	@Test
	public void startHoldsBothLocksOnceAndDestroyReleasesThem() {
		ServiceController<WakeLockService> controller = Robolectric.buildService(WakeLockService.class).create();
		// Two start commands, ids 1 and 2, stand for the service being started twice.
		controller.startCommand(0, 1).startCommand(0, 2);

		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// The Wi-Fi lock is read by reflection from the field named "wifiLock", so renaming that
		// field breaks this test.
		WifiManager.WifiLock wifiLock = ReflectionHelpers.getField(controller.get(), "wifiLock");
		assertTrue(wakeLock.isHeld());
		// A count of 1 shows that the second start did not acquire the wake lock again.
		assertEquals(1, shadowOf(wakeLock).getTimesHeld());
		assertTrue(wifiLock.isHeld());

		controller.destroy();
		assertFalse(wakeLock.isHeld());
		assertFalse(wifiLock.isHeld());
	}
}
