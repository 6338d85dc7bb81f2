/*
 * Holds a lazily created singleton that stores a delay value, plus static helpers that seed one
 * built-in style effect record and download it. downloadStyles runs on the RxJava IO scheduler. It
 * looks up effect 500001 in the filter effect storage and writes a fresh record when needed, then
 * calls downloadPendingStyles. That method reads the record back and hands it to a
 * FilterDownloader when its status is 0, 2 or 4. saveStyleTypes is separate: it registers the same
 * id with type 15 in FilterTypeStore.
 */
package com.teltenia.camerapro.effect2;

import android.database.sqlite.SQLiteDatabase;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.store.FilterTypeStore;
import com.lemon.faceu.common.effect.FilterEffect;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.filter.FilterDownloader;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StyleManager {
    private static StyleManager instance;
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    private StyleManager() {}

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static StyleManager getInstance() {
        if (instance == null) {
            synchronized (StyleManager.class) {
                if (instance == null) {
                    instance = new StyleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fixed 10 and does not read or change the delay stored by setDelay.
     */
    public long getDefaultDelay() {
        return 10L;
    }

    /**
     * An unset field reads 0, so isDelayValid is false until setDelay stores something other than
     * 0 or 5000000; setDelay(10) makes it true.
     */
    public boolean isDelayValid() {
        long delay = getDelay();
        return (delay != 5000000L && delay != 0);
    }

    public static void downloadStyles(final String str) {
        // The emitted 1 is not read by process, and the empty subscribe() drops the result, so the
        // chain only moves the work onto an IO thread.
        Observable.just(1).subscribeOn(Schedulers.io()).map(new Function<Integer, Object>() {
            @Override
            public Object apply(Integer integer) throws Exception {
                return process(integer);
            }

            public Object process(Integer integer) throws Exception {
                List<FilterEffect> effectList = new ArrayList();
                // Register the built-in style effect when it is missing or outdated
                FilterEffect existing = AppContext.getInstance().getFilterEffectStorage().getEffect(500001L);
                // The record is rewritten when absent, when its status is anything but 3, or when
                // its version is above 1; a stored version 2 with status 3 is replaced by version
                // 1.
                if (existing == null || existing.getDownloadStatus() != 3 || existing.getVersion() > 1) {
                    FilterEffect effect = new FilterEffect();
                    effect.setEffectId(500001L);
                    effect.setFileName("500001.zip");
                    effect.setDisplayName(AppContext.getInstance().getContext().getString(R.string.str_style_charisma));
                    effect.setVersion(1);
                    effect.setType(15);
                    effectList.add(effect);
                }
                // An up-to-date record leaves the list empty, so no database write happens.
                if (effectList.size() > 0) {
                    SQLiteDatabase writableDatabase = AppContext.getInstance().getDatabaseHelper().getWritableDatabase();
                    AppContext.getInstance().getFilterEffectStorage().saveEffects(writableDatabase, effectList);
                }
                // Runs even when nothing was saved, so an existing record left in status 0, 2 or 4
                // is still downloaded.
                StyleManager.downloadPendingStyles(str);
                return Integer.valueOf(1);
            }
        }).subscribe();
    }

    /**
     * Both callbacks are empty, so download results are not reported back to StyleManager.
     */
    static class NoopListener implements  FilterDownloader.DownloadListener2{
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }
    }

    public static void downloadPendingStyles(final String source) {
        List<Long> effectID = new ArrayList<>();
        effectID.add(500001L);
        List<FilterEffect> total = AppContext.getInstance().getFilterEffectStorage().getEffects(effectID);
        for (FilterEffect effect : total){
            // Status 3 and any other value not listed are skipped, and so are null entries.
            if (effect != null && (effect.getDownloadStatus() == 0 || effect.getDownloadStatus() == 2 || effect.getDownloadStatus() == 4)){
                new FilterDownloader(new NoopListener()).download(source, effect, effect.getType());
            }
        }
    }

    public static void saveStyleTypes() {
        HashMap<Integer, Integer> pairs = new HashMap<>();
        pairs.put(500001, 15);
        FilterTypeStore.getInstance().putFilterTypes(pairs);
    }
}
