package com.teltenia.camerapro.decorate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.audio.AudioFlyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioChooseManagerTest {

    @Test
    public void tabsPagesPickFliesAndPlaysFromTheAssets() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout container = new FrameLayout(activity);
        View musicButton = new View(activity);
        container.addView(musicButton, 40, 40);
        activity.setContentView(container);
        AudioChooseManager chooser = new AudioChooseManager(container, musicButton);

        chooser.showChooser();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = container.findViewById(R.id.rv_choose_audio_types);
        assertEquals("one tab per type", 6, tabs.getAdapter().getItemCount());
        tabs.getChildAt(2).findViewById(R.id.tv_choose_audio_type_item_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = container.findViewById(R.id.vp_choose_audio_pages);
        assertEquals(2, pager.getCurrentItem());

        RecyclerView page = (RecyclerView) pager.getChildAt(2);
        TextView first = (TextView) page.getChildAt(0);
        assertEquals("I love big eyes", first.getText().toString());
        first.performClick();
        assertEquals("I love big eyes", chooser.getMusicName());
        ViewGroup root = (ViewGroup) container.getRootView();
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AudioFlyView);
        assertTrue(chooser.player.isPlaying());

        // a name of the new-year type plays from its asset too
        chooser.onItemSelected(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) pager.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(chooser.player.isPlaying());

        assertTrue(chooser.closeChooser());
        assertFalse("Back is not used up twice", chooser.closeChooser());
        chooser.onDestroy();
        assertNull(chooser.player);
    }
}
