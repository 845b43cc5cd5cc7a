// Stand-in for the capture SDK (not that product): whether the camera got its focus.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class AutoFocusResultEvent extends EventObject {
    private final boolean focused;

    public AutoFocusResultEvent(Object source, boolean focused) { super(source); this.focused = focused; }

    public boolean isFocused() { return focused; }
}
