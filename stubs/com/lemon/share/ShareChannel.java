// Stand-in for the social share SDK's list of channels (the apps a share can go to).
package com.lemon.share;

public enum ShareChannel {
    WECHAT, MOMENTS, QQ, WEIBO, SYSTEM
}
