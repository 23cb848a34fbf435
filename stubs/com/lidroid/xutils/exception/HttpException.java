/* Stand-in for xUtils 2's HttpException, which no registry serves: a failed download. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(Throwable cause) {
        super(cause);
    }
}
