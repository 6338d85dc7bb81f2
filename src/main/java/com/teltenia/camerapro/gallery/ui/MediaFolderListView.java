package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.teltenia.camerapro.gallery.R;
import com.teltenia.camerapro.gallery.data.GalleryListeners;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaFolder;

import java.util.ArrayList;

/**
 * The folder list that drops over the grid: the "All" row, then every folder. Picking a row
 * closes the list and reports the folder.
 */
public class MediaFolderListView extends FrameLayout implements GalleryListeners.FolderChangeListener {

    public interface FolderListListener {
        void onFolderSelected(MediaFolder folder);

        void onListExpandChanged(boolean isExpand);

        void onListAnimationStart(boolean isExpand);

        void onListAnimationEnd(boolean isExpand);
    }

    ListView listView;
    FolderListAdapter adapter;
    FolderListListener listener;
    boolean expanded;

    public MediaFolderListView(Context context) {
        super(context);
    }

    public MediaFolderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
        adapter = new FolderListAdapter(getContext(), GalleryManager.getInstance().getMediaType());
        listView = new ListView(getContext());
        listView.setBackgroundResource(R.color.white);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaFolder folder = adapter.getFolderAt(position);
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
                setExpanded(false);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        GalleryManager.getFolderCache().addFolderListener(this);
    }

    public void detach() {
        GalleryManager.getQueryManager().removeListener(this);
    }

    public void setListener(FolderListListener listener) {
        this.listener = listener;
    }

    public FolderListAdapter getAdaptor() {
        return adapter;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Opens a closed list, closes an open one; returns whether it is open now. */
    public boolean toggleExpanded() {
        setExpanded(!expanded);
        return expanded;
    }

    public void collapse() {
        setExpanded(false);
    }

    void setExpanded(final boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        if (expand) {
            setVisibility(VISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                expand ? R.anim.anim_video_header_show : R.anim.anim_video_header_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onListAnimationStart(expand);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!expanded) {
                    setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onListAnimationEnd(expand);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        listView.startAnimation(animation);
        if (listener != null) {
            listener.onListExpandChanged(expand);
        }
    }

    @Override
    public void onFoldersLoaded(final ArrayList<MediaFolder> folders) {
        GalleryManager.getTaskExecutor().post(new Runnable() {
            @Override
            public void run() {
                adapter.setFolders(folders);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
