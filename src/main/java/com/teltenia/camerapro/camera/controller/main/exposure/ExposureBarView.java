/*
 * Wraps the exposure bar widget found in the decorate layout by id and forwards the presenter's
 * translation and listener calls to it. The presenter also reads exposureBar directly for
 * visibility and animation.
 */
package com.teltenia.camerapro.camera.controller.main.exposure;

import android.view.View;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.camera.controller.main.ControllerView;
import com.teltenia.camerapro.uimodule.view.DecorateExposureBar;

/**
 * 曝光调整控件的view，负责控件的实例化和由Presenter调用的api；
 *
 */
public class ExposureBarView implements ControllerView {
    protected DecorateExposureBar exposureBar;

    public ExposureBarView(View decorateView) {
        exposureBar=(DecorateExposureBar) decorateView.findViewById(R.id.exposure_adjust_bar);
    }

    protected void setTranslationY(float Y){
        exposureBar.setTranslationY(Y);
    }

    protected void setOnLevelChangeListener(DecorateExposureBar.ExposureBarListener listener){
        exposureBar.setOnLevelChangeListener(listener);
    }
}
