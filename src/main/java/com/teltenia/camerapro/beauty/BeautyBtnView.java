/*
 * Beauty-effect button panel: it inflates an effect button, a title label and a "new" tip image
 * into itself. At creation, user setting 20051 decides whether the tip shows. Setting 20032
 * (default 1) decides whether the button loops a jump animation: jumpRunnable starts a run, and
 * the end of each run reposts it after one second. A click is passed to the listener from
 * setOnBtnClickListener. The first click while jumping also stops the loop and stores 0 for
 * setting 20032, so later instances start still. setTipVisible restyles the button and label for
 * portrait or other layouts.
 */
package com.teltenia.camerapro.beauty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.data.FuApplication;
import com.teltenia.camerapro.effect.EffectPanelView;
import com.teltenia.camerapro.uimodule.view.EffectsButton;

public class BeautyBtnView extends FrameLayout implements EffectPanelView {

    private boolean faceModeEnabled;
    Context mContext;
    View rootView;

    EffectsButton effectsButton;
    TextView titleText;
    ImageView newEffectTip;
    private boolean showNewTip = false;

    View.OnClickListener clickListener;

    private Animation jumpAnimation;
    Handler handler;
    /**
     * Gates both the start of each run in jumpRunnable and the one-time cleanup on click.
     */
    private boolean jumpEnabled = false;

    /**
     * The click is forwarded with effectsButton as the clicked view, whether or not the jump hint
     * is active.
     */
    EffectsButton.EffectButtonClickListener effectClickListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            if( clickListener != null ){
                clickListener.onClick( effectsButton );
            }
            // The jump hint is shown only until the first click
            if(jumpEnabled) {
                stopJumpAnimation();
                effectsButton.clearAnimation();
                jumpEnabled = false;
                // Storing 0 makes init's getInt(20032, 1) come out false for every later instance,
                // so the jump does not come back.
                AppContext.getInstance().getUserData().getSettings().setInt(20032, 0);
            }
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility( VISIBLE );
        }
    };

    public BeautyBtnView( Context context ) {
        this( context, null );
    }

    public BeautyBtnView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public BeautyBtnView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init( context );
    }

    private void init( Context context ) {
        mContext = context;
        // Because this view is passed as the root and attached, the layout's children become
        // children of this view and are looked up through it.
        rootView = LayoutInflater.from( context ).inflate( R.layout.layout_effect_btn, this );
        effectsButton = (EffectsButton) rootView.findViewById( R.id.btn_switch_face );
        titleText = (TextView) rootView.findViewById( R.id.tv_switch_face );
        titleText.setText( mContext.getString( R.string.str_beauty ) );
        newEffectTip = (ImageView) rootView.findViewById( R.id.iv_new_effect_tip );
        effectsButton.setOnClickEffectButtonListener( effectClickListener );

        showNewTip = AppContext.getInstance().getUserData().getSettings().getInt( 20051, 0 ) == 1;
        newEffectTip.setVisibility( showNewTip ? VISIBLE : GONE );

        handler = new Handler( Looper.getMainLooper() );
        jumpAnimation = AnimationUtils.loadAnimation(FuApplication.getContext().getApplicationContext(), R.anim.anim_face_jump);
        jumpAnimation.setAnimationListener(animationListener);

        faceModeEnabled = AppContext.getInstance().isFaceModeEnabled();
        // A missing setting reads as 1, so a first-time user sees the jump animation.
        jumpEnabled = AppContext.getInstance().getUserData().getSettings().getInt( 20032, 1) == 1;
        if (jumpEnabled) {
            // The first run is posted rather than started directly, so it begins on a later
            // main-loop pass after init returns.
            handler.post(jumpRunnable);
        }
    }

    @Override
    public void setOnBtnClickListener( final OnClickListener listener ) {
        clickListener = listener;
    }

    // Restarts the jump animation one second after each run ends
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // This is the only place that repeats the loop; stopJumpAnimation detaches this
            // listener to break it.
            handler.postDelayed(jumpRunnable, 1000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked again so that a run that fires after the click does not restart
            // the animation.
            if(jumpEnabled) {
                effectsButton.startAnimation(jumpAnimation);
            }
        }
    };
    /**
     * Both steps are needed. Removing the listener stops the end of the current run from queuing
     * another, and removeCallbacks drops a restart that is already queued. The click handler then
     * clears the running animation itself.
     */
    private void stopJumpAnimation() {
        jumpAnimation.setAnimationListener(null);
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    public void setTipVisible( boolean isPortrait ) {
        // Returns quietly if init has not yet found the button.
        if (effectsButton == null) {
            return;
        }
        // In portrait the button uses ic_choose_beauty with white text and a black_thirty_percent
        // shadow. Otherwise it uses the black icon, main_not_fullscreen_color text and a
        // transparent shadow.
        effectsButton.setBackgroundResource(isPortrait ? R.drawable.ic_choose_beauty :
                R.drawable.ic_choose_beauty_black);
        int textStokeColor = isPortrait ? ContextCompat.getColor(getContext(), R.color.white)
                : ContextCompat.getColor(getContext(), R.color.main_not_fullscreen_color);
        float textShadowRadius = getContext().getResources()
                .getDimension(R.dimen.common_text_shadow_radius);
        int textShadowColor = isPortrait ? ContextCompat.getColor(AppContext.getInstance().getContext(),
                R.color.black_thirty_percent) :
                ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.transparent);
        titleText.setTextColor(textStokeColor);
        titleText.setShadowLayer(textShadowRadius, 0, 0, textShadowColor);
    }

    public void setBtnClickable( boolean clickEnabled ) {
        // Only the inner effect button changes; the title and tip are left as they are.
        effectsButton.setClickable( clickEnabled );
    }
}
