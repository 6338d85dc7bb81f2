package com.teltenia.camerapro.gallery.share;

import android.content.Intent;
import android.net.Uri;

import com.lemon.faceu.common.util.FileProviderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Chooser intents that send media files to other apps: one file, or several at once. */
public class ShareIntentFactory {

    public static Intent createImageIntent(String title, List<String> paths) {
        return create(title, paths, "image/*");
    }

    public static Intent createVideoIntent(String title, List<String> paths) {
        return create(title, paths, "video/*");
    }

    public static Intent createMixedIntent(String title, List<String> paths) {
        return create(title, paths, "*/*");
    }

    /**
     * One picture with a text and a subject, as a share to an app that takes both.
     */
    public static Intent createShareIntent(String title, String text, String subject, String path) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.getUriForFile(new File(path)));
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.setType("image/*");
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(send, title);
    }

    static Intent create(String title, List<String> paths, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProviderUtil.getUriForFile(new File(path)));
        }
        Intent send;
        if (uris.size() == 1) {
            send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        send.setType(type);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(send, title);
    }
}
