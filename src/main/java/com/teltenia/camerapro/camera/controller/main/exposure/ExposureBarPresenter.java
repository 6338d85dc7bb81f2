/*
 * Places the exposure bar vertically, turns its level changes into exposure values for the
 * listener, and fades it out when a drag ends or in on request. levelChangeListener is a field
 * initializer, so it already exists when the constructor's init registers it. Both fades change
 * visibility only after their 250 ms alpha animation ends.
 */
package com.teltenia.camerapro.camera.controller.main.exposure;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.camera.controller.ControllerParams;
import com.teltenia.camerapro.camera.controller.main.ControllerView;
import com.teltenia.camerapro.uimodule.view.DecorateExposureBar;

/**
 * 负责曝光调整控件动画方式的显示与隐藏，负责接收view上的点击操作，并回调改变主界面的曝光调整
 *
 */
public class ExposureBarPresenter extends ControllerParams {
    private ExposureBarView exposureBarView;
    private ExposureController.ExposureChangeListener listener;

    public ExposureBarPresenter(ControllerView cv,int paramIntType) {
        super(cv,paramIntType);
        // The cast requires cv to be an ExposureBarView; any other ControllerView throws
        // ClassCastException.
        exposureBarView=(ExposureBarView)cv;
        init();
    }

    public void setListener(ExposureController.ExposureChangeListener listener){
        this.listener=listener;
    }

    private void init(){
        // Centers a 170dp span in the screen height, then moves it down by the top margin and by
        // the offset stored through ControllerParams.
        float offsetY= CameraFilterBase.topMarginPx+ (DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(170.0f)) / 2+offset;
        exposureBarView.setTranslationY(offsetY);
        exposureBarView.setOnLevelChangeListener(levelChangeListener);
    }

    DecorateExposureBar.ExposureBarListener levelChangeListener=new DecorateExposureBar.ExposureBarListener() {
        final float minRatio=-1.325f;
        final float maxRatio=0.85f;

        /**Maps the bar level (0..100) to an exposure value between maxRatio and minRatio.**/
        private float computeExposure(int level){
            // Worked values: level 0 gives percent 100 and 50*(0.85/50)=0.85; level 25 gives
            // 0.425; level 50 gives 0 through the else branch; level 100 gives -1.325. Lower
            // levels give positive values, higher levels negative ones.
            int percent=100-level;
            float exposure;
            if(percent>50){
                exposure=(percent-50)*(maxRatio/50);
            }else{
                exposure=(50-percent)*(minRatio/50);
            }
            return exposure;
        }

        @Override
        public void onLevelStart(final int level) {}

        @Override
        public void onLevelChanged(int level) {
            // Without a listener, level changes are dropped; the raw level is passed along with
            // the exposure.
            if(listener!=null){
                listener.onExposureChanged(computeExposure(level),level);
            }
        }

        @Override
        public void onLevelEnd() {
            fadeOut();
        }
    };


    protected void fadeOut() {
        // Skips a missing or already hidden bar, so repeated calls do not restart the animation.
        if (exposureBarView.exposureBar == null||exposureBarView.exposureBar.getVisibility() == View.INVISIBLE) {
            return;
        }

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (exposureBarView.exposureBar != null) {
                    exposureBarView.exposureBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exposureBarView.exposureBar.startAnimation(animation);
    }

    protected void fadeIn() {
        // Runs only from INVISIBLE, so calls on a shown bar do nothing; it requires exposureBar to
        // be non-null.
        if (exposureBarView.exposureBar.getVisibility() != View.INVISIBLE) {
            return;
        }

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (exposureBarView.exposureBar != null) {
                    exposureBarView.exposureBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exposureBarView.exposureBar.startAnimation(animation);
        // The white style and refresh are applied as the animation starts, not when it ends.
        exposureBarView.exposureBar.setIsWhite(true);
        exposureBarView.exposureBar.refresh();
    }
}
