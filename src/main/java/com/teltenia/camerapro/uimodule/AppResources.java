package com.teltenia.camerapro.uimodule;

import com.teltenia.camerapro.R;

/**
 * The resources the shared UI code names, grouped by kind. Each field is the app's own R value.
 */
public class AppResources {
    public static class AnimRes {
        public static final int anim_bottom_hide = R.anim.anim_bottom_hide;
        public static final int anim_bottom_show = R.anim.anim_bottom_show;
        public static final int anim_dialog_popup_in = R.anim.anim_dialog_popup_in;
        public static final int anim_tips_popup_in = R.anim.anim_tips_popup_in;
        public static final int anim_tips_popup_out = R.anim.anim_tips_popup_out;
        public static final int fadeout = R.anim.fadeout;
        public static final int subtitle_fadeout = R.anim.subtitle_fadeout;
    }

    public static class ColorRes {
        public static final int app_color = R.color.app_color;
        public static final int app_text = R.color.app_text;
        public static final int app_warning = R.color.app_warning;
        public static final int bg_app_color = R.color.bg_app_color;
        public static final int hint_text_color_selector = R.color.hint_text_color_selector;
        public static final int prompt_translucent_background = R.color.prompt_translucent_background;
        public static final int status_bar_color = R.color.status_bar_color;
        public static final int text_black_selector = R.color.text_black_selector;
        public static final int text_color_selector = R.color.text_color_selector;
        public static final int transparent = R.color.transparent;
        public static final int white_sixty_percent = R.color.white_sixty_percent;
    }

    public static class DimenRes {
        public static final int app_queue_tips_height = R.dimen.app_queue_tips_height;
    }

    public static class DrawableRes {
        public static final int ic_more_n = R.drawable.ic_more_n;
        public static final int ic_personla_center_setting = R.drawable.ic_personla_center_setting;
        public static final int im_ic_topbar_close = R.drawable.im_ic_topbar_close;
        public static final int im_ic_topbar_more = R.drawable.im_ic_topbar_more;
        public static final int public_ic_more_n = R.drawable.public_ic_more_n;
        public static final int titlebarbg = R.drawable.titlebarbg;
    }

    public static class IdRes {
        public static final int app_line_bar = R.id.app_line_bar;
        public static final int btn_choose_item = R.id.btn_choose_item;
        public static final int btn_confirm_dialog_cancel = R.id.btn_confirm_dialog_cancel;
        public static final int btn_confirm_dialog_ok = R.id.btn_confirm_dialog_ok;
        public static final int btn_negative = R.id.btn_negative;
        public static final int btn_positive = R.id.btn_positive;
        public static final int fl_content_container = R.id.fl_content_container;
        public static final int fl_fragment_content_container = R.id.fl_fragment_content_container;
        public static final int fl_popup_tips_container = R.id.fl_popup_tips_container;
        public static final int fl_popup_windows_container = R.id.fl_popup_windows_container;
        public static final int fl_prompt_content = R.id.fl_prompt_content;
        public static final int icet_edit_text = R.id.icet_edit_text;
        public static final int iv_divider_line = R.id.iv_divider_line;
        public static final int iv_info = R.id.iv_info;
        public static final int iv_item_arrow = R.id.iv_item_arrow;
        public static final int iv_next = R.id.iv_next;
        public static final int iv_queue_top_tips_view = R.id.iv_queue_top_tips_view;
        public static final int iv_share_more = R.id.iv_share_more;
        public static final int iv_share_to_circle = R.id.iv_share_to_circle;
        public static final int iv_share_to_qq = R.id.iv_share_to_qq;
        public static final int iv_share_to_qzone = R.id.iv_share_to_qzone;
        public static final int iv_share_to_sina = R.id.iv_share_to_sina;
        public static final int iv_share_to_wechat = R.id.iv_share_to_wechat;
        public static final int iv_sns_publish_result_content = R.id.iv_sns_publish_result_content;
        public static final int iv_sns_publish_result_tag = R.id.iv_sns_publish_result_tag;
        public static final int iv_tip = R.id.iv_tip;
        public static final int iv_update_ver_content = R.id.iv_update_ver_content;
        public static final int left = R.id.left;
        public static final int ll_negative_and_positive = R.id.ll_negative_and_positive;
        public static final int ll_prompt_fragment_content = R.id.ll_prompt_fragment_content;
        public static final int lv_menu_fargment = R.id.lv_menu_fargment;
        public static final int pb_circle_share = R.id.pb_circle_share;
        public static final int pb_loading = R.id.pb_loading;
        public static final int pb_more_share = R.id.pb_more_share;
        public static final int pb_processing = R.id.pb_processing;
        public static final int pb_progressing = R.id.pb_progressing;
        public static final int pb_qq_share = R.id.pb_qq_share;
        public static final int pb_qzone_share = R.id.pb_qzone_share;
        public static final int pb_sina_share = R.id.pb_sina_share;
        public static final int pb_wechat_share = R.id.pb_wechat_share;
        public static final int progressbar = R.id.progressbar;
        public static final int right = R.id.right;
        public static final int right_submit = R.id.right_submit;
        public static final int rl_common_menu_content = R.id.rl_common_menu_content;
        public static final int rl_prompt_dialog_title_ctn = R.id.rl_prompt_dialog_title_ctn;
        public static final int rl_prompt_fragment_ctn = R.id.rl_prompt_fragment_ctn;
        public static final int rl_prompt_ok_container = R.id.rl_prompt_ok_container;
        public static final int rl_share_circle = R.id.rl_share_circle;
        public static final int rl_share_more = R.id.rl_share_more;
        public static final int rl_share_qq = R.id.rl_share_qq;
        public static final int rl_share_qzone = R.id.rl_share_qzone;
        public static final int rl_share_sina = R.id.rl_share_sina;
        public static final int rl_share_wechat = R.id.rl_share_wechat;
        public static final int rv_common_menu = R.id.rv_common_menu;
        public static final int switch_btn = R.id.switch_btn;
        public static final int switch_pre_iv_tip = R.id.switch_pre_iv_tip;
        public static final int textview_confirm_dialog_content = R.id.textview_confirm_dialog_content;
        public static final int textview_confirm_dialog_title = R.id.textview_confirm_dialog_title;
        public static final int textview_rolledtext_subtitle = R.id.textview_rolledtext_subtitle;
        public static final int textview_rolledtext_title = R.id.textview_rolledtext_title;
        public static final int title = R.id.title;
        public static final int toggle_btn_switch = R.id.toggle_btn_switch;
        public static final int tv_common_center_tip = R.id.tv_common_center_tip;
        public static final int tv_common_menu_cancel = R.id.tv_common_menu_cancel;
        public static final int tv_common_menu_item = R.id.tv_common_menu_item;
        public static final int tv_confirm_fragment_content = R.id.tv_confirm_fragment_content;
        public static final int tv_item_subtitle = R.id.tv_item_subtitle;
        public static final int tv_item_title = R.id.tv_item_title;
        public static final int tv_menu_fragment_item = R.id.tv_menu_fragment_item;
        public static final int tv_prompt_dialog_subtitle = R.id.tv_prompt_dialog_subtitle;
        public static final int tv_prompt_dialog_title = R.id.tv_prompt_dialog_title;
        public static final int tv_queue_top_tips_view = R.id.tv_queue_top_tips_view;
        public static final int tv_sns_publish_result = R.id.tv_sns_publish_result;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_update_ver_failed = R.id.tv_update_ver_failed;
        public static final int v_prompt_divider = R.id.v_prompt_divider;
        public static final int view_common_menu_empty = R.id.view_common_menu_empty;
        public static final int vs_activity_common_center_tip = R.id.vs_activity_common_center_tip;
    }

    public static class LayoutRes {
        public static final int activity_force_update = R.layout.activity_force_update;
        public static final int activity_root_layout = R.layout.activity_root_layout;
        public static final int common_menu_item = R.layout.common_menu_item;
        public static final int edittext_identifying_code = R.layout.edittext_identifying_code;
        public static final int item_cameara_setting = R.layout.item_cameara_setting;
        public static final int layout_category_preference = R.layout.layout_category_preference;
        public static final int layout_common_menu = R.layout.layout_common_menu;
        public static final int layout_confirm_dialog = R.layout.layout_confirm_dialog;
        public static final int layout_confirm_fragment = R.layout.layout_confirm_fragment;
        public static final int layout_confirm_fragment_height_self_adaption = R.layout.layout_confirm_fragment_height_self_adaption;
        public static final int layout_full_screen_fragment = R.layout.layout_full_screen_fragment;
        public static final int layout_material_title_bar = R.layout.layout_material_title_bar;
        public static final int layout_menu_fragment = R.layout.layout_menu_fragment;
        public static final int layout_menu_fragment_item = R.layout.layout_menu_fragment_item;
        public static final int layout_permission_dialog = R.layout.layout_permission_dialog;
        public static final int layout_prompt_fragment = R.layout.layout_prompt_fragment;
        public static final int layout_queue_top_tip_view = R.layout.layout_queue_top_tip_view;
        public static final int layout_rolledtext = R.layout.layout_rolledtext;
        public static final int layout_share_platform_content = R.layout.layout_share_platform_content;
        public static final int layout_sns_publish_result = R.layout.layout_sns_publish_result;
        public static final int layout_sns_video_loading = R.layout.layout_sns_video_loading;
        public static final int layout_switch_preference = R.layout.layout_switch_preference;
        public static final int layout_tips_preference = R.layout.layout_tips_preference;
        public static final int layout_update_version = R.layout.layout_update_version;
    }

    public static class StringRes {
        public static final int str_account_kickoff = R.string.str_account_kickoff;
        public static final int str_cancel = R.string.str_cancel;
        public static final int str_error_tips = R.string.str_error_tips;
        public static final int str_ok = R.string.str_ok;
        public static final int str_qq_not_found_tips = R.string.str_qq_not_found_tips;
        public static final int str_sns_publish_failed = R.string.str_sns_publish_failed;
        public static final int str_sns_publish_success = R.string.str_sns_publish_success;
        public static final int str_wb_not_found_tips = R.string.str_wb_not_found_tips;
        public static final int str_wx_not_found_tips = R.string.str_wx_not_found_tips;
    }

    public static class StyleRes {
        public static final int confirm_dialog = R.style.confirm_dialog;
        public static final int custom_dialog3 = R.style.custom_dialog3;
    }

    public static class Styleable {
        public static final int[] FuButton = R.styleable.FuButton;
        public static final int FuButton_backgroundColorDisabled = R.styleable.FuButton_backgroundColorDisabled;
        public static final int FuButton_backgroundColorNormal = R.styleable.FuButton_backgroundColorNormal;
        public static final int FuButton_backgroundColorPressed = R.styleable.FuButton_backgroundColorPressed;
        public static final int FuButton_textColorNormal = R.styleable.FuButton_textColorNormal;
        public static final int FuButton_textColorPressed = R.styleable.FuButton_textColorPressed;
        public static final int[] MaterialTilteBar = R.styleable.MaterialTilteBar;
        public static final int MaterialTilteBar_leftText = R.styleable.MaterialTilteBar_leftText;
        public static final int MaterialTilteBar_leftType = R.styleable.MaterialTilteBar_leftType;
        public static final int MaterialTilteBar_rightText = R.styleable.MaterialTilteBar_rightText;
        public static final int MaterialTilteBar_rightType = R.styleable.MaterialTilteBar_rightType;
        public static final int[] NumberProgressBar = R.styleable.NumberProgressBar;
        public static final int NumberProgressBar_progress_current = R.styleable.NumberProgressBar_progress_current;
        public static final int NumberProgressBar_progress_max = R.styleable.NumberProgressBar_progress_max;
        public static final int NumberProgressBar_progress_reached_bar_height = R.styleable.NumberProgressBar_progress_reached_bar_height;
        public static final int NumberProgressBar_progress_reached_color = R.styleable.NumberProgressBar_progress_reached_color;
        public static final int NumberProgressBar_progress_text_color = R.styleable.NumberProgressBar_progress_text_color;
        public static final int NumberProgressBar_progress_text_offset = R.styleable.NumberProgressBar_progress_text_offset;
        public static final int NumberProgressBar_progress_text_size = R.styleable.NumberProgressBar_progress_text_size;
        public static final int NumberProgressBar_progress_text_visibility = R.styleable.NumberProgressBar_progress_text_visibility;
        public static final int NumberProgressBar_progress_unreached_bar_height = R.styleable.NumberProgressBar_progress_unreached_bar_height;
        public static final int NumberProgressBar_progress_unreached_color = R.styleable.NumberProgressBar_progress_unreached_color;
    }

    public static class StyleableRes {
        public static final int[] SettingItem = R.styleable.SettingItem;
        public static final int SettingItem_isCheck = R.styleable.SettingItem_isCheck;
        public static final int SettingItem_isDivider = R.styleable.SettingItem_isDivider;
        public static final int SettingItem_isSwitch = R.styleable.SettingItem_isSwitch;
        public static final int SettingItem_setting_item_title = R.styleable.SettingItem_setting_item_title;
        public static final int SettingItem_setting_sub_tips = R.styleable.SettingItem_setting_sub_tips;
        public static final int SettingItem_subTitleMarginTop = R.styleable.SettingItem_subTitleMarginTop;
        public static final int SettingItem_subtitle = R.styleable.SettingItem_subtitle;
        public static final int SettingItem_titleMarginLft = R.styleable.SettingItem_titleMarginLft;
        public static final int SettingItem_toggleMarginRight = R.styleable.SettingItem_toggleMarginRight;
    }
}
