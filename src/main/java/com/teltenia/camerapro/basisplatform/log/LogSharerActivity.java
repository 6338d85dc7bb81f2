package com.teltenia.camerapro.basisplatform.log;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.util.FileProviderUtil;
import com.teltenia.camerapro.basisplatform.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends the app's log files (the log folder) through the share sheet, then closes.
 */
public class LogSharerActivity extends Activity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LogSharerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Uri> logs = new ArrayList<>();
        File[] files = new File(CommonConstants.LOG_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    logs.add(FileProviderUtil.getUriForFile(file));
                }
            }
        }
        if (logs.isEmpty()) {
            Toast.makeText(this, R.string.send_log_none, Toast.LENGTH_SHORT).show();
        } else {
            Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.setType("text/plain");
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logs);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.send_log_title)));
        }
        finish();
    }
}
