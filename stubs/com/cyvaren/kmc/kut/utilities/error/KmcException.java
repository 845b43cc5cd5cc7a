// Stand-in for the capture SDK (not that product).
package com.cyvaren.kmc.kut.utilities.error;

public class KmcException extends Exception {
    private final ErrorInfo errorInfo;

    public KmcException(ErrorInfo errorInfo) {
        super(errorInfo.getErrMsg());
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() { return errorInfo; }
}
