// Stand-in for the capture SDK (not that product): the volume-licence listeners.
package com.cyvaren.kmc.kut.utilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicensingVolume {
    private static final List<Licensing.VolumeLicenseEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void addVolumeLicenseEventListener(Licensing.VolumeLicenseEventListener l) { listeners.add(l); }
    public static void removeVolumeLicenseEventListener(Licensing.VolumeLicenseEventListener l) { listeners.remove(l); }

    static void notifyFailed(Licensing.VolumeLicenseFailureData data) {
        for (Licensing.VolumeLicenseEventListener l : listeners) l.licenseOperationFailed(data);
    }
}
