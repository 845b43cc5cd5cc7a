// Stand-in for the capture SDK (not that product): the versions of this stand-in's modules.
package com.cyvaren.kmc.kut.utilities;

public class SdkVersion {
    public static String getPackageVersion() { return "1.0.0-standin"; }
    public static String getIpVersion() { return "1.0.0-standin"; }
    public static String getClassifierVersion() { return "1.0.0-standin"; }
    public static String getSdkVersion() { return "1.0.0-standin"; }
}
