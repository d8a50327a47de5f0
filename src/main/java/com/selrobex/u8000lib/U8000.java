/*
 * Connects a hardware barcode scanner to native code. show() posts the native library load to the
 * UI thread, creates the ScanDevice, closes it if already open and registers a receiver for scan
 * broadcasts. Open, Start, Stop and Close drive the scanner only while m_scan is set. Each
 * received barcode becomes a string and goes to the native OnScanEvent with the two handles given
 * to the constructor.
 */
package com.selrobex.u8000lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanDevice;

public class U8000 implements Runnable {
    private Activity m_Activity;
    private ScanDevice m_scan;
    /**
     * Opaque values passed back unchanged to every native OnScanEvent call.
     */
    private long m_CallObject;
    private long m_Memory;
    private final static String SCAN_ACTION = "scan.rcv.message";

    // Loads the native library; posted to the UI thread from show()
    @Override
    public void run() {
        System.loadLibrary("com_selrobex_U8000Lib");
    }

    public void show() {
        m_Activity.runOnUiThread(this);
        m_scan = new ScanDevice();
        if (m_scan.isScanOpened())
            m_scan.closeScan();
        this.RegisterReceiver();
    }
    public U8000(Activity pActivity, long pObject, long pMemory) {
        m_Activity = pActivity;
        m_CallObject = pObject;
        m_Memory = pMemory;
    }
    private void RegisterReceiver() {
        if (m_scan != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCAN_ACTION);
            m_Activity.registerReceiver(mScanReceiver, filter);
        }
    }
    /**
     * Clearing m_scan turns the control methods and the receiver into no-ops until show() runs
     * again.
     */
    public void Disable() {
        if (m_scan != null) {
            m_Activity.unregisterReceiver(mScanReceiver);
            m_scan = null;
        }
    }
    public void Open() {
        if (m_scan != null) m_scan.openScan();
    }
    public void Close() {
        if (m_scan != null) {
            m_scan.stopScan();
            m_scan.closeScan();
        }
    }
    public void Start() {
        if (m_scan != null) m_scan.startScan();
    }
    public void Stop() {
        if (m_scan != null) m_scan.stopScan();
    }
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] barcode = intent.getByteArrayExtra("barocode");
            if (barcode == null || m_scan == null) return;
            int barCodeLength = intent.getIntExtra("length", 0);
            // Clamps the reported length to the array, e.g. length 20 with 12 bytes gives 12
            // bytes, and a negative length gives an empty string.
            if (barCodeLength < 0) barCodeLength = 0;
            if (barCodeLength > barcode.length) barCodeLength = barcode.length;
            String scanResult = new String(barcode, 0, barCodeLength);
            // Stops the scanner after each read, so another Start is needed for the next barcode.
            m_scan.stopScan();
            OnScanEvent(m_CallObject,m_Memory,scanResult);
        }
    };

    private static native void OnScanEvent(long pCallObject,long pMemory, String pData);
}
