/*
 * Supplies a ViewPager with full-size preview pages for its own copy of the media list, and reuses
 * page views through a stack of holders. instantiateItem takes a holder from recycledHolders or
 * inflates a new one, binds its click handlers and hands the zoom view an Observable that loads
 * the bitmap on the io scheduler; destroyItem resets the holder and pushes it back onto the stack.
 * removeItem drops an item and keeps the removing flag up only while notifyDataSetChanged runs, so
 * getItemPosition reports moved or deleted pages only then. Clicks on the image and on the play
 * button are forwarded to an OnPreviewActionListener.
 */
package com.teltenia.camerapro.gallery.ui;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.gallery.R;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BigPicPreviewAdapter extends PagerAdapter {

    /**
     * Private copy of the caller's list; removeItem edits only this copy.
     */
    List<MediaItem> items;
    OnPreviewActionListener listener;
    /**
     * Used as a stack: destroyItem pushes and instantiateItem pops, so the most recently destroyed
     * page view is reused first.
     */
    LinkedList<BigPicPreviewAdapter.PreviewHolder> recycledHolders;
    /**
     * True only inside removeItem, around the notifyDataSetChanged call.
     */
    boolean removing;

    /**
     * The object instantiateItem returns to the pager; isViewFromObject and destroyItem work with
     * this holder rather than with the view.
     */
    static class PreviewHolder {

        View view;


        /**
         * Set to -1 while the holder sits in the recycled stack.
         */
        int position;
        GalleryZoomSafeImageView zoomView;
        ImageView playButton;
        /**
         * Compared against items in getItemPosition to find where this page moved after a removal.
         */
        MediaItem mediaItem;

        public PreviewHolder(View itemView) {
            view = itemView;
        }


        public GalleryZoomSafeImageView getZoomView() {
            if(zoomView == null) {
                // Looked up on first use and cached, so a recycled holder does not search its view
                // again.
                zoomView = (GalleryZoomSafeImageView) view.findViewById(R.id.civ_crop_image_view);
            }

            return zoomView;
        }


        public ImageView getPlayButton() {
            if(playButton == null) {
                playButton = (ImageView) view.findViewById(R.id.iv_video_play_btn);
            }

            return playButton;
        }


        public void setPosition(int position) {
            this.position = position;
        }
    }


    public BigPicPreviewAdapter(List<MediaItem> items, OnPreviewActionListener listenerItem) {
        this.items = new ArrayList<>();
        // Copying means later removals never reach the list the caller passed in.
        this.items.addAll(items);
        listener = listenerItem;
        this.recycledHolders = new LinkedList<>();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        BigPicPreviewAdapter.PreviewHolder holder = (BigPicPreviewAdapter.PreviewHolder) object;
        // A page matches only the holder that created it; a null holder matches nothing.
        return holder != null && view == holder.view;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BigPicPreviewAdapter.PreviewHolder itemHolder = null;
        View itemView;
        // An out-of-range position or a null entry returns null and adds no view to the container.
        if(position < items.size() && items.get(position) != null) {
            if(this.recycledHolders.size() > 0) {
                itemHolder = (BigPicPreviewAdapter.PreviewHolder) this.recycledHolders.pop();
                itemView = itemHolder.view;
            } else {
                // Inflated without a parent; the view is attached to the container further down.
                itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.media_pager_item, (ViewGroup) null);
                itemHolder = new BigPicPreviewAdapter.PreviewHolder(itemView);
            }

            itemHolder.setPosition(position);
            itemHolder.mediaItem = items.get(position).toMediaItem();
            // Must run before the next line: getZoomView inside bindClickListeners fills the
            // zoomView field, which is null on a newly inflated holder.
            this.bindClickListeners(position, itemHolder);
            itemHolder.zoomView.setSource(this.loadBitmap(position));
            container.addView(itemView);
        }

        return itemHolder;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object != null && object instanceof BigPicPreviewAdapter.PreviewHolder) {
            BigPicPreviewAdapter.PreviewHolder holder = (BigPicPreviewAdapter.PreviewHolder) object;
            // The zoom state is cleared before the holder goes back on the stack, so the next page
            // that reuses it starts unzoomed.
            holder.zoomView.reset();
            holder.setPosition(-1);
            container.removeView(holder.view);
            this.recycledHolders.push(holder);
        }
    }


    public List<MediaItem> getItems() {
        return this.items;
    }


    // Positions are only reported while an item is being removed; -2 marks a page whose item is gone.
    @Override
    public int getItemPosition(Object object) {
        // -1 is PagerAdapter.POSITION_UNCHANGED, so outside a removal every page keeps its place.
        int position = -1;
        if(this.removing && object != null && object instanceof BigPicPreviewAdapter.PreviewHolder) {
            BigPicPreviewAdapter.PreviewHolder holder = (BigPicPreviewAdapter.PreviewHolder) object;
            MediaItem item = holder.mediaItem;
            // Example: with items [A, B, C], removing B leaves the page holding C at index 1, and
            // the page holding B gets -2.
            position = item != null && this.items.contains(item) ? this.items.indexOf(item) : -2;
        }

        return position;
    }


    public void removeItem(int position, MediaItem item) {
        // ViewPager calls getItemPosition during notifyDataSetChanged, so the flag has to be set
        // before that call and cleared after it.
        this.removing = true;
        this.items.remove(item);
        this.notifyDataSetChanged();
        this.removing = false;
    }


    private Observable<Bitmap> loadBitmap(final int position) {
        // The list lookup runs only when the Observable is subscribed. If the item has been
        // removed by then, the index error is caught by onErrorResumeNext below.
        return Observable.just(Integer.valueOf(position)).map(new Function<Integer, MediaItem>() {
            public MediaItem apply(Integer position) throws Exception {
                return (MediaItem) BigPicPreviewAdapter.this.items.get(position.intValue());
            }
        }).flatMap(new Function<MediaItem, Observable<Bitmap>>() {
            public Observable<Bitmap> apply(MediaItem item) throws Exception {
                return GalleryManager.getImageLoader().loadBitmap(item);
            }
        }).onErrorResumeNext(new Function<Throwable, Observable<Bitmap>>() {
            // A failure anywhere earlier in the chain ends up here; it is logged and the page
            // gets no bitmap.
            public Observable<Bitmap> apply(Throwable throwable) throws Exception {
                Logger.e("BigPicPreviewAdaptor", "failed to get bitmap, with error:", throwable);
                return Observable.empty();
            }
        }).subscribeOn(Schedulers.io());
    }


    private void bindClickListeners(int position, BigPicPreviewAdapter.PreviewHolder itemHolder) {
        GalleryZoomSafeImageView imageView = itemHolder.getZoomView();
        ImageView playButton = itemHolder.getPlayButton();
        // A recycled holder may still carry the play button and click handler of its previous
        // item, so both are cleared before rebinding.
        playButton.setVisibility(View.GONE);
        imageView.setOnClickListener((View.OnClickListener) null);
        MediaItem item = (MediaItem) this.items.get(position);
        if(item != null) {
            if(this.listener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener is checked again at click time, not only when the handler
                        // is attached.
                        if(BigPicPreviewAdapter.this.listener != null) {
                            BigPicPreviewAdapter.this.listener.onImageClick(item);
                        }

                    }
                });
            }

            // Only items of type 2 get a visible play button wired to onVideoClick; every other
            // type keeps it hidden.
            if(item.getType() == 2) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(BigPicPreviewAdapter.this.listener != null) {
                            BigPicPreviewAdapter.this.listener.onVideoClick(item);
                        }

                    }
                });
            } else {
                playButton.setVisibility(View.GONE);
            }
        }

    }


    public MediaItem getItem(int position) {
        // Out-of-range input gives null instead of throwing; for example, position 3 in a list of
        // 3 items returns null.
        return this.items != null && position >= 0 && position < this.items.size() ? (MediaItem) this.items.get(position) : null;
    }

    public interface OnPreviewActionListener {

        void onVideoClick(MediaItem item);

        void onImageClick(MediaItem item);
    }
}
