/*
 * A prompt fragment that lists menu items passed in its arguments and reports which one was
 * picked. initContent rebuilds the MenuItem array from the parcelable array under
 * "menufragment:list", which PromptBuilder.build writes, and hands it to MenuAdapter. A row click
 * returns the arguments plus the chosen itemId with RESULT_OK, while the negative button returns
 * RESULT_CANCELED. MenuItem's parcel write and read must keep the same field order.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.AppResources;

import java.security.InvalidParameterException;

public class MenuFragment extends PromptFragment {

    /**
     * The adapter receives this same array, so list positions index it directly in the click
     * listener.
     */
    MenuItem[] menuItems;

    @Override
    protected int getContentLayoutId() {
        return AppResources.LayoutRes.layout_menu_fragment;
    }

    @Override
    protected void initContent(FrameLayout content) {
        ListView listView = (ListView) content.findViewById(AppResources.IdRes.lv_menu_fargment);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each element is cast to MenuItem; an array holding any other Parcelable type would
            // throw ClassCastException here.
            Parcelable[] parcelables = bundle.getParcelableArray("menufragment:list");
            if (parcelables != null) {
                menuItems = new MenuItem[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    menuItems[i] = (MenuItem) parcelables[i];
                }
            }
        }
        // A missing argument bundle or list is a hard error rather than an empty menu; an empty
        // array still passes and simply shows no rows.
        if (bundle == null || menuItems == null) {
            throw new InvalidParameterException("no list parms for MenuFragment");
        }
        String[] items = new String[menuItems.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = menuItems[i].title;
        }
        listView.setAdapter(new MenuAdapter(getActivity(), menuItems));
        listView.setOnItemClickListener(itemClickListener);
        Log.i("initView", "true");
    }

    @Override
    protected void onNegativeClicked() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPositiveClicked() {

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Copying the original arguments keeps the caller's parameters alongside the result;
            // for example, picking a row whose itemId is 7 yields the arguments plus
            // menufragment:result set to 7.
            bundle.putAll(getArguments());
            bundle.putInt("menufragment:result", menuItems[position].itemId);
            setResult2(Activity.RESULT_OK,
                    bundle);
            finish();
        }
    };


    public static class MenuItem implements Parcelable {

        public int itemId;
        public String title;
        public int textColorRes;

        public MenuItem(int itemId, String title) {
            this.itemId = itemId;
            this.title = title;
            // Every item made by this constructor starts with the shared text color selector; the
            // parcel carries the field so a changed value survives the round trip.
            textColorRes = AppResources.ColorRes.text_color_selector;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order itemId, title, textColorRes must match the reads in the private
            // Parcel constructor, or the fields come back swapped.
            out.writeInt(itemId);
            out.writeString(title);
            out.writeInt(textColorRes);
        }

        public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
            @Override
            public MenuItem createFromParcel(Parcel source) {
                return new MenuItem(source);
            }

            @Override
            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }
        };

        private MenuItem(Parcel parcel) {
            this.itemId = parcel.readInt();
            this.title = parcel.readString();
            this.textColorRes = parcel.readInt();
        }
    }


    class MenuAdapter extends BaseAdapter {
        final String TAG = "MenuItemAdapter";
        Context mContext;

        MenuItem[] items;

        public MenuAdapter(Context context, MenuItem[] items) {
            mContext = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions yield null instead of throwing.
            if (position >= 0 && position < items.length) {
                return items[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Always 0, so the id argument of onItemClick carries no menu id; the click handler
            // gets itemId through the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = null;
            if (position >= 0 && position < items.length) {
                MenuItem item = items[position];

                ViewHolder holder;
                // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById
                // runs only for freshly inflated rows.
                if (convertView == null) {
                    retView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes.layout_menu_fragment_item, parent, false);
                    holder = new ViewHolder();
                    holder.textView = (TextView) retView.findViewById(AppResources.IdRes.tv_menu_fragment_item);
                    retView.setTag(holder);
                } else {
                    retView = convertView;
                    holder = (ViewHolder) retView.getTag();
                }

                holder.textView.setText(item.title);
                // The color is loaded per item from the fragment's resources, so each row can use
                // its own selector.
                ColorStateList csl = getResources().getColorStateList(item.textColorRes);
                if (csl != null) {
                    holder.textView.setTextColor(csl);
                }
            }

            // Null when the position is out of range.
            return retView;
        }

        public class ViewHolder {
            TextView textView;
        }
    }

}
