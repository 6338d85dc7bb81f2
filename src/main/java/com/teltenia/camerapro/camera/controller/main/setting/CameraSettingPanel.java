/*
 * Drives the camera settings toolbar and its drop-down content panel through a CameraSettingViews
 * instance. At construction it wires click listeners, sizes the toolbar padding and restores each
 * toggle from persisted config: integer keys in the user config and named keys in the sys config.
 * Each toggle listener flips the selected state of its button and label, writes the new value back
 * to config and reports an analytics event. The HQ and guide-line toggles also post EventBus
 * events. The setting button opens and closes the content panel with animations. Light-switch
 * clicks go to the SettingHost, and the toggle state is held in the views' selected flags plus
 * softLightOn.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.ContentShownEvent;
import com.lemon.faceu.common.events.GuideLineEvent;
import com.lemon.faceu.common.events.HqChangedEvent;
import com.lemon.faceu.common.util.ClickUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.plugin.camera.config.CameraPlugin;
import com.lemon.faceu.sdk.event.EventBus;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basisplatform.appsetting.AppSettingsActivity;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.stats.capture.EmojiStatsHolder;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.report.EventTracker;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.uimodule.view.ResourceStatusCycler;

import java.util.ArrayList;
import java.util.Collections;

public class CameraSettingPanel {
    private CameraSettingViews views;
    private boolean softLightOn;
    private SettingHost flashController;
    private SettingRefresher callback;

    public CameraSettingPanel(View settingView, SettingHost flashController, SettingRefresher callback) {
        this.views = new CameraSettingViews(settingView);
        this.flashController = flashController;
        this.callback = callback;

        // init reads views, flashController and callback, so it must run after all three fields
        // are assigned.
        init();
    }

    private void init() {
        initView();
    }

    private void setDefinition(int which){
        CameraPlugin.setDefinition(which);
    }

    private void initView() {
        views.lightSwitch.setSwitchLightClickLsn(flashListener);
        adjustToolbarPadding();
        setupButtons();
    }

    /**
     * Adjusts the left and right padding of the LinearLayout "ll_camera_setting_action_tool"
     * so that a fixed number of items can be displayed properly across the screen width.
     */
    private void adjustToolbarPadding() {
        int itemWidth = DisplayUtil.dpToPx( 58);
        // Number of toolbar items
        int itemCount = 4;
        int itemMarginSum = (DisplayUtil.dpToPx(10) * 2); // two sides
        // Worked example on a 1080 px wide screen at density 3: itemWidth 174, margins 60, so
        // (1080 - 60 - 696) / 5 = 64 after integer division, and 64 / 2 gives 32 px of padding on
        // each side.
        int outerMargin = (DisplayUtil.getScreenWidth() - itemMarginSum - itemWidth * itemCount) / (itemCount + 1) /2;

        views.actionToolbar.setPadding(outerMargin, 0, outerMargin, 0);
    }

    private void setupButtons() {
        // Bind icons for time lapse button
        ArrayList<Integer> resIds = new ArrayList<Integer>() {{
            add(R.drawable.ic_no_timelaps);
            add(R.drawable.ic_timelapse_3s);
            add(R.drawable.ic_timelapse_7s);
        }};

        ResourceStatusCycler status = new ResourceStatusCycler(views.timeLapseButton, resIds);
        views.timeLapseButton.setStatusIteraor(status);

        // Bind click listeners
        bindButton(views.touchButton, touchScreenListener);
        bindButton(views.timeLapseButton, delayListener);
        bindButton(views.settingButton, settingButtonListener);
        bindButton(views.compositionButton, guideLineListener);

        views.hqSwitch.setOnClickListener(hqClickListener);

        // Restore HQ state
         int mode = AppContext.getInstance().getUserData().getConfig().getInt(20171,0);

        views.hqSwitch.setSelected(mode == 1);

        // Both toggles count as on only for exactly 1, so a missing key (default 0) restores them
        // off.
        boolean isOpenTouchScreen = AppContext.getInstance().getUserData().getConfig().getInt(20092, 0) == 1;
        boolean isOpenCompositionStatus = AppContext.getInstance().getSysConfig().getInt("sys_camera_composition", 0) == 1;
        setViewSelected(views.touchButton, isOpenTouchScreen);
        setViewSelected(views.touchLabel, isOpenTouchScreen);
        setViewSelected(views.compositionButton, isOpenCompositionStatus);
        setViewSelected(views.compositionLabel, isOpenCompositionStatus);

        // The stored mode seeds the cycler, and the label is lit for any non-zero mode.
        int delay = AppContext.getInstance().getUserData().getConfig().getInt(20093, 0);
        views.timeLapseButton.initStatus(delay);
        setViewSelected(views.timeLapseLabel, delay != 0);

        // The content panel always starts collapsed, matching the unselected setting button.
        setViewSelected(views.settingButton, false);
        setViewVisibility(views.settingContent, View.GONE);
        bindButton(views.settingsButton, settingsButtonListener);

        // CameraSettingViews leaves settingsButton unclickable; it is re-enabled only here, after
        // its listener is bound.
        views.settingsButton.setAlpha(1.0f);
        views.settingsButton.setClickable(true);

        applyTopMargin();

        // HQ layout runs after the margin so a hidden HQ row also shrinks the content background.
        updateHqLayout();
        updateLightState();
    }

    private void updateHqLayout() {
        boolean bHideHqOpt = AppContext.getInstance().getSysConfig().getInt("sys.hqtakepicture.close", 0) == 1;

        boolean disableTdHQ = DeviceCompat.info.hqSupport == 0;

        // Either a sys flag of 1 or a device with no HQ support hides the HQ row and shrinks the
        // background to 90dp. Nothing in this class makes hqContent visible again.
        if (disableTdHQ || bHideHqOpt) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.contentBackground
                    .getLayoutParams();
            layoutParams.height = DisplayUtil.dpToPx(90f);
            views.contentBackground.setLayoutParams(layoutParams);
            views.hqContent.setVisibility(View.GONE);
        }
    }

    private void updateLightState() {
        boolean bHideHqOpt = AppContext.getInstance().getSysConfig().getInt("sys.hqtakepicture.close", 0) == 1;
        // Whichever HQ condition holds, the switch receives softLightOn as its first capability
        // and true as its second.
        if (DeviceCompat.info.hqSupport == 0 || bHideHqOpt ||
                AppContext.getInstance().getUserData().getConfig().getInt(20171, 0) == 0) {
            if (this.softLightOn) {
                views.lightSwitch.setCapabilities(true, true);
            } else {
                views.lightSwitch.setCapabilities(false, true);
            }
        } else {
            if (this.softLightOn) {
                views.lightSwitch.setCapabilities(true, true);
            } else {
                views.lightSwitch.setCapabilities(false, true);
            }
        }
    }

    private void applyTopMargin() {
        Context ctx = getContext();
        int statusHeight = StatusBarUtils.getStatusBarHeight(ctx);
        // New layout params replace the existing ones, so any earlier rules on settingContent are
        // dropped. When no status bar height is found, the layout is left unchanged.
        if (statusHeight > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = statusHeight + CameraFilterBase.topMarginPx;
            views.settingContent.setLayoutParams(params);
        }
    }

    private String delayLabel(int mode) {
        String delayMode;
        // Maps the time-lapse mode to its analytics label. Example: mode 2 gives "7s", and any
        // unknown mode falls back to "close".
        switch (mode) {
            case 0:
                delayMode = "close";
                break;
            case 1:
                delayMode = "3s";
                break;
            case 2:
                delayMode = "7s";
                break;
            default:
                delayMode = "close";
        }
        return delayMode;
    }

    void showSettingContent() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.contentArrow
                .getLayoutParams();
        // The arrow is positioned before the panel appears; with the current flags this is 29dp.
        layoutParams.leftMargin = contentLeftMargin();
        views.contentArrow.setLayoutParams(layoutParams);

        // Clearing first stops a running hide animation from fighting the show animation.
        views.settingContent.clearAnimation();
        Animation animation = AnimationUtils
                .loadAnimation(getContext(), showAnimRes());
        setViewVisibility(views.settingContent, View.VISIBLE);
        views.settingContent.startAnimation(animation);

        // HQ layout, light state and the HQ switch are re-read from config each time the panel
        // opens, so they show the current value of key 20171.
        updateHqLayout();
        updateLightState();

        int mode = AppContext.getInstance().getUserData().getConfig().getInt(20171,0);

        views.hqSwitch.setSelected(mode == 1);

        ContentShownEvent evt = new ContentShownEvent();
        // Posted after the panel is visible and refreshed.
        EventBus.getInstance().post(evt);
    }

    void hideSettingContent(boolean anim) {
        if (anim) {
            views.settingContent.clearAnimation();
            Animation animation = AnimationUtils
                    .loadAnimation(getContext(), hideAnimRes());
            // Visibility becomes GONE before the hide animation starts; the animation still plays
            // on the view.
            setViewVisibility(views.settingContent, View.GONE);
            views.settingContent.startAnimation(animation);
        } else {
            setViewVisibility(views.settingContent, View.GONE);
        }
        // The setting button is deselected on both the animated and the instant path, keeping it
        // in step with the hidden panel.
        setViewSelected(views.settingButton, false);
    }

    public void hideSettingContentIfShown(boolean anim) {
        // The setting button's selected flag, not the content's visibility, decides whether the
        // panel counts as open.
        if (isViewSelected(views.settingButton)) {
            if (anim) {
                views.settingContent.clearAnimation();
                Animation animation = AnimationUtils
                        .loadAnimation(getContext(), hideAnimRes());
                setViewVisibility(views.settingContent, View.GONE);
                views.settingContent.startAnimation(animation);
                setViewSelected(views.settingButton, false);
            } else {
                setViewVisibility(views.settingContent, View.GONE);
                setViewSelected(views.settingButton, false);
            }
        }
    }

    private EffectsButton.EffectButtonClickListener settingsButtonListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            EventReporter.report("click_camera_setting_option");

            Context appContext = AppContext.getInstance().getContext();
            // Key 20156 is set to 1 before the settings screen opens.
            AppContext.getInstance().getUserData().getConfig().setInt(20156, 1);

            Intent intent = new Intent(appContext, AppSettingsActivity.class);
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    };

    private EffectsButton.EffectButtonClickListener touchScreenListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            boolean runnow = isViewSelected(views.touchButton);
            setViewSelected(views.touchButton, !runnow);
            setViewSelected(views.touchLabel, !runnow);
            // The state is read back after toggling, so value and the report reflect the new
            // state: 1 and "open" when it turned on. This write is not flushed here;
            // flushPreferences flushes user config.
            runnow = isViewSelected(views.touchButton);
            int value = !runnow?0:1;
            AppContext.getInstance().getUserData().getConfig().setInt(20092, value);

            // The tag alternates between null and a fresh object on each click.
            if (views.touchButton.getTag() == null) {
                views.touchButton.setTag(new Object());
            } else {
                views.touchButton.setTag(null);
            }

            EventReporter.report("click_action_touching_screen_option", Collections.singletonMap("action", runnow ? "open" : "close"));
        }
    };

    private EffectsButton.EffectButtonClickListener delayListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            isViewSelected(views.timeLapseButton);
            // nextStatus advances the icon cycle and returns the new mode. That mode is written
            // and flushed at once, then reported; for example, mode 1 reports "3s".
            int mode = views.timeLapseButton.nextStatus();
            AppContext.getInstance().getUserData().getConfig().setInt(20093, mode);
            AppContext.getInstance().getUserData().getConfig().flush();
            setViewSelected(views.timeLapseLabel, mode != 0);
            EventReporter.report("click_action_delay_take_option", Collections.singletonMap("action", delayLabel(mode)));
        }
    };

    private EffectsButton.EffectButtonClickListener settingButtonListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            // Sets the tips key to 1 on every click, whether the panel opens or closes.
            AppContext.getInstance().getSysConfig().setInt("sys_camera_setting_tips", 1);
            EventTracker.reportSettingClick();
            // runnow is the state before the click. When it is false the panel is about to open,
            // and callback.onSettingsClosed() runs first.
            boolean runnow = isViewSelected(views.settingButton);
            if (!runnow) {
                callback.onSettingsClosed();
            }
            setViewSelected(views.settingButton, !runnow);
            // The selected flag just set decides which path runs, so the button and the panel stay
            // in step.
            if (isViewSelected(views.settingButton)) {
                showSettingContent();
            } else {
                hideSettingContent(true);
            }
        }
    };

    private EffectsButton.EffectButtonClickListener guideLineListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            boolean runnow = isViewSelected(views.compositionButton);
            // From here on, runnow holds the new state. It is persisted to sys config, flushed,
            // posted as a GuideLineEvent and recorded on EmojiStatsHolder.
            runnow = !runnow;
            setViewSelected(views.compositionButton, runnow);
            setViewSelected(views.compositionLabel, runnow);

            int value = !runnow ? 0 : 1;
            AppContext.getInstance().getSysConfig().setInt("sys_camera_composition", value);
            AppContext.getInstance().getSysConfig().flush();

            EventBus.getInstance().post(new GuideLineEvent(runnow));
            String status = runnow ? "open" : "close";
            EventReporter.report("click_action_guide_line_option", Collections.singletonMap("action", status));
            EmojiStatsHolder.getInstance().guideLineAction = status;
        }
    };

    private View.OnClickListener hqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks that ClickUtils.isFastClick(800) flags are dropped before any state changes.
            if(ClickUtils.isFastClick( 800)){
                return;
            }

            boolean runnow = isViewSelected(views.hqSwitch);
            runnow = !runnow;
            views.hqSwitch.setSelected(runnow);

            // Turning HQ on writes 1 to keys 20171 and 20229. It requests definition 1 only when
            // CameraPlugin reports that the definition is not fixed, forced or pending, then
            // flushes and posts HqChangedEvent.
            if (runnow) {
                AppContext.getInstance().getUserData().getConfig().setInt(20171, 1);
                AppContext.getInstance().getUserData().getConfig().setInt(20229, 1);

                if (!CameraPlugin.isDefinitionFixed() && !CameraPlugin.isDefinitionForced()
                        && !CameraPlugin.isDefinitionPending()) {
                    setDefinition(1);
                }

                AppContext.getInstance().getUserData().getConfig().flush();
                EventBus.getInstance().post(new HqChangedEvent());

            } else {
                // Turning HQ off also writes 1 to 20229 but 0 to 20171, and posts the event
                // without flushing. Key 20190 is reset to 0 only if it was 1.
                AppContext.getInstance().getUserData().getConfig().setInt(20229, 1);
                AppContext.getInstance().getUserData().getConfig().setInt(20171, 0);
                EventBus.getInstance().post(new HqChangedEvent());
                if (AppContext.getInstance().getUserData().getConfig().getInt(20190, 0) == 1) {
                    AppContext.getInstance().getUserData().getConfig().setInt(20190, 0);
                }
            }

            // Reports "yes" for on and "no" for off.
            int status = runnow ? 1 : 0;
            String str = "";
            if (status == 1) {
                str = "yes";
            } else {
                str = "no";
            }
            EventReporter.report("click_definition_setting", Collections.singletonMap("click", str));


        }
    };


    /**
     * These helpers skip the call when views is null; views is assigned in the constructor before
     * any of them run.
     */
    private void bindButton(EffectsButton button, EffectsButton.EffectButtonClickListener listener) {
        if (views != null) {
            views.setButtonListener(button, listener);
        }
    }

    private void setViewAlpha(View view, float alpha) {
        if (views != null) {
            views.setAlpha(view, alpha);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (views != null) {
            views.setVisibility(view, visibility);
        }
    }

    private void setViewSelected(View view, boolean selected) {
        if (views != null) {
            views.setSelected(view, selected);
        }
    }

    private boolean isViewSelected(View view) {
        return views != null && views.isSelected(view);
    }

    private boolean isSoftLightOn(){
        // The light state is derived from the switch's current mode; isItemSelected combines both
        // checks for id 1.
        return views.lightSwitch.getCurStatusMode() == SwitchLightLayout.LightMode.SOFT_LIGHT_ON;
    }

    private boolean isFlashLightOn(){
        return views.lightSwitch.getCurStatusMode() == SwitchLightLayout.LightMode.FLASH_LIGHT_ON;
    }

    private EffectsButton.EffectButtonClickListener flashListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            // Any mode other than LIGHT_OFF counts as on. The host is told before the event is
            // reported.
            boolean runnow = views.lightSwitch.getCurStatusMode() != SwitchLightLayout.LightMode.LIGHT_OFF;
            flashController.onLightSwitched(runnow);

            String status = runnow? "open" : "close";
            EventReporter.report("click_action_flash_option", Collections.singletonMap("action", status));
        }
    };

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    private boolean useOffsetAnimation() {
        // Always false, so contentLeftMargin gives 29dp and the non-offset show and hide
        // animations are used.
        return false;
    }

    private int contentLeftMargin() {
        return useOffsetAnimation() ? DisplayUtil.dpToPx( 102) : DisplayUtil
                .dpToPx(29);
    }

    private int showAnimRes() {
        return useOffsetAnimation() ? R.anim.anim_setting_content_show_offset
                : R.anim.anim_setting_content_show;
    }

    private int hideAnimRes() {
        return useOffsetAnimation() ? R.anim.anim_setting_content_hide_offset
                : R.anim.anim_setting_content_hide;
    }

    public int getStatus(int id) {
        // Only id 3, the time-lapse button, is supported; any other id throws
        // IllegalArgumentException.
        if (id == 3) {
            return views.timeLapseButton.getStatus();
        }
        throw new IllegalArgumentException("type " + id + " not support"
                + " getStatus!");
    }


    /**
     * @param id item type
     */
    public boolean isItemSelected(int id) {
        boolean selected = false;
        // Id 1 is true if either the flash or the soft light is on, while 6 and 7 test each one
        // alone. Ids not listed return false.
        if (id == 1) {
            selected = isFlashLightOn() || isSoftLightOn();
        } else if (id == 2) {
            selected = isViewSelected(views.settingButton);
        } else if (id == 4) {
            selected = isViewSelected(views.touchButton);
        } else if (id == 8) {
            selected = isViewSelected(views.compositionButton);
        } else if (id == 3) {
            selected = isViewSelected(views.timeLapseButton);
        } else if (id == 6) {
            selected = isFlashLightOn();
        }  else if (id == 7) {
            selected = isSoftLightOn();
        }
        return selected;
    }

    public void hideSettingButton() {
        setViewVisibility(views.settingButton, View.GONE);
    }

    public void setSettingButtonAlpha(float rotation) {
        setViewAlpha(views.settingButton, rotation);
    }

    public void showSettingButton() {
        setViewVisibility(views.settingButton, View.VISIBLE);
    }

    public void disableSettingButton() {
        // Dims the button and label to 0.3 and hides open content directly. The setting button's
        // selected flag is left as it was.
        views.settingButton.setClickable(false);
        views.settingButton.setAlpha(0.3f);
        views.settingLabel.setAlpha(0.3f);
        if (views.settingContent.getVisibility() == View.VISIBLE) {
            views.settingContent.setVisibility(View.GONE);
        }
    }

    public void enableSettingButton() {
        views.settingButton.setClickable(true);
        views.settingButton.setAlpha(1.0f);
        views.settingLabel.setAlpha(1.0f);
    }

    public void setSoftLightOn(boolean isChecked) {
        // The switch is reset to LIGHT_OFF only when the value actually changes. Capabilities are
        // updated first, so the reset applies to the new capabilities.
        boolean reset = softLightOn != isChecked;
        softLightOn = isChecked;
        updateLightState();
        if(reset){
            views.lightSwitch.setStatusMode(SwitchLightLayout.LightMode.LIGHT_OFF);
        }
    }

    public void dismissSettingContent() {
        hideSettingContentIfShown(true);
    }

    public void flushPreferences() {
        boolean value = AppContext.getInstance().getSysConfig().getInt("sys_chat_setting_user_experience_point",
                1) == 1;

        value = AppContext.getInstance().getSysConfig().getInt(20156,
                1) == 1;

        // Flushes the user config, persisting writes such as keys 20092 and 20156 that were not
        // flushed when they were set.
        AppContext.getInstance().getUserData().flushConfig() ;
    }

    public void setBackgroundRes(int id, int resId) {
        // Uses the same ids as isItemSelected for these three buttons; other ids are ignored.
        if (id == 2) {
            views.settingButton.setBackgroundResource(resId);
        } else if (id == 4) {
            views.touchButton.setBackgroundResource(resId);
        }  else if (id == 3) {
            views.timeLapseButton.setBackgroundResource(resId);
        }
    }

}
