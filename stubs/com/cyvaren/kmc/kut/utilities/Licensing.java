// Stand-in for the capture SDK's licence check and licence server (not that product). It accepts no
// licence and no licence server, ever: 0 days, 0 volume, and every volume acquisition fails.
package com.cyvaren.kmc.kut.utilities;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

public class Licensing {
    public enum LicenseServerType { RTTI, TOTALAGILITY }
    public enum LicenseType { IMAGE_CAPTURE, BARCODE_CAPTURE, IMAGE_PROCESSING, ON_DEVICE_EXTRACTION, LOGISTICS }

    public interface VolumeLicenseEventListener {
        void licenseOperationFailed(VolumeLicenseFailureData result);
        void licenseOperationSucceeded(VolumeLicenseResultData result);
    }

    public static class VolumeLicenseFailureData {
        public final ErrorInfo resultCode;
        public VolumeLicenseFailureData(ErrorInfo resultCode) { this.resultCode = resultCode; }
    }

    public static class VolumeLicenseResultData {
        public final int acquiredCount;
        public final LicenseType licenseType;
        public VolumeLicenseResultData(int acquiredCount, LicenseType licenseType) { this.acquiredCount = acquiredCount; this.licenseType = licenseType; }
    }

    public static ErrorInfo setMobileSDKLicense(String licenseText) { return ErrorInfo.KMC_EV_LICENSING; }

    public static ErrorInfo setMobileSDKLicenseServer(String url, LicenseServerType type) { return ErrorInfo.KMC_EV_LICENSE_SERVER; }

    public static int getDaysRemaining() { return 0; }

    public static int getRemainingLicenseCount(LicenseType type) { return 0; }

    public static void acquireVolumeLicenses(LicenseType type, int count) {
        LicensingVolume.notifyFailed(new VolumeLicenseFailureData(ErrorInfo.KMC_EV_VOLUME_LICENSE));
    }
}
