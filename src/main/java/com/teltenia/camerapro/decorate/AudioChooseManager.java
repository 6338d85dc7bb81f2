package com.teltenia.camerapro.decorate;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.common.media.MusicInfo;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.audio.AudioDataSource;
import com.teltenia.camerapro.audio.AudioFlyView;
import com.teltenia.camerapro.audio.AudioItem;
import com.teltenia.camerapro.audio.AudioPagerAdapter;
import com.teltenia.camerapro.audio.AudioTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's music chooser: a panel over the editor with one tab per music type and one page of
 * names per tab. A picked name flies to the music button and plays, looping, from the assets.
 */
public class AudioChooseManager implements AudioTypeAdapter.OnItemSelectedListener {
    static final String TAG = "AudioChooseManager";
    static final String ASSETS = "assets://";

    final ViewGroup container;
    final View musicButton;
    final Context context;
    final Map<String, List<MusicInfo>> musicByType = new LinkedHashMap<>();
    View panel;
    AudioTypeAdapter typeAdapter;
    ViewPager pager;
    MediaPlayer player;
    MusicInfo chosen;

    public AudioChooseManager(ViewGroup container, View musicButton) {
        this.container = container;
        this.musicButton = musicButton;
        this.context = container.getContext();
        for (MusicInfo music : AudioDataSource.loadAudioList()) {
            if (!musicByType.containsKey(music.getPrefix())) {
                musicByType.put(music.getPrefix(), new ArrayList<MusicInfo>());
            }
            musicByType.get(music.getPrefix()).add(music);
        }
    }

    public void showChooser() {
        if (panel == null) {
            panel = LayoutInflater.from(context).inflate(R.layout.layout_choose_audio, container, false);
            RecyclerView tabs = (RecyclerView) panel.findViewById(R.id.rv_choose_audio_types);
            tabs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            typeAdapter = new AudioTypeAdapter(context, this);
            tabs.setAdapter(typeAdapter);

            List<AudioItem> types = new ArrayList<>();
            List<RecyclerView> pages = new ArrayList<>();
            for (Map.Entry<String, List<MusicInfo>> entry : musicByType.entrySet()) {
                AudioItem type = new AudioItem();
                type.setId(types.size());
                type.setName(entry.getKey());
                type.setPrefix(entry.getKey());
                types.add(type);
                RecyclerView page = new RecyclerView(context);
                page.setLayoutManager(new LinearLayoutManager(context));
                page.setAdapter(new MusicAdapter(entry.getValue()));
                pages.add(page);
            }
            typeAdapter.setAudioTypes(types);

            pager = (ViewPager) panel.findViewById(R.id.vp_choose_audio_pages);
            AudioPagerAdapter pagerAdapter = new AudioPagerAdapter();
            pagerAdapter.setPages(pages);
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    typeAdapter.setSelectedIndex(position);
                }
            });
            container.addView(panel);
        }
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel; true when it was showing (Back is then used up).
     */
    public boolean closeChooser() {
        if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return false;
        }
        panel.setVisibility(View.GONE);
        return true;
    }

    /**
     * The name of the music chosen, or null when none is.
     */
    public String getMusicName() {
        return chosen == null ? null : chosen.getName();
    }

    @Override
    public void onItemSelected(int index) {
        typeAdapter.setSelectedIndex(index);
        pager.setCurrentItem(index);
    }

    void choose(MusicInfo music, View from) {
        chosen = music;
        flyToButton(from);
        play(music);
    }

    void flyToButton(View from) {
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        musicButton.getLocationInWindow(end);
        PointF startPoint = new PointF(start[0] + from.getWidth() / 2f, start[1]);
        PointF endPoint = new PointF(end[0], end[1]);
        PointF control = new PointF(endPoint.x, startPoint.y - DisplayUtil.dpToPx(80));
        final AudioFlyView fly = new AudioFlyView(context, 0, startPoint, control, endPoint);
        ViewGroup root = (ViewGroup) container.getRootView();
        root.addView(fly);
        fly.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) fly.getParent()).removeView(fly);
            }
        }, 500);
    }

    void play(MusicInfo music) {
        releasePlayer();
        player = new MediaPlayer();
        try {
            String path = music.getFilePath();
            if (path.startsWith(ASSETS)) {
                AssetFileDescriptor fd = context.getAssets().openFd(path.substring(ASSETS.length()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(path);
            }
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "play %s failed: %s", music.getFilePath(), e.toString());
            releasePlayer();
        }
    }

    void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onDestroy() {
        releasePlayer();
        if (panel != null) {
            container.removeView(panel);
            panel = null;
        }
    }

    class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<MusicInfo> musics;

        MusicAdapter(List<MusicInfo> musics) {
            this.musics = musics;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView name = new TextView(context);
            name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(44)));
            name.setTextColor(context.getResources().getColor(R.color.app_text));
            return new RecyclerView.ViewHolder(name) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MusicInfo music = musics.get(position);
            ((TextView) holder.itemView).setText(music.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(music, v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return musics.size();
        }
    }
}
