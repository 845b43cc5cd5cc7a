// Stand-in for the capture SDK (not that product): the frame's mean luminance, 0 (dark) to 255.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class TorchLuminanceEvent extends EventObject {
    private final int luminance;

    public TorchLuminanceEvent(Object source, int luminance) { super(source); this.luminance = luminance; }

    public int getLuminance() { return luminance; }
}
