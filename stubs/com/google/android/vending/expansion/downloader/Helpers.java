package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Stand-in for the Play APK expansion downloader library's Helpers, which no package registry
 * serves: only the expansion file name that the app asks for.
 */
public class Helpers {

    /**
     * The name Play gives an expansion file, e.g. main.52.com.lantelio.japanese.obb.
     */
    public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }
}
