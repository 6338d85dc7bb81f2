/*
 * Wires the exposure bar: the base constructor creates an ExposureBarView and binds an
 * ExposureBarPresenter to it, then the listener is attached. Show and hide forward to the
 * presenter's fades.
 */
package com.teltenia.camerapro.camera.controller.main.exposure;

import android.view.View;

import com.teltenia.camerapro.camera.controller.ControllerBase;
import com.teltenia.camerapro.camera.controller.main.ControllerView;

public class ExposureController extends ControllerBase{
    private ExposureBarPresenter presenter;

    public ExposureController(View decorateView, int offset,ExposureChangeListener exposureChangeListener) {
        super(decorateView, offset);
        // presenter is already set because bindView ran inside super(); a field initializer on
        // presenter would reset it after super returns.
        presenter.setListener(exposureChangeListener);
    }

    @Override
    protected ControllerView createView(View decorateView){
        return new ExposureBarView(decorateView);
    }

    @Override
    protected void bindView(ControllerView cv, int paramIntType) {
        presenter=new ExposureBarPresenter(cv,paramIntType);
    }

    public void showExposureBar(){presenter.fadeIn();}

    public void hideExposureBar(){
        presenter.fadeOut();
    }


    public interface ExposureChangeListener{
        void onExposureChanged(float exposure,int level);
    }
}
