/* Stand-in for NativeCSS's refresh periods (see com.nativecss.NativeCSS). */
package com.nativecss.enums;

public enum RemoteContentRefreshPeriod {
    Never
}
