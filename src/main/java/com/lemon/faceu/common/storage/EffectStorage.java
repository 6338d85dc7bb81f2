package com.lemon.faceu.common.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The effect records (filters, beauty items, makeups, styles) with their download status, kept in
 * the app's database. Listeners hear of status changes with flag 0x10.
 */
public class EffectStorage {
    static final String TABLE = "effect";
    public static final long FLAG_STATUS = 0x10L;

    public interface OnEffectChangeListener {
        void onEffectChanged(int type, long id, long flag);
    }

    /**
     * Listeners by the kind of resource they follow (2: effects); all of them hear every change.
     */
    final Map<Integer, List<OnEffectChangeListener>> listeners = new HashMap<>();

    SQLiteDatabase db() {
        return AppContext.getInstance().getDatabaseHelper().getWritableDatabase();
    }

    public synchronized FilterEffect getEffect(long id) {
        try (Cursor cursor = db().query(TABLE, new String[]{"data"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return FilterEffect.fromJson(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            Logger.e("EffectStorage", "bad record %d: %s", id, e.toString());
        }
        return null;
    }

    /**
     * The records found, in the order of the ids; ids without a record are left out.
     */
    public List<FilterEffect> getEffects(List<Long> ids) {
        List<FilterEffect> effects = new ArrayList<>();
        for (Long id : ids) {
            FilterEffect effect = id == null ? null : getEffect(id);
            if (effect != null) {
                effects.add(effect);
            }
        }
        return effects;
    }

    public synchronized void saveEffects(SQLiteDatabase db, List<FilterEffect> effects) {
        db.beginTransaction();
        try {
            for (FilterEffect effect : effects) {
                ContentValues values = new ContentValues();
                values.put("id", effect.id);
                values.put("data", effect.toJson().toString());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            Logger.e("EffectStorage", "save failed: %s", e.toString());
        } finally {
            db.endTransaction();
        }
    }

    public void saveEffect(FilterEffect effect) {
        List<FilterEffect> one = new ArrayList<>();
        one.add(effect);
        saveEffects(db(), one);
    }

    /**
     * Stores the catalogue's effects: a new one starts at 0, a known one keeps its status unless
     * its version went up while it was ready (then 4, outdated) or it was cut off mid-download.
     */
    public synchronized void mergeCatalogue(List<FilterEffect> effects) {
        List<FilterEffect> merged = new ArrayList<>();
        for (FilterEffect effect : effects) {
            FilterEffect known = getEffect(effect.id);
            if (known == null) {
                effect.status = effect.isBuiltin ? 3 : 0;
            } else if (known.status == 3 && effect.version > known.version) {
                effect.status = 4;
            } else {
                effect.status = known.status == 1 ? 2 : known.status;
                effect.version = Math.max(effect.version, known.version);
            }
            merged.add(effect);
        }
        saveEffects(db(), merged);
    }

    public void setStatus(long id, int status) {
        FilterEffect effect;
        synchronized (this) {
            effect = getEffect(id);
            if (effect == null) {
                return;
            }
            effect.status = status;
            saveEffect(effect);
        }
        List<OnEffectChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>();
            for (List<OnEffectChangeListener> list : listeners.values()) {
                copy.addAll(list);
            }
        }
        for (OnEffectChangeListener listener : copy) {
            listener.onEffectChanged(effect.type, id, FLAG_STATUS);
        }
    }

    public void addListener(int key, OnEffectChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.containsKey(key)) {
                listeners.put(key, new ArrayList<OnEffectChangeListener>());
            }
            if (!listeners.get(key).contains(listener)) {
                listeners.get(key).add(listener);
            }
        }
    }

    public void removeListener(int key, OnEffectChangeListener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(key)) {
                listeners.get(key).remove(listener);
            }
        }
    }
}
