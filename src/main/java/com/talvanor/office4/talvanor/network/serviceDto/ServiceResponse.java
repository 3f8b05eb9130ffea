/*
 * Mutable holder for the outcome of a service call: an integer code, an untyped data payload and
 * an optional ServiceError, set through constructors or setters.
 */
package com.talvanor.office4.talvanor.network.serviceDto;

public class ServiceResponse {

    private int code;
    /**
     * Untyped, so callers must cast it to the payload type they expect.
     */
    private Object data;
    private ServiceError serviceError;

    public ServiceResponse() {
    }

    public ServiceResponse(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public ServiceResponse(int code, Object data, ServiceError serviceError) {
        this.code = code;
        this.data = data;
        this.serviceError = serviceError;
    }

    /**
     * Error-only form, so code stays 0 and data stays null.
     */
    public ServiceResponse(ServiceError serviceError) {
        this.serviceError = serviceError;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setServiceError(ServiceError serviceError) {
        this.serviceError = serviceError;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public ServiceError getServiceError() {
        return serviceError;
    }

}
