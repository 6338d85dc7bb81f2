/*
 * Keeps decoded bitmaps in a 20-entry LRU map keyed by path and target size, holding each one
 * through a soft reference so memory pressure can clear it. getBitmap chains two Observables:
 * getCachedBitmap emits a live cached bitmap or completes empty, and loadBitmap decodes the file,
 * drops null or recycled results and stores what is left under the same key. Since concat
 * subscribes to the second source only after the first completes and firstElement stops after one
 * value, a cache hit never starts a decode.
 */
package com.teltenia.camerapro.screenshot;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.lemon.faceu.common.util.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;

public class BitmapCache {
    /**
     * The capacity counts entries because sizeOf is not overridden, so a soft reference whose
     * bitmap was cleared still holds one of the 20 slots until it is evicted.
     */
    private LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<>(20);

    public Observable<Bitmap> getCachedBitmap(String path, int w, int h) {
        final String key = buildKey(path, w, h);
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
        Bitmap bitmap = null;
        if (bitmapRef != null && bitmapRef.get() != null) {
            bitmap = bitmapRef.get();
        }
        // A bitmap recycled by other code after it was cached is treated as a miss, so the caller
        // falls through to decoding.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The filter checks again when the value is emitted, so a bitmap recycled between this
            // lookup and subscription gives an empty stream rather than a recycled bitmap.
            return Observable.just(bitmap).filter(new Predicate<Bitmap>() {
                @Override
                public boolean test(Bitmap bitmap) throws Exception {
                    return isValid(bitmap);
                }

                public boolean isValid(Bitmap bitmap) {
                    return bitmap != null && !bitmap.isRecycled();
                }
            });
        }
        return Observable.empty();
    }

    public Observable<Bitmap> loadBitmap(final String path, final int w, final int h) {
        // decoding is deferred until subscription
        return Observable.defer(new Callable<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() throws Exception {
                return decodeBitmap();
            }

            public Observable<Bitmap> decodeBitmap() {
                // The decode bound is the larger side, so a 1080x1920 request passes 1920.
                Bitmap bitmap = BitmapUtil.decode(path, Math.max(h, w), false);
                if (bitmap == null || bitmap.isRecycled()) {
                    // A failed decode completes empty instead of raising an error, so getBitmap
                    // simply emits nothing for that file.
                    return Observable.empty();
                } else {
                    return Observable.just(bitmap);
                }
            }
        }).filter(new Predicate<Object>() {
            @Override
            public boolean test(Object bitmap) throws Exception {
                return isValid((Bitmap) bitmap);
            }

            public boolean isValid(Bitmap bitmap) {
                return bitmap != null && !bitmap.isRecycled();
            }
        }).doOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object bitmap) throws Exception {
                cacheBitmap((Bitmap) bitmap);
            }

            public void cacheBitmap(Bitmap bitmap) {
                // The key is rebuilt from the captured path and size, so it matches the key that
                // getCachedBitmap looks up for the same request.
                bitmapCache.put(buildKey(path, w, h), new SoftReference<>(bitmap));
            }
        });
    }

    public Observable<Bitmap> getBitmap(String path, int w, int h) {
        // cached bitmap first, otherwise decode from file
        return Observable.concat(getCachedBitmap(path, w, h), loadBitmap(path, w, h))
                .firstElement()
                .toObservable();
    }

    private String buildKey(String path, int w, int h) {
        // For example "/a.png" at 1080x1920 gives "/a.png,w=1080,h=1920", so one file at two sizes
        // takes two entries.
        return path + "," + "w=" + w + ",h=" + h;
    }
}
