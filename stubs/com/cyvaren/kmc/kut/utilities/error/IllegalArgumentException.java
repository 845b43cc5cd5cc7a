// Stand-in for the capture SDK (not that product): its error for an impossible argument.
package com.cyvaren.kmc.kut.utilities.error;

public class IllegalArgumentException extends java.lang.IllegalArgumentException {
    public IllegalArgumentException(String message) { super(message); }
}
