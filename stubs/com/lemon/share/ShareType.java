// Stand-in for the social share SDK's list of share targets.
package com.lemon.share;

public enum ShareType {
    SHARE_TYPE_WECHAT, SHARE_TYPE_WECHATTIMELINE, SHARE_TYPE_TECENTQQ, SHARE_TYPE_QZONE, SHARE_TYPE_MICROBLOG
}
