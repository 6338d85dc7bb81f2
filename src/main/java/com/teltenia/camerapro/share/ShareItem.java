/*
 * Holds one share channel with its icon and name resource ids.
 */
package com.teltenia.camerapro.share;

import com.lemon.share.ShareChannel;

public class ShareItem {
    ShareChannel shareChannel;
    int iconRes;
    int nameRes;
}
