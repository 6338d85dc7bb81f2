/*
 * Shows the media of one gallery folder as a three-column thumbnail grid and lets the user open,
 * crop, import, share or delete items. initView reads the arguments to choose a mode: plain
 * browsing with multi-select, crop, get-path import, or SNS publishing. It then registers with the
 * GalleryManager query manager. Query results arrive in onMediaQueried and are filtered in place,
 * then posted to ThumbPreviewAdapter on the task executor; onRemoved drops items the same way.
 * Item taps either validate the item and start another activity, or push a preview or crop
 * fragment. setSelectMode keeps the header, footer, adapter and title in step through the shared
 * selectMode flag.
 */
package com.teltenia.camerapro.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.common.util.VibrateUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.gallery.R;
import com.teltenia.camerapro.gallery.data.GalleryConstants;
import com.teltenia.camerapro.gallery.data.GalleryListeners;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaFolder;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaItem;
import com.teltenia.camerapro.gallery.share.ShareIntentFactory;
import com.teltenia.camerapro.gallery.ui.recycler.animator.ThumbItemAnimator;
import com.teltenia.camerapro.gallery.ui.recycler.decoration.GridSpacingDecoration;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The host activity must implement SelectQuitListener, because onAttach casts it; the query
 * manager reaches this fragment through onMediaQueried and onRemoved.
 */
public class ThumbPreviewFragment extends FullScreenFragment implements GalleryListeners.FolderChangeListener, GalleryListeners.MediaRemovedListener, GalleryListeners.MediaQueryListener {
    RecyclerView thumbList;
    ThumbPreviewAdapter thumbAdapter;                   //主界面中的Thumb列表的适配器
    ImageView folderArrow;                              //切换文件夹箭头
    TextView headerText;
    MediaFolderListView folderListView;                 //选择文件夹列表

    boolean sendRawImage = false;


    String enterPage;

    StateView selectAllView;
    TextView headerCancelView;
    /**
     * Set to false in dispatchVisible and to true in onChildInvisible.
     */
    boolean paused = false;
    String folderName;
    String folderPath;
    TextView titleView; // 文件夹名称标题
    TextView confirmDeleteView;
    View cancelDeleteView;
    ImageView shareButton;
    /**
     * Source type chosen in setQuerySource; onSaveInstanceState refreshes it from the query
     * manager before saving.
     */
    int querySourceType;

    int folderType;
    ArrayList<String> queryFolders;
    /**
     * Only the first query result renames the folder and title; later results just refill the
     * grid.
     */
    boolean firstQuery = true;
    /**
     * Upper bound handed to the adapter's setMaxSelection; going past it ends up in
     * onSelectRejected.
     */
    int maxSelectCount;
    /**
     * Set when the share chooser is started; cleared by onActivityResult for request code 1, or by
     * onStop, which also leaves select mode.
     */
    private boolean awaitingShareResult;
    /**
     * Written only by setSelectMode, after the adapter has been told the new mode.
     */
    private boolean selectMode;
    /**
     * Long-press and the import-mode tap path select only while this is true.
     */
    private boolean selectable = true;

    boolean cropMode = false;
    boolean getPathMode = false;
    boolean showAlbumTip = true;
    boolean sendToSns = false;

    /**
     * A value of 2 means import mode, as tested by isImportMode.
     */
    private int bizType;

    /**
     * Suffixes are lowercase and hasMediaSuffix lowercases the path, so "A.JPG" is kept while
     * "a.jpeg" and "a.gif" are dropped.
     */
    private List<String> mediaSuffixes = new ArrayList<String>() {
        {
            add(".mp4");
            add(".jpg");
            add(".png");
        }
    };

    /**
     * Forwarded unchanged to CropImageFragment under the "clipType" key.
     */
    int clipType = 0;

    View deleteConfirmFooter;
    ShowHideAnimator deleteFooterAnimator;
    View deleteMask;

    /**
     * Called when the header text is tapped, so the activity can end selection.
     */
    SelectQuitListener host;

    View thumbFooter;
    ShowHideAnimator thumbFooterAnimator;
    ImageView deleteButton;
    View emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SelectQuitListener.
        host = ((SelectQuitListener) activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.media_folder_preview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        // Defaults to 100000 when the caller sets no limit, which in practice means unlimited.
        maxSelectCount = extras.getInt("max_select_count", 100000);
        //当前展示的文件夹路径
        folderPath = extras.getString("folder_path");
        enterPage = extras.getString("enter_page");
        sendRawImage = extras.getBoolean("send_raw_image", false);
        cropMode = extras.getBoolean("crop_mode", false);
        getPathMode = extras.getBoolean("get_path_mode", false);
        clipType = extras.getInt("clipType",0);
        sendToSns = extras.getBoolean("send_to_sns_decorate");
        // Selection is off in crop and get-path modes, but import mode switches it back on just
        // below.
        selectable = !cropMode && !getPathMode;
        // Without a "query_biz_type" argument this defaults to 2, so the fragment then runs in
        // import mode.
        bizType = getArguments().getInt("query_biz_type", 2);
        if (isImportMode()){
            setSelectable(true);
        }
        // The first entry depends on the mode (all videos for SNS, "Camera" for get-path, the
        // all-media folder otherwise); the list goes to queryMedia in initMedias.
        queryFolders = new ArrayList<>();
        // 朋友圈
        if (sendToSns) {
            queryFolders.add(getString(R.string.gallery_all_video));
        } else if (getPathMode) {
            queryFolders.add("Camera");
        } else {
            queryFolders.add(GalleryConstants.ALL_FOLDER_NAME);
        }
        queryFolders.add("");

        folderName = extras.getString("folder_name", GalleryConstants.ALL_FOLDER_NAME);
        // With no folder path given, the folder name stands in as the path.
        if (StringUtils.isEmpty(folderPath)) {
            Logger.e("ThumbPreviewUI", "get folder path failed");
            folderPath = folderName;
        }
        folderListView = (MediaFolderListView) view.findViewById(R.id.media_folder_view);
        // The list is prepared before the listener is attached, so folder callbacks only arrive
        // once it is ready.
        folderListView.prepare();
        folderListView.setListener(folderListener);

        folderArrow = (ImageView) view.findViewById(R.id.iv_folder_name_arrow);

        headerText = (TextView) view.findViewById(R.id.tv_header);
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("click_album_select_quit_option");
                host.onQuitSelect();
            }
        });

        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setOnClickListener(titleClickListener);


        thumbList = view.findViewById(R.id.thumb_preview_list_view);

        // 创建缩略图列表适配器
        thumbAdapter = new ThumbPreviewAdapter(getActivity(), thumbList, new ThumbPreviewAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selected, int total, int layoutMode) {
                // Share and delete stay disabled until at least one item is selected.
                shareButton.setEnabled(selected > 0);
                deleteButton.setEnabled(selected > 0);

                updateTitle();
                // In non-import mode, layout mode 1 sets the select-all button back to its "select
                // all" state. In import mode it hides the send button with INVISIBLE, so its space
                // is kept. Any other layout mode shows the button in the app colour.
                if (layoutMode == 1){
                    if (!isImportMode()) {
                        selectAllView.setState(0);
                    } else {
                        if (selectAllView != null) {
                            selectAllView.setClickable(true);
                            selectAllView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (isImportMode()) {
                        if (selectAllView != null) {
                            selectAllView.setClickable(true);
                            selectAllView.setVisibility(View.VISIBLE);
                            selectAllView.setTextColor(getResources().getColor(R.color.app_color));
                        }
                    }
                }
            }

            @Override
            public void onSelectRejected(int limit, int cur) {
                int strId;
                // Picks the plural by query media type: 2 gives the video limit, 3 the
                // picture-or-video limit, anything else the picture limit.
                if (GalleryManager.getQueryManager().getMediaType() == 2) {
                    strId = R.plurals.gallery_video_limit;
                } else if (GalleryManager.getQueryManager().getMediaType() == 3) {
                    strId = R.plurals.gallery_pic_or_video_limit;
                } else {
                    strId = R.plurals.gallery_pic_limit;
                }

                // limit is passed twice, once to choose the plural form and once to fill the
                // placeholder; with limit 9 the message reads with 9.
                String tips = getContext().getResources().getQuantityString(strId, limit, limit);
                Toast.makeText(getContext(), tips, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSelectAll() {
                if (!isImportMode()) {
                    // State 1 switches the button label to "unselect all", so the next tap clears
                    // instead.
                    selectAllView.setState(1);
                }
                updateTitle();

                shareButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }

            @Override
            public void onClearAll() {
                if (!isImportMode()) {
                    selectAllView.setState(0);
                }

                updateTitle();

                shareButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        });


        thumbAdapter.setItemClickListener(thumbItemListener);
        if (isImportMode()){
            thumbAdapter.setSingleSelection(true);
        }
        // Three columns; the decoration is given the same column count with 2dp spacing between
        // cells.
        thumbList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        thumbAdapter.setLayoutMode(GalleryManager.getQueryManager().getMediaType());
        thumbAdapter.setMaxSelection(maxSelectCount);
        Logger.i("ThumbPreviewUI", "limit count = " + maxSelectCount);
        thumbList.setAdapter(thumbAdapter);
        thumbList.addItemDecoration(new GridSpacingDecoration(3, StringUtils.dip2px(getContext(), 2f)));
        thumbList.setItemAnimator(new ThumbItemAnimator());
        // Remove and move animations last 500 ms each, so deletions slide visibly.
        thumbList.getItemAnimator().setRemoveDuration(500L);
        thumbList.getItemAnimator().setMoveDuration(500L);

        headerCancelView = view.findViewById(R.id.tv_header_cancel);
        headerCancelView.setVisibility(View.GONE);
        headerCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectMode(false);
            }
        });

        //全选按钮
        selectAllView = view.findViewById(R.id.tv_select_all);
        // In non-import mode the button toggles between states 0 and 1. In import mode state 2
        // turns it into a send button, hidden until onSelectionChanged shows it.
        if (!isImportMode()) {
            selectAllView.setStateText(0, getResources().getString(R.string.str_select_all));
            selectAllView.setStateText(1, getResources().getString(R.string.str_unselect_all));
            selectAllView.setState(0);
        } else {
            selectAllView.setStateText(2, getResources().getString(R.string.str_cstm_send_img_chatting));
            selectAllView.setVisibility(View.GONE);
            selectAllView.setState(2);
            selectAllView.setClickable(false);
        }
        selectAllView.setClickable(true);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbAdapter != null) {
                    ArrayList<String> filePathList = thumbAdapter.getSelectedPaths();

                    // In import mode with a selection, the first selected path is returned as
                    // "file_path" and the activity finishes. In every other case state 0 selects
                    // all and any other state clears, including state 2 in import mode with
                    // nothing selected.
                    if (isImportMode() && (filePathList.size() > 0)) {
                        Intent data = new Intent();
                        data.putExtra("file_path", thumbAdapter.getSelectedPaths().get(0));
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        if (selectAllView.getState() == 0) {
                            thumbAdapter.selectAll();
                        } else {
                            thumbAdapter.clearSelection();
                        }
                    }
                }
            }
        });

        confirmDeleteView = view.findViewById(R.id.tv_confirm_delete);
        cancelDeleteView = view.findViewById(R.id.tv_cancel_delete);
        cancelDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFooterAnimator.hide(true);
            }
        });

        confirmDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("delete_selected_gallery_pic_video");
                // Deletion runs before the hide starts, so the footer slides out over the updated
                // grid.
                deleteSelected();
                deleteFooterAnimator.hide(true);
            }
        });

        deleteConfirmFooter = view.findViewById(R.id.gallery_footer_delete_confirm);
        deleteConfirmFooter.setVisibility(View.GONE);

        deleteFooterAnimator = new ShowHideAnimator(deleteConfirmFooter,
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_show),
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_hide));

        deleteFooterAnimator.setCallback(new ShowHideAnimator.AnimationStateListener() {
            @Override
            public void onShowStart() {

                // The prompt is built when the footer starts to show, so it reflects the selection
                // at that moment.
                String deletePromptText = "";
                if (thumbAdapter != null) {
                    List<MediaItem> selectedItems = thumbAdapter.getSelectedItems();
                    int videoCount = 0;
                    int picCount = 0;

                    if (selectedItems != null) {
                        for (MediaItem item : selectedItems) {
                            // Any type with bit 2 set counts as video here; the share button
                            // counts only type 2 exactly.
                            if ((item.getType() & 2) == 2) {
                                ++videoCount;
                            } else {
                                ++picCount;
                            }
                        }
                    }

                    // Two pictures and no videos give the picture plural with 2. One of each falls
                    // to the combined string with 2. An empty selection also reaches the combined
                    // string, with 0.
                    if (picCount != 0 && videoCount == 0) {
                        deletePromptText = getResources().getQuantityString(R.plurals.gallery_delete_pic, picCount, picCount);
                    } else if (picCount == 0 && videoCount != 0) {
                        deletePromptText = getResources().getQuantityString(R.plurals.gallery_delete_video, videoCount, videoCount);
                    } else {
                        deletePromptText = getResources().getString(R.string.str_confirm_delete_pic_video,
                                videoCount + picCount);
                    }

                }
                confirmDeleteView.setText(deletePromptText);
                deleteConfirmFooter.setVisibility(View.VISIBLE);
                deleteConfirmFooter.setClickable(true);
                confirmDeleteView.setClickable(true);
                cancelDeleteView.setClickable(true);
                // The visible, clickable mask catches taps outside the footer and hides it.
                deleteMask.setVisibility(View.VISIBLE);
                deleteMask.setClickable(true);
            }

            @Override
            public void onShowEnd() {
            }

            @Override
            public void onHideStart() {
                // Clicks are disabled as soon as hiding starts, so taps during the hide animation
                // do nothing. Visibility only becomes GONE in onHideEnd, after the animation has
                // played.
                deleteConfirmFooter.setClickable(false);
                confirmDeleteView.setClickable(false);
                cancelDeleteView.setClickable(false);
                deleteMask.setClickable(false);
                deleteMask.setVisibility(View.GONE);
            }

            @Override
            public void onHideEnd() {
                deleteConfirmFooter.setVisibility(View.GONE);
            }
        });

        // The callbacks above read deleteMask only when they run, so it just has to be assigned
        // before the footer is first shown.
        deleteMask = view.findViewById(R.id.media_delete_mask);
        deleteMask.setClickable(false);
        deleteMask.setVisibility(View.GONE);
        deleteMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFooterAnimator.hide(true);
            }
        });

        //主页面中没有内容时显示的文字
        emptyView = view.findViewById(R.id.no_thumb_photo_container);
        emptyView.setVisibility(View.GONE);

        //footer
        thumbFooter = view.findViewById(R.id.gallery_thumb_footer);
        thumbFooter.setVisibility(View.GONE);
        thumbFooter.setDrawingCacheEnabled(false);

        thumbFooterAnimator = new ShowHideAnimator(thumbFooter,
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_show),
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_hide));

        thumbFooterAnimator.setCallback(new ShowHideAnimator.AnimationStateListener() {
            @Override
            public void onShowStart() {
                thumbFooter.setVisibility(View.VISIBLE);
                thumbFooter.setClickable(true);
            }

            @Override
            public void onShowEnd() {
                ((RelativeLayout.LayoutParams) thumbList.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.gallery_thumb_footer);
                thumbList.requestLayout();
            }

            @Override
            public void onHideStart() {
                ((RelativeLayout.LayoutParams) thumbList.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
                thumbList.requestLayout();
            }

            @Override
            public void onHideEnd() {
                thumbFooter.setVisibility(View.GONE);
                thumbFooter.setClickable(false);
            }
        });

        deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping delete only opens the confirmation footer; removal happens in its
                // confirm handler.
                deleteFooterAnimator.show(true);
            }
        });

        shareButton = (ImageView) view.findViewById(R.id.iv_share);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("share_seleted_gallery_pic_video");
                // No selection shows a toast, more than 9 items shows a tip, and 1 to 9 items are
                // shared.
                if (thumbAdapter.getSelectedCount() <= 0) {
                    Toast.makeText(getContext(), R.string.share_tip_no_enough_media, Toast.LENGTH_SHORT).show();
                } else if (thumbAdapter.getSelectedCount() > 9) {
                    showTipsRes(R.string.share_tip_too_many_media);
                } else {
                    ArrayList<MediaItem> selectedItems = thumbAdapter.getSelectedItems();
                    if (!StringUtils.isListEmpty(selectedItems)) {
                        ArrayList<String> paths = new ArrayList<>();
                        int imageCount = 0;
                        int videoCount = 0;
                        for (MediaItem item : selectedItems) {
                            paths.add(item.getPath());
                            // Type 2 counts as video and everything else as image. A mix selects
                            // the mixed intent, otherwise the video or image intent.
                            if (item.getType() == 2) {
                                videoCount++;
                            } else {
                                imageCount++;
                            }
                        }

                        Intent intent = null;
                        if (imageCount > 0 && videoCount > 0) {
                            intent = ShareIntentFactory.createMixedIntent(getContext().getResources().getString(R.string.app_send), paths);
                        } else if (videoCount > 0) {
                            intent = ShareIntentFactory.createVideoIntent(getContext().getResources().getString(R.string.app_send), paths);
                        } else if (imageCount > 0) {
                            intent = ShareIntentFactory.createImageIntent(getContext().getResources().getString(R.string.app_send), paths);
                        }
                        awaitingShareResult = true;
                        // Request code 1 is recognised in onActivityResult to clear
                        // awaitingShareResult.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        // Both buttons start disabled and are enabled only by the selection callbacks.
        shareButton.setEnabled(false);
        deleteButton.setEnabled(false);
        updateTitle();
        // Queried only after every view exists, because query callbacks touch the adapter and
        // emptyView.
        initMedias(savedInstanceState);
        setBackEnabled(false);
    }

    public ArrayList<MediaItem> getMediaItems() {
        // Returns null before initView has created the adapter.
        return thumbAdapter != null ? thumbAdapter.getItems() : null;
    }

    void initMedias(Bundle savedInstanceState) {
        Logger.d("ThumbPreviewUI", "initMedias");
        // The source and media type are selected before the query is issued, so queryMedia runs
        // against them.
        setQuerySource(getArguments());
        GalleryManager.getQueryManager().addQueryListener(this);
        GalleryManager.getQueryManager().queryMedia(queryFolders);
        GalleryManager.getQueryManager().addRemovalListener(this);
        GalleryManager.getQueryManager().removeListener(this);
    }

    void setQuerySource(Bundle extra) {
        // Both values default to 3 when the caller leaves them out.
        int querySource = extra.getInt("query_source_type", 3);
        int queryType = extra.getInt("query_media_type", 3);
        Logger.i("ThumbPreviewUI", "query souce: " + querySource + ", queryType: " + queryType);
        GalleryManager.getQueryManager().selectSource(querySource, queryType);
        querySourceType = querySource;
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        Logger.d("ThumbPreviewUI", "on resume");
        paused = false;
    }

    @Override
    protected void onChildInvisible(BaseFragment child) {
        super.onChildInvisible(child);
        paused = true;

        GalleryManager.getTaskExecutor().pause();
        GalleryManager.getTaskExecutor().resume();

        // An expanded folder list is collapsed whenever a child fragment becomes invisible.
        if (folderListView.isExpanded()) {
            folderListView.collapse();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("ThumbPreviewUI", "onDestroy");

        // Unregisters both listeners and releases the query manager, so later results no longer
        // reach this fragment.
        folderListView.detach();
        GalleryManager.getQueryManager().removeQueryListener(this);
        GalleryManager.getQueryManager().removeRemovalListener(this);
        GalleryManager.getQueryManager().release();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reads the live source type from the manager rather than trusting the field.
        querySourceType = GalleryManager.getQueryManager().getSourceType();
        outState.putInt("save_state_query_source", querySourceType);
    }

    void updateTitle() {
        // In select mode the title shows counts. For media type 3 it shows separate picture (type
        // 1) and video (type 2) counts: two photos and one video give 2 and 1, and items of other
        // types are counted in neither. Type 1 shows the total as pictures, and any other type
        // shows it as videos.
        if (isInSelectMode() && thumbAdapter != null) {
            String title;
            if (GalleryManager.getQueryManager().getMediaType() == 3){
                ArrayList<MediaItem> photos = thumbAdapter.getSelectedItems();
                int countPic = 0;
                int countVideo = 0;
                for (MediaItem mediaItem : photos){
                    countPic += (mediaItem.getType() == 1) ? 1 : 0;
                    countVideo += (mediaItem.getType() == 2) ? 1 : 0;
                }
                title = getContext().getResources().getString(R.string.gallery_pic_or_video_selected, countPic, countVideo);
            }else if (GalleryManager.getQueryManager().getMediaType() == 1){
                title = getContext().getResources().getString(R.string.gallery_pic_selected, thumbAdapter.getSelectedCount());
            }else {
                title = getContext().getResources().getString(R.string.gallery_video_selected, thumbAdapter.getSelectedCount());
            }
            titleView.setText(title);
        } else if (!StringUtils.isEmpty(folderName)) {
            titleView.setText(folderName);
        } else {
            if (GalleryManager.getQueryManager().getMediaType() == 3){
                titleView.setText(R.string.gallery_all_pic_and_video);
            }else if(GalleryManager.getQueryManager().getMediaType() == 1) {
                titleView.setText(R.string.gallery_all_pic);
            }else {
                titleView.setText(R.string.gallery_all_video);
            }
        }
    }

    void resetFolder(MediaFolder folder) {
        if (folder == null) {
            return;
        }

        // A null folder name compares as empty, and picking the folder already shown does nothing.
        if (StringUtils.nullToEmpty(folderName).equals(folder.name)) {
            Logger.w("ThumbPreviewUI", "want to reset folder, same folder, return");
            return;
        }
        Logger.d("ThumbPreviewUI", "reset folder[%s], path[%s]", folder.name, folder.getPath());
        folderPath = folder.getPath();
        folderName = folder.name;
        folderType = folder.getMediaType().getType();

        if (StringUtils.isEmpty(folderPath)) {
            Logger.w("ThumbPreviewUI", "reset folder path failed");
            folderPath = folderName;
        }
        folderType = GalleryManager.getQueryManager().getMediaType();
        // The grid is emptied and redrawn before the manager is pointed at the new folder, so old
        // thumbnails do not linger.
        thumbAdapter.clear();
        thumbAdapter.notifyDataSetChanged();
        GalleryManager.getQueryManager().setCurrentFolder(folderName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are handled here only when the base class has not consumed them.
        boolean handled = super.onKeyDown(keyCode, event);
        if (!handled) {
            // Only the first back press counts, not auto-repeat. It sets result -2, then collapses
            // an open folder list or, failing that, leaves select mode. If neither applies,
            // handled stays false and the host goes back.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                setResult(-2);
                if (folderListView.isExpanded()) {
                    folderListView.toggleExpanded();
                    folderArrow.setImageResource(R.drawable.ic_down);
                    headerText.setVisibility(View.VISIBLE);
                    handled = true;
                } else if (isInSelectMode()) {
                    setSelectMode(false);
                    handled = true;
                }

                // In get-path mode every back press is reported as a cancel, whether or not it was
                // consumed.
                if (getPathMode) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("action", "back键返回");
                    EventReporter.report("1202_album_import_select_preview", hashMap);

                    ThumbPreviewFragment.trackClick(enterPage, "cancel");

                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu toggles the folder list and is always consumed.
                folderListView.toggleExpanded();
                handled = true;
            } else {
                // In get-path mode any other key is reported as a Home cancel and is left
                // unhandled.
                if (getPathMode) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("action", "Home返回");
                    EventReporter.report("1202_album_import_select_preview", hashMap);

                    ThumbPreviewFragment.trackClick(enterPage, "cancel");

                }
            }
        }
        return handled;
    }

    @Override
    public void onMediaQueried(final String queriedFolder, final ArrayList<MediaItem> mediaItems) {
        // Filtering runs on the calling thread and changes mediaItems in place before any UI work
        // is posted.
        Logger.i("ThumbPreviewUI", "onQueryMediaFinished count: " + (mediaItems == null ? 0 : mediaItems.size()));

        if (isImportMode()){
            // GIFs are stripped first in import mode; the suffix filter below would drop them in
            // every mode anyway.
            removeGifs(mediaItems);
        }

        filterByMediaSuffix(mediaItems);
        if (firstQuery) {
            firstQuery = false;
            // UI changes are posted to the task executor rather than applied on the query
            // callback's thread.
            GalleryManager.getTaskExecutor().post(new Runnable() {
                @Override
                public void run() {
                    folderName = queriedFolder;
                    updateTitle();
                }
            });
        }

        if (thumbAdapter != null) {
            GalleryManager.getTaskExecutor().post(new Runnable() {
                @Override
                public void run() {
                    // Marks the queried folder as selected in the folder list, then swaps in the
                    // new items.
                    if (folderListView.getAdaptor() != null) {
                        folderListView.getAdaptor().setSelectedFolder(queriedFolder);
                    }

                    thumbAdapter.setItems(mediaItems);
                    thumbAdapter.notifyDataSetChanged();
                    // Shows the empty placeholder exactly when the filtered result has no items.
                    emptyView.setVisibility(thumbAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the down arrow and header unless the folder list is open or select mode hides
        // them.
        if (!folderListView.isExpanded() && !isInSelectMode()) {
            folderArrow.setImageResource(R.drawable.ic_down);
            headerText.setVisibility(View.VISIBLE);
        }

        // Tells the manager which folder is current each time the fragment resumes.
        GalleryManager.getQueryManager().setCurrentFolder(folderName);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean isSelectable) {
        this.selectable = isSelectable;
    }

    public interface SelectQuitListener {
        void onQuitSelect();
    }

    boolean fullScreenMode;
    boolean swipeBackEnabled = true;

    /** Shown over the whole screen, as the entry activity asks (no base fragment does this). */
    public void setFullScreenMode(boolean fullScreen) {
        fullScreenMode = fullScreen;
    }

    /**
     * The activity's first screen: it is in the screen and becomes visible once resumed, so the
     * preview and crop pages it starts are shown at once.
     */
    public void initEntryMode() {
        setInScreen(true);
        setFragmentVisible();
    }

    /** The grid has no swipe-back gesture in this build; the host's choice is kept. */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    ThumbPreviewAdapter.ItemClickListener thumbItemListener = new ThumbPreviewAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int pos, View itemView) {
            // In select mode a tap toggles the item; otherwise the position is bounds-checked
            // against the list before opening.
            if (isInSelectMode() && thumbAdapter != null) {
                thumbAdapter.toggleItem(pos, itemView);
            } else {
                if (pos < thumbAdapter.getItems().size()) {
                    MediaItem item = thumbAdapter.getItems().get(pos);
                    if (item != null) {
                        if (getPathMode) {
                            // In get-path mode only format type 1 goes on; any other format shows
                            // the format tip.
                            int formatType = FileUtil.getFormatType(item.getPath());
                            if (formatType != 1) {
                                showTipsRes(R.string.gallery_format_limit);
                                return;
                            }

                            if (item.isVideo()) {
                                // Any exception here, including a missing duration that makes
                                // Float.valueOf throw, is logged, shows a tip and the item is not
                                // selected or opened.
                                MediaMetadataRetriever medis = new MediaMetadataRetriever();
                                try {
                                    medis.setDataSource(item.getPath());
                                    String duration = medis.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    String video_width = medis.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    String video_height = medis.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    // The retriever is released before parsing; any earlier
                                    // failure is released in the catch block instead.
                                    medis.release();
                                    float videoDuration = Float.valueOf(duration);
                                    float videoWidth = StringUtils.parseFloat(video_width);
                                    float videoHeight = StringUtils.parseFloat(video_height);

                                    // 过滤掉不满足大于1s的视频
                                    if (videoDuration / 1000 < 1) {
                                        showTipsRes(R.string.gallery_video_duration_limit);
                                        return;
                                    }

                                    // 过滤掉不满足像素要求的视频
                                    if ((videoWidth * videoHeight * 4) > 10485760f) {
                                        showTipsRes(R.string.gallery_video_frame_limit);
                                        return;
                                    }

                                    // 过滤掉超过30分钟的视频
                                    if (videoDuration / 1000 > 30 * 60) {
                                        showTipsRes(R.string.gallery_video_time_limit);
                                        return;
                                    }

                                    ThumbPreviewFragment.trackClick(enterPage, "select_video");

                                } catch (Exception e) {
                                    Logger.d("ThumbPreviewUI", e.getMessage());
                                    StringUtils.releaseQuietly(medis);
                                    showTipsRes(R.string.gallery_format_limit);
                                    return;
                                }
                            }

                            // Reported only after the item has passed every check.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("action", "选择内容");
                            EventReporter.report("1202_album_import_select_preview", hashMap);

                            if (!item.isVideo()) {
                                ThumbPreviewFragment.trackClick(enterPage, "select_picture");
                            }

                            // Import mode enters select mode if needed and toggles the item
                            // instead of opening it, but only while isSelectable.
                            if (isImportMode()) {
                                if (thumbAdapter != null) {
                                    if (isSelectable()) {
                                        if (!isInSelectMode()) {
                                            setSelectMode(true);
                                        }

                                        thumbAdapter.toggleItem(pos, itemView);
                                    }
                                }
                            } else {
                                // Starts the SNS decorate or album-import activity by class name
                                // with request code 16. onActivityResult finishes the host when
                                // that returns RESULT_OK.
                                Intent intent = new Intent();

                                // 从朋友圈选择相册
                                if (sendToSns) {
                                    intent.setClassName(getContext().getPackageName(), "com.lemon.faceu.sns.upload.SnsDecorateActivity");
                                    intent.putExtra("sns_publish_file_path", item.getPath());
                                } else {
                                    intent.setClassName(getContext().getPackageName(), "com.teltenia.camerapro.albumimport.GalleryActivity");
                                    intent.putExtra("file_path", item.getPath());
                                }

                                startActivityForResult(intent, 16);
                            }

                        } else {
                            Bundle args = getArguments();
                            BaseFragment fragment;
                            Bundle extras = new Bundle();
                            if (cropMode) {
                                // This local bizType defaults to 1, unlike the field's default of
                                // 2, and is only forwarded to the crop page.
                                int bizType = args.getInt("query_biz_type", 1);
                                String cropFolder = args.getString("crop_save_folder", CommonConstants.DEFAULT_CROP_FOLDER);
                                extras.putInt("query_biz_type", bizType);
                                extras.putString("crop_save_folder", cropFolder);
                                extras.putString("crop_image_path", item.getPath());
                                extras.putInt("clipType",clipType);
                                fragment = new CropImageFragment();
                            } else {
                                fragment = new ImagePreviewFragment();
                                extras.putString("media_album_name", folderName);
                                // The grid position is passed on, so the preview opens at the same
                                // index in the current folder's list.
                                extras.putInt("media_item_position", pos);
                            }
                            // 进入下一页面的转场动画
                            extras.putInt("fragment_transit_anim_enter", R.anim.fragment_left_in);
                            extras.putInt("fragment_transit_anim_exit", R.anim.fragment_right_out);
                            extras.putInt("fragment_transit_anim_pop_enter", R.anim.fragment_left_in);
                            extras.putInt("fragment_transit_anim_pop_exit", R.anim.fragment_right_out);
                            fragment.setArguments(extras);
                            startFragment(fragment);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(int pos, View itemView) {
            // Long-press does nothing in import mode; otherwise it vibrates for 100 ms, enters
            // select mode and selects rather than toggles the item.
            if (!isImportMode()) {
                if (thumbAdapter != null && isSelectable()) {
                    EventReporter.report("long_pressed_gallery_thumb");

                    VibrateUtils.vibrate(getActivity(), 100L);
                    if (!isInSelectMode()) {
                        setSelectMode(true);
                    }

                    thumbAdapter.selectItem(pos, itemView);
                }
            }
        }
    };

    MediaFolderListView.FolderListListener folderListener = new MediaFolderListView.FolderListListener() {
        @Override
        public void onFolderSelected(MediaFolder folder) {
            trackPublishAction("switch_publish_page_album");
            // Folder changes go through resetFolder, which ignores null and the already-shown
            // folder.
            resetFolder(folder);

        }

        @Override
        public void onListExpandChanged(boolean isExpand) {
            updateTitle();
            // The header and arrow follow the list: hidden header with up arrow while expanded,
            // and the reverse when collapsed.
            if (isExpand) {
                headerText.setVisibility(View.GONE);
                folderArrow.setImageResource(R.drawable.ic_up);
            } else {
                folderArrow.setImageResource(R.drawable.ic_down);
                headerText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onListAnimationStart(boolean isExpand) {
        }

        @Override
        public void onListAnimationEnd(boolean isExpand) {
            if (thumbAdapter != null) {
                // The grid is redrawn only after the collapse animation finishes.
                if (!isExpand) {
                    thumbAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving select mode first keeps the folder list and the selection from being active
            // together.
            setSelectMode(false);

            // A true result from toggleExpanded takes the opening branch, which loads the folders
            // and flips the header and arrow.
            if (folderListView.toggleExpanded()) {
                ThumbPreviewFragment.trackClick(enterPage, "select_album");
                trackPublishAction("click_publish_page_album_list");

                GalleryManager.getFolderCache().loadFolders();
                headerText.setVisibility(View.GONE);
                folderArrow.setImageResource(R.drawable.ic_up);
            } else {
                headerText.setVisibility(View.VISIBLE);
                folderArrow.setImageResource(R.drawable.ic_down);
            }
            if (getPathMode) {
                // showAlbumTip limits this report to the first title tap.
                if (showAlbumTip) {
                    showAlbumTip = false;
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("action", "选择其他相册");
                    EventReporter.report("1202_album_import_select_preview", hashMap);
                }
            }
        }
    };

    private void setSelectMode(boolean selectMode) {
        // Entering select mode swaps the header for cancel and select-all, hides the arrow and
        // makes the title unclickable so the folder list cannot open. Outside import mode it also
        // shows share and the footer.
        if (selectMode) {
            headerText.setVisibility(View.GONE);
            headerCancelView.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.VISIBLE);
            folderArrow.setVisibility(View.GONE);
            titleView.setClickable(false);
            if (!isImportMode()) {
                selectAllView.setState(0);
                shareButton.setVisibility(View.VISIBLE);
                thumbFooterAnimator.show(true);
            }
        } else {
            headerText.setVisibility(View.VISIBLE);
            headerCancelView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            folderArrow.setVisibility(View.VISIBLE);
            titleView.setClickable(true);
            titleView.setClickable(true);
            // Leaving select mode hides the footer in every mode.
            thumbFooterAnimator.hide(true);
        }

        // The adapter learns the mode first; the field is then set before updateTitle, so the
        // title reflects the new mode.
        thumbAdapter.setSelectMode(selectMode);
        shareButton.setEnabled(thumbAdapter.getSelectedCount() > 0);
        this.selectMode = selectMode;

        updateTitle();
    }

    private boolean isInSelectMode() {
        return selectMode;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the share chooser: it only clears the pending flag and skips the base
        // handler.
        if (requestCode == 1) {
            awaitingShareResult = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // A successful return from the request-16 activity finishes the host with RESULT_OK.
        if ((requestCode == 16) && resultCode == Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void deleteSelected() {
        if (thumbAdapter != null) {
            // Each selected item is deleted through the manager under the current folder name,
            // then all are removed from the adapter in one call.
            ArrayList<MediaItem> items = thumbAdapter.getSelectedItems();
            if (items != null) {
                for (MediaItem item : items) {
                    GalleryManager.getQueryManager().deleteMedia(folderName, item);
                }
            }
            thumbAdapter.removeItems(items);
            shareButton.setEnabled(false);
            deleteButton.setEnabled(false);
            updateTitle();
            emptyView.setVisibility(thumbAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            // An empty grid leaves select mode, since nothing remains to select.
            if (thumbAdapter.getItemCount() <= 0) {
                // no photo, quit!
                setSelectMode(false);
            }
        }
    }

    @Override
    public void onRemoved(String folderName, final MediaItem mediaItem) {
        // Posted to the task executor; the item is removed only if the adapter's list still
        // contains it, compared with equals.
        GalleryManager.getTaskExecutor().post(new Runnable() {
            @Override
            public void run() {
                if (mediaItem != null && thumbAdapter != null) {
                    ArrayList<MediaItem> items = thumbAdapter.getItems();
                    if (items != null && items.contains(mediaItem)) {
                        items.remove(mediaItem);
                        thumbAdapter.setItems(items);
                        thumbAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(thumbAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // If the share flag is still set when the fragment stops, it is cleared and select mode is
        // left, so the grid is back to browsing on return.
        if (awaitingShareResult) {
            awaitingShareResult = false;
            if (isInSelectMode()) {
                setSelectMode(false);
            }
        }
    }
    
    public static void trackClick(String enterPage, String value) {
        // Only the album-import enter page is reported; any other or empty value reports nothing.
        if (!TextUtils.isEmpty(enterPage)) {
            if (TextUtils.equals(enterPage, "photo_album_import_enter_gallery_page")) {
                HashMap<String, String> ext = new HashMap<>();
                ext.put("click", value);
                EventReporter.report("click_import_album_action_option", ext, AnalyticsChannel.TOUTIAO);
            } 
        }
    }

    private boolean isImportMode(){
        return bizType == 2;
    }

    public static void removeGifs(ArrayList<MediaItem> list) {
        ArrayList<MediaItem> removed = new ArrayList<>();
        // Matches are collected first and removed in one removeAll, so the index loop is not
        // disturbed; the match ignores case, so ".GIF" is removed too.
        for (int i = 0; i < list.size(); i++) {
            MediaItem item = list.get(i);
            if (item.getPath().toLowerCase().endsWith(".gif")) {
                removed.add(item);
            }
        }
        list.removeAll(removed);
    }

    void trackPublishAction(String action) {
        // Publish-page events are reported only in SNS mode.
        if (sendToSns) {
            EventReporter.report(action, AnalyticsChannel.TOUTIAO);
        }
    }

    /**
     * 根据媒体文件后缀，过滤掉非媒体文件
     */
    private void filterByMediaSuffix(ArrayList<MediaItem> items) {
        if (items == null) return;
        // The iterator's remove deletes entries in place, so the caller's list itself shrinks;
        // this reads the filePath field, whereas removeGifs uses getPath().
        Iterator<MediaItem> itr = items.iterator();
        while (itr.hasNext()) {
            if (!hasMediaSuffix(itr.next().filePath)) {
                itr.remove();
            }
        }
    }

    private boolean hasMediaSuffix(String filePath) {
        // For example, "clip.MP4" becomes "clip.mp4" and matches ".mp4", so true is returned; a
        // path matching no suffix returns false.
        for (String suffix : mediaSuffixes) {
            if (filePath.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
