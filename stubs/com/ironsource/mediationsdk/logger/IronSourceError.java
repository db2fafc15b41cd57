// Stand-in for ironSource's IronSourceError: an error code and a message.
package com.ironsource.mediationsdk.logger;

/**
 * No getErrorCode, unlike ironSource; toString shows the code.
 */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
