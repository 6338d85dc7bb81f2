/*
 * Shows seven notification toggles. Each toggle's SettingItem is tagged with its localized label
 * string. One shared listener reads that tag back from the toggle's parent view to tell which
 * switch changed, and then only writes a debug log line with the new state. initContent must run
 * before any toggle can fire, because it fills the tag fields that the listener compares against.
 */
package com.teltenia.camerapro.basisplatform.notifysetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.basisplatform.R2;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.view.SettingItem;
import com.teltenia.camerapro.uimodule.view.TitleBar;

public class NotificationSettingActivity extends CommonActivity {
    private SettingItem friendNotificationItem;
    /**
     * Each tag field holds the resolved label string and does two jobs: it is the view tag set on
     * its item, and it is the key the listener compares that tag with. Until initContent runs,
     * every tag field is null.
     */
    private String friendNotificationTag;
    private SettingItem followNotificationItem;
    private String followNotificationTag;
    private SettingItem fansNotificationItem;
    private String fansNotificationTag;
    private SettingItem liveNotificationItem;
    private String liveNotificationTag;
    private SettingItem soundNotificationItem;
    private String soundNotificationTag;
    private SettingItem shakeNotificationItem;
    private String shakeNotificationTag;
    private SettingItem nightNotificationItem;
    private String nightNotificationTag;

    /**
     * A single listener serves all seven items. It tells them apart only by the String tag on the
     * toggle's parent, so it depends on the switch being a direct child of the SettingItem that
     * carries the tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is set on the SettingItem that holds the toggle and is cast to String, so
            // any other tag type would throw ClassCastException.
            String tag = (String) ((View) buttonView.getParent()).getTag();
            // A missing or empty tag is ignored. Branches are tried in order and the first match
            // wins. If two labels resolve to the same text, the later item logs under the earlier
            // one's branch.
            if (!TextUtils.isEmpty(tag)) {
                if (TextUtils.equals(tag, friendNotificationTag)) {
                    // For example, turning the friend toggle on logs the friend label followed by
                    // " isCheckedtrue", since no separator is added before the boolean.
                    Logger.d("NotificationSettingActi", friendNotificationTag + " isChecked" + isChecked);
                } else if (TextUtils.equals(tag, followNotificationTag)) {
                    Logger.d("NotificationSettingActi", followNotificationTag + " isChecked" + isChecked);
                } else if (TextUtils.equals(tag, fansNotificationTag)) {
                    Logger.d("NotificationSettingActi", fansNotificationTag + " isChecked" + isChecked);
                } else if (TextUtils.equals(tag, liveNotificationTag)) {
                    Logger.d("NotificationSettingActi", liveNotificationTag + " isChecked" + isChecked);
                } else if (TextUtils.equals(tag, soundNotificationTag)) {
                    Logger.d("NotificationSettingActi", soundNotificationTag + " isChecked" + isChecked);
                } else if (TextUtils.equals(tag, shakeNotificationTag)) {
                    Logger.d("NotificationSettingActi", shakeNotificationTag + " isChecked" + isChecked);
                } else if (TextUtils.equals(tag, nightNotificationTag)) {
                    Logger.d("NotificationSettingActi", nightNotificationTag + " isChecked" + isChecked);
                }
            }
        }
    };

    /**
     * Launches this screen with an explicit intent built on the caller's activity. The attached
     * bundle is empty, so the screen reads no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NotificationSettingActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain title_bar and the seven item ids cast below. Otherwise
        // findViewById returns null and the next call on that view throws NullPointerException.
        return R2.layout.activity_notification_setting_layout;
    }

    @Override
    protected void initContent(FrameLayout rootLayout, Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R2.id.title_bar);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's navigation icon acts like the system back key.
                onBackPressed();
            }
        });

        // Each block follows the same four steps: find the item, attach the shared listener,
        // resolve its label, and store that label as both the field and the view tag. Changes
        // arriving before the tag is set would hit the empty-tag check and be ignored.
        friendNotificationItem = (SettingItem) findViewById(R2.id.item_friend_notification);
        friendNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        friendNotificationTag = getStringById(R2.string.friend_notification);
        friendNotificationItem.setTag(friendNotificationTag);

        followNotificationItem = (SettingItem) findViewById(R2.id.item_follow_notification);
        followNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        followNotificationTag = getStringById(R2.string.follow_user_notification);
        followNotificationItem.setTag(followNotificationTag);

        fansNotificationItem = (SettingItem) findViewById(R2.id.item_fans_notification);
        fansNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        fansNotificationTag = getStringById(R2.string.fans_notification);
        fansNotificationItem.setTag(fansNotificationTag);

        liveNotificationItem = (SettingItem) findViewById(R2.id.item_live_notification);
        liveNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        liveNotificationTag = getStringById(R2.string.live_notification);
        liveNotificationItem.setTag(liveNotificationTag);

        soundNotificationItem = (SettingItem) findViewById(R2.id.item_sound_notification);
        soundNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        soundNotificationTag = getStringById(R2.string.sound_notification);
        soundNotificationItem.setTag(soundNotificationTag);

        shakeNotificationItem = (SettingItem) findViewById(R2.id.item_shake_notification);
        shakeNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        shakeNotificationTag = getStringById(R2.string.shake_notification);
        shakeNotificationItem.setTag(shakeNotificationTag);

        nightNotificationItem = (SettingItem) findViewById(R2.id.item_night_notification);
        nightNotificationItem.setOnToggleSwitchChangeListener(checkedChangeListener);
        nightNotificationTag = getStringById(R2.string.night_notifycation);
        nightNotificationItem.setTag(nightNotificationTag);
    }

    /**
     * Resolves a string resource against this activity's current resources and locale.
     */
    private String getStringById(int id) {
        return getResources().getString(id);
    }
}
