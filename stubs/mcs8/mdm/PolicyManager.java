/*
 * Plain stand-in for the device's MDM SDK (mcs8.mdm.PolicyManager), which can't be had off the
 * device. It holds the members that MainActivity looks up, all static as it calls them: a stand-in
 * device that keeps its switches and password in memory, so each getter reads back what its
 * switch last set, and sets the Android platform's clock and reads its serial number and storage path.
 */
package mcs8.mdm;

import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PolicyManager {
    // The stand-in device's IMEI; it has no radio to read one from.
    private static final String DEVICE_IMEI = "000000000000000";

    // Switch states by name; a switch never set reads false.
    private static final Map<String, Boolean> SWITCHES = new HashMap<>();
    private static String password;

    private PolicyManager() { }

    private static void set(String name, boolean on) {
        SWITCHES.put(name, on);
    }

    private static boolean get(String name) {
        return SWITCHES.getOrDefault(name, false);
    }

    public static boolean getIrLedState() {
        return get("irLed");
    }

    public static void irLedEnable(boolean on) {
        set("irLed", on);
    }

    public static void strobeLightEnable(boolean on) {
        set("strobeLight", on);
    }

    public static void laserLightEnabled(boolean on) {
        set("laserLight", on);
    }

    public static void redLightEnable(boolean on) {
        set("redLight", on);
    }

    public static void blueLightEnable(boolean on) {
        set("blueLight", on);
    }

    public static void greenLightEnable(boolean on) {
        set("greenLight", on);
    }

    public static void pilotLampOpen(boolean on) {
        set("pilotLamp", on);
    }

    public static void irCutEnable(boolean on) {
        set("irCut", on);
    }

    public static boolean getIrCutStatus() {
        return get("irCut");
    }

    public static void openFlash(boolean on) {
        set("flash", on);
    }

    public static boolean getAirplaneModeState() {
        return get("airplaneMode");
    }

    public static void openAirplaneMode(boolean on) {
        set("airplaneMode", on);
    }

    public static String getExternalSDCard() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    // The light sensor's reading; the stand-in device has no sensor, so it reads dark.
    public static int getPhotosensitive() {
        return 0;
    }

    public static boolean getStatusBarDropEnable() {
        return get("statusBarDrop");
    }

    public static void setStatusBarDropEnable(boolean on) {
        set("statusBarDrop", on);
    }

    public static boolean getNotificationBarEnable() {
        return get("notificationBar");
    }

    public static void setNotificationBarEnable(boolean on) {
        set("notificationBar", on);
    }

    public static void openNfc(boolean on) {
        set("nfc", on);
    }

    public static void setPassword(String newPassword) {
        password = newPassword;
    }

    public static void cleanPassword() {
        password = null;
    }

    public static void openUsbDisk(boolean on) {
        set("usbDisk", on);
    }

    public static boolean getUsbDiskStatus() {
        return get("usbDisk");
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSn() {
        return Build.SERIAL;
    }

    public static String getDeviceImei() {
        return DEVICE_IMEI;
    }

    /** Takes an APK file's path; the stand-in device has no package installer to hand it to. */
    public static void installPackage(String apkPath) {
        if (!new File(apkPath).isFile()) {
            throw new IllegalArgumentException("APK not found: " + apkPath);
        }
    }

    /** Takes a package name; the stand-in device has no package installer to hand it to. */
    public static void uninstallPackage(String packageName) {
    }

    /** Sets the device clock to the given wall time in milliseconds; true when it was set. */
    public static boolean setSysTime(long millis) {
        return SystemClock.setCurrentTimeMillis(millis);
    }

    /** The stand-in device has nothing to restart. */
    public static void rebootDevice() {
    }

    /** The stand-in device has nothing to power off. */
    public static void shutdownDevice() {
    }
}
