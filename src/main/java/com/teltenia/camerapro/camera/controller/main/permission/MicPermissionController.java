/*
 * Checks the microphone permission and, when it is missing, asks the system for it through the
 * given activity; a denial the system marks as permanent also opens this class's own dialog
 * leading to the app settings. Each system prompt and each allow or reject answer is reported as
 * an analytics event tagged permission mic. popupShowing is shared by the dialog callbacks to keep
 * a second dialog from opening while one is shown.
 */
package com.teltenia.camerapro.camera.controller.main.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.base.util.PermissionCallback;
import com.lemon.base.util.PermissionUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.permission.PermissionManager;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

public class MicPermissionController {

    /**
     * True from dialog show until one of its close callbacks runs; while true,
     * showPermissionDialog does nothing.
     */
    public boolean popupShowing=false;

    public void checkAudioPermission(final Activity activity) {

        // When the permission is already held there is no request, no dialog and no event.
        if (PermissionUtils.hasPermissions(AppContext.getInstance().getContext(), new String[]{android.Manifest.permission.RECORD_AUDIO})) {
            Logger.i("PermissionController", "checkShowAudioPermission: already got audio permission");

        } else {
            // Without an activity, the system request is skipped, and this controller's own dialog
            // is not shown either because it needs an activity.
            if (activity != null) {
                // One map is shared by the three system-prompt events.
                final Map<String,String> eventParams = new HashMap<>();
                eventParams.put("permission", "mic");

                PermissionUtils.requestPermissions(activity,
                        new String[]{android.Manifest.permission.RECORD_AUDIO},new PermissionCallback() {
                            @Override
                            public void onResult(boolean allGranted) {
                                // A plain denial only reports the reject event; the settings
                                // dialog is added only when the denial is permanent.
                                if (!allGranted) {
                                    if (PermissionUtils.isDeniedPermanently(activity, android.Manifest.permission.RECORD_AUDIO)) {
                                        showPermissionDialog(activity);
                                    }
                                    EventReporter.report(
                                            "click_reject_sys_popup", eventParams, AnalyticsChannel.TOUTIAO);
                                } else {
                                    EventReporter.report(
                                            "click_allow_sys_popup", eventParams, AnalyticsChannel.TOUTIAO);
                                }
                            }

                            @Override
                            public void onRetry() {
                                // Retries reuse this same callback, so their results are handled
                                // and reported the same way.
                                PermissionUtils.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, this);
                            }
                        });

                // Reported right after the request is made, before any result arrives.
                EventReporter.report("show_target_sys_popup", eventParams, AnalyticsChannel.TOUTIAO);
            } else {
                showPermissionDialog(activity);
            }
        }
    }

    protected void showPermissionDialog(final Activity activity){
        // A null activity is ignored, and the flag blocks a second dialog while one is open.
        if(!popupShowing && activity != null){
            ConfirmDialog dialog=new ConfirmDialog(activity);
            dialog.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK opens the app settings screen before closing the dialog.
                    PermissionManager.openAppSettings(activity);
                    popupShowing=false;
                    dialog.dismiss();
                }
            });


            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupShowing=false;
                    dialog.dismiss();
                }
            });

            // The dismiss and cancel listeners reset the flag too, so closing the dialog without
            // its buttons still allows it to show again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    popupShowing=false;
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    popupShowing=false;
                }
            });

            dialog.setDialogTitle(activity.getString(R.string.str_mic_permission_closed));
            dialog.setContent(activity.getString(R.string.str_open_mic_perm_request));
            dialog.setCancelText(activity.getString(R.string.str_cancel));
            dialog.setOkText(activity.getString(R.string.str_open_mic_perm));
            dialog.show();
            // Set only after show(), and the own-popup event is reported only when a dialog was
            // really built.
            popupShowing=true;

            Map<String,String> map=new HashMap<>();
            map.put("permission", "mic");
            EventReporter.report("show_target_own_popup", map, AnalyticsChannel.TOUTIAO);
        }
    }
}
