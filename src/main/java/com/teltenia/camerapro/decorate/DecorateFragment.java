package com.teltenia.camerapro.decorate;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.gallery.share.ShareIntentFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * The video editor the camera opens for a recorded video: the video loops behind the tool layer
 * (OriginalSoundFragment: text, stickers, doodle and the original-sound switch); save copies the
 * video into the album's video folder, share hands it to the system share.
 */
public class DecorateFragment extends BaseDecorateFragment2 implements OriginalSoundFragment.OnSoundChangeListener {
    static final String TAG = "FragmentDecorate.Video";

    /** The sticker picture the wallpaper button sets, when the video carries one. */
    String wallpaperSticker;
    String videoPath;
    boolean mixAudio;
    boolean watermarkAdded;
    int gridId;
    boolean originalSoundOn = true;
    VideoView videoView;
    MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mediaType = 0;
        Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
        if (args != null) {
            videoPath = args.getString("video_path");
            mixAudio = args.getBoolean("is_mix_audio", false);
            watermarkAdded = args.getBoolean("is_watermark_already_add", false);
            gridId = args.getInt("grid_id", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("video_path", videoPath);
        outState.putBoolean("is_mix_audio", mixAudio);
        outState.putBoolean("is_watermark_already_add", watermarkAdded);
        outState.putInt("grid_id", gridId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_decorate_picture;
    }

    @Override
    public void onFragmentStart() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentById(R.id.fl_fragment_tool) == null) {
            decorateEditor = new OriginalSoundFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("decorate_type", mediaType);
            bundle.putFloat("content_ratio", previewScale);
            decorateEditor.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fl_fragment_tool, decorateEditor).commit();
        } else {
            decorateEditor = (BaseDecorateFragment) fm.findFragmentById(R.id.fl_fragment_tool);
        }
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void initSubViews(View rootView) {
        // the recorded video carries its watermark already when the recorder drew it
        watermarkView.setVisibility(View.GONE);
        FrameLayout videoLayout = (FrameLayout) rootView.findViewById(R.id.fl_decorate_video);
        videoView = new VideoView(getContext());
        videoLayout.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setLooping(true);
                applyVolume();
            }
        });
        if (!StringUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
        }
    }

    @Override
    protected void initCustomUi() {
    }

    @Override
    public void onOriginalSoundChanged(boolean isOriginalSoundOn) {
        originalSoundOn = isOriginalSoundOn;
        applyVolume();
    }

    void applyVolume() {
        if (player != null) {
            float volume = originalSoundOn ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the sound switch shows whether the video plays with its sound
        ((OriginalSoundFragment) decorateEditor).setButtonSelected(originalSoundOn);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }

    @Override
    protected void performSave() {
        loadingIndicator.show();
        disableButtons();
        reportDecorateParams();
        String saved = saveVideoToAlbum();
        loadingIndicator.hide();
        enableButtons();
        saveButton.setClickable(true);
        nextButton.setClickable(true);
        saveButton.endWithResult(saved != null);
        showSaveTip(getString(saved != null ? R.string.str_save_success_click_back : R.string.decorate_save_failed),
                getResources().getColor(saved != null ? R.color.black : R.color.red), 2000, true);
    }

    /** The album copy's path, or null when there is no video or it cannot be copied. */
    String saveVideoToAlbum() {
        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            return null;
        }
        String folder = FileUtil.getPictureDir(true);
        StringUtils.mkdirs(folder);
        String target = folder + "/" + FileUtil.generateFileName() + ".mp4";
        if (!FileUtil.copyFile(videoPath, target)) {
            Logger.e(TAG, "save video fail:%s", target);
            return null;
        }
        FileUtil.scanFile(AppContext.getInstance().getContext(), target);
        return target;
    }

    @Override
    protected void onShareClick() {
        if (!StringUtils.isEmpty(videoPath)) {
            startActivity(ShareIntentFactory.createVideoIntent(getString(R.string.str_share),
                    Collections.singletonList(videoPath)));
        }
    }

    @Override
    protected ShareListener createShareResultHandler() {
        return new VideoShareStatus();
    }

    @Override
    void sendDecorateParams(HashMap<String, String> decorateParams) {
        EventReporter.report("decorate_save_video_infoV2", decorateParams);
    }

    @Override
    public String getStatsCategory() {
        return "1302_save_video_decorate_eye_level";
    }

    @Override
    public String getStatsSource() {
        return "1304_save_video_decorate_face_level";
    }
}
