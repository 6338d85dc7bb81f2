/*
 * Base for prompt fragments built from one shared layout. onCreateView binds the title, buttons
 * and containers and applies title and button settings from the arguments. It then inflates the
 * subclass's content layout into the content frame, calls initContent and optionally plays a popup
 * animation. Subclasses supply the content layout id, initContent and the two button handlers,
 * which the shared click listeners forward to. The setters act on views bound in onCreateView.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;

public abstract class PromptFragment extends BaseFragment {

    TextView titleView;
    TextView subtitleView;
    FrameLayout contentContainer;
    Button negativeButton;
    Button positiveButton;
    View divider;
    protected LinearLayout contentLayout;
    RelativeLayout okContainer;
    ProgressBar progressBar;
    RelativeLayout titleContainer;
    RelativeLayout rootContainer;
    LinearLayout buttonsContainer;
    View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNegativeClicked();
        }
    };

    View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPositiveClicked();
        }
    };

    @Override
    protected boolean keepsVisible() {
        return true;
    }

    abstract protected int getContentLayoutId();

    abstract protected void initContent(FrameLayout content);

    abstract protected void onNegativeClicked();

    abstract protected void onPositiveClicked();

    /**
     * A color equal to app_color selects text_color_selector and any other selects
     * hint_text_color_selector; the plain color is used only if loading the selector throws. A
     * missing bundle color arrives as 0, which takes the hint branch unless app_color is itself 0.
     */
    protected void setNegativeButton(String text, Boolean bold, int textcolor) {
        if (negativeButton != null) {
            negativeButton.getPaint().setFakeBoldText(bold);
            negativeButton.setText(text);
            if (textcolor == getResources().getColor(AppResources.ColorRes.app_color)) {
                try {
                    negativeButton.setTextColor(getResources().getColorStateList(AppResources.ColorRes.text_color_selector));
                } catch (Exception e) {
                    negativeButton.setTextColor(textcolor);
                }
            } else {
                try {
                    negativeButton.setTextColor(getResources().getColorStateList(AppResources.ColorRes.hint_text_color_selector));
                } catch (Exception e) {
                    negativeButton.setTextColor(textcolor);
                }
            }
            // Text that StringUtils.isEmpty treats as empty hides both the button and the divider.
            negativeButton.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            divider.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    protected void setPositiveButton(String text) {
        if (positiveButton != null) {
            positiveButton.setText(text);
            // The whole ok container is hidden for empty text, and the progress bar is reset to
            // invisible each time.
            okContainer.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void setTitle(String title, String subtitle) {
        if (titleContainer != null) {
            titleView.setText(title);
            subtitleView.setText(subtitle);
            // Title and subtitle are hidden independently: the title container follows the title's
            // emptiness, the subtitle view its own.
            subtitleView.setVisibility(StringUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            titleContainer.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * No null check: call only after onCreateView has bound buttonsContainer.
     */
    protected void setButtonsVisible(boolean visible) {
        buttonsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true paints the translucent prompt background, false a transparent one; like
     * setButtonsVisible it needs onCreateView to have bound rootContainer.
     */
    public void setBackground(boolean transon) {
        if (transon) {
            rootContainer.setBackgroundColor(getResources().getColor(AppResources.ColorRes.prompt_translucent_background));
        } else {
            rootContainer.setBackgroundColor(getResources().getColor(AppResources.ColorRes.transparent));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.layout_prompt_fragment, container, false);

        titleContainer = (RelativeLayout) view.findViewById(AppResources.IdRes.rl_prompt_dialog_title_ctn);
        rootContainer = (RelativeLayout) view.findViewById(AppResources.IdRes.rl_prompt_fragment_ctn);
        titleView = (TextView) view.findViewById(AppResources.IdRes.tv_prompt_dialog_title);
        subtitleView = (TextView) view.findViewById(AppResources.IdRes.tv_prompt_dialog_subtitle);
        contentContainer = (FrameLayout) view.findViewById(AppResources.IdRes.fl_prompt_content);
        negativeButton = (Button) view.findViewById(AppResources.IdRes.btn_negative);
        positiveButton = (Button) view.findViewById(AppResources.IdRes.btn_positive);
        divider = view.findViewById(AppResources.IdRes.v_prompt_divider);
        okContainer = (RelativeLayout) view.findViewById(AppResources.IdRes.rl_prompt_ok_container);
        contentLayout = (LinearLayout) view.findViewById(AppResources.IdRes.ll_prompt_fragment_content);
        progressBar = (ProgressBar) view.findViewById(AppResources.IdRes.pb_progressing);
        buttonsContainer = (LinearLayout) view.findViewById(AppResources.IdRes.ll_negative_and_positive);

        // The root swallows every touch, so taps outside the prompt's controls never reach views
        // behind the fragment.
        rootContainer.setOnTouchListener(touchInterceptor);
        negativeButton.setOnClickListener(negativeClickListener);
        positiveButton.setOnClickListener(positiveClickListener);



        Bundle bundle = this.getArguments();
        boolean needAnim = true;
        // Without arguments none of the setters run and the layout's own settings stay. Absent
        // keys within a bundle give null text, false bold and color 0, and default to true for the
        // animation and the button row.
        if (bundle != null) {
            setTitle(bundle.getString("prompfragment:title"), bundle.getString("prompfragment:sub_title"));
            setNegativeButton(bundle.getString("promptfragment:negative"), bundle.getBoolean("promptfragment:cancel_bold"), bundle.getInt("promtfragment:cancel_color"));
            setPositiveButton(bundle.getString("promptfragment:positive"));
            needAnim = bundle.getBoolean("promptfragment:needanim", true);
            setButtonsVisible(bundle.getBoolean("promptfragment:needshowbottom", true));
        }


        // A non-positive id skips inflation, leaving initContent an empty container to fill
        // itself.
        if (getContentLayoutId() > 0) {
            inflater.inflate(getContentLayoutId(), contentContainer, true);
        }

        // initContent runs after the arguments are applied and the content layout is inflated, so
        // subclasses can find their views inside the container.
        initContent(contentContainer);

        if (needAnim) {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), AppResources.AnimRes.anim_dialog_popup_in);
            view.setAnimation(anim);
        }

        return view;
    }

    // Consumes all touches on the root so they do not reach the views underneath.
    View.OnTouchListener touchInterceptor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

}
