// Stand-in for the capture SDK's error codes (not that product).
package com.cyvaren.kmc.kut.utilities.error;

public enum ErrorInfo {
    KMC_SUCCESS("Success", "The operation succeeded.", ""),
    KMC_EV_LICENSING("Licensing error", "No valid licence is set.", "This build accepts no licence."),
    KMC_EV_LICENSE_EXPIRED("Licence expired", "The licence has expired.", ""),
    KMC_EV_LICENSE_SERVER("Licence server error", "The licence server could not be used.", "This build accepts no licence server."),
    KMC_EV_VOLUME_LICENSE("Volume licence error", "No volume licences could be acquired.", "Unknown error"),
    KMC_UT_APPSTATS_NOT_RECORDING("App statistics error", "App statistics are not recording.", ""),
    KMC_UT_APPSTATS_NO_SESSION("App statistics error", "No app statistics session is open.", ""),
    KMC_UT_APPSTATS_SESSION_OPEN("App statistics error", "An app statistics session is already open.", ""),
    KMC_GN_OPERATION_CANCELLED("Cancelled", "The operation was cancelled.", ""),
    KMC_GN_FAILED("Failed", "The operation failed.", "");

    private final String msg, desc, cause;

    ErrorInfo(String msg, String desc, String cause) { this.msg = msg; this.desc = desc; this.cause = cause; }

    public String getErrMsg() { return msg; }
    public String getErrDesc() { return desc; }
    public String getErrCause() { return cause; }
}
