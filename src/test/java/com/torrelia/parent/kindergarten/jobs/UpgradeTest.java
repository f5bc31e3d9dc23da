package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.service.DownloadService;
import com.torrelia.parent.kindergarten.service.UpgradeService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.AppServer;

/** Job 43: app upgrade — About checks the server's latest version, downloads the apk and hands it to the installer. */
public class UpgradeTest extends AppTest {

    @Test
    public void aboutDownloadsTheNewerVersionAndInstallsIt() throws Exception {
        Activity about = AccountTest.click(AccountTest.click(AccountTest.centre("13800000001"),
                R.id.mycenter_syssetting_relativeLayout), R.id.rl_setting_about);
        about.findViewById(R.id.tv_check_update).performClick();
        Phone.settle(1000);
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());

        byte[] apk = newVersion();
        about.findViewById(R.id.tv_check_update).performClick();
        Phone.settle(1000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("1.1 新增成长相册", ((TextView) tip.findViewById(R.id.id_alter_title)).getText().toString());
        tip.findViewById(R.id.id_alter_ok).performClick();

        Robolectric.buildService(DownloadService.class, started(DownloadService.class)).create().startCommand(0, 1);
        assertInstalls(apk, about);
    }

    /** The home screen offers the newer version at once; its upgrade button downloads it in UpgradeService. */
    @Test
    public void homeOffersTheUpgradeAndUpgradeServiceInstallsIt() throws Exception {
        byte[] apk = newVersion();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseTabMainActivity frame = (BaseTabMainActivity) LoginTest.signIn("13800000001", "123456");
        Phone.open(frame.getTabIntents().values().iterator().next());
        Phone.settle(1500);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.1 新增成长相册", ((TextView) offer.findViewById(R.id.upgrade_content)).getText().toString());
        offer.findViewById(R.id.upgrade_ok).performClick();
        Robolectric.buildService(UpgradeService.class, started(UpgradeService.class)).create().startCommand(0, 1);
        assertInstalls(apk, RuntimeEnvironment.getApplication());
    }

    /** A forced version: the home's own tip can't be put off; once downloaded its button turns 安装 and InstallUtils hands the apk on. */
    @Test
    public void forcedUpgradeDownloadsAndInstallsFromTheHomeTip() throws Exception {
        byte[] apk = newVersion();
        server.db.getAsJsonObject("appversion").addProperty("force", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // one phone, one sdcard: NativeFileManager fixed its paths when an earlier test of this JVM loaded it, so the
        // sdcard (and the file provider's roots, cached statically) are put back where those paths point
        ShadowEnvironment.setExternalStorageDirectory(new File(NativeFileManager.ExternalPath).toPath());
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        BaseTabMainActivity frame = (BaseTabMainActivity) LoginTest.signIn("13800000001", "123456");
        Activity home = Phone.open(frame.getTabIntents().values().iterator().next());
        Phone.settle(1500);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("1.1 新增成长相册", ((TextView) tip.findViewById(R.id.id_alter_title)).getText().toString());
        assertEquals(android.view.View.GONE, tip.findViewById(R.id.id_alter_cancel).getVisibility());
        tip.findViewById(R.id.id_alter_ok).performClick();
        Robolectric.buildService(UpgradeService.class, started(UpgradeService.class)).create().startCommand(0, 1);
        File saved = new File(assertInstalls(apk, RuntimeEnvironment.getApplication()).getData().getPath());
        Phone.settle(300);
        TextView ok = (TextView) tip.findViewById(R.id.id_alter_ok);
        assertEquals("安装", ok.getText().toString());
        ok.performClick();
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the same downloaded file, now offered to the installer through the app's file provider
        assertEquals("com.torrelia.parent.kindergarten.fileprovider", install.getData().getAuthority());
        assertEquals(saved.getName(), install.getData().getLastPathSegment());
    }

    /** Version 1.1 on the server, its apk served from the files address. */
    private byte[] newVersion() {
        byte[] apk = new byte[50000];
        new java.util.Random(7).nextBytes(apk);
        server.files.put("youxint_1.1.apk", apk);
        server.db.getAsJsonObject("appversion").addProperty("version", "1.1");
        server.db.getAsJsonObject("appversion").addProperty("content", "1.1 新增成长相册");
        server.db.getAsJsonObject("appversion").addProperty("url", AppServer.BASE + "/files/youxint_1.1.apk");
        return apk;
    }

    private static Intent started(Class<?> service) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Waits for the installer to be started on the downloaded file and compares the file with the served apk. */
    private static Intent assertInstalls(byte[] apk, android.content.ContextWrapper from) throws Exception {
        Intent install = null;
        for (int i = 0; i < 60 && install == null; i++) {
            Phone.settle(100);
            install = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf((android.app.Application) from).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        return install;
    }
}
