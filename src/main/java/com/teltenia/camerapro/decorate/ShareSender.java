/*
 * Sender contract with a prepare step, a startShare call carrying the item, anchor text,
 * description and cover bitmap, and a cancel.
 */
package com.teltenia.camerapro.decorate;

import android.graphics.Bitmap;

import com.teltenia.camerapro.share.ShareItem;

public interface ShareSender {
	void prepare();

	void startShare(ShareItem share, String shareAnchor, String shareDesc, Bitmap shareCover);

	void cancel();
}
