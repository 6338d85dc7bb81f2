/*
 * Callbacks telling the caller whether sharing to a given ShareType succeeded, failed or was
 * cancelled.
 */
package com.teltenia.camerapro.decorate;

import com.lemon.share.ShareType;

public interface ShareListener {
	void onShareSuccess(ShareType share);

	void onShareFail(ShareType share);

	void onShareCancel(ShareType share);
}
