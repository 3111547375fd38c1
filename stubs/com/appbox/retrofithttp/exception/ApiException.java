// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): a failed request (HTTP status or -1 for a network failure) with its message.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    public static final int NETWORK_ERROR = -1;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
