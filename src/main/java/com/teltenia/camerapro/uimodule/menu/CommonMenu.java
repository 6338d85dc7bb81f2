/*
 * A bottom menu view that inflates its own layout, starts out GONE, and lists items in a
 * RecyclerView above a cancel label. Touching the empty area, tapping cancel, or tapping an item
 * plays the hide animation on the content layout. When that animation ends, the view goes GONE and
 * the hide listener learns whether an item was chosen. An item tap also reports that item's stored
 * position to the select listener at once, before the animation finishes.
 */
package com.teltenia.camerapro.uimodule.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.uimodule.AppResources;

import java.util.ArrayList;
import java.util.List;

public class CommonMenu extends FrameLayout {

    MenuItemSelectListener itemSelectListener;
    MenuHideListener hideListener;

    Context mContext;
    View emptyView;
    RelativeLayout contentLayout;
    TextView cancelView;
    RecyclerView recyclerView;
    MenuAdapter adapter;

    LinearLayoutManager layoutManager;
    ColorStateList textColor;
    Animation showAnim;
    Animation hideAnim;

    /**
     * This is the list the adapter reads. Rows bind by index into it, and getItemCount uses its
     * size.
     */
    List<MenuItem> items;

    View.OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    /**
     * Only ACTION_DOWN hides the menu and consumes the event. Every other action returns false.
     */
    View.OnTouchListener outsideTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hide();
                return true;
            }
            return false;
        }
    };

    public interface MenuItemSelectListener {
        void onItemSelected(int selectedPosition);
    }

    public interface MenuHideListener {
        void onHidden(boolean selected);
    }

    public void setCommonMenuLsn(MenuItemSelectListener commonMenuLsn) {
        this.itemSelectListener = commonMenuLsn;
    }

    public void setMenuHideLsn(MenuHideListener hideLsn) {
        this.hideListener = hideLsn;
    }

    public CommonMenu(Context context) {
        this(context, null);
    }

    public CommonMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(AppResources.LayoutRes.layout_common_menu, this);

        emptyView = findViewById(AppResources.IdRes.view_common_menu_empty);
        contentLayout = (RelativeLayout) findViewById(AppResources.IdRes.rl_common_menu_content);
        cancelView = (TextView) findViewById(AppResources.IdRes.tv_common_menu_cancel);
        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.rv_common_menu);
        // reverseLayout is true, so items stack from the bottom: item 0 sits lowest, next to the
        // cancel label.
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true);
        adapter = new MenuAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        textColor = ContextCompat.getColorStateList(mContext, AppResources.ColorRes.text_black_selector);

        emptyView.setOnTouchListener(outsideTouchListener);
        cancelView.setOnClickListener(cancelClickListener);

        showAnim = AnimationUtils.loadAnimation(mContext, AppResources.AnimRes.anim_bottom_show);
        // Both animations are forced to 100 ms, whatever duration the animation resources declare.
        showAnim.setDuration(100);
        hideAnim = AnimationUtils.loadAnimation(mContext, AppResources.AnimRes.anim_bottom_hide);
        hideAnim.setDuration(100);

        items = new ArrayList<>();

        // The menu starts out GONE.
        setVisibility(GONE);
        setCancelText(mContext.getString(AppResources.StringRes.str_cancel));
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void hide() {
        hideAnimated(false);
    }

    /**
     * clearAnimation cancels any hide already running. The listener is replaced on each call, so
     * the last caller's selected flag is the one reported.
     */
    public void hideAnimated(final boolean selected) {
        contentLayout.clearAnimation();
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu stays visible and touchable for the whole 100 ms. It only goes GONE
                // here, at the animation's end.
                setVisibility(GONE);
                notifyHidden(selected);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(hideAnim);
    }

    void notifyHidden(boolean selected) {
        if (hideListener != null) {
            hideListener.onHidden(selected);
        }
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemHolder> {

        class MenuItemHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public MenuItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(AppResources.IdRes.tv_common_menu_item);
            }
        }

        @Override
        public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item layout's root layout params. Full-width,
            // wrap-height params are therefore set by hand.
            View itemView = View.inflate(mContext, AppResources.LayoutRes.common_menu_item, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MenuItemHolder(itemView);
        }

        class MenuItemClickListener implements OnClickListener {

            int position;

            public MenuItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The hide starts first, but the select listener runs synchronously right after.
                // So onItemSelected always fires before onHidden(true).
                hideAnimated(true);
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                }
            }
        }

        @Override
        public void onBindViewHolder(MenuItemHolder holder, int position) {
            // A null entry is logged and skipped. A recycled holder then keeps its earlier text,
            // color and click listener.
            MenuItem item = items.get(position);
            if (item == null) {
                Logger.e("CommonMenu", "menu item is null");
                return;
            }

            holder.textView.setText(item.content);
            holder.textView.setTextColor(item.color);
            // The click reports item.position, the value stored in the MenuItem, not the adapter
            // position. With reversed layout these can differ from what is seen on screen.
            holder.textView.setOnClickListener(new MenuItemClickListener(item.position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * One row: the position reported on click, the label, and its text color.
     */
    class MenuItem {
        int position;
        String content;
        ColorStateList color;

    }
}
