/*
 * Beauty variant of BaseEffectFragment. It supplies a BeautyFilterFragment as its filter panel and
 * fragment_beauty_button as its layout. It relays the panel's level-change, reset and special-type
 * events to the inherited filterListener. initFilterFragment casts filterFragment to
 * BeautyFilterFragment, so it relies on that field holding the object made by
 * createFilterFragment.
 */
package com.teltenia.camerapro.beauty;

import android.view.View;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.beautyfilter.BeautyFilterFragment;
import com.teltenia.camerapro.effect.BaseEffectFragment;

public class BeautyFragment extends BaseEffectFragment {

    /**
     * Each relay checks filterListener first, so events that arrive before a listener is set are
     * dropped.
     */
    private BeautyFilterFragment.OnLevelChangeListener frameListener = new BeautyFilterFragment.OnLevelChangeListener() {
        @Override
        public void onLevelChanged( long type, int value, int progress ) {
            if( filterListener != null ) {
                filterListener.onLevelChanged( type, value, progress );
            }
        }

        @Override
        public void onReset( long type ) {
            if( filterListener != null ) {
                filterListener.onReset( type );
            }
        }
    };

    private BeautyFilterFragment.OnSpecialTypeListener faceListener = new BeautyFilterFragment.OnSpecialTypeListener() {
        @Override
        public void onSpecialTypeSelected( ) {
            if( filterListener != null ) {
                filterListener.onSpecialTypeSelected();
            }
        }
    };

    @Override
    public BaseFilterFragment createFilterFragment() {
        return new BeautyFilterFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_beauty_button;
    }

    public BeautyBtnView getBeautyBtnView(){
        // The cast succeeds only if the layout's effect button is a BeautyBtnView; any other type
        // throws ClassCastException.
        return (BeautyBtnView) effectButton;
    }

    @Override
    public void onShow() {
        // A null rootView is skipped, but showEffectButton still runs below.
        if( rootView == null ) {
        } else {
            if( rootView.getVisibility() == View.GONE ) {
                rootView.setVisibility( View.VISIBLE );
            }
        }

        showEffectButton();
    }

    @Override
    public void showFilterBar(boolean isShow) {
        super.showFilterBar(isShow);
        if(!filterShown ) {
        }
    }

    @Override
    public void initFilterFragment() {
        ( (BeautyFilterFragment) filterFragment ).setPanelListener( frameListener );
        ( (BeautyFilterFragment) filterFragment ).setFooterListener( faceListener );
    }
}
