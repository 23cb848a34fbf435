/*
 * Sends one HTTP POST per ARequestObject on a thread of its own. request starts the thread. run
 * builds the URL from the server base plus the request's method, writes the JSON content and, on a
 * 200 status, parses the body with Gson into the request's class. run writes status, result and
 * failure before it posts to a main-looper Handler. The posted Runnable reads those fields on the
 * main thread and calls exactly one of the three callbacks.
 */
package com.bw.animeChild.ui.utils.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a request's content to the server off the main thread. HTTP 200: the body parsed into
 * the request's class goes to onSuccess; another status goes to onError; a failure to connect,
 * read or parse goes to onFail. Each callback runs on the main thread.
 */
public class ARequest extends Thread {
    private final ARequestObject request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int status;
    private Object result;
    private String failure;

    private ARequest(ARequestObject request) {
        this.request = request;
    }

    public static void request(ARequestObject request) {
        new ARequest(request).start();
    }

    @Override
    public void run() {
        // The system property overrides the SERVER constant. The method is appended directly, so
        // the base must end with a slash.
        String server = System.getProperty(ARequestConstant.SERVER_PROPERTY, ARequestConstant.SERVER);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + request.getMethod()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // setDoOutput and opening the output stream make this a POST. The stream is opened and
            // closed even when the content is null, which sends an empty body.
            try (OutputStream out = connection.getOutputStream()) {
                if (request.getReqContent() != null) {
                    out.write(request.getReqContent().getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request and reads the status. Any status other than 200
            // leaves result null and skips reading the body.
            status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    result = new Gson().fromJson(in, request.getClazz());
                }
            }
        } catch (IOException | JsonParseException e) {
            // A set failure wins in the choice below, even when a status of 200 was read before
            // the body failed to parse.
            failure = e.toString();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    request.getCallback().onFail(request.getFlag(), failure);
                } else if (status != HttpURLConnection.HTTP_OK) {
                    request.getCallback().onError(request.getFlag(), String.valueOf(status));
                } else {
                    request.getCallback().onSuccess(request.getFlag(), result);
                }
            }
        });
    }
}
