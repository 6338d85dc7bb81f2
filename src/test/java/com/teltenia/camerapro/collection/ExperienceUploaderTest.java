package com.teltenia.camerapro.collection;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExperienceUploaderTest {
    ConfigStorage settings;

    @Before
    public void userJoinedThePlan() {
        settings = AppContext.getInstance().getUserContext().getSettings();
        settings.setInt(20154, 1);
        settings.setInt(20148, 1);
        settings.setInt(20149, 100);
        settings.setString(20150, "all");
    }

    @Test
    public void sampledPictureIsUploadedThenDeleted() throws Exception {
        assertTrue(ExperienceUploader.shouldCollect());
        StubServer server = AppStart.startServer();
        File uploads = new File(System.getProperty("java.io.tmpdir"), "stub-uploads");
        int before = uploads.exists() ? uploads.list().length : 0;
        try {
            ExperienceUploader.saveAndUpload(Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888));
            File[] left = new File(CommonConstants.COLLECTION_DIR).listFiles();
            for (int i = 0; i < 100 && (left.length > 0 || uploads.list().length == before); i++) {
                Thread.sleep(50);
                left = new File(CommonConstants.COLLECTION_DIR).listFiles();
            }
            assertEquals("the local copy is gone", 0, left.length);
            assertTrue("the server got it", uploads.list().length > before);
        } finally {
            AppStart.stopServer(server);
        }
    }

    @Test
    public void gatesKeepPicturesHome() {
        settings.setInt(20149, 0);
        assertFalse("no sample range", ExperienceUploader.shouldCollect());
        settings.setInt(20149, 100);
        settings.setString(20150, "4g");
        assertFalse("other network", ExperienceUploader.shouldCollect());
        settings.setString(20150, "all");
        settings.setInt(20154, 0);
        assertFalse("switched off", ExperienceUploader.shouldCollect());
    }
}
