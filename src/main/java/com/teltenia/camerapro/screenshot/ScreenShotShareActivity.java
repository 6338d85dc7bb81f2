/*
 * Shows screenshots whose paths arrive in an intent extra, in reverse order, and lets the user
 * tick up to nine of them to pass to a share intent. reportScreenShotDistribution both reports how
 * many arrived and fills screenShotFiles, the list the pager adapter is later built on. The
 * adapter sends each checkbox change to onSelectionChanged, which keeps selectedIndices, enforces
 * the limit and updates the share button. onGlobalLayout keeps the adapter's target bitmap size
 * equal to the pager's inner area. The screen closes on the exit button, on back, or when a
 * "VoipStartEvent" arrives on the event bus.
 */
package com.teltenia.camerapro.screenshot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.gallery.share.ShareIntentFactory;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.prompt.PromptBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScreenShotShareActivity extends CommonActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener,
        ScreenShotPagerAdapter.OnSelectionChangeListener {
    Button shareButton;
    /**
     * Indices into screenShotFiles after the reversal. onSelectionChanged keeps this set at nine
     * entries or fewer.
     */
    Set<Integer> selectedIndices = new HashSet<>();
    List<String> screenShotFiles = new ArrayList<>();
    ViewPager screenShotPager;
    CheckBox shareCheckBox;
    View exitButton;
    ScreenShotPagerAdapter pagerAdapter;
    /**
     * These screen dimensions are used until the first layout pass replaces them with the pager's
     * real inner size.
     */
    int pageWidth = DisplayUtil.getScreenWidth();
    int pageHeight = DisplayUtil.getScreenHeight();
    BitmapCache bitmapCache = new BitmapCache();
    private ShareExitListener exitListener;

    private void reportScreenShotDistribution(final Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<String> filePaths = intent.getStringArrayListExtra("EXTRA_SRCEENSHOTS_FILES");
        Map<String, String> ext = new HashMap<>();
        // A null or empty extra reports "0", and screenShotFiles stays empty, so the pager has no
        // pages.
        if (StringUtils.isListEmpty(filePaths)) {
            ext.put("unReadCount", "0");
        } else {
            // Copies the extra's list and reverses the copy, so the pager shows the last
            // path of the extra first.
            screenShotFiles.addAll(filePaths);
            Collections.reverse(screenShotFiles);
            // Counts are bucketed: 7 reports "7", 15 reports "10-20", 20 reports "20-50" and 50
            // reports "50+", while realCount always carries the exact number.
            if (filePaths.size() <= 9) {
                ext.put("unReadCount", "" + filePaths.size());
            } else if (filePaths.size() >= 10 && filePaths.size() < 20) {
                ext.put("unReadCount", "10-20");
            } else if (filePaths.size() >= 20 && filePaths.size() < 50) {
                ext.put("unReadCount", "20-50");
            } else if (filePaths.size() >= 50) {
                ext.put("unReadCount", "50+");
            }
            ext.put("realCount", "" + filePaths.size());
        }
        EventReporter.report("screen_shots_distribution", ext);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportScreenShotDistribution(getIntent());
        overridePendingTransition(R.anim.fragment_left_in, 0);
        super.onCreate(savedInstanceState);
        CommonActivity.hideStatusBarOf(this);
        exitListener = new ShareExitListener();
        // The same listener instance is unregistered in onDestroy, so a VoIP start event can close
        // this screen only while it is alive.
        EventBus.getInstance().register("VoipStartEvent", exitListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_screen_capture_share_fragment;
    }

    @Override
    protected void initContent(FrameLayout frameLayout, Bundle savedInstanceState) {
        initViews(frameLayout);
    }

    private void initViews(ViewGroup parent) {
        shareCheckBox = (CheckBox) parent.findViewById(R.id.screen_shot_share_or_not);
        shareCheckBox.setOnCheckedChangeListener(this);
        exitButton = parent.findViewById(R.id.btn_exit_screen_shot_share);
        exitButton.setOnClickListener(this);
        shareButton = (Button) parent.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        shareButton.setBackgroundResource(R.drawable.bg_capture_share_btn_no_selections);

        pagerAdapter = new ScreenShotPagerAdapter(screenShotFiles, bitmapCache, pageWidth, pageHeight);
        pagerAdapter.addListener(this);
        screenShotPager = (ViewPager) parent.findViewById(R.id.screen_shot_pager);
        screenShotPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side of the current one alive, so their checkbox views and
        // bitmaps are not recreated on short swipes.
        screenShotPager.setOffscreenPageLimit(3);
        screenShotPager.setPageMargin(StringUtils.dip2px(this, 6f));
        // The listener fires on every layout pass, and onGlobalLayout only acts when the size
        // actually changes.
        screenShotPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("VoipStartEvent", exitListener);
        pagerAdapter.removeListener(this);
        screenShotPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit_screen_shot_share:
                closeShare();
                break;
            case R.id.btn_share:
                // With nothing selected, the share intent is not started and only the tip is
                // shown.
                if (selectedIndices.size() > 0) {
                    startActivity(ShareIntentFactory.createImageIntent(getString(R.string.app_send), getSelectedPaths()));
                } else {
                    showTips(getString(R.string.str_screenshot_share_at_least_one_pic), -31661, 2000, 0);
                }
                break;
        }
    }

    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        // A HashSet iterates in no index order, so the shared paths need not follow pager order.
        // Indices beyond the list are skipped.
        for (Integer i : selectedIndices) {
            if (screenShotFiles.size() > i) {
                selectedPaths.add(screenShotFiles.get(i));
            }
        }
        return selectedPaths;
    }

    @Override
    public void onGlobalLayout() {
        // The inner size excludes padding, so a 1080-wide pager with 30 padding on each side gives
        // 1020.
        int w = screenShotPager.getWidth() - screenShotPager.getPaddingRight() - screenShotPager.getPaddingLeft();
        int h = screenShotPager.getHeight() - screenShotPager.getPaddingTop() - screenShotPager.getPaddingBottom();
        if (w != pageWidth || h != pageHeight) {
            pageHeight = h;
            pageWidth = w;
            pagerAdapter.setItemWidth(pageWidth);
            pagerAdapter.setItemHeight(pageHeight);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSelectionChanged(int position, boolean isChecked) {
        if (isChecked) {
            // The limit is checked before adding, so with nine selected a tenth check is refused,
            // and the false result makes the adapter uncheck the box. Unchecking is always
            // accepted.
            if (selectedIndices.size() >= 9) {
                showTips(getString(R.string.str_screenshot_reach_max_share_count), -31661, 2000, 0);
                return false;
            }
            selectedIndices.add(position);
        } else {
            selectedIndices.remove(position);
        }
        // The share button shows the count when at least one item is selected and the plain label
        // otherwise.
        String buttonText = selectedIndices.size() > 0 ?
                String.format(getResources().getText(R.string.str_screen_shot_share_btn_with_num).toString(), selectedIndices.size())
                : getResources().getText(R.string.str_screen_shot_share_btn).toString();
        shareButton.setText(buttonText);
        shareButton.setBackgroundResource(selectedIndices.size() > 0 ? R.drawable.bg_capture_share_btn :
                R.drawable.bg_capture_share_btn_no_selections);
        return true;
    }

    private void showNoTipDialog() {
        PromptBuilder builder = new PromptBuilder();
        builder.setContent(getString(R.string.str_screen_shot_no_tip_confirm));
        builder.setPositiveText(getString(R.string.str_ok));
        startFragmentFromRequest(6, builder);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.screen_shot_share_or_not:
                // The flag is cleared before the dialog opens, so the tip dialog appears only on
                // the first check while the stored flag is still set.
                if (isChecked && ShareSettings.shouldShowShareTip(getBaseContext())) {
                    ShareSettings.setShouldShowShareTip(getBaseContext(), false);
                    showNoTipDialog();
                }
                // The stored preference is the opposite of the checkbox state.
                ShareSettings.setShareCheckedPref(this, !isChecked);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeShare();
    }

    private void closeShare() {
        overridePendingTransition(0, R.anim.fragment_left_out);
        // Every path that closes this screen reports RESULT_OK with no data.
        setResult(RESULT_OK, null);
        finish();
    }

    private class ShareExitListener extends EventListener {
        @Override
        public boolean onEvent(Event e) {
            ScreenShotShareActivity.this.closeShare();
            return false;
        }
    }
}
