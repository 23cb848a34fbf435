/*
 * Runs the update check that opening the home page starts, with a new Host for each test whose
 * server folder holds animeChild.apk. openHomeUntilTheDialog waits for the update AlertDialog. The
 * tests then press its buttons and check the install intent collected in host.others, the file at
 * VersionUpdate.getAppFile and the DownLoadDialog's progress. Server settings change the reply:
 * updatetype 1 forces the update, a version equal to the app's own means it is up to date, and
 * closing the host makes the check fail.
 */
package com.bw.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bw.animeChild.ui.BuildConfig;
import com.bw.animeChild.ui.Host;
import com.bw.animeChild.ui.WebViewActivity;
import com.bw.update.ui.DownLoadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update check that the home page runs, the download and the installer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private Host host;
    private File apk;

    @Before
    public void startServer() throws Exception {
        host = new Host(null);
        // The APK the server offers. Both the download and the md5 in the version reply come from
        // this file.
        apk = new File(host.serverFiles, "animeChild.apk");
    }

    @After
    public void stopServer() {
        host.close();
    }

    private AlertDialog openHomeUntilTheDialog() {
        host.openHome();
        // Polls until the check's AlertDialog has appeared, then returns it.
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalUpdateDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        AlertDialog dialog = openHomeUntilTheDialog();
        assertEquals("发现新版本，修复了若干问题", shadowOf(dialog).getMessage());
        assertEquals("稍后更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The installer intent is the first one collected in host.others.
        assertTrue(host.runUntil(() -> !host.others.isEmpty(), 3000));
        Intent installer = host.others.get(0);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer opens the downloaded file, whose bytes must equal the server's APK.
        assertEquals(VersionUpdate.getAppFile(), new File(installer.getData().getPath()));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(VersionUpdate.getAppFile().toPath()));
        DownLoadDialog progress = (DownLoadDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's max and progress both end at the APK's length in bytes, and the
        // dialog is dismissed once the download is done.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void laterJustClosesAndTheForcedDialogOffersNoWayOut() throws Exception {
        AlertDialog optional = openHomeUntilTheDialog();
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // 300 ms lets the dismissal run.
        host.run(300);
        assertFalse(optional.isShowing());
        assertTrue(host.others.isEmpty());
        assertFalse(VersionUpdate.getAppFile().exists());

        // With updatetype 1 the server replies with status 1, the forced kind. The check is then
        // rerun by hand on the top activity.
        host.setting("updatetype", "1");
        VersionUpdate.getInstance().update(host.top());
        // Waits for a dialog other than the optional one.
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != optional, 3000));
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：此版本需要强制升级", shadowOf(forced).getTitle());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // No negative button and not cancelable, so the forced dialog cannot be closed.
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void aDownloadThatDoesNotMatchTheMd5IsDeleted() throws Exception {
        AlertDialog dialog = openHomeUntilTheDialog();
        // The server computes the md5 on each version request. Rewriting the APK after the dialog
        // came makes the download differ from the md5 already given.
        Files.write(apk.toPath(), "changed after the md5 was given".getBytes());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // On a mismatch the file is deleted and no installer starts.
        assertFalse(VersionUpdate.getAppFile().exists());
        assertTrue(host.others.isEmpty());
    }

    @Test
    public void anApkAlreadyThereWithTheRightMd5IsInstalledWithoutADownload() throws Exception {
        Files.write(apk.toPath(), "apk 12".getBytes(StandardCharsets.UTF_8)); // md5 0d8e4766…, a leading zero
        Files.copy(apk.toPath(), VersionUpdate.getAppFile().toPath());
        // The file already at getAppFile matches the md5, so the positive button starts the
        // installer without showing a progress dialog.
        openHomeUntilTheDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals(1, host.others.size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
    }

    @Test
    public void aManualCheckSaysLatestOrFailedWhereTheAutomaticOneStaysSilent() throws Exception {
        // A version equal to the app's own makes the server reply with status 3 and no version
        // data.
        host.setting("version", BuildConfig.VERSION_NAME);
        WebViewActivity home = host.openHome();
        host.run(500);
        // The automatic check shows nothing when the app is up to date, while the manual check
        // says so in a toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        VersionUpdate.getInstance().manualUpdate(home);
        assertTrue(host.runUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 2000));

        host.close();
        VersionUpdate.getInstance().update(home);
        host.run(500);
        // With the server gone, the automatic check adds no toast, so the count stays at the one
        // from the manual check. The manual check then shows the failure toast.
        assertEquals(1, ShadowToast.shownToastCount());
        VersionUpdate.getInstance().manualUpdate(home);
        assertTrue(host.runUntil(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 2000));
    }
}
