package com.bw.animeChild.ui.utils.request;

/**
 * How ARequest answers, on the main thread; flag is the request's own.
 */
public interface ARequestCallback {
    void onSuccess(int flag, Object result);

    /**
     * message is the text of the exception that stopped the request.
     */
    void onFail(int flag, String message);

    /**
     * code is the HTTP status as text, such as "404".
     */
    void onError(int flag, String code);
}
