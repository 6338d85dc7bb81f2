/*
 * Base class for full-screen pages. It wraps a subclass layout in a shared root frame, with a tips
 * layer on top and the container id used for child fragments. onCreateView inflates the root,
 * inflates the subclass content into it and calls initView last. BaseFragment's visibility events
 * then show or hide that content. For subclasses that return true from needsNotify, they also
 * register the message listener only while the page is visible. Tips from showTips and from the
 * notifier go through one queue view, created on first use.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.notify.MessageNotifier;
import com.lemon.faceu.common.perf.TimeTrace;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.statusbar.StatusBar;
import com.teltenia.camerapro.uimodule.widget.QueueTopTipView;

public abstract class FullScreenFragment extends BaseFragment {

    FrameLayout rootLayout;
    FrameLayout tipsContainer;
    View contentView;

    /**
     * Registered with the app's message notifier only between dispatchVisible and
     * onChildInvisible. It shows every notice as a queued tip and returns true.
     */
    MessageNotifier.NotifyListener notifyListener = new MessageNotifier.NotifyListener() {
        @Override
        public boolean onNotify(final String msg_content, final int textType, final int msg_type, final int display_duration_second) {

            Logger.d("msg_notify", "FullScreenFragment notify");
            showQueueTips(msg_content, textType, msg_type, display_duration_second, false);
            return true;
        }
    };
    QueueTopTipView queueTipView;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Does nothing before rootLayout exists. Subclasses change the color by overriding
     * getBackgroundColor.
     */
    protected void applyBackground() {
        int bgResId = getBackgroundColor();
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(bgResId);
        }
    }

    protected int getBackgroundColor() {
            return AppResources.ColorRes.bg_app_color;
    }

    /**
     * Clearing queueTipView makes showQueueTips create a new tip view for the next view hierarchy.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        queueTipView = null;
    }

    protected boolean isContentViewNull() {
        return contentView == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimeTrace.begin("FullScreenFragment onCreateView");
        TimeTrace.begin("FullScreenFragment inflaterView");
        // The subclass content is inflated with rootLayout as parent only to get layout params; it
        // is added to the root explicitly below.
        rootLayout = (FrameLayout) inflater.inflate(AppResources.LayoutRes.layout_full_screen_fragment, container, false);
        // 添加页面背景
        applyBackground();

        contentView = inflater.inflate(getLayoutResId(), rootLayout, false);
        TimeTrace.end("FullScreenFragment inflaterView");

        tipsContainer = (FrameLayout) rootLayout.findViewById(AppResources.IdRes.fl_popup_tips_container);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentView, layoutParams);

        // An empty, full-size layer is added above the content.
        RelativeLayout controlLayout = new RelativeLayout(inflater.getContext());
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // This id makes the root the container that BaseFragment.startFragment adds children to.
        rootLayout.setId(AppResources.IdRes.fl_fragment_content_container);
        rootLayout.addView(controlLayout,layoutParams1);

        // Keeps the tips drawn above the content and control layers that were just added.
        tipsContainer.bringToFront();

        TimeTrace.begin("FullScreenFragment initView");
        // initView runs only after the whole hierarchy is built, so subclasses can look up any
        // view in it.
        initView(contentView, savedInstanceState);
        TimeTrace.end("FullScreenFragment initView");

        TimeTrace.end("FullScreenFragment onCreateView");

        Logger.e("jdoe", "this is " + this.toString() + ", rootView is " + rootLayout+", id is "+rootLayout.getId());
        return rootLayout;
    }

    @Override
    protected void dispatchVisible() {
        // After BaseFragment's handling, the content is shown again. If needsNotify is true, the
        // listener is registered and queued notices are delivered.
        super.dispatchVisible();
        contentView.setVisibility(View.VISIBLE);

        if (needsNotify()) {
            AppContext.getInstance().getMessageNotifier().addListener(notifyListener);
            AppContext.getInstance().getMessageNotifier().dispatchPending();
        }
    }

    @Override
    protected void onChildInvisible(BaseFragment childFragment) {
        super.onChildInvisible(childFragment);

        // The content is hidden only when a real child covers it and that child's keepsVisible
        // returns false. A null argument, from pause or finish, leaves it shown but still
        // unregisters the listener.
        if (childFragment != null && !childFragment.keepsVisible()) {
            contentView.setVisibility(View.GONE);
        }
        if (needsNotify()) {
            AppContext.getInstance().getMessageNotifier().removeListener(notifyListener);
        }
    }

    protected boolean needsNotify() {
        return false;
    }

    /**
     * Does nothing when detached. The tip view is created on first use. Under CommonActivity, the
     * top margin is the status-bar height when statusBarShown is null or false; otherwise the
     * margin is applied only below API 23. Other activities get no margin.
     */
    void showQueueTips(String tips, int bgColor, int duration, int gravity, boolean top) {
        if (getActivity() == null) {
            return;
        }

        if (queueTipView == null) {
            queueTipView = new QueueTopTipView(getActivity());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(AppResources.DimenRes.app_queue_tips_height));
            FragmentActivity activity = getActivity();
            if (activity instanceof CommonActivity) {
                CommonActivity activity1 = (CommonActivity) activity;
                if (activity1.statusBarShown == null || !activity1.statusBarShown) {
                    int marginTop = StatusBarUtils.getStatusBarHeight(getContext());
                    if (marginTop > 0) {
                        layoutParams.setMargins(0, marginTop, 0, 0);
                    }
                }else {
                    int margin = 0;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        margin = StatusBar.getStatusBarHeight(getContext());
                    }
                    layoutParams.setMargins(0, margin, 0, 0);
                }
            }
            // The tip view is added once; later calls only enqueue tips.
            tipsContainer.addView(queueTipView, layoutParams);
        }
        queueTipView.enqueueTip(tips, bgColor, duration, gravity, top);
    }

    @Override
    public void showTips(String text, int tipsBgColor, int duration, int gravity) {
        // Replaces the host-based tips of BaseFragment, so full-screen pages need no
        // CommonTipsHost.
        showQueueTips(text, tipsBgColor, duration, gravity, false);
    }

    @Override
    public void showTipsRes(int id) {
        showTips(getString(id), 0x99000000, 3000, 0);
    }

    public View getContentView() {
        return contentView;
    }

}
