/*
 * Collects a handler's reply so the channel base class can read it after handle returns and
 * forward it to Flutter. success and error each overwrite the flag, and only the flag decides
 * which stored fields are used; the flag starts false, so a result never touched reads as an error
 * with null fields.
 */
package com.synemex.beeto.channel;

import io.flutter.plugin.common.MethodChannel;

public class PendingResult implements MethodChannel.Result {

    private String errorCode;
    private String errorMessage;
    private Object errorDetails;

    private Object successValue;

    private boolean success;

    public String getErrorCode() {
        return errorCode;
    }

    public Object getErrorDetails() {
        return errorDetails;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getSuccessValue() {
        return successValue;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        this.success = false;
    }

    @Override
    public void success(Object successValue) {
        this.successValue = successValue;
        this.success = true;
    }


    /**
     * Records nothing, so on a fresh result it reads as that null-field error.
     */
    @Override
    public void notImplemented() {
    }
}
