package com.bw.animeChild.ui.utils.request;

/**
 * The server's address is a setting: the system property SERVER_PROPERTY, else SERVER.
 */
public interface ARequestConstant {
    String SERVER_PROPERTY = "childserver.url";
    /**
     * Ends with "/" because ARequest appends the method name straight to it.
     */
    String SERVER = "http://203.0.113.10:8083/childserver/";
}
