package com.teltenia.camerapro.gallery.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.albumimport.GalleryActivity;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumImportPickTest {
    @Test
    public void pickedPhotoGetsAFilterAndIsSaved() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            GalleryEntryUITest gallery = new GalleryEntryUITest();
            gallery.setUp();
            gallery.insert("a.jpg", "DCIM/Camera", "image/jpeg", GalleryEntryUITest.jpeg());
            ThumbPreviewFragment grid = gallery.open(GalleryEntryUITest.cameraIntent(), 1);
            GalleryEntryUITest.cell(grid, 0).performClick();
            Intent pick = GalleryEntryUITest.started(grid);

            ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, pick).setup();
            final GalleryActivity editor = controller.get();
            GalleryEntryUITest.waitUntil(() -> editor.findViewById(R.id.recycler_filter) != null
                    && AppContext.getInstance().getEffectStorage().getEffect(10027) != null
                    && AppContext.getInstance().getEffectStorage().getEffect(10027).getStatus() == 3);
            editor.findViewById(R.id.tv_filter).performClick();
            RecyclerView filters = editor.findViewById(R.id.recycler_filter);
            ((FilterListAdapter) filters.getAdapter()).selectPosition(1);
            GalleryEntryUITest.waitUntil(() -> editor.findViewById(R.id.btn_save).isEnabled());
            editor.findViewById(R.id.btn_save).performClick();
            GalleryEntryUITest.waitUntil(editor::isFinishing);

            Intent result = shadowOf(editor).getResultIntent();
            assertTrue(new File(result.getStringExtra("file_path")).length() > 0);
            grid.onActivityResult(16, Activity.RESULT_OK, result);
            assertTrue("the gallery closes", grid.getActivity().isFinishing());
            controller.pause().stop().destroy();
        } finally {
            AppStart.stopServer(server);
        }
    }
}
