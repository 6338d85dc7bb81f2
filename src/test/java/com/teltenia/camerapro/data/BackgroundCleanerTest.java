package com.teltenia.camerapro.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.login.LoadingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCleanerTest {

    @Test
    public void goingToTheBackgroundCleansUp() throws Exception {
        AppStart.waitForThread("InitializeThread");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File oldLog = new File(CommonConstants.LOG_DIR, "Fu_20000101.flog");
        File newLog = new File(CommonConstants.LOG_DIR, "Fu_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".flog");
        File otherFile = new File(CommonConstants.LOG_DIR, "Fu_20000101.txt");
        File temp = new File(CommonConstants.TEMP_DIR, "left.jpg");
        for (File file : new File[]{oldLog, newLog, otherFile, temp}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }

        Robolectric.buildActivity(LoadingPageActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(oldLog.exists());
        assertTrue(newLog.exists());
        assertTrue(otherFile.exists());
        assertFalse(new File(CommonConstants.TEMP_DIR).exists());
        assertEquals(1, AppContext.getServices().getSettings().getInt(13, 0));
        assertTrue(AppContext.getServices().getStorage().getConfig().getLong(20020, 0L) > 0);
    }
}
