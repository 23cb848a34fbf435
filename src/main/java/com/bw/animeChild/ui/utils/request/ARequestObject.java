package com.bw.animeChild.ui.utils.request;

/**
 * One request: the server method, its JSON content, the class its answer is parsed into, and
 * the callback that gets the answer with the flag.
 */
public class ARequestObject {
    private ARequestCallback callback;
    /**
     * Gson parses a 200 answer into this class; onSuccess gets the instance.
     */
    private Class<?> clazz;
    private String method;
    /**
     * Handed back unchanged to each callback, so one callback can tell its requests apart.
     */
    private int flag;
    /**
     * JSON sent as the body in UTF-8; null sends none.
     */
    private String reqContent;

    public ARequestCallback getCallback() {
        return callback;
    }

    public void setCallback(ARequestCallback callback) {
        this.callback = callback;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getReqContent() {
        return reqContent;
    }

    public void setReqContent(String reqContent) {
        this.reqContent = reqContent;
    }
}
