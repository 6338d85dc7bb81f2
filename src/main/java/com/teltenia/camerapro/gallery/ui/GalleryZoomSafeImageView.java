/*
 * Zoomable image view that takes its bitmap from an RxJava Observable and hands each emission to
 * setBitmap on the main thread. Replacing the source or clearing the bitmap disposes the current
 * subscription. A recycled bitmap found at draw time re-subscribes to the source, and exceptions
 * while drawing are logged instead of thrown.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.lemon.faceu.sdk.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GalleryZoomSafeImageView extends ZoomImageView {
    Disposable disposable;
    Observable sourceObservable;

    public GalleryZoomSafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryZoomSafeImageView(Context context) {
        super(context);
    }

    public void setSource(Observable source) {
        // Disposing and blanking first stops a late emission from the previous source from
        // replacing the new one, and stops the old image from showing meanwhile.
        disposeSubscription();
        setBitmap(null);
        // observeOn moves delivery to the main thread, since setBitmap changes the view.
        sourceObservable = source.observeOn(AndroidSchedulers.mainThread());
        subscribeBitmap();
    }

    @Override
    public void clearBitmap() {
        super.clearBitmap();
        disposeSubscription();
    }

    private void disposeSubscription() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void subscribeBitmap() {
        // Disposing before subscribing keeps at most one subscription active; requires setSource
        // to have run. For a cold source, subscribing again runs it again to produce a fresh
        // bitmap.
        disposeSubscription();
        disposable = sourceObservable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                applyBitmap((Bitmap) object);
            }

            public void applyBitmap(Bitmap bitmap) {
                setBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // reload the bitmap if it has been recycled
        if (bitmap != null && bitmap.isRecycled()) {
            subscribeBitmap();
        }

        // Any exception from the base draw is logged and that frame is skipped.
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
            Logger.e("ZoomSafeImageView", "draw failed", ex);
        }
    }
}
