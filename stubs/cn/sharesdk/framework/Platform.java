/*
 * Stand-in for ShareSDK's Platform, a sign-in service that is not rebuilt here: it is signed in
 * only when its PlatformDb holds a user, and showUser() reports that user or an error.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (!isAuthValid()) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("nobody is signed in to " + name));
            return;
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", db.getUserId());
        user.put("nickname", db.getUserName());
        listener.onComplete(this, ACTION_USER_INFOR, user);
    }
}
