/*
 * A row of six share targets whose click handlers pick a platform, ask the ItemsClickListener for
 * a share type, and then either share at once or wait for an image path. readArguments has to run
 * first: it loads the share data, type and visibility mask from a Bundle and records which apps
 * are installed, and the click handlers read those flags. When an image share has no path,
 * pendingShow is set and the ShareListener is asked for the data; a later setImagePath call
 * finishes the share through doShare. doShare reports the platform and gives the listener a built
 * share URI, a file path or plain text.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lemon.faceu.common.utils.PackageUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;

public class ShareItemsLayout extends LinearLayout {

    public interface ShareListener {
        public void onShareDataMissing();
        public String getDataMissingTips();
        public void showError(String error);
        public void onShareFilePath(String path);
        public void onShareUri(Uri uri);
        public void onShareText(String content);
        public void onPlatformSelected(String platform);
    }

    public interface ItemsClickListener {
        public int getShareType(String platform);
    }


    private View wechatProgress = null;
    private View circleProgress = null;
    private View qqProgress = null;
    private View qzoneProgress = null;
    private View sinaProgress = null;
    private View moreProgress = null;

    private ViewGroup wechatContainer = null;
    private ViewGroup circleContainer = null;
    private ViewGroup qqContainer = null;
    private ViewGroup qzoneContainer = null;
    private ViewGroup sinaContainer = null;
    private ViewGroup moreContainer = null;

    /**
     * True while a click waits for an image path. setImagePath, a successful data check and
     * resetState clear it.
     */
    private boolean pendingShow = false;

    /**
     * Screen width minus two 4dp paddings, split five ways; for example, a 1080px screen at 3x
     * density gives (1080 - 12*2)/5 = 211px per container.
     */
    private int itemWidth;

    public static final String KEY_SHARE_DATA_PATH                  = "key.share.data.path";
    public static final String KEY_SHARE_DATA_TITLE                 = "key.share.data.title";
    public static final String KEY_SHARE_DATA_SUBTITLE              = "key.share.data.sub.title";
    public static final String KEY_SHARE_DATA_URL                   = "key.share.data.url";
    public static final String KEY_SHARE_KEY                        = "key.share.key";
    public static final String KEY_SHARE_BIT_ALL                    = "key.share.bit.all";
    public static final String KEY_SHARE_DATA_WEIBO_TOPIC           = "key.share.data.weibo.topic";

    private ImageView wechatIcon;
    private ImageView circleIcon;
    private ImageView sinaIcon;
    private ImageView qqIcon;
    private ImageView qzoneIcon;
    private ImageView moreIcon;

    private Context mContext;
    private View rootView;


    /**
     * Image path checked for share types 0 and 1 and shared for type 0; it comes from the bundle
     * or from setImagePath.
     */
    private String iamgePath;
    private String title;
    private String subTitle;
    private String url;
    private String weiboTopic;
    private ShareListener shareListener;
    private ItemsClickListener itemsClickListener;
    private String platform;
    /**
     * Visibility mask for the containers: 1 wechat, 2 circle, 4 sina, 8 qq, 0x10 qzone, 0x20 more.
     */
    private int shareBits;
    /**
     * 0 shares the image path and 2 shares the url. The bundle value is replaced on each click
     * when an ItemsClickListener is set.
     */
    private int shareType;

    // 分享相关
    private boolean qqInstalled;
    private boolean wechatInstalled;
    private boolean weiboInstalled;

    public ShareItemsLayout(Context context) {
        this(context, null);
    }

    public ShareItemsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Inflating with this as the parent attaches the layout to this view, so rootView is this
        // layout and every later lookup searches it.
        rootView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_share_platform_content, this);

        int width = DisplayUtil.getScreenWidth();
        itemWidth = (width - DisplayUtil.dpToPx(4.0F) * 2) / 5;
        wechatIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_share_to_wechat);
        circleIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_share_to_circle);
        sinaIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_share_to_sina);
        qqIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_share_to_qq);
        qzoneIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_share_to_qzone);
        moreIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_share_more);

        wechatProgress = rootView.findViewById(AppResources.IdRes.pb_wechat_share);
        circleProgress = rootView.findViewById(AppResources.IdRes.pb_circle_share);
        qqProgress = rootView.findViewById(AppResources.IdRes.pb_qq_share);
        qzoneProgress = rootView.findViewById(AppResources.IdRes.pb_qzone_share);
        sinaProgress = rootView.findViewById(AppResources.IdRes.pb_sina_share);
        moreProgress = rootView.findViewById(AppResources.IdRes.pb_more_share);

        wechatContainer = (ViewGroup) rootView.findViewById(AppResources.IdRes.rl_share_wechat);
        circleContainer = (ViewGroup) rootView.findViewById(AppResources.IdRes.rl_share_circle);
        qqContainer = (ViewGroup) rootView.findViewById(AppResources.IdRes.rl_share_qq);
        qzoneContainer = (ViewGroup) rootView.findViewById(AppResources.IdRes.rl_share_qzone);
        sinaContainer = (ViewGroup) rootView.findViewById(AppResources.IdRes.rl_share_sina);
        moreContainer = (ViewGroup) rootView.findViewById(AppResources.IdRes.rl_share_more);

        qqIcon.setOnClickListener(qqClickListener);
        qzoneIcon.setOnClickListener(qzoneClickListener);
        wechatIcon.setOnClickListener(wechatClickListener);
        circleIcon.setOnClickListener(circleClickListener);
        sinaIcon.setOnClickListener(weiboClickListener);
        moreIcon.setOnClickListener(moreClickListener);

        // All six containers get the same computed itemWidth, overriding whatever width the layout
        // XML gives.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wechatContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        wechatContainer.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) circleContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        circleContainer.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) qqContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        qqContainer.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) qzoneContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        qzoneContainer.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) sinaContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        sinaContainer.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) moreContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        moreContainer.setLayoutParams(layoutParams);
    }

    /**
     * If a click is waiting, the share resumes here with the platform and shareType chosen at
     * click time; otherwise the path is only stored for the next click.
     */
    public void setImagePath(String imagePath) {
        iamgePath = imagePath;
        if (pendingShow) {
            pendingShow = false;
            doShare();
        }
    }

    private void hideProgress() {
        // Callable from any thread. Off the main thread the visibility changes are posted to the
        // main looper, so they run later, not before this method returns.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    wechatProgress.setVisibility(View.GONE);
                    circleProgress.setVisibility(View.GONE);
                    qqProgress.setVisibility(View.GONE);
                    qzoneProgress.setVisibility(View.GONE);
                    sinaProgress.setVisibility(View.GONE);
                    moreProgress.setVisibility(View.GONE);
                }
            });
        } else {
            wechatProgress.setVisibility(View.GONE);
            circleProgress.setVisibility(View.GONE);
            qqProgress.setVisibility(View.GONE);
            qzoneProgress.setVisibility(View.GONE);
            sinaProgress.setVisibility(View.GONE);
            moreProgress.setVisibility(View.GONE);
        }
    }

    private void doShare() {
        // Progress views are hidden on every path, including errors.
        hideProgress();
        // Type 2 needs url and type 0 needs the image path; a missing value sends showError
        // instead of sharing, and any other type does nothing beyond hiding progress.
        if (shareType == 2) {
            if (StringUtils.isEmpty(url)) {
                if (shareListener != null) {
                    shareListener.showError(mContext.getString(AppResources.StringRes.str_error_tips));
                }
            } else {
                reportPlatform(platform);

                Uri shareUri = buildShareUri(platform, 2, url);
                if (shareListener != null) {
                    // The more target gets raw content instead of the built URI: the title
                    // directly followed by the url for links, or the file path for images.
                    if (platform == "more") {
                        shareListener.onShareText((title == null ? "" : title) + url);
                    } else {
                        shareListener.onShareUri(shareUri);
                    }
                }
            }
        } else if (shareType == 0) {
            if (StringUtils.isEmpty(iamgePath)) {
                if (shareListener != null) {
                    shareListener.showError(shareListener.getDataMissingTips());
                }
            } else {
                reportPlatform(platform);

                Uri shareUri = buildShareUri(platform, 0, iamgePath);
                if (shareListener != null) {
                    if (platform == "more") {
                        shareListener.onShareFilePath(iamgePath);
                    } else {
                        shareListener.onShareUri(shareUri);
                    }
                }
            }
        }
    }

    /**
     * Every platform listener runs in the same order: check that the needed app is installed,
     * record platform, refresh shareType, then share at once if the data is there. Otherwise it
     * shows this item's progress view, which happens only when pendingShow was set, and that needs
     * a ShareListener.
     */
    OnClickListener qqClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!qqInstalled) {
                showToast(mContext.getString(AppResources.StringRes.str_qq_not_found_tips));
                return;
            }

            platform = "qq";
            updateShareType();
            if (isShareInvalid()) {
                doShare();
                return;
            }

            if (pendingShow) {
                qqProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * qzone checks the same installed flag as qq.
     */
    OnClickListener qzoneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!qqInstalled) {
                showToast(mContext.getString(AppResources.StringRes.str_qq_not_found_tips));
                return;
            }

            platform = "qzone";
            updateShareType();
            if (isShareInvalid()) {
                doShare();
                return;
            }

            if (pendingShow) {
                qzoneProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    OnClickListener weiboClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!weiboInstalled) {
                showToast(mContext.getString(AppResources.StringRes.str_wb_not_found_tips));
                return;
            }
            platform = "weibo";
            updateShareType();
            if (isShareInvalid()) {
                doShare();
                return;
            }

            if (pendingShow) {
                sinaProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * more has no install check, so it works whatever apps are present.
     */
    OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            platform = "more";
            updateShareType();
            if (isShareInvalid()) {
                doShare();
                return;
            }

            if (pendingShow) {
                moreProgress.setVisibility(VISIBLE);
            }
        }
    };

    OnClickListener wechatClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!wechatInstalled) {
                showToast(mContext.getString(AppResources.StringRes.str_wx_not_found_tips));
                return;
            }
            platform = "wechat";

            updateShareType();
            if (isShareInvalid()) {
                doShare();
                return;
            }
            if (pendingShow) {
                wechatProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * circle checks the same installed flag as wechat.
     */
    OnClickListener circleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!wechatInstalled) {
                showToast(mContext.getString(AppResources.StringRes.str_wx_not_found_tips));
                return;
            }
            platform = "circle";

            updateShareType();
            if (isShareInvalid()) {
                doShare();
                return;
            }
            if (pendingShow) {
                circleProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    // Returns true when the share data is available; otherwise asks the listener for it and waits.
    private boolean isShareInvalid() {
        boolean shareDataMissing = false;
        // Only types 0 and 1 need an image path here; every other type counts as ready, and
        // doShare checks the url itself.
        if (shareType == 0 || shareType == 1) {
            if (StringUtils.isEmpty(iamgePath)) {
                shareDataMissing = true;
            }
        }

        if (shareDataMissing) {
            // Without a ShareListener pendingShow stays false, so no later setImagePath resumes
            // this share.
            if (shareListener != null) {
                pendingShow = true;
                shareListener.onShareDataMissing();
            }
            // Hides any progress left by an earlier click before the caller shows the current
            // item's progress.
            hideProgress();
        } else {
            pendingShow = false;
        }

        return !shareDataMissing;
    }


    public void setOnShareItemsListener(ShareListener listener) {
        shareListener = listener;
    }

    public Uri buildShareUri(String platform, int shareType, String path) {
        StringBuffer uri = new StringBuffer();
        uri.append("faceu://");
        uri.append("main");
        uri.append("/share?");
        uri.append("platform=" + platform + "&");
        uri.append("share_type=" + shareType + "&");

        if (shareType != 2) {
            uri.append("share_url=" + Uri.encode("file://" + path));
        } else {
            uri.append("share_url=" + Uri.encode(path));

            // Title and subtitle are added only for link shares, and only when non-empty.
            if (!StringUtils.isEmpty(title)) {
                uri.append("&share_title=" + Uri.encode(title));
            }
            if (!StringUtils.isEmpty(subTitle)) {
                uri.append("&share_subtitle=" + Uri.encode(subTitle));
            }
        }
        return Uri.parse(uri.toString());
    }

    /**
     * With a null bundle the earlier data stays, but the installed flags and container visibility
     * are still refreshed. The type defaults to 2. The mask defaults to 0x37, which sets bits 1,
     * 2, 4, 0x10 and 0x20 and clears 8, so the qq container is hidden unless the bundle sets that
     * bit.
     */
    public void readArguments(Bundle bundles) {
        if (bundles != null) {
            iamgePath       = bundles.getString(KEY_SHARE_DATA_PATH);
            url             = bundles.getString(KEY_SHARE_DATA_URL);
            title           = bundles.getString(KEY_SHARE_DATA_TITLE);
            subTitle        = bundles.getString(KEY_SHARE_DATA_SUBTITLE);
            shareType       = bundles.getInt(KEY_SHARE_KEY, 2);
            shareBits       = bundles.getInt(KEY_SHARE_BIT_ALL, 0x37);
            weiboTopic      = bundles.getString(KEY_SHARE_DATA_WEIBO_TOPIC);
        }

        qqInstalled = PackageUtils.isAppInstalled(mContext, "com.tencent.mobileqq");
        wechatInstalled = PackageUtils.isAppInstalled(mContext, "com.tencent.mm");
        weiboInstalled = PackageUtils.isAppInstalled(mContext, "com.sina.weibo");

        // The do-while(false) body runs exactly once.
        do {
            wechatContainer.setVisibility((shareBits & 1) == 0 ? View.GONE : View.VISIBLE);
            circleContainer.setVisibility((shareBits & 2) == 0 ? View.GONE : View.VISIBLE);
            sinaContainer.setVisibility((shareBits & 4) == 0 ? View.GONE : View.VISIBLE);
            qqContainer.setVisibility((shareBits & 8) == 0 ? View.GONE : View.VISIBLE);
            qzoneContainer.setVisibility((shareBits & 0x10) == 0 ? View.GONE : View.VISIBLE);
            moreContainer.setVisibility((shareBits & 0x20) == 0 ? View.GONE : View.VISIBLE);
        } while (false);
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps the internal platform key to the reported name: wechat becomes weixin and circle
     * becomes wx_moments, the other keys stay as they are, and an unknown key reports an empty
     * string.
     */
    public void reportPlatform(String platform) {
        String shareName = "";
        if (platform == "qzone") {
            shareName = "qzone";
        } else if (platform == "wechat") {
            shareName = "weixin";
        } else if (platform == "weibo") {
            shareName = "weibo";
        } else if (platform == "circle") {
            shareName = "wx_moments";
        } else if (platform == "more") {
            shareName = "more";
        } else if (platform == "qq") {
            shareName = "qq";
        }
        if (shareListener != null) {
            shareListener.onPlatformSelected(shareName);
        }
    }

    public void setTitle(String m) {
        title = m;
    }

    public void setSubTitle(String m) {
        subTitle = m;
    }

    /**
     * Drops any waiting share, so a later setImagePath only stores the path.
     */
    public void resetState() {
        hideProgress();
        pendingShow = false;
    }

    public void setOnItemsClickEventListener(ItemsClickListener listener) {
        itemsClickListener = listener;
    }

    // The share type for the chosen platform is decided by the external listener.
    private void updateShareType() {
        // With no ItemsClickListener, shareType keeps the value read from the bundle.
        if (itemsClickListener != null) {
            shareType = itemsClickListener.getShareType(platform);
        }
    }
}
