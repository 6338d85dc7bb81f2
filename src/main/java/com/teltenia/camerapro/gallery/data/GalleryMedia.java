package com.teltenia.camerapro.gallery.data;

/**
 * The gallery's media model: one picture or video of the media store, and one folder (bucket).
 */
public class GalleryMedia {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static class MediaItem {
        public long id;
        /** The media file. filePath and sourcePath name the same file. */
        public String path;
        public String filePath;
        public String sourcePath;
        public String thumbPath;
        public boolean thumbLoaded;
        public String resolvedPath;
        public long dateAdded;
        public long duration;
        public String mimeType;
        public String folderName;
        int type;

        public MediaItem() {
        }

        public MediaItem(long id, String path, int type) {
            this.id = id;
            this.path = path;
            this.filePath = path;
            this.sourcePath = path;
            this.type = type;
        }

        /** 1 picture, 2 video. */
        public int getType() {
            return type;
        }

        public boolean isVideo() {
            return (type & TYPE_VIDEO) != 0;
        }

        public String getPath() {
            return path;
        }

        public String getOriginPath() {
            return path;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        /** The file to show: the resolved one when the source had to be resolved. */
        public String getLocalPath() {
            return resolvedPath != null && !resolvedPath.isEmpty() ? resolvedPath : path;
        }

        public MediaItem getMediaItem() {
            return this;
        }

        public MediaItem toMediaItem() {
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MediaItem)) {
                return false;
            }
            MediaItem other = (MediaItem) o;
            return id == other.id && (path == null ? other.path == null : path.equals(other.path));
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32)) * 31 + (path == null ? 0 : path.hashCode());
        }
    }

    /** The cover of the "All" row before any folder is loaded: no file. */
    public static class AllMediaItem extends MediaItem {
        public AllMediaItem() {
            super(-1, "", TYPE_IMAGE);
        }
    }

    public enum MediaType {
        IMAGE(TYPE_IMAGE), VIDEO(TYPE_VIDEO), ALL(TYPE_IMAGE | TYPE_VIDEO);

        final int type;

        MediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class MediaFolder {
        public String name;
        public int count;
        String path;
        MediaItem cover;
        int types;

        public MediaFolder(String name, int count) {
            this.name = name;
            this.count = count;
        }

        /** The folder's directory (of its newest item); empty for the "All" row. */
        public String getPath() {
            return path;
        }

        public MediaItem getCover() {
            return cover;
        }

        public void setCover(MediaItem cover) {
            this.cover = cover;
        }

        /** A folder holds local files only, so it has no cover address of its own. */
        public String getCoverUrl() {
            return null;
        }

        public MediaType getMediaType() {
            return types == TYPE_VIDEO ? MediaType.VIDEO : types == TYPE_IMAGE ? MediaType.IMAGE : MediaType.ALL;
        }
    }
}
