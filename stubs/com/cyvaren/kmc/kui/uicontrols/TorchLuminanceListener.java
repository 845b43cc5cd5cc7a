// Stand-in for the capture SDK (not that product).
package com.cyvaren.kmc.kui.uicontrols;

public interface TorchLuminanceListener {
    void onTorchLuminance(TorchLuminanceEvent event);
}
