/*
 * Stand-in for the NativeCSS styling engine (not served by any registry here). It keeps what it was
 * given; with RemoteContentRefreshPeriod.Never, the only period the app asks for, it fetches nothing.
 */
package com.nativecss;

import com.nativecss.enums.RemoteContentRefreshPeriod;

import java.net.URL;

public final class NativeCSS {
    private static boolean debugLogging;
    private static String cssFile;
    private static URL remoteUrl;
    private static RemoteContentRefreshPeriod refreshPeriod;

    private NativeCSS() {
    }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void styleWithCSS(String file, URL url, RemoteContentRefreshPeriod period) {
        cssFile = file;
        remoteUrl = url;
        refreshPeriod = period;
    }

    public static String getCssFile() {
        return cssFile;
    }

    public static RemoteContentRefreshPeriod getRefreshPeriod() {
        return refreshPeriod;
    }
}
