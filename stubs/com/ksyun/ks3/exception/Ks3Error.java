// Small replacement for the KS3 storage SDK (com.ksyun.ks3.exception.Ks3Error): a failed request's error.
package com.ksyun.ks3.exception;

public class Ks3Error {
    private final int errorCode;
    private final String errorMessage;

    public Ks3Error(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "Ks3Error{" + errorCode + ", " + errorMessage + "}";
    }
}
