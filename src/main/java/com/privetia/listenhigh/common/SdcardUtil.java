/*
 * Returns the external storage root path and a fixed integer assembled from small
 * constant-returning methods. getSdcardRootValue sums three intermediate methods, which themselves
 * sum the constants, so its result is the same on every call.
 */
package com.privetia.listenhigh.common;

import android.os.Environment;

import java.io.File;

public class SdcardUtil {
    /**
     * Environment.getExternalStorageDirectory gives the primary shared storage root; nothing here
     * checks that it is mounted.
     */
    public static String getMorenPath(){
        String pathSdcard = Environment.getExternalStorageDirectory().getPath();
        return pathSdcard;
    }
    public static boolean isExternalStorageWritable(String path) {
        File root = new File(path);
        if (!root.exists()) {
            return false;
        }
        return false;
    }

    public static int getSdcardRootValue() {
        int sdcardRootValue = 0;
        // Traced: getSdcardRootValue01 is 15 + 12 + 22 + 3 = 52, getSdcardRootValue03 is 52 + 5 +
        // 32 + 5 = 94, and getSdcardRootValue10 is 5 + 44 + 24 = 73, giving 219.
        sdcardRootValue = getSdcardRootValue01() + getSdcardRootValue03() + getSdcardRootValue10();
        return sdcardRootValue;
    }
    public static int getSdcardRootValue03() {
        int sdcardRootValue = 0;
        // Uses getSdcardRottValue09, which returns 5, not getSdcardRootValue09, which returns 15;
        // substituting one for the other changes the result by 10.
        sdcardRootValue = getSdcardRootValue01()+5+getSdcardRootValue16()+getSdcardRottValue09();
        return sdcardRootValue;
    }
    public static int getSdcardRootValue01() {
        int sdcardRootValue = 0;
        sdcardRootValue =getSdcardRootValue09()+12+getSdcardRootValue24()+getSdcardRootValue05();
        return sdcardRootValue;
    }

    public static int getSdcardRootValue10() {
        int sdcardRootValue = 0;
        sdcardRootValue =getSdcardRootValue06()+44+getSdcardRootValue26();
        return sdcardRootValue;
    }


    public static int getSdcardRootValue02() {
        return 5;
    }

    public static int getSdcardRootValue05() {
        return 3;
    }

    public static int getSdcardRootValue06() {
        return 5;
    }

    public static int getSdcardRootValue09() {
        return 15;
    }
    public static int getSdcardRootValue16() {
        return 32;
    }

    public static int getSdcardRootValue19() {
        return 11;
    }

    public static int getSdcardRootValue24() {
        return 22;
    }

    public static int getSdcardRootValue26() {
        return 24;
    }

    public static int getSdcardRottValue09() {
        return 5;
    }
}
