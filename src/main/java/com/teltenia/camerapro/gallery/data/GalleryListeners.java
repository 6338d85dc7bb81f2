package com.teltenia.camerapro.gallery.data;

import java.util.ArrayList;

public class GalleryListeners {

    public interface MediaQueryListener {
        /** Called on the query thread. */
        void onMediaQueried(String folderName, ArrayList<GalleryMedia.MediaItem> items);
    }

    public interface MediaRemovedListener {
        void onRemoved(String folderName, GalleryMedia.MediaItem item);
    }

    public interface FolderChangeListener {
        /** Called on the query thread when the folder list has been (re)loaded. */
        default void onFoldersLoaded(ArrayList<GalleryMedia.MediaFolder> folders) {
        }
    }
}
