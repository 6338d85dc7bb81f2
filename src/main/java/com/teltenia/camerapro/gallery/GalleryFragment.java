package com.teltenia.camerapro.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.common.storage.EmojiInfo;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.emoji.EmojiManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sticker gallery of the editor: the stickers of the catalogue in a grid; a tapped sticker is
 * fetched and handed to the editor (GalleryListener.onShareSelected).
 */
public class GalleryFragment extends Fragment implements EmojiManager.EmojiCallback {
    public interface GalleryListener {
        void onShareSelected(EmojiInfo emoji, Bitmap bitmap, int actionResult);

        void onEmojiCancelled();

        void onGalleryClosed();
    }

    static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<EmojiInfo> stickers = new ArrayList<>();
    EmojiManager emojiManager;
    RecyclerView grid;
    boolean active;
    int contentTop;
    int contentHeight;
    int selected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new RecyclerView(getContext());
        grid.setId(R.id.rv_sticker_gallery);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(new StickerAdapter());
        return grid;
    }

    /**
     * Shows the stickers kept from the last sync and asks for a newer catalogue.
     */
    public void loadEmojis() {
        if (emojiManager == null) {
            emojiManager = new EmojiManager(this);
        }
        showStickers();
        emojiManager.requestUpdate();
    }

    void showStickers() {
        stickers.clear();
        for (EmojiManager.EmojiGroup group : emojiManager.getGroups()) {
            for (EmojiManager.EmojiPack pack : group.packs) {
                for (EmojiInfo sticker : emojiManager.getStickers(pack)) {
                    if (sticker != null) {
                        stickers.add(sticker);
                    }
                }
            }
        }
        if (grid != null) {
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdated(boolean success) {
        if (success) {
            emojiManager = new EmojiManager(this);
            showStickers();
        }
    }

    @Override
    public void onError() {
        Logger.e("GalleryFragment", "sticker catalogue sync failed");
    }

    public void clearSelection() {
        selected = -1;
    }

    public void setContentBounds(int top, int height) {
        contentTop = top;
        contentHeight = height;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    String imageUrl(String name) {
        return new HttpScene(emojiManager.getTag() + name, (java.util.Map<String, ?>) null, null).getUrl();
    }

    void pick(final int position) {
        final EmojiInfo sticker = stickers.get(position);
        final String url = imageUrl(sticker.getBigImage());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Logger.e("GalleryFragment", "sticker %s: %s", url, e.toString());
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && active && getParentFragment() instanceof GalleryListener) {
                            selected = position;
                            ((GalleryListener) getParentFragment()).onShareSelected(sticker, loaded, 0);
                        }
                    }
                });
            }
        });
    }

    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(72)));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setContentDescription(stickers.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
