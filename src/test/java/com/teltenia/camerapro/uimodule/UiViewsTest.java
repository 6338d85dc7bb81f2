package com.teltenia.camerapro.uimodule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.menu.CommonMenu;
import com.teltenia.camerapro.uimodule.preference.CategoryPreference;
import com.teltenia.camerapro.uimodule.preference.EmptyPreference;
import com.teltenia.camerapro.uimodule.preference.SwitchPreference;
import com.teltenia.camerapro.uimodule.preference.TipPreference;
import com.teltenia.camerapro.uimodule.refresh.RoundProgressBar;
import com.teltenia.camerapro.uimodule.view.*;
import com.teltenia.camerapro.uimodule.view.sns.FeedProgressView;
import com.teltenia.camerapro.uimodule.view.sns.SnsPublishResultLayout;
import com.teltenia.camerapro.uimodule.view.sns.SnsVideoLoadingLayout;
import com.teltenia.camerapro.uimodule.widget.FuButton;
import com.teltenia.camerapro.uimodule.widget.FuTimeButton;
import com.teltenia.camerapro.uimodule.widget.LayoutRolledText;
import com.teltenia.camerapro.uimodule.widget.ObservableHorizontalScrollView;
import com.teltenia.camerapro.uimodule.widget.QueueTopTipView;
import com.teltenia.camerapro.uimodule.widget.ShareItemsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared views and preferences: built with their attributes, drawn, and given their main
 * input.
 */
@RunWith(RobolectricTestRunner.class)
public class UiViewsTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static Bitmap draw(View view, int width, int height) {
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void everyViewInflatesWithItsAttributesAndDraws() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Settings")
                .addAttribute(R.attr.rightType, "2")
                .addAttribute(R.attr.setting_item_title, "Sound")
                .addAttribute(R.attr.progress_max, "200")
                .addAttribute(R.attr.step, "5")
                .addAttribute(R.attr.strokeWidth, "2dp")
                .addAttribute(R.attr.backgroundColorNormal, "#ff00ff00")
                .build();
        Class<?>[] views = {FaceModeLevelAdjustBar.class, TwoFaceImageView.class, StatusCircleView.class,
                SoundControlView.class, NumberProgressBar.class, MaterialTilteBar.class, TitleBar.class,
                SettingItem.class, ShareItemsLayout.class, SlideUpTipView.class, SnsPublishResultLayout.class,
                QueueTopTipView.class, LayoutRolledText.class, FuButton.class, FuTimeButton.class,
                AccountEditText.class, CheckEditText.class, IdentifyCodeView.class, AppDividerBar.class,
                CameraAnimCircleView.class, FuSeekbar.class, FullScreenFrameLayout.class,
                FullScreenFrameLayoutBelowKITKAT.class, GestureRelativeLayout.class, KeyboardRelativeLayout.class,
                NoDestoryTextureView.class, StrokeTextView.class, FeedProgressView.class,
                SnsVideoLoadingLayout.class, ObservableHorizontalScrollView.class, CommonMenu.class,
                RoundProgressBar.class};
        for (Class<?> type : views) {
            View view = (View) type.getConstructor(android.content.Context.class, AttributeSet.class).newInstance(activity, attrs);
            draw(view, 320, 120);
        }
        TitleBar titleBar = new TitleBar(activity, attrs);
        assertEquals("Settings", ((TextView) titleBar.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(200, new NumberProgressBar(activity, attrs).getMax());
    }

    @Test
    public void levelBarFollowsTheFinger() {
        FaceModeLevelAdjustBar bar = new FaceModeLevelAdjustBar(activity, null);
        final List<Integer> confirmed = new ArrayList<>();
        bar.setOnLevelChangeListener(new FaceModeLevelAdjustBar.OnLevelChangeListener() {
            public void onLevelChanged(int level) {
            }

            public void onLevelConfirmed(int level) {
                confirmed.add(level);
            }

            public void onTouchDone() {
            }
        });
        bar.setCircleDotColor(0xffff0000);
        draw(bar, 400, 80);
        for (float x : new float[]{60, 340}) {
            bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 40, 0));
            bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 40, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(2, confirmed.size());
        assertTrue(confirmed.toString(), confirmed.get(0) < 30 && confirmed.get(1) > 70);
    }

    @Test
    public void saveButtonShowsSuccessAfterAFailedTry() {
        StatusCircleView button = new StatusCircleView(activity, null);
        draw(button, 100, 100);
        button.endWithResult(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(button.isEndSuccess());
        button.endWithResult(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(button.isEndSuccess());
    }

    @Test
    public void numberProgressBarKeepsProgressWithinMax() {
        NumberProgressBar bar = new NumberProgressBar(activity);
        bar.setMax(50);
        bar.setProgress(30);
        bar.setProgress(80);
        assertEquals(30, bar.getProgress());
        draw(bar, 300, 40);
    }

    @Test
    public void preferencesBindAndSwitchToggles() {
        FrameLayout parent = new FrameLayout(activity);
        SwitchPreference switchPreference = new SwitchPreference(activity);
        switchPreference.setTitle("Save originals");
        final List<Boolean> changes = new ArrayList<>();
        switchPreference.setListenerWithTag((view, checked) -> changes.add(checked), "save");
        View row = switchPreference.getView(null, parent);
        ImageButton button = row.findViewById(R.id.switch_btn);
        button.performClick();
        button.performClick();
        assertEquals("[true, false]", changes.toString());
        assertEquals("Save originals", ((TextView) row.findViewById(android.R.id.title)).getText().toString());

        TipPreference tip = new TipPreference(activity, null);
        tip.setTitle("About");
        for (android.preference.Preference preference : new android.preference.Preference[]{tip,
                new CategoryPreference(activity), new EmptyPreference(activity)}) {
            draw(preference.getView(null, parent), 320, 60);
        }
    }
}
