/*
 * Plays one video inside a container view, taking its path and loop flag from the fragment
 * arguments, with a header holding the back button and a footer holding the play button, seek bar
 * and time labels. onCreateView wires the listeners, prepares the VideoPlayer and loads the
 * animations, starting with both bars gone. From then on playerCallback drives the button icon,
 * seek bar and labels, hides the bars when playback starts, calls finish() on completion and
 * reports start and stop to a parent fragment that implements VideoStateListener. Taps on the
 * video toggle the bars, running playback is paused across onPause/onResume, and the player is
 * released with the view.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.gallery.R;
import com.teltenia.camerapro.gallery.media.TimeFormat;
import com.teltenia.camerapro.gallery.media.VideoPlayer;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;

public class GalleryVideoFragment extends BaseFragment {

    private TextView currentTimeView, durationView;
    private ImageView playButton, backButton;
    private View footer;
    private View header;
    private Animation footerShowAnim, footerHideAnim;
    private Animation headerShowAnim, headerHideAnim;
    private GallerySeekbar progressBar;

    String videoPath;
    /**
     * Stays false when there are no arguments at all; with arguments but no "video_loop" key it
     * becomes true.
     */
    boolean loopVideo;
    VideoPlayer player;
    private RelativeLayout videoContainer;

    boolean isFirstShow = false;
    /**
     * Starts false while both bars are GONE, so the first hideControls call only flips this flag;
     * after that, a tap shows the bars.
     */
    private boolean controlsHidden = false;
    private boolean animationsInited = false;
    /**
     * Number of control animations currently running: the shared listener adds one on start and
     * removes one on end, and taps on the video are ignored while it is above zero so a show
     * cannot interrupt a hide.
     */
    private int animatingCount;
    private boolean seekingByUser = false;
    /**
     * Set only when onPause stops a player that was playing, and always cleared in onResume, so a
     * video the user paused stays paused when the fragment returns.
     */
    private boolean resumeOnResume = false;

    private VideoStateListener stateListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent fragment implementing the interface is notified; otherwise stateListener
        // stays null and the callbacks skip it.
        if (getParentFragment() instanceof VideoStateListener) {
            stateListener = (VideoStateListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.frag_gallery_video, container, false);
        Logger.d("FragmentGalleryVideo", "onCreateView");
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("video_path");
            loopVideo = bundle.getBoolean("video_loop", true);
        }

        videoContainer = layout.findViewById(R.id.gallery_video_conatiner);
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animatingCount <= 0) {
                    toggleControls();
                }
            }
        });
        currentTimeView = layout.findViewById(R.id.gallery_video_time_begin);
        durationView = layout.findViewById(R.id.gallery_video_time_end);
        playButton = layout.findViewById(R.id.gallery_video_play_btn);
        progressBar = layout.findViewById(R.id.gallery_video_progress);
        backButton = layout.findViewById(R.id.gallery_video_goback);
        header = layout.findViewById(R.id.gallery_video_header);
        footer = layout.findViewById(R.id.gallery_video_footer);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        progressBar.setProgress(0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by onProgress's setProgress arrive with fromUser false, so only a
                // drag seeks and playback ticks don't feed back into seek calls.
                if (fromUser) {
                    player.seek(progress);
                    currentTimeView.setText(TimeFormat.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses only a player that is playing. The flag records this, so stop-tracking
                // resumes only a pause made here.
                if (player.isPlaying()) {
                    seekingByUser = true;
                    player.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekingByUser) {
                    seekingByUser = false;
                    player.resume();
                }
            }
        });

        // Both labels show zero until the first onProgress tick.
        currentTimeView.setText(TimeFormat.formatDuration(0L));
        durationView.setText(TimeFormat.formatDuration(0L));

        initPlayer();
        initAnimations();
        // Bars start GONE; showControls makes them VISIBLE before animating them in.
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after release makes onPause, onResume, togglePlayback and onPrepared
        // skip the player.
        if (player != null) {
            player.release();
        }
        player = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
            resumeOnResume = true;
        }
        Logger.d("FragmentGalleryVideo", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && resumeOnResume) {
            player.resume();
        }
        resumeOnResume = false;
        Logger.d("FragmentGalleryVideo", "onResume");
    }

    private void initPlayer() {
        // When videoPath is judged empty no player is created and player stays null.
        if (!StringUtils.isEmpty(videoPath)) {
            // An existing player is reused; prepare hands it the container, path, callback and
            // loop flag.
            if (player == null) {
                player = new VideoPlayer(getContext());
            }
            player.prepare(videoContainer, videoPath, playerCallback, loopVideo);
        }
    }

    // 播放控制回调
    VideoPlayer.PlayerCallback playerCallback = new VideoPlayer.PlayerCallback() {

        @Override
        public void onPrepared() {
            if (progressBar != null && player != null){
                // Seeking is enabled only when the player reports a positive duration.
                progressBar.setSeekable(player.getDuration() > 0);
            }
        }

        @Override
        public void onStart() {
            playButton.setImageResource(R.drawable.ic_video_stop_small);
            // Hides the bars as soon as playback starts, then tells the parent listener, if any.
            hideControls();
            if (stateListener != null){
                stateListener.started();
            }
        }

        @Override
        public void onPause() {
            playButton.setImageResource(R.drawable.ic_video_play_small);
        }

        @Override
        public void onStop() {
            playButton.setImageResource(R.drawable.ic_video_play_small);
            if (stateListener != null){
                stateListener.released();
            }
        }

        @Override
        public void onCompletion() {
            playButton.setImageResource(R.drawable.ic_video_play_small);
            finish();
        }

        @Override
        public void onProgress(int cur, int dur) {
            // cur and dur are in the same unit that the seek bar passes back to player.seek and
            // that the labels format; the bar's max follows the duration on each tick.
            progressBar.setProgress(cur);
            progressBar.setMax(dur);
            currentTimeView.setText(TimeFormat.formatDuration(cur));
            durationView.setText(TimeFormat.formatDuration(dur));
        }

    };

    private void togglePlayback() {
        if (player != null) {
            // togglePlay returns the new playing state, which picks the icon: stop while playing,
            // play otherwise.
            boolean isPlaying = player.togglePlay();
            playButton.setImageResource(isPlaying ? R.drawable.ic_video_stop_small : R.drawable.ic_video_play_small);
        }
    }

    private void initAnimations() {
        // Guard so the four animations are loaded and wired once even if this runs again.
        if (!animationsInited) {
            animationsInited = true;
            footerShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_show);
            footerHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_hide);
            headerShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_header_show);
            headerHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_header_hide);

            // One listener shared by all four animations, so animatingCount totals header and
            // footer together; a show runs two at once and counts up to 2.
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingCount++;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatingCount--;
                    if (animatingCount == 0) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            // Fill-after keeps each bar at its final animated state; hideControls never changes
            // visibility, so this is what keeps the bars hidden after the hide animation.
            headerHideAnim.setFillAfter(true);
            headerShowAnim.setFillAfter(true);
            footerShowAnim.setFillAfter(true);
            footerHideAnim.setFillAfter(true);
            headerHideAnim.setAnimationListener(listener);
            headerShowAnim.setAnimationListener(listener);
            footerShowAnim.setAnimationListener(listener);
            footerHideAnim.setAnimationListener(listener);

        }
    }

    private void hideControls() {
        if (!controlsHidden) {
            controlsHidden = true;
            // The hidden header stays VISIBLE under fill-after, so the back button is made
            // unclickable while the bars are hidden.
            backButton.setClickable(false);
            // Only visible bars are animated; on the first call both are still GONE, so only the
            // flag and the back button change.
            if (header.getVisibility() == View.VISIBLE) {
                header.clearAnimation();
                header.startAnimation(headerHideAnim);
            }
            if (footer.getVisibility() == View.VISIBLE) {
                footer.clearAnimation();
                footer.startAnimation(footerHideAnim);
            }
        }
    }

    private void showControls() {
        if (controlsHidden) {
            if (header.getVisibility() != View.VISIBLE) {
                header.setVisibility(View.VISIBLE);
            }
            if (footer.getVisibility() != View.VISIBLE) {
                footer.setVisibility(View.VISIBLE);
            }
            controlsHidden = false;
            backButton.setClickable(true);
            // Clearing any running animation first lets the show start from a clean state.
            header.clearAnimation();
            footer.clearAnimation();
            footer.startAnimation(footerShowAnim);
            header.startAnimation(headerShowAnim);
        }
    }

    private void toggleControls() {
        if (controlsHidden) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        // Hides the status bar whenever this fragment becomes visible; the cast requires the host
        // activity to be a CommonActivity, otherwise it throws ClassCastException.
        CommonActivity.hideStatusBarOf((CommonActivity) getActivity());
    }

    @Override
    protected void onChildInvisible(BaseFragment fragment) {
        super.onChildInvisible(fragment);
        // Restores the status bar from onChildInvisible, with the same CommonActivity requirement.
        CommonActivity.showStatusBarOf((CommonActivity) getActivity());
    }

    @Override
    protected boolean keepsVisible() {
        return true;
    }

    /**
     * Callbacks to a parent fragment: started when the player reports playback start, released
     * when it reports a stop.
     */
    public interface VideoStateListener {
        void started();

        void released();
    }
}
