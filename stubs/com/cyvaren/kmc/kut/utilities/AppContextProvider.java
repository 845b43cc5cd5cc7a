// Stand-in for the capture SDK (not that product): the application context the SDK works in.
package com.cyvaren.kmc.kut.utilities;

import android.content.Context;

public class AppContextProvider {
    private static Context context;

    public static void setContext(Context c) { context = c; }
    public static Context getContext() { return context; }
}
