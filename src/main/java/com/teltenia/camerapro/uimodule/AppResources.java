package com.teltenia.camerapro.uimodule;

import com.teltenia.camerapro.R;

/**
 * The resources the shared UI code names, grouped by kind. Each field is the app's own R value.
 */
public class AppResources {
    public static class AnimRes {
        public static final int anim_dialog_popup_in = R.anim.anim_dialog_popup_in;
        public static final int anim_tips_popup_in = R.anim.anim_tips_popup_in;
        public static final int anim_tips_popup_out = R.anim.anim_tips_popup_out;
        public static final int fadeout = R.anim.fadeout;
    }

    public static class ColorRes {
        public static final int app_color = R.color.app_color;
        public static final int app_text = R.color.app_text;
        public static final int bg_app_color = R.color.bg_app_color;
        public static final int hint_text_color_selector = R.color.hint_text_color_selector;
        public static final int prompt_translucent_background = R.color.prompt_translucent_background;
        public static final int status_bar_color = R.color.status_bar_color;
        public static final int text_color_selector = R.color.text_color_selector;
        public static final int transparent = R.color.transparent;
    }

    public static class DimenRes {
        public static final int app_queue_tips_height = R.dimen.app_queue_tips_height;
    }

    public static class IdRes {
        public static final int btn_confirm_dialog_cancel = R.id.btn_confirm_dialog_cancel;
        public static final int btn_confirm_dialog_ok = R.id.btn_confirm_dialog_ok;
        public static final int btn_negative = R.id.btn_negative;
        public static final int btn_positive = R.id.btn_positive;
        public static final int fl_content_container = R.id.fl_content_container;
        public static final int fl_fragment_content_container = R.id.fl_fragment_content_container;
        public static final int fl_popup_tips_container = R.id.fl_popup_tips_container;
        public static final int fl_popup_windows_container = R.id.fl_popup_windows_container;
        public static final int fl_prompt_content = R.id.fl_prompt_content;
        public static final int iv_queue_top_tips_view = R.id.iv_queue_top_tips_view;
        public static final int ll_negative_and_positive = R.id.ll_negative_and_positive;
        public static final int ll_prompt_fragment_content = R.id.ll_prompt_fragment_content;
        public static final int pb_processing = R.id.pb_processing;
        public static final int pb_progressing = R.id.pb_progressing;
        public static final int rl_prompt_dialog_title_ctn = R.id.rl_prompt_dialog_title_ctn;
        public static final int rl_prompt_fragment_ctn = R.id.rl_prompt_fragment_ctn;
        public static final int rl_prompt_ok_container = R.id.rl_prompt_ok_container;
        public static final int textview_confirm_dialog_content = R.id.textview_confirm_dialog_content;
        public static final int textview_confirm_dialog_title = R.id.textview_confirm_dialog_title;
        public static final int tv_common_center_tip = R.id.tv_common_center_tip;
        public static final int tv_confirm_fragment_content = R.id.tv_confirm_fragment_content;
        public static final int tv_prompt_dialog_subtitle = R.id.tv_prompt_dialog_subtitle;
        public static final int tv_prompt_dialog_title = R.id.tv_prompt_dialog_title;
        public static final int tv_queue_top_tips_view = R.id.tv_queue_top_tips_view;
        public static final int v_prompt_divider = R.id.v_prompt_divider;
        public static final int vs_activity_common_center_tip = R.id.vs_activity_common_center_tip;
    }

    public static class LayoutRes {
        public static final int activity_root_layout = R.layout.activity_root_layout;
        public static final int layout_confirm_dialog = R.layout.layout_confirm_dialog;
        public static final int layout_confirm_fragment = R.layout.layout_confirm_fragment;
        public static final int layout_confirm_fragment_height_self_adaption = R.layout.layout_confirm_fragment_height_self_adaption;
        public static final int layout_full_screen_fragment = R.layout.layout_full_screen_fragment;
        public static final int layout_permission_dialog = R.layout.layout_permission_dialog;
        public static final int layout_prompt_fragment = R.layout.layout_prompt_fragment;
        public static final int layout_queue_top_tip_view = R.layout.layout_queue_top_tip_view;
    }

    public static class StringRes {
        public static final int str_account_kickoff = R.string.str_account_kickoff;
        public static final int str_cancel = R.string.str_cancel;
        public static final int str_ok = R.string.str_ok;
    }

    public static class StyleRes {
        public static final int confirm_dialog = R.style.confirm_dialog;
        public static final int custom_dialog3 = R.style.custom_dialog3;
    }
}
