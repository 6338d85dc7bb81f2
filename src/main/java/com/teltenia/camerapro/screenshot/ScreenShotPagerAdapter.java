/*
 * A ViewPager adapter that shows one page per path, each with an image and a checkbox. Each page
 * loads its bitmap through BitmapCache on the io scheduler and sets it on the main thread. Checked
 * positions are kept in a set that outlives the page views, so a page that is created again gets
 * its box back in the same state. Every toggle goes to the registered listeners in order, and the
 * first one that returns false makes the adapter flip the box back.
 */
package com.teltenia.camerapro.screenshot;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.teltenia.camerapro.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenShotPagerAdapter extends PagerAdapter {
    List<String> paths;
    /**
     * A copy-on-write list lets a listener add or remove listeners during the loop in
     * onCheckedChanged without a ConcurrentModificationException.
     */
    CopyOnWriteArrayList<OnSelectionChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds indices into paths, not views, so the state survives destroyItem and instantiateItem.
     */
    Set<Integer> checkedPositions = new HashSet<>();
    BitmapCache bitmapCache;
    int itemWidth;
    int itemHeight;

    public ScreenShotPagerAdapter(List<String> paths, BitmapCache bitmapCache, int itemWidth, int itemHeight) {
        this.paths = paths;
        this.bitmapCache = bitmapCache;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void addListener(OnSelectionChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(OnSelectionChangeListener l) {
        listeners.remove(l);
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty pager.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with attachToRoot false and then added explicitly, so the inflated
        // root is the object returned to the pager.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_screen_capture_share_vp_item, container, false);
        bindItem(view, position);
        container.addView(view);
        return view;
    }

    private String getPath(int position) {
        // An index out of range yields null, which is then used as the path in the cache key and
        // in the decode.
        return position >= 0 && position < getCount() ? paths.get(position) : null;
    }

    private void bindItem(View view, final int position) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_captured_photo);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_sss_need_share);
        // The position tags let the image callback check that the result still belongs to this
        // page, and let the checkbox listener read its position back.
        checkBox.setTag(position);
        imageView.setImageBitmap(null);
        imageView.setTag(position);
        // Width and height are read at bind time, so a size change from the setters only affects
        // pages bound later.
        bitmapCache.getBitmap(getPath(position), itemWidth, itemHeight)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // the view may have been rebound to another position meanwhile
                        if ((int) imageView.getTag() == position) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        // The saved state is restored before the listener is attached, so restoring it does not
        // notify listeners.
        checkBox.setChecked(checkedPositions.contains(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int p = (Integer) checkBox.getTag();
                if (isChecked) {
                    // The set is updated before the listeners are asked, so a rejected change
                    // relies on the revert below to undo it.
                    checkedPositions.add(p);
                } else {
                    checkedPositions.remove(p);
                }
                for (OnSelectionChangeListener l : listeners) {
                    if (!l.onSelectionChanged(p, isChecked)) {
                        // setChecked calls this listener again with the opposite value, which
                        // undoes the set change and notifies listeners of the revert. For example,
                        // when the activity refuses a 10th check, p is added, then removed by the
                        // nested call, and the activity sees (p, false). The break keeps the
                        // remaining listeners from seeing the rejected change.
                        buttonView.setChecked(!isChecked);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Existing pages keep their bitmaps, because getItemPosition is not overridden and
     * notifyDataSetChanged therefore does not recreate them.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    /**
     * Returning false makes the adapter uncheck the box again, which sends a second callback with
     * the opposite value.
     */
    public interface OnSelectionChangeListener {
        /**
         * @return 是否正确接收条目选择数据.如果返回false,表示选择数据错误
         */
        boolean onSelectionChanged(int position, boolean isChecked);
    }
}
