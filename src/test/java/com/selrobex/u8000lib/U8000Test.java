/*
 * Tests drive U8000 under Robolectric, with its native OnScanEvent replaced by a shadow that
 * records each call, then broadcast scan intents and check what reaches the host. Each test starts
 * after show() runs with the scanner marked open. ScanDevice's static flags carry the scanner
 * state between U8000 and the assertions.
 */
package com.selrobex.u8000lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.device.ScanDevice;
import android.os.Looper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

// Plays the native host of U8000: creates it, calls it as the host does and takes its scans.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = U8000Test.Native.class)
public class U8000Test {
    @Implements(U8000.class)
    public static class Native {
        /**
         * Holds the last call as "object memory data". scan() clears it first, so null means no
         * call reached the host.
         */
        static String event;

        @Implementation
        protected static void OnScanEvent(long pCallObject, long pMemory, String pData) {
            event = pCallObject + " " + pMemory + " " + pData;
        }
    }

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The 7 and 9 come back as the first two fields of each recorded event, as in "7 9 A1".
     */
    U8000 u8000 = new U8000(activity, 7, 9);

    String scan(String code, int length) {
        Native.event = null;
        Intent intent = new Intent("scan.rcv.message").putExtra("length", length);
        if (code != null) intent.putExtra("barocode", code.getBytes());
        activity.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // event is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Native.event;
    }

    @Before
    public void show() {
        ScanDevice.opened = true;
        u8000.show();
    }

    @Test
    public void showClosesScannerLeftOpen() {
        assertFalse(ScanDevice.opened);
    }

    @Test
    public void openStartStopClose() {
        u8000.Open();
        assertTrue(ScanDevice.opened);
        u8000.Start();
        assertTrue(ScanDevice.scanning);
        u8000.Stop();
        assertFalse(ScanDevice.scanning);
        u8000.Start();
        u8000.Close();
        assertFalse(ScanDevice.scanning || ScanDevice.opened);
    }

    @Test
    public void scanReachesHostAndStops() {
        u8000.Start();
        assertEquals("7 9 A1", scan("A1", 2));
        assertFalse(ScanDevice.scanning);
        assertEquals("7 9 B22", scan("B22", 3));
    }

    @Test
    public void receiverChecks() {
        // A missing code gives no call, a length of 5 for "AB" still gives "AB", and -1 gives
        // empty data.
        assertNull(scan(null, 3));
        assertEquals("7 9 AB", scan("AB", 5));
        assertEquals("7 9 ", scan("AB", -1));
    }

    @Test
    public void disable() {
        u8000.Disable();
        assertNull(scan("A1", 2));
        u8000.Open();
        // After Disable, Open leaves the scanner closed until show() brings scans back.
        assertFalse(ScanDevice.opened);
        u8000.show();
        assertEquals("7 9 A1", scan("A1", 2));
    }
}
