/*
 * Shows gallery images and videos full screen in a pager over the list held by the hosting
 * GalleryEntryUI. It shares the current item, toggles the header and footer when an image is
 * tapped, and opens GalleryVideoFragment when a video is tapped. Deletion goes through a
 * confirmation panel. initView wires all of this from the fragment arguments, and onPageSelected
 * keeps currentPosition in step for sharing. A confirmed delete removes the media through
 * GalleryManager at once, scrolls to a neighbour, and drops the item from the adapter only after
 * the scroll animation, with swiping disabled meanwhile. onDestroyView cancels that pending
 * removal.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.util.FileUtil;
import com.teltenia.camerapro.gallery.R;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaItem;
import com.teltenia.camerapro.gallery.share.ShareIntentFactory;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends FullScreenFragment implements GalleryViewPager.OnPageChangeListener,
		BigPicPreviewAdapter.OnPreviewActionListener {

	View headerView;
	Animation headerShowAnim;
	Animation headerHideAnim;

	ShowHideAnimator footerAnimator;
	ShowHideAnimator deleteConfirmAnimator;

	View deleteMask;
	View footerView;
	View deleteButton;
	View cancelDeleteView;
	View deleteConfirmView;
	TextView deleteConfirmText;

	/**
	 * The header animations are loaded lazily by initAnimations on the first hide or show.
	 */
	boolean animationsInited = false;

	// 标记页面已结束
	boolean stopped = false;

	BigPicPreviewAdapter adapter;

	GalleryViewPager viewPager;

	ArrayList<MediaItem> mediaList;

	ImageView backButton;

	ImageView shareButton;

	String albumName;

	RelativeLayout processingCover;

	int bizType = 1;

	/**
	 * Defaults to the picture directory and is replaced by the crop_save_folder argument in
	 * initView.
	 */
	String cropSaveFolder = FileUtil.getPictureDir(false);

	int currentPosition = 0;

	/**
	 * Starts false, so the first image tap hides the controls.
	 */
	boolean controlsHidden;

	@Override
	protected void dispatchVisible() {
		super.dispatchVisible();
		// The status bar is hidden each time this fragment becomes visible and shown again from
		// onChildInvisible.
		CommonActivity.hideStatusBarOf((CommonActivity) getActivity());
	}

	@Override
	protected boolean keepsVisible() {
		return true;
	}

	@Override
	protected void onChildInvisible(BaseFragment f) {
		super.onChildInvisible(f);
		CommonActivity.showStatusBarOf((CommonActivity) getActivity());
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.big_pic_preview;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {

		viewPager = (GalleryViewPager) view.findViewById(R.id.image_previews);
		viewPager.setOnPageChangeListener(this);

		Bundle bundle = getArguments();
		// The album name is passed to GalleryManager.deleteMedia along with each deleted item.
		albumName = bundle.getString("media_album_name", "");

		// get media list
		Context context = getActivity();
		// The media list comes from the host activity, not the arguments. It falls back to an
		// empty list so the adapter and the share bounds check never see null.
		if (context != null && context instanceof GalleryEntryUI) {
			GalleryEntryUI mainUI = (GalleryEntryUI) context;
			mediaList = mainUI.getMediaItems();
		}

		if (mediaList == null) {
			mediaList = new ArrayList<MediaItem>();
		}

		// The starting index is not range-checked here. It is applied only after the adapter is
		// set, so the pager has pages to select.
		currentPosition = bundle.getInt("media_item_position", 0);

		adapter = new BigPicPreviewAdapter(mediaList, this);
		viewPager.setAdapter(adapter);

		bizType = bundle.getInt("query_biz_type", bizType);

		cropSaveFolder = bundle.getString("crop_save_folder", cropSaveFolder);

		processingCover = (RelativeLayout) view.findViewById(R.id.rl_processing_cover);

		headerView = view.findViewById(R.id.gallery_image_header);
		backButton = (ImageView) view.findViewById(R.id.gallery_image_goback);
		shareButton = (ImageView) view.findViewById(R.id.gallery_image_share);

		viewPager.setCurrentItem(currentPosition);

		// Keeps three pages on each side of the current one alive, so nearby previews are not
		// rebuilt while paging.
		viewPager.setOffscreenPageLimit(3);

		viewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.report("share_gallery_pic_video");

				// This bounds check covers an empty list. currentPosition changes only through
				// onPageSelected.
				if (currentPosition >= 0 && currentPosition < mediaList.size()) {
					MediaItem item = mediaList.get(currentPosition);

					ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add(item.getPath());

					Intent shareIntent;
					// Type 2 selects the video share intent; any other type is shared as an image.
					if (item.getType() == 2) {
						shareIntent = ShareIntentFactory.createVideoIntent(
								getResources().getString(R.string.video_share), arrayList);
					} else {
						shareIntent = ShareIntentFactory.createImageIntent(
								getResources().getString(R.string.image_share), arrayList);
					}
					startActivity(shareIntent);
				}
			}
		});

		deleteMask = view.findViewById(R.id.media_delete_mask);
		deleteConfirmView = view.findViewById(R.id.gallery_footer_delete_confirm);
		deleteButton = view.findViewById(R.id.iv_delete);
		deleteConfirmText = (TextView)view.findViewById(R.id.tv_confirm_delete);
		cancelDeleteView = view.findViewById(R.id.tv_cancel_delete);

		footerView = view.findViewById(R.id.gallery_image_footer);

		footerAnimator = new ShowHideAnimator(footerView,
				AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_show),
				AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_hide));
		deleteConfirmAnimator = new ShowHideAnimator(deleteConfirmView,
				AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_show),
				AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_footer_hide));

		// Initial state: the footer is shown and the delete confirmation panel and its mask are
		// hidden and unclickable.
		deleteMask.setClickable(false);
		deleteMask.setVisibility(View.GONE);

		footerView.setVisibility(View.VISIBLE);
		deleteConfirmView.setVisibility(View.GONE);

		deleteConfirmView.setClickable(false);
		deleteButton.setClickable(true);

		// The footer buttons become clickable when showing starts, but turn unclickable only after
		// hiding ends, so they stay tappable during the hide animation.
		footerAnimator.setCallback(new ShowHideAnimator.AnimationStateListener() {

			@Override
			public void onShowStart() {
				footerView.setVisibility(View.VISIBLE);
				deleteButton.setClickable(true);
				shareButton.setClickable(true);
			}

			@Override
			public void onShowEnd() {

			}

			@Override
			public void onHideStart() {

			}

			@Override
			public void onHideEnd() {
				footerView.setVisibility(View.GONE);
				deleteButton.setClickable(false);
				shareButton.setClickable(false);
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteConfirmAnimator.show(true);
			}
		});

		deleteConfirmAnimator.setCallback(new ShowHideAnimator.AnimationStateListener() {

			@Override
			public void onShowStart() {

				// The prompt follows the pager's current item. A null item falls back to the
				// picture wording.
				MediaItem item = adapter.getItem(viewPager.getCurrentItem());
				String str = null;
				if (item != null && item.isVideo()) {
					str = getResources().getString(R.string.gallery_delete_one_video);
				} else {
					str = getResources().getString(R.string.gallery_delete_one_pic);
				}

				deleteConfirmText.setText(str);

				deleteMask.setClickable(true);
				deleteMask.setVisibility(View.VISIBLE);
				deleteConfirmView.setVisibility(View.VISIBLE);

				cancelDeleteView.setClickable(true);
				deleteConfirmText.setClickable(true);
			}

			@Override
			public void onShowEnd() {

			}

			@Override
			public void onHideStart() {

				deleteMask.setClickable(false);
				deleteMask.setVisibility(View.GONE);
				deleteConfirmView.setVisibility(View.GONE);

				cancelDeleteView.setClickable(false);
				deleteConfirmText.setClickable(false);
			}

			@Override
			public void onHideEnd() {

			}
		});

		// Tapping the mask outside the panel dismisses it, just like the cancel button below.
		deleteMask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteConfirmAnimator.hide(true);
			}
		});

		cancelDeleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteConfirmAnimator.hide(true);
			}
		});

		deleteConfirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.report("delete_gallery_pic_video");

				// The index is read from the pager itself, not from currentPosition.
				final int deletePosition = viewPager.getCurrentItem();
				int totalCount = adapter.getCount();
				final List<MediaItem> items = adapter.getItems();
				if (totalCount != 0 && items != null) {

					final MediaItem item = items.get(deletePosition);

					// The media is deleted through GalleryManager right away, while the adapter
					// keeps the item until the delayed task below runs.
					GalleryManager.getInstance().deleteMedia(albumName, item);

					if (totalCount > 1) {

						// Moves to the next item, wrapping to the first. With 5 items, deleting
						// index 2 goes to 3 and deleting index 4 goes to 0.
						final int newPosition = deletePosition + 1 >= totalCount ? 0 : deletePosition + 1;

						viewPager.setCurrentItem(newPosition, true);

						// Swiping stays off until the adapter drops the item, because the removal
						// shifts every later index by one.
						viewPager.setScrollable(false);

						/**
						 * 使用 viewpager.setCurrentItem(newPosition, true);实现滑动效果.
						 * 并在滑动动画结束后延迟一定时间, 从 Adapter 数据源删除被删除项, 期间暂停滑动.
						 */
						pendingDeleteTask = new Runnable() {
							@Override
							public void run() {
								// The captured index and item identify what to remove, since the
								// pager has already moved away from it.
								adapter.removeItem(deletePosition, item);
								viewPager.setScrollable(true);
								pendingDeleteTask = null;
							}
						}; 
						// The delay is the scroller's duration plus 40 ms, so the removal lands
						// after the slide animation ends.
						GalleryManager.getHandler().runDelayed(pendingDeleteTask,
								FixedDurationScroller.DEFAULT_DURATION + 40);

						deleteConfirmAnimator.hide(true);
					} else {
						// When the last remaining item is deleted there is nothing left to show,
						// so the preview closes.
						finish();
					}
				}
			}
		});
	}

	Runnable pendingDeleteTask = null;

	@Override
	protected void finishNow() {
		// Marks the page as ended before the base class finishes it.
		stopped = true;
		super.finishNow();
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onVideoClick(MediaItem item) {
		Bundle videoBundle = new Bundle();
		videoBundle.putString("video_path", item.getPath());
		// The video is played once rather than looped.
		videoBundle.putBoolean("video_loop", false);

		GalleryVideoFragment videoFragment = new GalleryVideoFragment();
		videoFragment.setArguments(videoBundle);
		startFragment(videoFragment);
	}

	@Override
	public void onImageClick(MediaItem item) {
		toggleControls();
	}

	private void initAnimations() {
		if (!animationsInited) {
			animationsInited = true;
			headerShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_header_show);
			headerHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_video_header_hide);

			Animation.AnimationListener headerListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// A repeating header animation leaves the back button unclickable.
					backButton.setClickable(false);
				}

				@Override
				public void onAnimationStart(Animation animation) {
					// The back button is clickable only when the show animation starts; the hide
					// animation disables it.
					backButton.setClickable(animation == headerShowAnim);
				}
			};

			// fillAfter keeps the header in its end position, so it stays off screen after hiding
			// and in place after showing.
			headerHideAnim.setFillAfter(true);
			headerShowAnim.setFillAfter(true);
			headerHideAnim.setAnimationListener(headerListener);
			headerShowAnim.setAnimationListener(headerListener);
		}
	}

	private void hideControls() {
		if (!controlsHidden) {
			initAnimations();
			controlsHidden = true;

			// Any running header animation is cleared first, so a quick second tap replaces it
			// instead of stacking on it.
			headerView.clearAnimation();
			headerView.startAnimation(headerHideAnim);
			
			footerAnimator.hide(true);
		}
	}

	private void showControls() {
		if (controlsHidden) {
			initAnimations();
			controlsHidden = false;

			headerView.clearAnimation();
			headerView.startAnimation(headerShowAnim);

			footerAnimator.show(true);
		}
	}

	private void toggleControls() {
		if (controlsHidden) {
			showControls();
		} else {
			hideControls();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// cancel the pending delete task
		if(pendingDeleteTask != null){
			// Cancelling the delayed removal stops it from touching the adapter and pager after
			// the view is gone.
			GalleryManager.getHandler().removeCallbacks(pendingDeleteTask);
			pendingDeleteTask = null;
		}
		
	}

}
