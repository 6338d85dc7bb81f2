/*
 * Answers the page's getInfo request with device, account and request-header details. execute
 * fills an info object with network, device, id, ROM, version and account values. Under "header"
 * it nests language, location, platform, version, channel, session, device and install ids, a
 * signature and hardware strings. It wraps the result as {"deviceInfo": info} and returns it
 * through onJsResult with the callback id from the constructor. setParams and cancel ignore their
 * input, and isSameTask always answers false.
 */
package com.teltenia.camerapro.webjs.task;

import android.app.Activity;

import com.lemon.faceu.common.compatibility.CompatibilityUtil;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.security.SignUtil;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.HeaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoTask extends JsTask {
    /**
     * Sent back unchanged with the result, so the page can match the result to its call.
     */
    private String callbackId;

    public GetInfoTask(Activity activity, Callback callback, String callbackID) {
        super(activity, callback);

        callbackId = callbackID;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSameTask(JsTask task) {
        return false;
    }

    @Override
    public void setParams(String params) {
    }

    /**
     * Works synchronously on the calling thread; if any put throws JSONException, the stack trace
     * is printed and the page gets no result.
     */
    @Override
    public void execute() {
        JSONObject info = new JSONObject();
        try {
            info.put("ac", CompatibilityUtil.getNetworkType());
            info.put("device_type", CompatibilityUtil.getManufacturer() + " " + CompatibilityUtil.getModel());
            info.put("uuid", CompatibilityUtil.getDeviceUuid());
            info.put("openudid", CompatibilityUtil.getOpenUdid(activity));
            info.put("rom", CompatibilityUtil.getRom() + "  " + CompatibilityUtil.getRomVersion());
            info.put("update_version_code", CompatibilityUtil.getUpdateVersionCode());
            info.put("uid", AppContext.getInstance().getAccount().getUid());
            info.put("token", AppContext.getInstance().getAccount().getToken());

            JSONObject header = new JSONObject();
            header.put("lan", CompatibilityUtil.getLanguage());
            header.put("loc", AppContext.getInstance().getLocation());
            header.put("pf", String.valueOf(AppContext.getInstance().getPlatform()));
            header.put("vr", String.valueOf(CommonConstants.VERSION_CODE));
            header.put("sysvr", AppContext.getInstance().getSystemVersion());
            header.put("ch", CommonConstants.CHANNEL);
            header.put("ssid", AppContext.getInstance().getSessionId());
            header.put("appvr", "1.6.1");
            header.put("HDR-TDID", AppContext.getInstance().getDeviceId());
            header.put("HDR-TIID", AppContext.getInstance().getInstallId());

            // The device time is read once and used both as the HDR-Device-Time value and as the
            // input to SignUtil.sign, so the signature matches the time sent beside it.
            String deviceTime = String.valueOf(DisplayUtil.currentTimeMillis());
            header.put("HDR-Device-Time", deviceTime);
            header.put("HDR-Sign", SignUtil.sign(deviceTime));
            header.put("HDR-Sign-Ver", SignUtil.getSignVersion());

            // The header falls back to an empty uid when there is no account.
            header.put("uid", AppContext.getInstance().getAccount() == null ? "" : AppContext.getInstance().getAccount().getUid());
            header.put("COMPRESSED", "1");
            header.put("did", CompatibilityUtil.getDeviceUuid());
            header.put("model", HeaderUtil.toHeaderValue(CompatibilityUtil.getModel()));
            header.put("manu", HeaderUtil.toHeaderValue(CompatibilityUtil.getManufacturer()));
            header.put("GPURender", HeaderUtil.toHeaderValue(CompatibilityUtil.getGpuInfo(AppContext.getInstance().getContext()).renderer));

            info.put("header", header);

            JSONObject result = new JSONObject().put("deviceInfo", info);
            callback.onJsResult("getInfo", result, callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
    }
}
