/*
 * Keeps a group of TextCheckViews mutually exclusive. Each added view's check callback selects
 * that view, deselects the others, and then forwards the id to the shared listener. init applies
 * the same selection and notification for a starting id without any user action.
 */
package com.teltenia.camerapro.albumimport;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.teltenia.camerapro.view.TextCheckView;

import java.util.ArrayList;
import java.util.List;

public class MutexCheckTextHelper {
    private List<TextCheckView> views = new ArrayList<>();
    private SparseArray<TextCheckView> viewsById = new SparseArray<>();

    private TextCheckView.OnCheckListener listener;

    public MutexCheckTextHelper(TextCheckView.OnCheckListener checkedListener) {
        listener = checkedListener;
    }

    public void addView(TextCheckView view) {
        // Views without an id are logged and skipped, because selection is matched by id.
        if (view.getId() == View.NO_ID) {
            Log.e("MutexCheckTextHelper", " textCheckView need set id");
        } else {
            views.add(view);
            viewsById.put(view.getId(), view);
            view.setOnCheckListener(new TextCheckView.OnCheckListener() {
                @Override
                public void onCheck(int id) {
                    updateSelection(id);
                    listener.onCheck(id);
                }
            });
        }
    }

    public void init(int id) {
        updateSelection(id);
        listener.onCheck(id);
    }

    /**
     * An id that matches no view deselects all of them.
     */
    private void updateSelection(int id) {
        for (TextCheckView view : views) {
            if (view.getId() != id) {
                view.setSelected(false);
            } else {
                view.setSelected(true);
            }
        }
    }
}
