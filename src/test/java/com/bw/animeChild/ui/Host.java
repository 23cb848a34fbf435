package com.bw.animeChild.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.ui.utils.request.ARequestConstant;
import com.bw.animeChild.ui.utils.request.bean.Welcome;

import com.nostra13.universalimageloader.core.ImageLoader;

import childserver.ChildServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Plays Android's part for the tests and the start: a device with its storage mounted, the
 * server stand-in on a copy of its files with the app pointed at it, the main looper run with the
 * clock in step with real time, the activities the app starts opened, those under them paused
 * and resumed, and results handed back.
 */
public class Host {
    /** The server's files, which a test may change. */
    public final File serverFiles;
    /** Intents the app started that no activity of its own takes (installer, share chooser). */
    public final List<Intent> others = new ArrayList<Intent>();
    /**
     * Started in the constructor on the copied files; stopped in close().
     */
    private final ChildServer server;
    private final List<Screen> screens = new ArrayList<Screen>();
    private final File shots;
    private int toasts;

    /**
     * One open activity, the screen that started it and its request code; -1 means no result is
     * wanted.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen caller;
        int requestCode;
    }

    /** shots: where a PNG of each screen goes before it is left, or null. */
    public Host(File shots) throws IOException {
        this.shots = shots;
        // Code that checks external storage finds it mounted, as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh copy per Host, so setting() never changes the stub files or another test's
        // server.
        serverFiles = Files.createTempDirectory("childserver").toFile();
        Path from = new File("stubs/childserver/files").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relativize then resolve keeps each file at the same place in the copy.
                Path to = serverFiles.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    // COPY_ATTRIBUTES keeps modification times. The walk reaches a directory
                    // before its files, so the parent already exists.
                    Files.copy(file, to, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        server = new ChildServer(serverFiles);
        // start() returns the server's address; ARequest reads this property on every request, so
        // all the app's requests go to it.
        System.setProperty(ARequestConstant.SERVER_PROPERTY, server.start());
    }

    /** Changes one of the server's settings. */
    public void setting(String key, String value) throws IOException {
        Path settings = new File(serverFiles, "server.properties").toPath();
        String text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        // Replaces each line that starts with key=; a key not in the file is not added, and key is
        // a regex, so a "." in it matches any character.
        Files.write(settings, text.replaceAll("(?m)^" + key + "=.*$", key + "=" + value).getBytes(StandardCharsets.UTF_8));
    }

    /** Stops the server; the image loader, which outlives a test, starts afresh in the next. */
    public void close() {
        server.stop();
        // destroy lets the next test set the loader up afresh instead of keeping this one's setup.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Presses and releases a key on the activity's window. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Opens the activity as its own task, with data when it is not null. */
    public <T extends Activity> T launch(Class<T> type, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        // No caller and request code -1: nothing under it to pause, and no result goes back.
        return type.cast(open(intent, null, -1));
    }

    /** Opens the home page on the welcome data that MainActivity would have left, here none. */
    public WebViewActivity openHome() {
        MyApplacation.getInstance().welcome = new Welcome();
        return launch(WebViewActivity.class, "http://203.0.113.10:8083/childserver/index.html");
    }

    public Activity top() {
        // The last screen in the list is the one on top.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** Runs ms of the clock. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs the clock until done holds, at most ms; says whether it holds. */
    public boolean runUntil(BooleanSupplier done, long ms) {
        // Each step moves the looper clock 10 ms and sleeps 10 ms, so threads such as ARequest's
        // get real time to answer: run(5000) is up to 500 steps.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // After each step, new starts, toasts and finishing activities are followed.
            follow();
        }
        return done.getAsBoolean();
    }

    private void follow() {
        // Counts toasts so each is printed once.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.IntentForResult started;
        // Drains every start of the top activity; a screen opened here becomes top, so its own
        // starts drain in the same loop.
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // Implicit intents are not resolved here; they are kept in others for a test to look
            // at.
            if (started.intent.getComponent() == null) {
                System.out.println("hands on: " + started.intent);
                others.add(started.intent);
            } else {
                open(started.intent, screens.get(screens.size() - 1), started.requestCode);
            }
        }
        // Closes at most one finishing screen per call, looking from the top down; others close on
        // later steps.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).controller.get().isFinishing()) {
                close(i);
                return;
            }
        }
    }

    /**
     * Order as on a device: the caller is shot and paused, the new activity created and resumed,
     * then the caller stopped.
     */
    private Activity open(Intent intent, Screen caller, int requestCode) {
        if (caller != null) {
            shoot(caller.controller.get());
            caller.controller.pause();
        }
        Screen screen = new Screen();
        screen.caller = caller;
        screen.requestCode = requestCode;
        try {
            // setup() runs create, start and resume and makes the window visible.
            screen.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(screen);
        // The component is always set here: launch gives it and follow opens only intents that
        // have one.
        System.out.println("opens " + intent.getComponent().getShortClassName() + (intent.getData() == null ? "" : " " + intent.getData()));
        if (caller != null) {
            caller.controller.stop();
        }
        return screen.controller.get();
    }

    private void close(int i) {
        Screen screen = screens.remove(i);
        Activity activity = screen.controller.get();
        System.out.println("closes " + activity.getClass().getSimpleName());
        // A finished screen under the top is just destroyed; none is resumed and no result goes
        // back.
        if (i < screens.size()) {
            screen.controller.destroy();
            return;
        }
        // Shot before pausing, while it still shows.
        shoot(activity);
        screen.controller.pause();
        if (!screens.isEmpty()) {
            Screen under = screens.get(screens.size() - 1);
            // As on a device, the result arrives after the screen under restarts and before it
            // resumes.
            under.controller.restart();
            // Only the caller that asked, with a requestCode of 0 or more, gets a result.
            if (under == screen.caller && screen.requestCode >= 0) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(under.controller.get()).callOnActivityResult(screen.requestCode,
                        finished.getResultCode(), finished.getResultIntent());
            }
            under.controller.resume();
        }
        // The closed screen is stopped and destroyed only after the one under has resumed.
        screen.controller.stop().destroy();
    }

    /** Writes a PNG of the activity's screen as it stands. */
    public void shoot(Activity activity) {
        if (shots == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size, as for a window not yet laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        shots.mkdirs();
        // Numbered by the files already there, so the third shot, of MainActivity, is
        // 3-MainActivity.png; files left from an earlier run raise the numbers.
        File file = new File(shots, shots.list().length + 1 + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screen: " + file);
    }
}
