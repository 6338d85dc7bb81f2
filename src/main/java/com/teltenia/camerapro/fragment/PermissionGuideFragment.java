/*
 * Full-screen guide shown when camera, microphone or storage permission is missing, or, in a
 * separate mode, when the camera failed to open. Flags from the arguments, overridden by saved
 * state on recreation, choose which permissions it covers. Tapping a tip opens the app's system
 * settings. Each time the fragment becomes visible, dispatchVisible rechecks the grants, updates
 * icons and texts, and closes the guide once what it asked for is granted. Closing it with the
 * close icon or the back key also finishes the activity for a storage request that did not come
 * from the album.
 */
package com.teltenia.camerapro.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.permission.PermissionManager;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;
import com.teltenia.camerapro.uimodule.view.common.CommonLayout;

import java.util.HashMap;
import java.util.Map;

public class PermissionGuideFragment extends FullScreenFragment {
    private RelativeLayout permissionLayout;
    private ImageView closeIcon;
    private TextView tipsText;
    private TextView permissionTipsText;
    private CommonLayout cameraLayout;
    private ImageView cameraIcon;
    private TextView cameraTipsText;
    private CommonLayout audioLayout;
    private ImageView audioIcon;
    private TextView audioTipsText;
    private CommonLayout storageLayout;
    private ImageView storageIcon;
    private TextView storageTipsText;
    private RelativeLayout permissionContent, failContent;
    private TextView cameraOpenFailTipsText;

    /**
     * These flags record which permissions this guide was opened for. More than one may be set,
     * and camera plus audio together is handled as the video case.
     */
    private boolean cameraPermission = false;
    private boolean audioPermission = false;
    private boolean storagePermission = false;
    private String enterFrom = "";

    /**
     * Set when a tip is tapped and reset at the end of every dispatchVisible, so it marks only the
     * first visible pass after a tap.
     */
    private boolean clicked = false;
    private boolean notRealHavePermission = false; //已经授予了权限但是无法使用
    private boolean showCameraOpenFail = false; // 是否展示openfail界面

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_permission_guide;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        permissionLayout = root.findViewById(R.id.rl_permission_guide);
        closeIcon = root.findViewById(R.id.iv_close_permission_guide);
        tipsText = root.findViewById(R.id.tv_tips);
        permissionTipsText = root.findViewById(R.id.tv_permission_tips);
        cameraLayout = root.findViewById(R.id.ll_camera_permission_tips);
        cameraIcon = root.findViewById(R.id.iv_camera_permission_icon);
        cameraTipsText = root.findViewById(R.id.tv_camera_permission_tips);
        audioLayout = root.findViewById(R.id.ll_audio_permission_tips);
        audioIcon = root.findViewById(R.id.iv_audio_permission_icon);
        audioTipsText = root.findViewById(R.id.tv_audio_permission_tips);
        storageLayout = root.findViewById(R.id.ll_storage_permission_tips);
        storageIcon = root.findViewById(R.id.iv_storage_permission_icon);
        storageTipsText = root.findViewById(R.id.tv_storage_permission_tips);
        permissionContent = root.findViewById(R.id.rl_permission_content);
        failContent = root.findViewById(R.id.rl_fail_content);
        cameraOpenFailTipsText = root.findViewById(R.id.tv_camera_open_fail_tips_three);

        if (getArguments() != null) {
            cameraPermission = getArguments().getBoolean("camera_permission");
            audioPermission = getArguments().getBoolean("audio_permission");
            storagePermission = getArguments().getBoolean("storage_permission");
            enterFrom = getArguments().getString("permission_enter_from");
            notRealHavePermission = getArguments().getBoolean("not_real_have_permission");
            showCameraOpenFail = getArguments().getBoolean("show_camera_open_fail");
        }

        // Saved state is applied after the arguments, so after recreation the saved values
        // override them.
        if (savedInstanceState != null) {
            cameraPermission = savedInstanceState.getBoolean("camera_permission");
            audioPermission = savedInstanceState.getBoolean("audio_permission");
            storagePermission = savedInstanceState.getBoolean("storage_permission");
            enterFrom = savedInstanceState.getString("permission_enter_from");
            notRealHavePermission = savedInstanceState.getBoolean("not_real_have_permission");
            showCameraOpenFail = savedInstanceState.getBoolean("show_camera_open_fail");
        }
        // In the camera-open-failure mode the permission content is hidden and tapping the
        // background does nothing; otherwise the whole layout opens settings just as the tips do.
        if (showCameraOpenFail) {
            failContent.setVisibility(View.VISIBLE);
            permissionContent.setVisibility(View.GONE);
            permissionLayout.setOnClickListener(null);
        } else {
            permissionContent.setVisibility(View.VISIBLE);
            failContent.setVisibility(View.GONE);
            permissionLayout.setOnClickListener(permissionClickListener);
        }


        final Map<String, String> params = new HashMap<String, String>();

        params.put("enter_from", enterFrom);

        // Each flag writes the same "permission" key, so with several flags the last one checked,
        // storage, is the value kept.
        if (cameraPermission) {
            params.put("permission", "camera");
        }

        if (audioPermission) {
            params.put("permission", "mic");
        }

        if (storagePermission) {
            params.put("permission", "storage");
        }

        // A camera request starts without the close icon; dispatchVisible shows it again when
        // audio is also requested.
        if (cameraPermission) {
            closeIcon.setVisibility(View.GONE);
        }

        cameraLayout.setOnClickListener(permissionClickListener);
        audioLayout.setOnClickListener(permissionClickListener);
        storageLayout.setOnClickListener(permissionClickListener);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.put("click", "cancel");
                if (cameraPermission) {
                }

                if (audioPermission) {
                }

                if (storagePermission) {
                }
                finish();

                // Closing a storage guide also finishes the host activity, unless enterFrom is
                // "album".
                if (storagePermission && getActivity() != null && !enterFrom.equals("album")) {
                    getActivity().finish();
                }
            }
        });
    }

    // 权限提示的点击事件
    private View.OnClickListener permissionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("enter_from", enterFrom);

            if (cameraPermission) {
                closeIcon.setVisibility(View.GONE);
            }

            // Settings open only while attached to an activity, and clicked is set so the next
            // dispatchVisible knows the user came back from this tap.
            if (getActivity() != null) {
                clicked = true;
                {
                    params.put("click", "allow");
                }

                if (cameraPermission) {
                    params.put("permission", "camera");
                }

                if (audioPermission) {
                    params.put("permission", "mic");
                }

                if (storagePermission) {
                    params.put("permission", "storage");
                }

                PermissionManager.openAppSettings(getActivity());
            }

            // Clearing this lets the next visibility check accept the audio grant the system
            // reports, instead of keeping the audio tip shown.
            if (notRealHavePermission) {
                notRealHavePermission = false;
            }
        }
    };

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        // With no activity, or in failure mode, nothing is rechecked, but clicked is still reset.
        if (getActivity() == null || showCameraOpenFail) {
            clicked = false;
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("enter_from", enterFrom);

        // Counts granted permissions among camera and audio; only the camera-plus-audio check
        // below reads it.
        int resultOKNum = 0;

        if (cameraPermission) {
            params.put("permission", "camera");
            // Texts are set for each requested permission in the order camera, audio, storage, so
            // the last requested one wins, and camera plus audio is overwritten again below.
            tipsText.setText(R.string.str_camera_permission_tips);
            permissionTipsText.setText(R.string.str_camera_permission_guide_tips);

            // A result of 1 from isPermissionGranted is treated as granted; any other value keeps
            // the camera tip visible and highlighted.
            if (1 != PermissionManager.isPermissionGranted(getActivity(), Manifest.permission.CAMERA)) {
                cameraLayout.setVisibility(View.VISIBLE);
                cameraTipsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.permission_green_color));
                cameraIcon.setBackgroundResource(R.drawable.cover_ic_albumpermission_n);
                params.put("status", "failed");
            } else {
                params.put("status", "succeed");
                cameraTipsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_twenty_percent));
                cameraIcon.setBackgroundResource(R.drawable.cover_ic_camopen_n);
                if (audioPermission) {
                } else {
                    // With camera alone, a granted camera closes the guide at once; with audio
                    // also requested, it waits for the combined check below.
                    finish();
                }
                resultOKNum++;
            }

            if (clicked) {
            }
        } else {
            cameraLayout.setVisibility(View.GONE);
        }

        if (audioPermission) {
            params.put("permission", "mic");
            tipsText.setText(R.string.str_audio_permission_tips);
            permissionTipsText.setText(R.string.str_audio_permission_guide_tips);

            // Audio counts as granted only if the system reports it and it is not flagged as
            // granted but unusable.
            if (1 == PermissionManager.isPermissionGranted(getActivity(), Manifest.permission.RECORD_AUDIO) && !notRealHavePermission) {
                params.put("status", "succeed");
                audioTipsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_twenty_percent));
                audioIcon.setBackgroundResource(R.drawable.cover_ic_macopen_n);
                resultOKNum++;
                if (cameraPermission) {
                } else {
                    finish();
                }
            } else {
                audioLayout.setVisibility(View.VISIBLE);

                audioTipsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.permission_green_color));
                audioIcon.setBackgroundResource(R.drawable.cover_ic_macpermission_n);
                params.put("status", "failed");
            }

            if (clicked) {
            }
        } else {
            audioLayout.setVisibility(View.GONE);
        }

        if (storagePermission) {
            params.put("permission", "storage");
            tipsText.setText(R.string.str_storage_permission_tips);
            permissionTipsText.setText(R.string.str_storage_permission_guide_tips);

            // Storage closes the guide as soon as it is granted, whatever the other flags are.
            if (1 != PermissionManager.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                storageLayout.setVisibility(View.VISIBLE);
                storageTipsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.permission_green_color));
                storageIcon.setBackgroundResource(R.drawable.cover_ic_albumpermission_n);
                params.put("status", "failed");
            } else {
                params.put("status", "succeed");
                storageTipsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_twenty_percent));
                finish();
            }

            if (clicked) {
            }
        } else {
            storageLayout.setVisibility(View.GONE);
        }

        // Example: with camera granted and audio not yet granted, resultOKNum is 1, so the guide
        // stays with the close icon shown; once both are granted it is 2 and the guide finishes.
        if (cameraPermission && audioPermission) {
            closeIcon.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.str_video_permission_tips);
            permissionTipsText.setText(R.string.str_video_permission_guide_tips);
            // 相机和录音权限都已授予
            if (2 == resultOKNum) {
                finish();
            }
        }

        clicked = false;
    }

    @Override
    protected void onChildInvisible(BaseFragment targetFragment) {
        super.onChildInvisible(targetFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back behaves like the close icon: the fragment finishes, a storage guide not opened from
        // the album also finishes the activity, and the key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Map<String, String> params = new HashMap<String, String>();

            params.put("enter_from", enterFrom);
            params.put("click", "cancel");

            if (cameraPermission) {
                params.put("permission", "camera");
            }

            if (audioPermission) {
                params.put("permission", "mic");
            }

            if (storagePermission) {
                params.put("permission", "storage");
            }
            finish();

            if (storagePermission && getActivity() != null && !enterFrom.equals("album")) {
                getActivity().finish();
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected boolean keepsVisible() {
        return true;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.black_twenty_percent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("camera_permission", cameraPermission);
        outState.putBoolean("audio_permission", audioPermission);
        outState.putBoolean("storage_permission", storagePermission);
        outState.putString("permission_enter_from", enterFrom);
        outState.putBoolean("not_real_have_permission", notRealHavePermission);
        outState.putBoolean("show_camera_open_fail", showCameraOpenFail);
    }
}
