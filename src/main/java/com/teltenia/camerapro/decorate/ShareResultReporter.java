package com.teltenia.camerapro.decorate;

import com.lemon.share.ShareType;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each share's outcome under the subclass's event name, with the platform and result
 * ("success", "fail" or "cancel").
 */
public abstract class ShareResultReporter implements ShareListener {
    protected abstract String getEventName();

    @Override
    public void onShareSuccess(ShareType share) {
        report(share, "success");
    }

    @Override
    public void onShareFail(ShareType share) {
        report(share, "fail");
    }

    @Override
    public void onShareCancel(ShareType share) {
        report(share, "cancel");
    }

    void report(ShareType share, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(share));
        params.put("result", result);
        EventReporter.report(getEventName(), params);
    }
}
