package com.talvanor.office4.talvanor.network.serviceDto;

/**
 * What went wrong with a call: the message and the HTTP status, or Constants.ERROR_UNDEFINED.
 */
public class ServiceError {

    private String message;
    private int code;

    public ServiceError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
