package com.teltenia.camerapro.gallery.ui;

import android.content.Intent;
import android.view.View;

import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

// 打开发布页相机，结果在GalleryEntryUI#onActivityResult中处理
class GalleryEntryUI$1 implements View.OnClickListener {
    /**
     * Must be set before onClick; it is dereferenced there without a check.
     */
    GalleryEntryUI val$activity;

    @Override
    public void onClick(View view) {
        EventReporter.report("click_publish_page_camera", AnalyticsChannel.TOUTIAO);
        Intent intent = new Intent();
        intent.setClassName("com.lemon.faceu", "com.lemon.faceu.sns.upload.SnsCameraActivity");
        // 10001 must match the check in GalleryEntryUI#onActivityResult.
        val$activity.startActivityForResult(intent, 10001);
    }
}
