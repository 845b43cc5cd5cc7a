// Stand-in for the capture SDK (not that product).
package com.cyvaren.kmc.kui.uicontrols.version;

public class KuiVersion {
    public static String getPackageVersion() { return "1.0.0-standin"; }
}
