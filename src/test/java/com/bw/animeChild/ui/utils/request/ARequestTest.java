/*
 * Sends two requests through ARequest, each expecting a Welcome, and waits until the callback has
 * heard from both. Each request's flag is its index into methods, so every answer can be traced to
 * its path.
 */
package com.bw.animeChild.ui.utils.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bw.animeChild.ui.Host;
import com.bw.animeChild.ui.utils.request.bean.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

@RunWith(RobolectricTestRunner.class)
public class ARequestTest {

    @Test
    public void anotherStatusIsAnErrorAndABodyThatIsNotTheClassAFailure() throws Exception {
        Host host = new Host(null);
        Set<String> answers = new ConcurrentSkipListSet<String>();
        // Answers go into a sorted set, so the string compared below does not depend on which
        // reply arrives first. ConcurrentSkipListSet also accepts adds from any thread.
        ARequestCallback callback = new ARequestCallback() {
            @Override
            public void onSuccess(int flag, Object result) {
                answers.add(flag + " success");
            }

            @Override
            public void onFail(int flag, String message) {
                answers.add(flag + " fail");
            }

            @Override
            public void onError(int flag, String code) {
                answers.add(flag + " error " + code);
            }
        };
        // missing.do is not served, so it gets a 404 and reaches onError with that code. ad.html
        // is served but does not parse as a Welcome, so it reaches onFail.
        String[] methods = {"missing.do", "ad.html"};
        for (int flag = 0; flag < methods.length; flag++) {
            ARequestObject request = new ARequestObject();
            request.setCallback(callback);
            request.setClazz(Welcome.class);
            request.setMethod(methods[flag]);
            request.setFlag(flag);
            ARequest.request(request);
        }
        assertTrue(host.runUntil(() -> answers.size() == 2, 3000));
        assertEquals("[0 error 404, 1 fail]", answers.toString());
        host.close();
    }
}
