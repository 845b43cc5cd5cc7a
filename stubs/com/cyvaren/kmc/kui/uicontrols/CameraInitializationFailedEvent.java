// Stand-in for the capture SDK (not that product): why the camera could not start.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class CameraInitializationFailedEvent extends EventObject {
    private final String message;

    public CameraInitializationFailedEvent(Object source, String message) { super(source); this.message = message; }

    public String getMessage() { return message; }
}
