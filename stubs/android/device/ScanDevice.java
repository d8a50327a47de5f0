// Stand-in for the scanner's system API, which ships on the device only: keeps the one scanner's state.
package android.device;

public class ScanDevice {
    public static boolean opened, scanning;

    public boolean isScanOpened() { return opened; }
    public void openScan() { opened = true; }
    public void closeScan() { opened = false; }
    public void startScan() { scanning = true; }
    public void stopScan() { scanning = false; }
}
