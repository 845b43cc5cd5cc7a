// Stand-in for the capture SDK's logging switch (not that product).
package com.cyvaren.kmc.kut.utilities;

import android.util.Log;

public class SdkLogging {
    private static boolean enabled;

    public static void setLoggingEnabled(boolean on) { enabled = on; }
    public static boolean isLoggingEnabled() { return enabled; }

    public static void log(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }
}
