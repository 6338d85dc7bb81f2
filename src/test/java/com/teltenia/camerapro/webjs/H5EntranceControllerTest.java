package com.teltenia.camerapro.webjs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lemon.faceu.common.core.AppContext;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5EntranceControllerTest {

    @Test
    public void surveyStaysUntilTakenThenPromotionsRotate() throws Exception {
        AppContext.getInstance().getSysPrefs().setLong(AppContext.KEY_REGISTER_TIME, System.currentTimeMillis());
        AppContext.getInstance().setFlag(false);
        H5EntranceController h5 = H5EntranceController.getInstance();
        h5.updateSurvey("/images/survey.png", "/pages/survey.html");
        h5.resetData(new JSONArray("[{image_url:'/a.png',jump_url:'/pages/a.html',project:'a',weight:1},"
                + "{image_url:'/b.png',jump_url:'/pages/b.html',project:'b',weight:1}]"));
        h5.postDataReady(true, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(h5.isEntranceEnabled());
        assertTrue(h5.isSurveyCurrent());
        h5.onEntryShown();
        assertEquals("the survey is shown until it is taken", "/pages/survey.html", h5.getCurrentUrl());
        AppContext.getInstance().setFlag(true);
        h5.onEntryShown();
        assertEquals("/pages/a.html", h5.getCurrentUrl());
        h5.onEntryShown();
        assertEquals("/pages/b.html", h5.getCurrentUrl());
        h5.onEntryShown();
        assertEquals("/pages/a.html", h5.getCurrentUrl());

        h5.resetData(new JSONArray("[{image_url:'/c.png',jump_url:'/pages/c.html',project:'c',weight:1}]"));
        shadowOf(Looper.getMainLooper()).idle();
        h5.postDataReady(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a new list replaces the old one", "/pages/c.html", h5.getCurrentUrl());
        h5.resetData(new JSONArray());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(h5.isEntranceEnabled());

        // a survey that comes after the promotions is put before them
        h5.resetData(new JSONArray("[{image_url:'/d.png',jump_url:'/pages/d.html',project:'d',weight:1}]"));
        shadowOf(Looper.getMainLooper()).idle();
        h5.updateSurvey("/images/survey2.png", "/pages/survey2.html");
        h5.postDataReady(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/pages/survey2.html", h5.getCurrentUrl());
        h5.onEntryShown();
        assertEquals("the promotion is kept", "/pages/d.html", h5.getCurrentUrl());
    }
}
