package com.teltenia.camerapro.decorate;

import com.lemon.share.SharePlatform;

/**
 * One callback per share outcome, each naming the platform involved.
 */
public interface ShareListener {
	void onShareSuccess(SharePlatform share);

	void onShareFailure(SharePlatform share);

	void onShareCancel(SharePlatform share);
}
