/*
 * Started service whose onTaskRemoved deletes all WebView cookies when the user removes the app's
 * task.
 */
package com.lorsafen.claimconnect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.CookieManager;

public class ClearCacheService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("service created");
    }

    /**
     * Returning null means the service cannot be bound, only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved");

        CookieManager.getInstance().removeAllCookies(null);
        super.onTaskRemoved(rootIntent);
    }
}
