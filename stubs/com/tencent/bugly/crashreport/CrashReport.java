// Stand-in for the crash-report SDK's settings classes: keeps what it is given, uploads nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

    public static class UserStrategy {
        private final Context context;
        private String appChannel;
        private boolean uploadProcess;
        private String appVersion;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            this.crashHandleCallback = crashHandleCallback;
        }
    }

    public static class CrashHandleCallback {

        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }
    }
}
