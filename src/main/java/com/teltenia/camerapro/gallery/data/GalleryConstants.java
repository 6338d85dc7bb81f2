package com.teltenia.camerapro.gallery.data;

public class GalleryConstants {
    /** The folder name that stands for every folder ("All"). */
    public static final String ALL_FOLDER_NAME = "";
}
