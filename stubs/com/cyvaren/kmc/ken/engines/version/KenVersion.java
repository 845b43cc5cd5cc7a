// Stand-in for the capture SDK (not that product).
package com.cyvaren.kmc.ken.engines.version;

public class KenVersion {
    public static String getPackageVersion() { return "1.0.0-standin"; }
}
