package com.teltenia.camerapro.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 * The sticker gallery of the editor: the stickers of the catalogue in a grid, each cell showing the
 * sticker's small image; a tapped sticker is fetched and handed to the editor
 * (GalleryListener.onShareSelected). The first cell deletes the sticker being edited
 * (GalleryListener.onEmojiCancelled).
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

    static Bitmap load(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("GalleryFragment", "sticker %s: %s", url, e.toString());
            return null;
        }
    }

    void showSmallImage(final ImageView cell, final String url) {
        cell.setTag(url);
        cell.setImageDrawable(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(cell.getTag())) {
                            cell.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    void pick(final int position) {
        final EmojiInfo sticker = stickers.get(position);
        final String url = imageUrl(sticker.getBigImage());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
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

    void cancel() {
        if (active && getParentFragment() instanceof GalleryListener) {
            selected = -1;
            ((GalleryListener) getParentFragment()).onEmojiCancelled();
        }
    }

    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell;
            if (viewType == 1) {
                TextView delete = new TextView(parent.getContext());
                delete.setText(R.string.str_delete);
                delete.setGravity(Gravity.CENTER);
                delete.setTextColor(Color.WHITE);
                delete.setBackgroundResource(R.color.black_forty_percent);
                cell = delete;
            } else {
                cell = new ImageView(parent.getContext());
            }
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(72)));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                return;
            }
            EmojiInfo sticker = stickers.get(position - 1);
            holder.itemView.setContentDescription(sticker.getName());
            showSmallImage((ImageView) holder.itemView, imageUrl(sticker.getSmallImage()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(holder.getAdapterPosition() - 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size() + 1;
        }
    }
}
