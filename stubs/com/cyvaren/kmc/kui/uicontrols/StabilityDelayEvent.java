// Stand-in for the capture SDK (not that product): how steady the camera is, 0 (moving) to 100 (still).
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class StabilityDelayEvent extends EventObject {
    private final int stability;

    public StabilityDelayEvent(Object source, int stability) { super(source); this.stability = stability; }

    public int getStability() { return stability; }
}
