/*
 * Runs the decorate overlay that sits over a captured photo or video. Users can draw brush strokes
 * on a canvas, add a caption, and place emoji stickers picked from a child gallery fragment. The
 * caption is typed either inline in a movable bar or through a child TextFragment. Tool clicks,
 * screen taps and child-fragment callbacks all update one set of mode fields (state, editMode,
 * textState, selectedEmojiIndex, galleryShowing), which decide what the next tap does and which
 * layers accept touch. Layout comes from a content aspect ratio, and the soft keyboard height is
 * measured once and stored so the edit bar can sit just above the keyboard. The parent fragment
 * hears about panels, editing and interaction through DecorateCallback, and subclasses supply the
 * bottom bar, the theme and extra views.
 */
package com.teltenia.camerapro.decorate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.EmojiInfo;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.KeyboardUtils;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.common.util.TextLayoutUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.gallery.GalleryFragment;
import com.teltenia.camerapro.report.action.ActionTracker;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.uimodule.view.common.CommonButton;
import com.teltenia.camerapro.view.CanvasView;
import com.teltenia.camerapro.view.ColorPicker;
import com.teltenia.camerapro.view.EmojiView;
import com.teltenia.camerapro.view.KeyDownEditText;
import com.teltenia.camerapro.view.MoveRelativeLayout;
import com.teltenia.camerapro.view.TextTouchView;
import com.teltenia.camerapro.view.TouchableView;

import java.util.ArrayList;

public abstract class BaseDecorateFragment extends Fragment implements TextFragment.TextFragmentCallback,
        GalleryFragment.GalleryListener {
    /**
     * Height in pixels of the movable text bar, and the amount subtracted when placing that bar
     * above the keyboard; at a density of 3, 40 dp gives 120 px.
     */
    static final int toolHeight = DisplayUtil.dpToPx(40.0F);

    RelativeLayout rootLayout;
    ArrayList<Button> toolButtons;
    OrnamentLayout ornamentLayout;
    RelativeLayout emojiLayout;
    RelativeLayout toolLayout;
    RelativeLayout toolsLayout;
    CanvasView paintCanvas;
    TextTouchView textView;
    ImageView paintIcon;
    ImageView undoIcon;
    MoveRelativeLayout moveLayout;
    RelativeLayout contentLayout;
    KeyDownEditText editText;
    TextView textLabel;
    FrameLayout galleryLayout;
    ColorPicker colorPicker;
    CommonButton paintButton;
    CommonButton undoButton;
    CommonButton textButton;
    CommonButton emojiButton;
    CommonButton paintBackButton;
    /**
     * Undo icon pixels are kept with their size so the button can be re-tinted to the current
     * stroke color by rewriting the array and rebuilding the bitmap, without decoding the resource
     * again.
     */
    Bitmap undoBitmap;
    int undoWidth;
    int undoHeight;
    int[] undoPixels;
    /**
     * Same scheme for the brush button; the array is tinted in place each time a color is picked.
     */
    Bitmap brushBitmap;
    int brushWidth;
    int brushHeight;
    int[] brushPixels;
    /**
     * Resource id of the untinted brush background, chosen by alignTop in layoutDecorate and
     * restored whenever paint mode ends or emoji mode toggles.
     */
    int brushBackground;

    Animation galleryShowAnim;
    Animation galleryHideAnim;
    Animation colorBarShowAnim;
    Animation colorBarHideAnim;
    Animation fadeInAnim;
    Animation fadeOutAnim;

    FragmentManager fragmentManager;
    View rootView;

    TextFragment textFragment;
    GalleryFragment galleryFragment;
    DecorateCallback callback;

    ArrayList<EmojiView> emojiViews;

    /**
     * True between onSaveInstanceState and the next onResume; methods that use plain commit return
     * early in that window, because committing a transaction after state is saved throws.
     */
    boolean isStateSaved;

    /**
     * Width over height of the decorated area; defaults to the screen ratio and is replaced by the
     * content_ratio argument in onCreate. Example: a 1080 x 1920 screen gives 0.5625.
     */
    float contentRatio = (float) DisplayUtil.getScreenWidth() / DisplayUtil.getScreenHeight();
    /**
     * Set by layoutDecorate: contentHeight is the content area's height, contentTop its top
     * margin, both in pixels.
     */
    int contentHeight;
    int contentTop;
    /**
     * decorateType comes from the arguments and is forwarded to TextFragment; alignTop is true
     * when contentTop is 0 and selects the icon set.
     */
    int decorateType;
    boolean alignTop;
    /**
     * Stays -1 until setMediaType is called; reportDecorateAction only reports for 0 or 1.
     */
    private int mediaType = -1;
    /**
     * Active tool: 0 none, 1 emoji gallery shown (see isChartletMode), 2 caption being edited, 3
     * paint mode; ornamentClickListener switches on it.
     */
    int state = 0;

    /**
     * Fraction of the content height where the text bar rests by default; layoutDecorate centers
     * the bar on that line.
     */
    float goldenRatio = 0.618f;

    @Override
    public void onResume() {
        // Clears the saved-state flag so guarded fragment transactions may commit again.
        super.onResume();
        isStateSaved = false;
    }

    boolean isInstanceStateSaved() {
        return isStateSaved;
    }

    void setPanelVisible(boolean visible) {
        if (callback != null) {
            callback.setPanelVisible(visible);
        }
    }

    void setBottomVisible(boolean visible) {
        if (callback != null) {
            callback.setBottomVisible(visible);
        }
    }

    /**
     * Tells the parent to refresh; onStart calls it after restoring the gallery's visibility.
     */
    void notifyStateChanged() {
        if (callback != null) {
            callback.onDecorateReset();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The child manager and all animations are fetched before any view exists, because
        // showGallery, togglePaintMode and the canvas listeners use them later.
        fragmentManager = getChildFragmentManager();
        galleryShowAnim = AnimationUtils
                .loadAnimation(getActivity(), R.anim.anim_gallery_show);
        galleryHideAnim = AnimationUtils
                .loadAnimation(getActivity(), R.anim.anim_gallery_hide);
        colorBarShowAnim = AnimationUtils
                .loadAnimation(getActivity(), R.anim.anim_color_bar_show);
        colorBarHideAnim = AnimationUtils
                .loadAnimation(getActivity(), R.anim.anim_color_bar_hide);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        subtitleFadeOut = AnimationUtils.loadAnimation(AppContext.getInstance().getContext(), R.anim.subtitle_fadeout);

        emojiViews = new ArrayList<>();

        // Without arguments, decorateType stays 0 and contentRatio keeps the screen ratio.
        if (getArguments() != null) {
            decorateType = getArguments().getInt("decorate_type");
            contentRatio = getArguments().getFloat("content_ratio");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    @Override
    public void onDestroyView() {
        // The keyboard listener must be removed here, because otherwise it could fire on a later
        // layout pass after the views are gone.
        if (contentLayout != null) {
            contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        // View fields are nulled after their listeners are cleared. The animation callbacks check
        // moveLayout, ornamentLayout or editText for null, so any that fire after destruction do
        // nothing.
        paintCanvas = null;
        if (ornamentLayout != null) {
            ornamentLayout.removeAllViews();
            ornamentLayout.setOnClkScreen(null);
            ornamentLayout = null;
        }
        if (moveLayout != null) {
            moveLayout.setOnEditContent(null);
            moveLayout = null;
        }
        editText.setOnEditorActionListener(null);
        editText.removeTextChangedListener(textWatcher);
        editText = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The callback comes from the parent fragment, not the activity. If the parent does
            // not implement DecorateCallback, the cast fails, the error is logged and callback
            // stays null, so the null checks around its uses skip every notification.
            callback = (DecorateCallback) getParentFragment();
        } catch (Exception e) {
            Logger.e("onAttach error", e.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the resize soft input mode, since initView or keyboardListener may have
        // switched the window to adjust nothing while this fragment was attached.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_dec_extra_content_base, container, false);
        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {
        // Order matters: findViews fills the fields every later step uses. The brush and undo
        // pixel arrays must exist before setListeners installs the color picker listener that
        // rewrites them. layoutDecorate computes contentTop, which the keyboard block below needs.
        findViews(rootView);
        initExtraViews(rootView);

        initBrushBitmap();
        initUndoBitmap();

        setListeners();

        layoutDecorate();

        // 20002: inline text editing flag, 20003: saved soft keyboard height
        textShown = AppContext.getInstance().getAccount().getConfigStorage().getInt(20002, 1);
        keyboardHeight = AppContext.getInstance().getAccount().getConfigStorage().getInt(20003, 0);
        // With a stored height the bar is placed above the keyboard at once and the window stops
        // resizing for the keyboard; layoutAdjusted then stops onTextConfirmed from placing it
        // again. Example: window 1920, keyboard 800, toolHeight 120 and contentTop 0 give moveEndY
        // 1000.
        if (keyboardHeight != 0) {
            moveEndY = DisplayUtil.getWindowHeight(getActivity()) - keyboardHeight - toolHeight - contentTop;
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, toolHeight);
            rlp.setMargins(0, moveEndY, 0, 0);
            moveLayout.setYLocation(moveEndY);
            moveLayout.setLayoutParams(rlp);
            moveLayout.invalidate();
            layoutAdjusted = true;
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    }

    @Override
    public void onStart() {
        // Picks up child fragments that survived recreation. An existing text fragment is reused.
        // An attached gallery is shown or hidden to match galleryShowing, with the emoji button's
        // selection synced to it. Otherwise a fresh gallery is prepared but not added, and
        // galleryAdded tells showGallery to add it.
        super.onStart();

        FragmentManager childFragmentManager = getChildFragmentManager();
        textFragment = (TextFragment) childFragmentManager.findFragmentById(R.id.fl_frag_decorate_text);

        if (childFragmentManager.findFragmentById(R.id.fl_frag_decorate_gallery) == null) {
            if (galleryFragment == null) {
                galleryFragment = new GalleryFragment();
            }
            galleryAdded = false;
        } else {
            galleryAdded = true;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            galleryFragment = (GalleryFragment) childFragmentManager.findFragmentById(R.id.fl_frag_decorate_gallery);
            if (galleryShowing) {
                emojiButton.setSelected(true);
                fragmentTransaction.show(galleryFragment);
            } else {
                emojiButton.setSelected(false);
                fragmentTransaction.hide(galleryFragment);
            }
            fragmentTransaction.commit();
        }
        notifyStateChanged();
    }

    protected void findViews(View rootView) {
        // Binds every view the class uses, so it must run before any other setup step.
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root_view);
        toolsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_frag_decorate_tools);
        textButton = (CommonButton) rootView.findViewById(R.id.btn_frag_decorate_dialog);
        emojiButton = (CommonButton) rootView.findViewById(R.id.btn_frag_decorate_chartlet);
        paintButton = (CommonButton) rootView.findViewById(R.id.btn_frag_decorate_paint);
        undoButton = (CommonButton) rootView.findViewById(R.id.btn_frag_decorate_paint_undo);
        paintBackButton = (CommonButton) rootView.findViewById(R.id.btn_frag_decorate_paint_back);
        moveLayout = (MoveRelativeLayout) rootView.findViewById(R.id.rl_frag_decorate_move);
        editText = (KeyDownEditText) rootView.findViewById(R.id.et_frag_decorate_move);
        textLabel = (TextView) rootView.findViewById(R.id.tv_frag_decorate_move);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_frag_decorate_content);
        ornamentLayout = (OrnamentLayout) rootView.findViewById(R.id.rl_frag_decorate_ornament);
        colorPicker = (ColorPicker) rootView.findViewById(R.id.iv_frag_decorate_colorview);
        paintCanvas = (CanvasView) rootView.findViewById(R.id.dt_frag_decorate_canvas);
        textView = (TextTouchView) rootView.findViewById(R.id.iv_frag_decorate_text);
        emojiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_frag_decorate_emoji);
        toolLayout = (RelativeLayout) rootView.findViewById(R.id.rl_frag_decorate_tool);
        galleryLayout = (FrameLayout) rootView.findViewById(R.id.fl_frag_decorate_gallery);
        paintIcon = (ImageView) rootView.findViewById(R.id.iv_frag_decorate_paint);
        undoIcon = (ImageView) rootView.findViewById(R.id.iv_frag_decorate_undo);

        // Routes the edit text's key events to keyListener, whose done callback commits the
        // caption.
        editText.setKeyDownLsn(keyListener);

        // ButtonRowAnimator receives this list in the order paint, emoji, text when it selects or
        // shows tool buttons.
        toolButtons = new ArrayList<Button>();
        toolButtons.add(paintButton);
        toolButtons.add(emojiButton);
        toolButtons.add(textButton);

        galleryFragment = new GalleryFragment();
    }

    /**
     * Held in a field so onDestroyView can remove the same watcher it added.
     */
    TextWatcher textWatcher;

    public void setListeners() {
        // The watcher is created for editText with the argument 34 and must be attached before the
        // user types.
        textWatcher = TextLayoutUtils.createLimitWatcher(editText, 34);
        editText.addTextChangedListener(textWatcher);
        emojiButton.setOnClickListener(emojiClickListener);
        textButton.setOnClickListener(textClickListener);
        paintButton.setOnClickListener(paintClickListener);
        undoButton.setOnClickListener(undoClickListener);
        paintBackButton.setOnClickListener(paintBackClickListener);
        ornamentLayout.setOnClkScreen(ornamentClickListener);
        // Tapping the inline caption label calls editTextContent, which lifts the bar back above
        // the keyboard for editing.
        moveLayout.setOnEditContent(new MoveRelativeLayout.EditContentListener() {
            @Override
            public void onEditContent() {
                editTextContent();
            }
        });

        textView.setTouchOnClk(textTouchListener);

        // Picking a color sets the stroke color and re-tints the brush button. Each pixel keeps
        // its own alpha byte and takes the picked RGB; for example, 0x80FFFFFF with color
        // 0xFFFF0000 becomes 0x80FF0000. Rewriting brushPixels in place is fine because only the
        // alpha of the previous tint is read.
        colorPicker.setColorPickerCallBack(new ColorPicker.ColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                paintCanvas.setPaintColor(color);
                for (int i = 0; i < brushPixels.length; i++) {
                    int alpha = brushPixels[i];
                    brushPixels[i] = ((alpha & 0xFF000000)) + (color & 0x00FFFFFF);
                }
                brushBitmap = Bitmap
                        .createBitmap(brushPixels, brushWidth, brushHeight, Bitmap.Config.ARGB_8888);
                paintButton.setBackgroundDrawable(new BitmapDrawable(getResources(), brushBitmap));
            }
        });

        // Handles the keyboard's done action or an Enter key-down; the event is null for plain IME
        // actions, hence the null check. Empty text hides the bar and returns to the no-caption
        // mode (editMode 2). Non-empty text goes to the label while the bar slides back. Either
        // way it returns true to consume the key.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event
                        .getAction() == KeyEvent.ACTION_DOWN))) {
                    notifyUserInteract();
                    KeyboardUtils.hideKeyboard(getActivity(), editText);
                    if (StringUtils.isEmpty(editText.getText().toString())) {
                        moveLayout.setVisibility(View.INVISIBLE);
                        state = 0;
                        editMode = 2;
                        textState = 1;
                        ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_SECOND);
                        setEmojiTouchAble(true);
                        isTextShowing = false;
                    } else {
                        textLabel.setText(editText.getText().toString());
                        textLabel.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.INVISIBLE);
                        animateMoveOut();
                        editMode = 0;
                        AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 1);
                        textState = 1;
                        setEmojiTouchAble(true);
                    }
                    // Both branches bring back the buttons that inline editing hid, and the
                    // subclass's bottom bar.
                    paintButton.setVisibility(View.VISIBLE);
                    emojiButton.setVisibility(View.VISIBLE);
                    setBottomBarVisible(true);
                    return true;
                }
                return false;
            }
        };
        editText.setOnEditorActionListener(editorActionListener);

        paintCanvas.setCanvasListeners(canvasListener, canvasColorListener, canvasUndoListener);
    }

    /**
     * Renders the content layout, with all its layers, into a new screen-wide ARGB bitmap
     * contentHeight tall. Returns null when there is nothing to render, so callers can skip
     * compositing. A height taller than the screen is logged but still used.
     */
    public Bitmap getContentBitmap() {
        if (!hasDecorateContent()) {
            return null;
        }
        if (contentHeight > DisplayUtil.getScreenHeight()) {
            Logger.e("Movie.FragmentDecorate", "decorate layout height:%d", contentHeight);
        }
        Bitmap canvasBitmap = Bitmap
                .createBitmap(DisplayUtil.getScreenWidth(), contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        // Adds anti-aliasing and bitmap filtering to every draw without clearing any paint flags.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        contentLayout.draw(canvas);
        return canvasBitmap;
    }

    /**
     * Slides the text bar from moveEndY, just above the keyboard, back to moveStartY over 300 ms
     * after hiding the keyboard. The top margin is moveEndY - v * (moveEndY - moveStartY) for v
     * from 0 to 1. Example: 1000 to 1126 passes 1063 at v 0.5. Touch on the bar, the ornament
     * layer and the emojis is off during the slide and restored at the end, which also resets
     * state to 0.
     */
    public void animateMoveOut() {
        notifyUserInteract();
        setEmojiTouchAble(false);
        KeyboardUtils.hideKeyboard(getActivity(), editText);
        ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_SECOND);
        moveLayout.setTouchAble(false);
        ornamentLayout.setTouchAble(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setTarget(moveLayout);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // moveLayout is null after onDestroyView, so frames that arrive later are dropped.
                if (moveLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout
                            .getLayoutParams();
                    lp.setMargins(0, (int) (moveEndY - (Float) animation.getAnimatedValue()
                            * (moveEndY - moveStartY)), 0, 0);
                    moveLayout.setLayoutParams(lp);
                    moveLayout.setYLocation(moveStartY);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ornamentLayout.setClickable(false);
                setEmojiTouchAble(false);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the restore when the fragment has lost its context or its views.
                if (getContext() != null && moveLayout != null && ornamentLayout != null) {
                    isTextShowing = false;
                    moveLayout.setTouchAble(true);
                    ornamentLayout.setClickable(true);
                    ornamentLayout.setTouchAble(true);
                    state = 0;
                    setEmojiTouchAble(true);
                }
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * Previous animated value for the relative moves in animateTextIn; reset to 0 at the end so
     * the next run starts fresh. moveX and moveY hold the last frame's step.
     */
    float lastAnimValue = 0;
    float moveX;
    float moveY;

    /**
     * Moves the caption view by (distanceX, distanceY) over 300 ms on a linear curve. Because
     * moveBy is relative, each frame moves by the change in animated value since the last frame
     * times the distance. Steps outside (0, 1) are skipped, including the zero step of the first
     * frame. Example: frames at 0.25 and 0.5 each move a quarter of the distance, and the steps
     * add up to the whole.
     */
    public void animateTextIn() {
        notifyUserInteract();
        setEmojiTouchAble(false);
        textView.setStartLocation(contentTop);
        textView.setVisibility(View.VISIBLE);
        final float distanceX = textView.getDistanceX();
        final float distanceY = textView.getDistanceY();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setTarget(textView);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (((Float) animation.getAnimatedValue() - lastAnimValue) > 0 &&
                        ((Float) animation.getAnimatedValue() - lastAnimValue) < 1) {
                    moveX = distanceX * ((Float) animation.getAnimatedValue() - lastAnimValue);
                    moveY = distanceY * ((Float) animation.getAnimatedValue() - lastAnimValue);
                    textView.moveBy(moveX, moveY);
                }
                lastAnimValue = (Float) animation.getAnimatedValue();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ornamentLayout.setClickable(false);
                textView.setTouchAble(false);
                setEmojiTouchAble(false);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores taps, emoji touch and caption touch only while the fragment still has a
                // context and its ornament layer.
                if (getContext() != null && ornamentLayout != null) {
                    ornamentLayout.setClickable(true);
                    lastAnimValue = 0;
                    state = 0;
                    setEmojiTouchAble(true);
                    textView.setTouchAble(true);
                }
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * Measures the keyboard once. The gap between the root view height and the visible window
     * frame counts as a keyboard when it exceeds a quarter of the root height; for example, a root
     * of 2000 and a visible frame of 0..1200 gives 800, which is over 500. The listener then
     * removes itself, places the bar above the keyboard, stores the height for initView and
     * onTextConfirmed, and stops the window resizing.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            contentLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = contentLayout.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);
            if (heightDifference > screenHeight / 4) {
                contentLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(keyboardListener);
                keyboardHeight = heightDifference;
                moveEndY = DisplayUtil.getWindowHeight(getActivity()) - keyboardHeight - toolHeight - contentTop;
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(40.0F));
                rlp.setMargins(0, moveEndY, 0, 0);
                moveLayout.setYLocation(moveEndY);
                moveLayout.setLayoutParams(rlp);
                moveLayout.invalidate();
                layoutAdjusted = true;
                AppContext.getInstance().getAccount().getConfigStorage().setInt(20003, heightDifference);
                if (getActivity() != null) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        }
    };

    /**
     * 0 means not measured yet; the text paths register keyboardListener only in that case.
     */
    int keyboardHeight = 0;
    /**
     * moveStartY is the bar's resting top, set by layoutDecorate and recaptured from the bar's y
     * in animateMoveToEdit; moveEndY is the top that puts the bar just above the keyboard.
     */
    int moveStartY = 0;
    int moveEndY = 0;
    /**
     * True once the bar has been placed above the keyboard, so onTextConfirmed does not place it
     * again.
     */
    boolean layoutAdjusted = false;
    /**
     * 2 means no caption yet, 0 means the caption lives in the inline bar, and 1 means it is the
     * placed caption view, edited through TextFragment.
     */
    int editMode = 2;
    /**
     * 0 while the caption is being typed, 1 once it is committed; commitText acts only on 0.
     */
    int textState = 0;
    /**
     * The first caption placed from TextFragment gets applyFirstLayout; later ones keep their
     * position.
     */
    boolean firstText = true;
    /**
     * Position in emojiViews of the emoji being edited, or -1 for none.
     */
    int selectedEmojiIndex = -1;
    /**
     * galleryAdded records whether the gallery fragment sits in its container; galleryShowing
     * whether it is visible.
     */
    boolean galleryAdded = false;
    boolean galleryShowing = false;
    /**
     * True while a caption is being edited in the fragment or the lifted bar; taps on emojis are
     * ignored then.
     */
    boolean isTextShowing = false;
    boolean audioShown = false;
    /**
     * Last color tinted into the undo icon, so the tint is redone only when a stroke reports a
     * different color.
     */
    int paintColor;

    View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The parent is told after emoji mode has toggled, so it sees the new state.
            reportDecorateAction("emoji");
            onTrackEvent("click_publish_edit_page_emoji");
            toggleEmojiMode();
            if (callback != null) {
                callback.onDecorateDone();
            }
        }
    };

    View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reportDecorateAction("text");
            onTrackEvent("click_publish_edit_page_text");
            handleTextButton();
            if (callback != null) {
                callback.onDecorateDone();
            }
        }
    };

    /**
     * Last value read under key 20002; 0 sends a new caption through TextFragment, any other value
     * uses the inline bar.
     */
    int textShown;

    TouchableView.TouchClickListener textTouchListener = new TouchableView.TouchClickListener() {
        @Override
        public void onTouchClick(int index) {
            notifyUserInteract();
            setEmojiTouchAble(false);
            textView.setVisibility(View.GONE);
            showTextFragment(textView.getLeftPoint().x, textView.getLeftPoint().y, true);
            AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 0);
            state = 2;
            editMode = 1;
            textState = 0;
            if (callback != null) {
                callback.onDecorateDone();
            }
        }

        @Override
        public void onTouchDown() {
            notifyUserInteract();
        }
    };

    View.OnClickListener paintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reports the generic color event before the tool-specific ones, then toggles paint
            // mode.
            EventReporter.report("decorate_color");
            reportDecorateAction("painting");
            onTrackEvent("click_publish_edit_page_painting");
            togglePaintMode();
            if (callback != null) {
                callback.onDecorateDone();
            }
        }
    };

    /**
     * When a stroke starts, the tool row fades out and the parent's bottom area is shown;
     * canvasColorListener fades the row back in if it is still invisible.
     */
    CanvasView.PaintStartListener canvasListener = new CanvasView.PaintStartListener() {
        @Override
        public void onPaintStart() {
            notifyUserInteract();
            toolLayout.startAnimation(fadeOutAnim);
            toolLayout.setVisibility(View.INVISIBLE);
            setBottomVisible(true);
        }
    };

    /**
     * A reported color of 0 hides the undo controls. Any other color shows the undo icon,
     * re-tinted with the same alpha-keeping mask as the brush only when it differs from
     * paintColor. The canvas is marked dirty and the color recorded in every case.
     */
    CanvasView.ColorChangeListener canvasColorListener = new CanvasView.ColorChangeListener() {
        @Override
        public void onColorChanged(int color) {
            notifyUserInteract();
            if (toolLayout.getVisibility() == View.INVISIBLE) {
                toolLayout.startAnimation(fadeInAnim);
                toolLayout.setVisibility(View.VISIBLE);
                setBottomVisible(false);
            }
            if (color == 0) {
                undoButton.setVisibility(View.GONE);
                undoIcon.setVisibility(View.GONE);
            } else {
                undoIcon.setVisibility(View.VISIBLE);
                if (paintColor != color) {
                    for (int i = 0; i < undoPixels.length; i++) {
                        int alpha = undoPixels[i];
                        undoPixels[i] = ((alpha & 0xFF000000)) + (color & 0x00FFFFFF);
                    }
                    undoBitmap = Bitmap
                            .createBitmap(undoPixels, undoWidth, undoHeight, Bitmap.Config.ARGB_8888);
                    undoButton.setBackgroundDrawable(new BitmapDrawable(getResources(), undoBitmap));
                }
                undoButton.setVisibility(View.VISIBLE);
            }
            paintCanvas.dirty = true;
            paintColor = color;
        }
    };

    /**
     * Shows the undo button only while the canvas reports at least one stroke.
     */
    CanvasView.PaintCountListener canvasUndoListener = new CanvasView.PaintCountListener() {
        @Override
        public void onPaintCountChanged(int count) {
            notifyUserInteract();
            if (count == 0) {
                undoButton.setVisibility(View.GONE);
            } else {
                undoButton.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener paintBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button leaves paint mode through the same toggle as the paint button.
            togglePaintMode();
        }
    };

    View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyUserInteract();
            paintCanvas.undo();
            // With no paths left after the undo, the icon is hidden and paintColor keeps its old
            // value.
            if (paintCanvas.getDrawPath().size() > 0) {
                // tint the undo button with the color of the last remaining path
                int lastColor = paintCanvas.getLastColor();
                for (int i = 0; i < undoPixels.length; i++) {
                    int alpha = undoPixels[i];
                    undoPixels[i] = ((alpha & 0xFF000000)) + (lastColor & 0x00FFFFFF);
                }
                undoBitmap = Bitmap
                        .createBitmap(undoPixels, undoWidth, undoHeight, Bitmap.Config.ARGB_8888);
                undoButton.setBackgroundDrawable(new BitmapDrawable(getResources(), undoBitmap));
                paintColor = lastColor;
                undoIcon.setVisibility(View.VISIBLE);
            } else {
                undoIcon.setVisibility(View.GONE);
            }
        }
    };

    OrnamentLayout.OnScreenClickListener ornamentClickListener = new OrnamentLayout.OnScreenClickListener() {
        // Short taps on the content act by state; long presses are ignored. With no tool active
        // and no caption yet, a caption is started, through TextFragment when 20002 holds 0 or in
        // the inline bar with the keyboard. With a caption present, touch goes back to emojis,
        // caption and bar. In gallery mode the tap closes emoji mode. While inline typing
        // (editMode 0), it commits the text. State 3 does nothing here.
        @Override
        public void onScreenClick(boolean longPressed) {
            if (!longPressed) {
                switch (state) {
                    case 0:
                        if (editMode == 2) {
                            textShown = AppContext.getInstance().getAccount().getConfigStorage()
                                    .getInt(20002, 1);
                            if (textShown == 0) {
                                state = 2;
                                showTextFragment(0f, 0f, true);
                                AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 0);
                                editMode = 1;
                                textState = 0;
                            } else {
                                ButtonRowAnimator
                                        .selectButton(toolButtons, ButtonRowAnimator.STATE_SECOND);
                                state = 2;
                                moveLayout.setVisibility(View.VISIBLE);
                                editText.setVisibility(View.VISIBLE);
                                textLabel.setVisibility(View.GONE);
                                AppContext.getInstance().getAccount().getConfigStorage()
                                        .setInt(20002, 1);
                                editMode = 0;
                                textState = 0;
                                // The keyboard height is not known yet, so the window is set to
                                // resize and keyboardListener measures the keyboard when it
                                // appears.
                                if (keyboardHeight == 0) {
                                    if (getActivity() != null) {
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        contentLayout.getViewTreeObserver()
                                                .addOnGlobalLayoutListener(keyboardListener);
                                    }
                                }
                                setEmojiTouchAble(false);
                                if (callback != null) {
                                    callback.setEditingState(true);
                                }
                                KeyboardUtils.showKeyboard(editText, 0);
                            }
                        } else {
                            setEmojiTouchAble(true);
                            textView.setTouchAble(true);
                            moveLayout.setTouchAble(true);
                        }
                        break;
                    case 1:
                        toggleEmojiMode();
                        break;
                    case 2:
                        if (editMode == 0) {
                            commitText();
                        }
                        break;
                }
                // The parent hears about every short tap, whichever branch ran.
                if (callback != null) {
                    callback.onDecorateDone();
                }
            }
        }
    };

    KeyDownEditText.KeyListener keyListener = new KeyDownEditText.KeyListener() {
        @Override
        public void onEditDone() {
            commitText();
        }

        @Override
        public void onEditCancel() {
        }
    };

    public void initBrushBitmap() {
        // Decodes the brush icon and whitens it to match the initial white stroke. The mask
        // 0xFFFFFF & 0xFFFFFF is 0xFFFFFF, so every pixel keeps its alpha and turns white; for
        // example, 0x40123456 becomes 0x40FFFFFF. The array is kept for later re-tints.
        paintCanvas.setPaintColor(Color.WHITE);
        brushBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_brush_color);
        brushWidth = brushBitmap.getWidth();
        brushHeight = brushBitmap.getHeight();
        // 记录位图的像素信息
        brushPixels = new int[brushWidth * brushHeight];
        brushBitmap
                .getPixels(brushPixels, 0, brushBitmap.getWidth(), 0, 0, brushBitmap.getWidth(), brushBitmap.getHeight());
        for (int i = 0; i < brushPixels.length; i++) {
            int alpha = brushPixels[i];
            brushPixels[i] = ((alpha & 0xFF000000)) + (0xFFFFFF & 0xFFFFFF);
        }
        brushBitmap = Bitmap
                .createBitmap(brushPixels, brushWidth, brushHeight, Bitmap.Config.ARGB_8888);
    }

    public void initUndoBitmap() {
        // The undo pixels stay untinted until a stroke color first arrives.
        undoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_undo_color);
        undoWidth = undoBitmap.getWidth();
        undoHeight = undoBitmap.getHeight();
        // 记录位图的像素信息
        undoPixels = new int[undoWidth * undoHeight];
        undoBitmap.getPixels(undoPixels, 0, undoWidth, 0, 0, undoWidth, undoHeight);
    }

    public Bitmap createTextBitmap(String textContent, int selectedColor) {
        // Draws a caption into a bitmap, or returns null for empty text; it also records
        // selectedColor as textColor. Text of at most 18 by getTextLength is one line, with height
        // fm.bottom - fm.top and baseline at the text size. Longer text splits at
        // getLineBreakIndex into two lines, in a bitmap as wide as the first line and twice as
        // tall. The second line is centered below; for example, widths 400 and 300 put it at x 50,
        // one descent-minus-ascent lower.
        notifyUserInteract();
        Bitmap textBitmap = null;
        if (!StringUtils.isEmpty(textContent)) {
            textColor = selectedColor;
            int textSize = TextLayoutUtils.getTextSize(textContent);
            Paint textPaint = new Paint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setShadowLayer(5.0F, 0.0F, 0.0F, 0x26000000);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int textLen = TextLayoutUtils.getTextLength(textContent);
            String firstLine = null;
            String secondLine = null;
            if (textLen <= 18) {
                textBitmap = Bitmap
                        .createBitmap(TextLayoutUtils.getTextWidth(textPaint, textContent), (int) (fm.bottom - fm.top), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(textBitmap);
                PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(pfd);
                canvas.drawText(textContent, 0, textSize, textPaint);
            } else {
                // long text is split into two centered lines
                int endIndex = TextLayoutUtils.getLineBreakIndex(textContent);
                firstLine = textContent.substring(0, endIndex);
                textBitmap = Bitmap
                        .createBitmap(TextLayoutUtils.getTextWidth(textPaint, firstLine), 2 * (int) (fm.bottom - fm.top), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(textBitmap);
                PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(pfd);
                canvas.drawText(firstLine, 0, TextLayoutUtils.getTextBaseline(textPaint), textPaint);
                secondLine = textContent.substring(endIndex);
                canvas.drawText(secondLine,
                        (TextLayoutUtils.getTextWidth(textPaint, firstLine) - TextLayoutUtils.getTextWidth(textPaint, secondLine)) / 2,
                        TextLayoutUtils.getTextBaseline(textPaint) + (int) (fm.descent - fm.ascent),
                        textPaint);
            }
        }
        return textBitmap;
    }

    /**
     * Last caption text, passed to TextFragment when it opens; textColor starts at -1 and follows
     * the last chosen color.
     */
    String textContent;
    int textColor = -1;

    @Override
    public void onTextConfirmed(boolean textConfirmed, String textContent, int selectedColor, Bitmap textBitmap) {
        notifyUserInteract();
        keyboardHeight = AppContext.getInstance().getAccount().getConfigStorage().getInt(20003, 0);
        moveEndY = DisplayUtil.getWindowHeight(getActivity()) - keyboardHeight - toolHeight - contentTop;
        if (!layoutAdjusted && keyboardHeight != 0) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    moveLayout.getWidth(), moveLayout.getHeight());
            rlp.setMargins(0, moveEndY, 0, 0);
            moveLayout.setYLocation(moveEndY);
            moveLayout.setLayoutParams(rlp);
            moveLayout.invalidate();
            layoutAdjusted = true;
        }
        // removeTextFragment also brings back the tool row and parent panel, and does nothing
        // after state is saved.
        removeTextFragment();
        this.textContent = textContent;
        if (textConfirmed) {
            if (StringUtils.isEmpty(textContent)) {
                textView.setVisibility(View.GONE);
                moveLayout.setVisibility(View.INVISIBLE);
                state = 0;
                editMode = 2;
                textState = 0;
                setEmojiTouchAble(true);
                ornamentLayout.setClickable(true);
            } else {
                moveLayout.setVisibility(View.INVISIBLE);
                this.textColor = selectedColor;
                textView.setBitmap(textBitmap);
                // Only the first caption gets the initial layout; later captions keep where the
                // view already is.
                if (firstText) {
                    textView.applyFirstLayout();
                    firstText = false;
                }
                animateTextIn();
                AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 0);
                editMode = 1;
                textState = 1;
            }
            emojiButton.setVisibility(View.VISIBLE);
            paintButton.setVisibility(View.VISIBLE);
            textButton.setVisibility(View.VISIBLE);
            setBottomBarVisible(true);
            ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_SECOND);
            if (callback != null) {
                callback.setEditingState(false);
            }
            isModified = false;
        } else {
            // Restores the text that was saved before the fragment opened, so the user continues
            // editing it inline.
            editText.setText(this.textContent);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    moveLayout.getWidth(), moveLayout.getHeight());
            rlp.setMargins(0, moveEndY, 0, 0);
            moveLayout.setLayoutParams(rlp);
            KeyboardUtils.showKeyboard(editText, 0);
            textView.setVisibility(View.GONE);
            moveLayout.setVisibility(View.VISIBLE);
            textLabel.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.GONE);
            paintButton.setVisibility(View.GONE);
            setBottomBarVisible(false);
            setEmojiTouchAble(false);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textButton
                    .getLayoutParams();
            textParams.rightMargin = 0;
            textButton.setLayoutParams(textParams);
            this.textColor = selectedColor;
            AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 1);
            editMode = 0;
            textState = 0;
            state = 2;
            if (callback != null) {
                callback.setEditingState(true);
            }
            isModified = true;
        }
    }

    public void setEmojiTouchAble(boolean touchAble) {
        // Applies to each placed emoji; with none placed it does nothing.
        for (TouchableView emojiView : emojiViews) {
            emojiView.setTouchAble(touchAble);
        }
    }

    public void showGallery() {
        // Enters emoji mode (state 1). The caption moves to the emoji layer, emojis and caption
        // stop taking touch, and the gallery is added the first time or shown again. When shown
        // again with no emoji selected, its selection is cleared; otherwise it gets the content
        // bounds for editing the selected one. Emojis are loaded and the gallery activated before
        // the commit, then the parent panel is hidden.
        galleryShowing = true;
        attachEditingView(true);
        setEmojiTouchAble(false);
        textView.setTouchAble(false);
        state = 1;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (galleryFragment == null) {
            galleryFragment = new GalleryFragment();
            transaction.replace(R.id.fl_frag_decorate_gallery, galleryFragment);
            galleryAdded = true;
        } else if (galleryAdded) {
            transaction.show(galleryFragment);
            if (selectedEmojiIndex == -1) {
                galleryFragment.clearSelection();
            } else {
                galleryFragment.setContentBounds(contentTop, contentHeight);
            }
        } else {
            transaction.replace(R.id.fl_frag_decorate_gallery, galleryFragment);
            galleryAdded = true;
        }
        galleryFragment.loadEmojis();
        galleryFragment.setActive(true);
        transaction.commit();
        setPanelVisible(false);
    }

    public void hideGallery() {
        // Does nothing after state is saved, since commit would throw. Otherwise it reverses
        // showGallery and releases the gallery's resources; the panel returns only when a gallery
        // fragment exists.
        if (!isInstanceStateSaved()) {
            galleryShowing = false;
            attachEditingView(false);
            setEmojiTouchAble(true);
            textView.setTouchAble(true);
            state = 0;
            if (galleryFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(galleryFragment);
                transaction.commit();
                galleryFragment.setActive(false);
                galleryFragment.release();
                setPanelVisible(true);
            }
        }
    }

    public void refreshEmojiIndexes() {
        // Renumbers the emojis so each one's listIndex equals its position in emojiViews, which
        // emojiTouchListener relies on after moving one to the end.
        for (int i = 0; i < emojiViews.size(); i++) {
            emojiViews.get(i).setListIndex(i);
            emojiViews.get(i).setTouchOnClk(emojiTouchListener);
        }
    }

    /**
     * Flips emoji mode based on the emoji button's selection. With no emoji selected, it opens or
     * closes the gallery. With one selected, closing also ends that emoji's editing and clears the
     * selection, while opening keeps the emoji touchable so it can be adjusted. Each run outside
     * the saved-state window also turns off canvas touch, deselects the text and paint buttons and
     * restores the brush background.
     */
    public void toggleEmojiMode() {
        if (!isInstanceStateSaved()) {
            if (selectedEmojiIndex == -1) {
                if (emojiButton.isSelected()) {
                    emojiButton.setSelected(false);
                    if (galleryShowing) {
                        hideGallery();
                    }
                    ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_FIRST);
                    moveLayout.setTouchAble(true);
                    setPanelVisible(true);
                    if (callback != null) {
                        callback.setEditingState(false);
                    }
                    isModified = false;
                } else {
                    if (!galleryShowing) {
                        showGallery();
                    }
                    moveLayout.setTouchAble(false);
                    ButtonRowAnimator.selectButton(toolButtons, ButtonRowAnimator.STATE_FIRST);
                    emojiButton.setSelected(true);
                    setPanelVisible(false);
                    if (callback != null) {
                        callback.setEditingState(true);
                    }
                    isModified = true;
                }
            } else {
                if (emojiButton.isSelected()) {
                    emojiViews.get(selectedEmojiIndex).setEditing(false);
                    emojiButton.setSelected(false);
                    if (galleryShowing) {
                        hideGallery();
                    }
                    emojiViews.get(selectedEmojiIndex).hideEditing();
                    ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_FIRST);
                    moveLayout.setTouchAble(true);
                    setPanelVisible(true);
                    if (callback != null) {
                        callback.setEditingState(false);
                    }
                    isModified = false;
                    selectedEmojiIndex = -1;
                } else {
                    if (!galleryShowing) {
                        showGallery();
                    }
                    ButtonRowAnimator.selectButton(toolButtons, ButtonRowAnimator.STATE_FIRST);
                    emojiButton.setSelected(true);
                    moveLayout.setTouchAble(false);
                    emojiViews.get(selectedEmojiIndex).setTouchAble(true);
                    setPanelVisible(false);
                    if (callback != null) {
                        callback.setEditingState(true);
                    }
                    isModified = true;
                }
            }
            paintCanvas.setTouchAble(false);
            textButton.setSelected(false);
            paintButton.setSelected(false);
            paintButton.setBackgroundResource(brushBackground);
        }
    }

    /**
     * Does nothing here; subclasses may override it to log the action names the click listeners
     * pass.
     */
    public void onTrackEvent(String action) {
    }

    // moves the text view (or its edit bar) between the ornament layer and the emoji layer
    void attachEditingView(boolean emoji) {
        if (emoji) {
            if (moveLayout.getVisibility() == View.VISIBLE) {
                // Parent checks prevent adding a view that already has a parent, which ViewGroup
                // rejects with an exception.
                if (moveLayout.getParent() != null) {
                    ornamentLayout.removeView(moveLayout);
                }
                // With an emoji selected, the view goes in at index emojiViews.size() - 1 of
                // emojiLayout instead of on top.
                if (selectedEmojiIndex == -1) {
                    if (moveLayout.getParent() == null) {
                        emojiLayout.addView(moveLayout);
                    }
                } else {
                    if (moveLayout.getParent() == null) {
                        emojiLayout.addView(moveLayout, emojiViews.size() - 1);
                    }
                }
            } else {
                if (textView.getParent() != null) {
                    ornamentLayout.removeView(textView);
                }
                if (selectedEmojiIndex == -1) {
                    if (textView.getParent() == null) {
                        emojiLayout.addView(textView);
                    }
                } else {
                    if (textView.getParent() == null) {
                        emojiLayout.addView(textView, emojiViews.size() - 1);
                    }
                }
            }
        } else {
            if (moveLayout.getVisibility() == View.VISIBLE) {
                if (moveLayout.getParent() != null) {
                    emojiLayout.removeView(moveLayout);
                }
                if (moveLayout.getParent() == null) {
                    // Returning to the ornament layer uses fixed child positions, 3 for the bar
                    // and 2 for the caption view.
                    ornamentLayout.addView(moveLayout, 3);
                }
            } else {
                if (textView.getParent() != null) {
                    emojiLayout.removeView(textView);
                }
                if (textView.getParent() == null) {
                    ornamentLayout.addView(textView, 2);
                }
            }
        }
    }

    TouchableView.TouchClickListener emojiTouchListener = new TouchableView.TouchClickListener() {
        // Ignored while a caption is being edited. The tapped emoji moves to the end of both the
        // list and the layout's children, so list order matches drawing order. Indexes are then
        // renumbered, and it becomes the selected emoji in editing mode before emoji mode toggles.
        @Override
        public void onTouchClick(int listIndex) {
            if (!isTextShowing) {
                notifyUserInteract();
                EmojiView emojiView = emojiViews.get(listIndex);
                emojiViews.remove(listIndex);
                emojiViews.add(emojiView);
                emojiLayout.removeView(emojiView);
                emojiLayout.addView(emojiView);
                refreshEmojiIndexes();
                selectedEmojiIndex = emojiViews.size() - 1;
                emojiView.setEditing(true);
                emojiView.showEditing();
                toggleEmojiMode();
                emojiView.setTouchAble(true);
                if (callback != null) {
                    callback.setEditingState(true);
                }
                isModified = true;
            }
        }

        @Override
        public void onTouchDown() {
            notifyUserInteract();
        }
    };

    EmojiView.EmojiMoveListener emojiMoveListener = new EmojiView.EmojiMoveListener() {
        @Override
        public void onEmojiMoved() {
            selectedEmojiIndex = -1;
            toggleEmojiMode();
        }
    };

    EmojiView.EmojiDownListener emojiDownListener = new EmojiView.EmojiDownListener() {
        @Override
        public void onEmojiDown(int emojiIndex) {
            notifyUserInteract();
            if (emojiIndex != -1) {
                emojiViews.get(emojiIndex).hideEditing();
                selectedEmojiIndex = -1;
            } else {
                toggleEmojiMode();
            }
        }
    };

    @Override
    public void onShareSelected(EmojiInfo emoji, Bitmap b, int actionResult) {
        notifyUserInteract();
        if (selectedEmojiIndex == -1) {
            EmojiView emojiView = new EmojiView(getActivity(), contentTop, contentHeight);
            emojiView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emojiView.setBitmap(b);
            emojiView.setEmojiId(emoji.getId());
            emojiView.setFirstLocation(b);
            emojiView.setEditing(true);
            emojiView.setTouchAble(true);
            emojiView.setTouchOnClk(emojiTouchListener);
            emojiView.setTouchMoveLsn(emojiMoveListener);
            emojiView.setDownMoveLsn(emojiDownListener);
            emojiViews.add(emojiView);
            emojiLayout.addView(emojiView);
            selectedEmojiIndex = emojiViews.size() - 1;
            emojiView.setListIndex(selectedEmojiIndex);
            state = 0;
        } else {
            emojiViews.get(selectedEmojiIndex).setEditing(true);
            emojiViews.get(selectedEmojiIndex).setBitmap(b);
            emojiViews.get(selectedEmojiIndex).setFirstLocation(b);
            state = 1;
        }

        if (actionResult == 0) {
            toggleEmojiMode();
        }
    }

    @Override
    public void onEmojiCancelled() {
        // The selected emoji is always the last list entry, because onShareSelected and
        // emojiTouchListener both select index size - 1, so removing the last entry drops the same
        // view that leaves the layout.
        notifyUserInteract();
        if (selectedEmojiIndex != -1) {
            emojiLayout.removeView(emojiViews.get(selectedEmojiIndex));
            emojiViews.remove(emojiViews.size() - 1);
        }
        selectedEmojiIndex = -1;
        toggleEmojiMode();
    }

    @Override
    public void onGalleryClosed() {
        toggleEmojiMode();
    }

    /**
     * Leaving paint mode hides the color bar, undo and back controls and gives touch back to
     * caption, bar, emojis and ornament layer. Entering does the reverse, sets state 3 and shows
     * the tinted brush. Undo appears 300 ms after entry when strokes exist, but only if paint mode
     * is still on by then. The keyboard is hidden either way.
     */
    public void togglePaintMode() {
        textButton.setSelected(false);
        emojiButton.setSelected(false);
        if (paintButton.isSelected()) {
            state = 0;
            paintIcon.setVisibility(View.GONE);
            undoIcon.setVisibility(View.GONE);
            paintBackButton.setVisibility(View.GONE);
            colorPicker.startAnimation(colorBarHideAnim);
            colorPicker.setVisibility(View.INVISIBLE);
            undoButton.setVisibility(View.GONE);
            ornamentLayout.setTouchAble(true);
            paintButton.setSelected(false);
            paintCanvas.setTouchAble(false);
            moveLayout.setTouchAble(true);
            textView.setTouchAble(true);
            setEmojiTouchAble(true);
            paintButton.setBackgroundResource(brushBackground);
            ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_NONE);
        } else {
            state = 3;
            colorPicker.startAnimation(colorBarShowAnim);
            colorPicker.setVisibility(View.VISIBLE);
            paintIcon.setVisibility(View.VISIBLE);
            paintBackButton.setVisibility(View.VISIBLE);
            paintCanvas.setTouchAble(true);
            moveLayout.setTouchAble(false);
            textView.setTouchAble(false);
            setEmojiTouchAble(false);
            ornamentLayout.setTouchAble(false);
            paintButton.setSelected(true);
            paintButton.setBackgroundDrawable(new BitmapDrawable(getResources(), brushBitmap));
            ButtonRowAnimator.selectButton(toolButtons, ButtonRowAnimator.STATE_NONE);
            if (paintCanvas.getDrawPath().size() > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (paintButton != null && paintButton.isSelected()) {
                            undoIcon.setVisibility(View.VISIBLE);
                            undoButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
            } else {
                undoButton.setVisibility(View.GONE);
            }
        }
        KeyboardUtils.hideKeyboard(getActivity(), editText);
    }

    /**
     * Runs when the inline label is tapped: the bar lifts above the keyboard, the label text moves
     * into the edit box and the cursor is placed at its end.
     */
    public void editTextContent() {
        notifyUserInteract();
        animateMoveToEdit();
        String content = textLabel.getText().toString();
        editText.setText(content);
        editText.setSelection(editText.getText().toString().length());
        editText.setVisibility(View.VISIBLE);
        textLabel.setVisibility(View.INVISIBLE);
        AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 1);
        editMode = 0;
        textState = 0;
    }

    /**
     * Reverse of animateMoveOut. It captures the bar's current y as moveStartY, then slides the
     * top margin to moveEndY over 300 ms by moveStartY + v * (moveEndY - moveStartY); for example,
     * 1126 to 1000 passes 1063 at v 0.5. The keyboard appears and isTextShowing is set only after
     * the slide ends.
     */
    public void animateMoveToEdit() {
        notifyUserInteract();
        setEmojiTouchAble(false);
        if (callback != null) {
            callback.setEditingState(true);
        }
        isModified = true;
        state = 2;
        ButtonRowAnimator.selectButton(toolButtons, ButtonRowAnimator.STATE_SECOND);
        moveStartY = (int) moveLayout.getY();
        moveLayout.setTouchAble(false);
        ornamentLayout.setTouchAble(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setTarget(moveLayout);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (moveLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout
                            .getLayoutParams();
                    lp.setMargins(0, (int) (moveStartY + (Float) animation.getAnimatedValue()
                            * (moveEndY - moveStartY)), 0, 0);
                    moveLayout.setLayoutParams(lp);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ornamentLayout.setClickable(false);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTextShowing = true;
                if (moveLayout != null && ornamentLayout != null && editText != null) {
                    ornamentLayout.setClickable(true);
                    moveLayout.setTouchAble(true);
                    ornamentLayout.setTouchAble(true);
                    KeyboardUtils.showKeyboard(editText, 0);
                }
            }
        });
        valueAnimator.setDuration(300).start();
    }

    public void commitText() {
        // Acts only while text is being typed (textState 0). Empty text drops back to no caption;
        // otherwise the slide starts and the label takes the typed text. Either way the keyboard
        // is hidden, the emoji and paint buttons and the bottom bar return, and the parent is told
        // editing ended.
        if (textState == 0) {
            if (StringUtils.isEmpty(editText.getText().toString())) {
                moveLayout.setVisibility(View.INVISIBLE);
                state = 0;
                editMode = 2;
                textState = 0;
                ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_SECOND);
                setEmojiTouchAble(true);
            } else {
                animateMoveOut();
                textLabel.setText(editText.getText().toString());
                textLabel.setVisibility(View.VISIBLE);
                editText.setVisibility(View.INVISIBLE);
                AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 1);
                editMode = 0;
                textState = 1;
            }
            KeyboardUtils.hideKeyboard(getActivity(), editText);
            emojiButton.setVisibility(View.VISIBLE);
            paintButton.setVisibility(View.VISIBLE);
            setBottomBarVisible(true);
            isTextShowing = false;
            if (callback != null) {
                callback.setEditingState(false);
            }
            isModified = false;
        }
    }

    /**
     * Opens TextFragment only when none exists, so repeated calls never stack fragments. locationY
     * is shifted down by contentTop unless both coordinates are 0, which stays (0, 0); for
     * example, (120, 300) with contentTop 90 gives 390. Uses commitAllowingStateLoss, so it also
     * runs after state is saved.
     */
    public void showTextFragment(float locationX, float locationY, boolean anim) {
        notifyUserInteract();
        isTextShowing = true;
        setEmojiTouchAble(false);
        state = 2;
        ornamentLayout.setClickable(false);
        if (textFragment == null) {
            textFragment = new TextFragment();
            Bundle args = new Bundle();
            args.putString("textContent", textContent);
            args.putInt("colorStr", textColor);
            args.putFloat("locationX", locationX);
            args.putFloat("locationY",
                    (locationX == 0f && locationY == 0f ? 0f : (locationY + contentTop)));
            args.putBoolean("anim", anim);
            args.putBoolean("audioShowed", audioShown);
            args.putString("time", getCurrentTime());
            args.putInt("decorate_type", decorateType);
            args.putBoolean("is_align_top", alignTop);
            textFragment.setArguments(args);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fl_frag_decorate_text, textFragment);
            transaction.commitAllowingStateLoss();
            toolLayout.setVisibility(View.INVISIBLE);
            setPanelVisible(false);
            if (callback != null) {
                callback.setEditingState(true);
            }
            isModified = true;
        }
    }

    /**
     * Returns "0", sent to TextFragment as its time argument.
     */
    String getCurrentTime() {
        return "0";
    }

    /**
     * Does nothing after state is saved; a null fragment is only logged. Otherwise it removes the
     * fragment, clears the field so showTextFragment can open a new one, and brings back the tool
     * row and panel.
     */
    public void removeTextFragment() {
        if (!isInstanceStateSaved()) {
            if (textFragment == null) {
                Logger.i("Movie.FragmentDecorate", "TextFragment is null");
            } else {
                notifyUserInteract();
                isTextShowing = false;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(textFragment);
                transaction.commit();
                textFragment = null;
                toolLayout.setVisibility(View.VISIBLE);
                setPanelVisible(true);
                if (callback != null) {
                    callback.setEditingState(false);
                }
                isModified = false;
            }
        }
    }

    /**
     * With no caption yet, it starts one as a screen tap would. With an inline caption, it moves
     * typed text into TextFragment, or turns a committed label into the placed view at the bar's
     * y. With a placed, committed caption, it turns that back into the inline label at the view's
     * left point. Does nothing after state is saved.
     */
    public void handleTextButton() {
        if (!isInstanceStateSaved()) {
            notifyUserInteract();
            state = 2;
            paintCanvas.setTouchAble(false);
            moveLayout.setTouchAble(true);
            emojiButton.setSelected(false);
            paintButton.setSelected(false);
            if (editMode == 2) {
                textShown = AppContext.getInstance().getAccount().getConfigStorage().getInt(20002, 1);
                if (textShown == 0) {
                    showTextFragment(0f, 0f, true);
                    AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 0);
                    editMode = 1;
                    textState = 0;
                } else {
                    ButtonRowAnimator.selectButton(toolButtons, ButtonRowAnimator.STATE_SECOND);
                    setEmojiTouchAble(false);
                    moveLayout.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    textLabel.setVisibility(View.GONE);
                    AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 1);
                    editMode = 0;
                    textState = 0;
                    if (keyboardHeight == 0) {
                        if (getActivity() != null) {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            contentLayout.getViewTreeObserver()
                                    .addOnGlobalLayoutListener(keyboardListener);
                        }
                    }
                    KeyboardUtils.showKeyboard(editText, 0);
                    if (callback != null) {
                        callback.setEditingState(true);
                    }
                    isModified = true;
                }
            } else if (editMode == 0) {
                moveLayout.setVisibility(View.INVISIBLE);
                if (textState == 0) {
                    this.textContent = editText.getText().toString();
                    showTextFragment(0f, 0f, false);
                    AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 0);
                    editMode = 1;
                    textState = 0;
                } else if (textState == 1) {
                    this.textContent = textLabel.getText().toString();
                    Bitmap textBitmap = createTextBitmap(textContent, textColor);
                    textView.setVisibility(View.VISIBLE);
                    textView.setBitmap(textBitmap);
                    firstText = false;
                    textView.setLocation(moveLayout.getY());
                    textView.setTouchAble(true);
                    moveLayout.setVisibility(View.INVISIBLE);
                    AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 0);
                    editMode = 1;
                    textState = 1;
                    state = 0;
                }
            } else if (editMode == 1) {
                if (textState == 1) {
                    textView.setVisibility(View.GONE);
                    moveLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                            moveLayout.getWidth(), moveLayout.getHeight());
                    rLayoutParams.setMargins(0, (int) textView.getLeftPoint().y, 0, 0);
                    moveLayout.setYLocation((int) textView.getLeftPoint().y);
                    moveLayout.setLayoutParams(rLayoutParams);
                    textLabel.setText(textContent);
                    editText.setVisibility(View.INVISIBLE);
                    textLabel.setVisibility(View.VISIBLE);
                    AppContext.getInstance().getAccount().getConfigStorage().setInt(20002, 1);
                    editMode = 0;
                    textState = 1;
                    state = 0;
                }
            }
        }
    }

    /**
     * True while a tool holds edits the parent should treat as in progress; isEditing reports it.
     */
    boolean isModified;

    /**
     * Subclasses show or hide their own bottom bar; the text paths hide it while typing.
     */
    abstract void setBottomBarVisible(boolean visible);

    /**
     * Content is full screen width and width / contentRatio tall, capped at the display height;
     * for example, 1080 at 0.75 gives 1440. A ratio of 1 or 0.75 puts the top at half the status
     * bar height plus the camera top margin. Other tall ratios sit at 0, and wide ones are
     * centered: height 720 in 1920 gives top 600.
     */
    void layoutDecorate() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = DisplayUtil.getScreenWidth();
        contentHeight = (int) (DisplayUtil.getScreenWidth() / contentRatio);
        FragmentActivity activity = getActivity();
        int maxHeight = activity == null ? DisplayUtil.getScreenHeight() : DisplayUtil.getDisplayHeight(activity);
        if (contentHeight > maxHeight) {
            Logger.e("Movie.FragmentDecorate", "large size, content ratio:%f, height:%d",
                    contentRatio, contentHeight);
            contentHeight = maxHeight;
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext()) / 2;
        if (contentRatio == 1f) {
            contentTop = statusBarHeight + CameraFilterBase.topMarginPx;
        } else if (contentRatio < 1f) {
            // At 0.75 with a status bar height of 0, contentTop keeps its previous value.
            if (contentRatio == 0.75f) {
                if (statusBarHeight > 0) {
                    contentTop = statusBarHeight + CameraFilterBase.topMarginPx;
                }
            } else {
                contentTop = 0;
            }
        } else {
            contentTop = (maxHeight - contentHeight) / 2;
        }

        textView.setUpLayoutHeight(contentHeight);
        layoutParams.height = contentHeight;
        layoutParams.topMargin = contentTop;

        contentLayout.setLayoutParams(layoutParams);
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams)
                    toolLayout.getLayoutParams();
            toolParams.topMargin = statusBarHeight;
            toolLayout.setLayoutParams(toolParams);
        }
        moveLayout.setParentHeight(contentHeight);
        // Centers the bar on the golden-ratio line; for example, height 1440 and toolHeight 120
        // give 889.92 - 60, truncated to 829.
        moveStartY = (int) (contentHeight * goldenRatio - toolHeight / 2);
        alignTop = contentTop == 0;
        // Each icon picks one of two drawables based on alignTop, and the subclass is told the
        // same flag.
        brushBackground =
                alignTop ? R.drawable.camera_btn_brush_normal
                        : R.drawable.camera_btn_brush_normal_black;
        paintButton.setBackgroundResource(brushBackground);
        emojiButton.setBackgroundResource(alignTop ? R.drawable.camera_btn_maps_normal
                : R.drawable.camera_btn_maps_normal_black);
        textButton.setBackgroundResource(alignTop ? R.drawable.camera_btn_text_normal
                : R.drawable.camera_btn_text_normal_black);
        undoIcon.setBackgroundResource(alignTop ? R.drawable.camera_btn_undo
                : R.drawable.camera_btn_undo_black);
        paintIcon.setBackgroundResource(alignTop ? R.drawable.camera_btn_brush_normal
                : R.drawable.camera_btn_brush_normal_black);
        paintBackButton.setBackgroundResource(alignTop ? R.drawable.edit_ic_pen_back_white
                : R.drawable.edit_ic_pen_back_black);
        setDarkTheme(alignTop);
    }

    abstract void setDarkTheme(boolean dark);

    public abstract void initExtraViews(View rootView);

    public boolean onKeyBack(int keycode) {
        // Back closes the gallery and is consumed; in any other case false lets the host handle
        // it.
        if (keycode == KeyEvent.KEYCODE_BACK && galleryShowing) {
            toggleEmojiMode();
            return true;
        }
        return false;
    }

    /**
     * A visible bar or a visible caption view counts as text; false before views exist or after
     * onDestroyView clears moveLayout.
     */
    public boolean hasTextContent() {
        return moveLayout != null && textView != null &&
                (moveLayout.getVisibility() == View.VISIBLE ||
                        textView.getVisibility() == View.VISIBLE);
    }

    public boolean hasPaintContent() {
        return paintCanvas != null && paintCanvas.getDrawPath().size() > 0;
    }

    public boolean hasEmojiContent() {
        return emojiViews != null && emojiViews.size() > 0;
    }

    /**
     * Ids come in list order, which changes when a tapped emoji moves to the end; returns an empty
     * list when no emojis are placed.
     */
    public ArrayList<String> getEmojiIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (emojiViews != null && emojiViews.size() > 0) {
            for (EmojiView emojiView : emojiViews) {
                ids.add(emojiView.getEmojiId());
            }
        }
        return ids;
    }

    /**
     * True when any layer has content; false whenever a required view is missing, so
     * getContentBitmap returns null then.
     */
    public boolean hasDecorateContent() {
        return moveLayout != null && textView != null && paintCanvas != null &&
                emojiViews != null && (
                moveLayout.getVisibility() == View.VISIBLE ||
                        textView.getVisibility() == View.VISIBLE ||
                        paintCanvas.getDrawPath().size() > 0 ||
                        emojiViews.size() > 0);
    }

    Animation subtitleFadeOut;

    /**
     * Empty hooks that subclasses may override.
     */
    public void onLoadHook() {
    }

    public void onCloseHook() {
    }

    /**
     * Forwarded to the parent on most user actions, so it can track activity.
     */
    void notifyUserInteract() {
        if (callback != null) {
            callback.onUserInteract();
        }
    }

    public void reportDecorateAction(String tool) {
        // Empty tool names are ignored. mediaType 0 reports a picture for DecorateToolFragment and
        // a video otherwise, and 1 reports album media; any other value, including the initial -1,
        // reports nothing.
        if (StringUtils.isEmpty(tool)) {
            return;
        }
        ActionTracker.MediaKind kind = null;
        if (mediaType == 0) {
            if (this instanceof DecorateToolFragment) {
                kind = ActionTracker.MediaKind.PIC;
            } else {
                kind = ActionTracker.MediaKind.VIDEO;
            }
        } else if (mediaType == 1) {
            kind = ActionTracker.MediaKind.ALBUM_PIC_AND_VIDEO;
        }
        if (kind != null) {
            ActionTracker.report(tool, kind);
        }
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setButtonsAlpha(float alpha) {
        // Buttons whose alpha is exactly 0 are skipped, so hidden buttons stay hidden while the
        // rest fade.
        if (paintButton != null && paintButton.getAlpha() != 0) {
            paintButton.setAlpha(alpha);
        }

        if (textButton != null && textButton.getAlpha() != 0) {
            textButton.setAlpha(alpha);
        }
        if (emojiButton != null && emojiButton.getAlpha() != 0) {
            emojiButton.setAlpha(alpha);
        }

        if (paintBackButton != null && paintBackButton.getAlpha() != 0) {
            paintBackButton.setAlpha(alpha);
        }
    }

    /**
     * Each button is null-checked, since this may be called before views are bound.
     */
    public void setButtonsClickable(boolean clickable) {
        if (paintButton != null) {
            paintButton.setClickable(clickable);
        }

        if (textButton != null) {
            textButton.setClickable(clickable);
        }
        if (emojiButton != null) {
            emojiButton.setClickable(clickable);
        }

        if (paintBackButton != null) {
            paintBackButton.setClickable(clickable);
        }
    }

    /**
     * Blocks undo, the tool buttons and taps and touch on the ornament layer; enableDecorate
     * reverses each step.
     */
    public void disableDecorate() {
        if (undoButton != null) {
            undoButton.setEnabled(false);
        }

        setButtonsClickable(false);

        if (ornamentLayout != null) {
            ornamentLayout.setClickable(false);
            ornamentLayout.setTouchAble(false);
            ornamentLayout.setEnabled(false);
        }
    }

    public void enableDecorate() {
        if (undoButton != null) {
            undoButton.setEnabled(true);
        }

        setButtonsClickable(true);

        if (ornamentLayout != null) {
            ornamentLayout.setClickable(true);
            ornamentLayout.setTouchAble(true);
            ornamentLayout.setEnabled(true);
        }

    }

    /**
     * True while any tool has marked edits as in progress, or while paint mode is on.
     */
    public boolean isEditing() {
        return isModified || (paintButton != null && paintButton.isSelected());
    }

    /**
     * state is set to 1 by showGallery and by onShareSelected when a selected emoji is swapped.
     */
    public boolean isChartletMode() {
        return state == 1;
    }

    /**
     * Implemented by the parent fragment, which onAttach casts to this interface.
     */
    public interface DecorateCallback {
        void onDecorateReset();

        void onDecorateDone();

        void onUserInteract();

        void setPanelVisible(boolean visible);

        void setBottomVisible(boolean visible);

        void setEditingState(boolean editing);
    }
}
