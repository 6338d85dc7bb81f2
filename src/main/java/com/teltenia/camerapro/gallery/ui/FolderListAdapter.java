/*
 * Backs a folder picker list in which row 0 is a built-in "all" entry and rows 1 to n map to the
 * folders given to setFolders. setFolders adds up the folder counts, checks that cover files of
 * types 2 and 3 still exist, and gives the "all" entry the most recently added cover. getView
 * draws each row through a cached FolderHolder and loads covers with Glide. It enables only the
 * row whose index equals getSelectedPosition, which finds the selected folder by matching its name
 * against the stored selection.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.gallery.R;
import com.teltenia.camerapro.gallery.data.GalleryContext;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.PathUtil;
import com.teltenia.camerapro.gallery.data.GalleryMedia.AllMediaItem;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaFolder;

import java.io.File;
import java.util.ArrayList;

public class FolderListAdapter extends BaseAdapter {

    int mediaType;
    Context mContext;
    ArrayList<MediaFolder> folders;
    /**
     * Placeholder entry for row 0: empty name, count 0, and an AllMediaItem cover until setFolders
     * finds a newer one.
     */
    MediaFolder allFolder;
    /**
     * Sum of the folder counts, recomputed on every setFolders call.
     */
    int totalCount = 0;
    /**
     * An empty value means no folder is selected, which getSelectedPosition maps to row 0.
     */
    String selectedFolderPath = "";
    int smallPadding = 0;

    public FolderListAdapter(Context context, int mediaType) {
        this.mContext = context;
        this.folders = new ArrayList<MediaFolder>();
        this.mediaType = mediaType;
        this.allFolder = new MediaFolder("", 0);
        this.allFolder.setCover(new AllMediaItem());
        this.smallPadding = context.getResources().getDimensionPixelSize(R.dimen.SmallPadding);
    }

    // The newest cover among the folders also becomes the cover of the "all" entry.
    public void setFolders(ArrayList<MediaFolder> folders) {
        this.folders = folders;
        this.totalCount = 0;
        // Counting and cover selection run only when the first folder has a cover; otherwise
        // totalCount stays 0 and the "all" entry keeps its previous cover.
        if(this.folders != null && !this.folders.isEmpty() && this.folders.get(0).getCover() != null) {
            MediaFolder lastUsedFolder = null;

            for(int i = 0; i < this.folders.size(); ++i) {
                MediaFolder folder = this.folders.get(i);
                this.totalCount += folder.count;
                if(folder.getCover() != null) {
                    if(folder.getCover().getType() == 2 || folder.getCover().getType() == 3) {
                        String resolvePath = PathUtil.resolvePath(GalleryContext.getContext(), folder.getCover().sourcePath);
                        if(!StringUtils.isEmpty(resolvePath)) {
                            File file = new File(resolvePath);
                            // A cover whose resolved file no longer exists gets an empty
                            // resolvedPath; if resolution returns empty, resolvedPath is left as
                            // it was.
                            folder.getCover().resolvedPath = file.exists() ? resolvePath : "";
                        }
                    }

                    // Keeps the cover with the largest dateAdded. Example: covers added at 100,
                    // 250 and 180 leave the folder whose cover has 250; on a tie the earlier
                    // folder wins.
                    if(lastUsedFolder == null || lastUsedFolder.getCover().dateAdded < folder.getCover().dateAdded) {
                        lastUsedFolder = folder;
                    }
                }
            }

            if(lastUsedFolder != null) {
                this.allFolder.setCover(lastUsedFolder.getCover());
            }
        }

    }

    public void setSelectedFolder(String folderPath) {
        // Null is stored as an empty string, so later comparisons never see null.
        this.selectedFolderPath = StringUtils.nullToEmpty(folderPath);
    }

    public String getSelectedFolder() {
        return this.selectedFolderPath;
    }

    public int getSelectedPosition() {
        String selected = this.getSelectedFolder();
        if(StringUtils.isEmpty(selected) || StringUtils.isListEmpty(this.folders)) {
            return 0;
        } else {
            for(int i = 0; i < this.folders.size(); ++i) {
                MediaFolder folder = this.folders.get(i);
                // The stored selection is compared with each folder's name; folders with an empty
                // name never match.
                if(folder != null && !StringUtils.isEmpty(folder.name) && folder.name.equals(selected)) {
                    // The +1 skips the "all" row. Example: a match at list index 2 is drawn in row
                    // 3.
                    return i + 1;
                }
            }

            // No folder matched, so the "all" row counts as selected.
            return 0;
        }
    }

    @Override
    public int getCount() {
        // One more row than there are folders, for the "all" entry.
        return this.folders.size() + 1;
    }

    public MediaFolder getFolderAt(int position) {
        // Example: with 3 folders, position 3 gives folders[2], and position 4 or a negative
        // position gives null.
        return position == 0 ? this.allFolder : (this.folders.size() >= position && position >= 1 ? (MediaFolder) this.folders.get(position - 1) : null);
    }

    @Override
    public Object getItem(int i) {
        return this.getFolderAt(i);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 8 is View.GONE and 0 is View.VISIBLE; the video mask stays hidden unless the cover type
        // is 2.
        byte visibility = 8;
        final MediaFolder folder = this.getFolderAt(position);
        FolderHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.medial_folder_item, parent, false);
            holder = new FolderHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.folder_thumb);
            holder.nameView = (TextView) convertView.findViewById(R.id.folder_name);
            holder.videoMask = (ImageView) convertView.findViewById(R.id.video_mask);
            holder.countView = (TextView) convertView.findViewById(R.id.folder_count);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.folder_selected_iv);
            holder.folderContainer = (ViewGroup) convertView.findViewById(R.id.container_folder_list);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }

        // Only the selected row's container is enabled; rows are recycled, so every row sets this
        // again.
        holder.folderContainer.setEnabled(this.getSelectedPosition() == position);
        String localPath = folder.getCover().getLocalPath();
        // When both values exist, the cover URL is loaded in preference to the local path.
        String coverUrl = folder.getCoverUrl();
        int type = folder.getCover().getType();
        if(position == 0) {
            RequestOptions folderName = (new RequestOptions())
                    .placeholder(R.drawable.pic_thumb_bg).centerCrop();
            Glide.with(this.mContext).load(StringUtils.isEmpty(coverUrl) ? localPath : coverUrl).apply(folderName).into(holder.thumbView);
            // The label follows GalleryManager's current media type: 1, 3, or any other value each
            // get a different string.
            if(GalleryManager.getInstance().getMediaType() == 1) {
                holder.nameView.setText(R.string.gallery_all_pic);
            } else if(GalleryManager.getInstance().getMediaType() == 3) {
                holder.nameView.setText(R.string.gallery_all_pic_and_video);
            } else {
                holder.nameView.setText(R.string.gallery_all_video);
            }

            holder.thumbView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // The "all" row never shows a count or a video mask; these are reset here because a
            // recycled row may have shown them.
            holder.countView.setVisibility(View.GONE);
            holder.videoMask.setVisibility(View.GONE);
        } else {
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(folder.name);
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(folder.count));
            ImageView maskView = holder.videoMask;
            if(type == 2) {
                visibility = 0;
            }

            maskView.setVisibility(visibility);
            // The loading image is set first so a recycled row does not keep showing the previous
            // folder's cover while Glide loads.
            holder.thumbView.setImageResource(R.drawable.ic_loading);
            // With neither a path nor a URL, the row's thumbnail and name are hidden and only the
            // count stays visible.
            if(StringUtils.isEmpty(localPath) && StringUtils.isEmpty(coverUrl)) {
                Logger.e("FolderListAdapter", "get folder failed");
                holder.thumbView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
            } else {
                RequestOptions options = (new RequestOptions())
                        .placeholder(R.drawable.pic_thumb_bg).centerCrop();
                Glide.with(this.mContext).load(StringUtils.isEmpty(coverUrl) ? localPath : coverUrl).apply(options).into(holder.thumbView);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the view tag, so getView looks them up only when it inflates
     * a new row.
     */
    static class FolderHolder {
        public ViewGroup folderContainer;
        public ImageView selectedView;
        public ImageView thumbView;
        public TextView nameView;
        public TextView countView;
        public ImageView videoMask;
    }
}
