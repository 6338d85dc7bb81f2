package com.teltenia.camerapro.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lemon.faceu.common.utils.PackageUtils;
import com.lemon.faceu.common.util.FileProviderUtil;

import java.io.File;

/**
 * Carries out a share uri of the share row (faceu://main/share?platform=..&share_type=..
 * &share_url=..[&share_title=..]) through the system's share: type 2 sends the link as text,
 * other types send the picture file. A platform whose app is installed gets the intent directly,
 * otherwise the system's chooser opens.
 */
public class ImageShareHelper {
    private final Uri shareUri;

    public ImageShareHelper(Uri shareUri) {
        this.shareUri = shareUri;
    }

    public void startShare(Activity activity) {
        String url = shareUri.getQueryParameter("share_url");
        if (url == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if ("2".equals(shareUri.getQueryParameter("share_type"))) {
            String title = shareUri.getQueryParameter("share_title");
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.getUriForFile(new File(path)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        String target = packageOf(shareUri.getQueryParameter("platform"));
        if (target != null && PackageUtils.isAppInstalled(activity, target)) {
            send.setPackage(target);
            activity.startActivity(send);
        } else {
            activity.startActivity(Intent.createChooser(send, null));
        }
    }

    static String packageOf(String platform) {
        if ("wechat".equals(platform) || "circle".equals(platform)) {
            return "com.tencent.mm";
        } else if ("qq".equals(platform) || "qzone".equals(platform)) {
            return "com.tencent.mobileqq";
        } else if ("weibo".equals(platform)) {
            return "com.sina.weibo";
        }
        return null;
    }
}
