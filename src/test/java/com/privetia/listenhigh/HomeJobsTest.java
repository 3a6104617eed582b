/*
 * Tests the launcher's first run and navigation against the stub server. The first test builds
 * HomeGroupActivity directly so the privacy dialog stays open and can be cancelled; the others go
 * through AppRun.startHome, which accepts it. Storage migration is checked by seeding a file under
 * the old external root, together with a saved root path, before launch. The tab test clicks each
 * bottom-bar tab, checks the title and one known text in the content area, then leaves with the
 * back key.
 */
package com.privetia.listenhigh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void firstLaunchAsksForConsentAndCancelLeaves() throws Exception {
        AppRun.pointAtStub();
        // Built without startHome, so the privacy dialog is still open for the cancel click.
        HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.commondialog_cancel).performClick();
        assertTrue(home.isFinishing());
        // After cancel the flag reads true, while the tab test reads it as false after startHome's
        // OK click.
        assertTrue(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(home));
    }

    @Test
    public void upgradeFromOldStorageCopiesItsFilesToThePackageStore() throws Exception {
        AppRun.pointAtStub();
        Application app = RuntimeEnvironment.getApplication();
        File old = new File(Environment.getExternalStorageDirectory(), Constant.FILE_ROOT_DIR);
        File unit = new File(old, ".abcd_listen_moni/0_1/unit.mp3");
        unit.getParentFile().mkdirs();
        // Three bytes, so the length check at the end can tell a copied file from a missing or
        // empty one.
        Files.write(unit.toPath(), new byte[] {1, 2, 3});
        // Saving the old root makes the launch see an earlier install's storage location.
        PrefUtil.save_ROOT_PATH(app, old.getAbsolutePath());
        AppRun.startHome();
        String root = CommonUtil.getPackageStorePath(app);
        assertEquals(root, Constant.WORDS_DIR_PATH);
        assertEquals(root, PrefUtil.get_ROOT_PATH(app));
        assertEquals(3, new File(root, ".abcd_listen_moni/0_1/unit.mp3").length());
    }

    @Test
    public void tabsSwitchContentAndTitleAndBackAsksToExit() throws Exception {
        ActivityController<HomeGroupActivity> c = AppRun.startHome();
        HomeGroupActivity home = c.get();
        assertFalse(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(home));
        TextView title = home.findViewById(R.id.topbar_text);
        View content = home.findViewById(R.id.lay_contant);
        int[] tabs = {R.id.main_group_bottombar_layout02, R.id.main_group_bottombar_layout03,
                R.id.main_group_bottombar_layout04, R.id.main_group_bottombar_layout05};
        String[] titles = {"听力模拟", "听力真题", "视频学习", "我的"};
        String[] shows = {"训练分组", "2013年", "听力训练-英语连读", "我的学币"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // With a zero timeout, waitFor runs one 100 ms idle of the main looper, which handles
            // what the click posted before the title is read.
            AppRun.waitFor(() -> true, 0);
            assertEquals(titles[i], title.getText().toString());
            assertTrue(AppRun.texts(content).contains(shows[i]));
        }
        // The back key goes straight to onKeyDown, so whether the exit dialog appears depends only
        // on the activity's own key handling.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.commondialog_ok).performClick();
        assertTrue(home.isFinishing());
    }
}
