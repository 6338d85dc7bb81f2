/*
 * Shows a non-cancelable confirmation dialog for joining the user experience program and passes
 * the user's answer to one ChoiceListener. onCreate inflates the layout and wires its four views
 * to click listeners held in fields. A toggle button starts selected; when it is cleared, the
 * confirm control greys out and stops accepting taps. Cancel and confirm each report analytics,
 * call onChoice with false or true, and dismiss the dialog, while the protocol link opens the
 * agreement page in the web activity. setChoiceListener has to be called before the user can
 * answer, because both buttons call the listener without a null check.
 */
package com.teltenia.camerapro.basisplatform.appsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lemon.faceu.common.compatibility.CompatibilityUtil;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.basisplatform.R;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class UserExperienceDialog extends Dialog {
    private Button checkPrivate;
    private TextView privateProtocolView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Filled in onCreate, so it stays null until the dialog is first created; only the protocol
     * link reads it.
     */
    private Context mContext;
    private ChoiceListener choiceListener;

    public UserExperienceDialog(Context context) {
        super(context, R.style.confirm_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        View view = View.inflate(mContext, R.layout.layout_add_user_plan_dialog, null);
        setContentView(view);
        initViews(view);
        // The back key and outside taps cannot close the dialog, so the only ways out are cancel
        // and confirm.
        setCancelable(false);
        Window win = getWindow();
        if (win != null) {
            // The width is fixed at 270 dp converted to pixels; the height follows the content.
            win.setLayout(StringUtils.dip2px(mContext, 270.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    private void initViews(View view) {
        checkPrivate = (Button) view.findViewById(R.id.btn_check_private);
        privateProtocolView = (TextView) view.findViewById(R.id.tv_private_protocol);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setTextColor(
                ContextCompat.getColor(getContext(), R.color.app_color));
        privateProtocolView.setTextColor(
                ContextCompat.getColor(getContext(), R.color.app_color));
        // The listener fields are assigned by field initializers during construction, so they are
        // already set when initViews attaches them here.
        checkPrivate.setOnClickListener(checkClickListener);
        privateProtocolView.setOnClickListener(protocolClickListener);
        cancelView.setOnClickListener(cancelClickListener);
        confirmView.setOnClickListener(confirmClickListener);
        // Selected means agreed, which matches the enabled colour given to confirm just above.
        checkPrivate.setSelected(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window win = getWindow();
        if (win != null) {
            // Clears the window's default background so that only the inflated layout is drawn.
            win.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the selection: clearing it turns confirm translucent black and stops it
            // accepting taps, and selecting it again restores the app colour and clickability.
            if (checkPrivate.isSelected()) {
                checkPrivate.setSelected(false);
                confirmView.setTextColor(0x3D000000);
                confirmView.setClickable(false);
            } else {
                checkPrivate.setSelected(true);
                confirmView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_color));
                confirmView.setClickable(true);
            }
        }
    };

    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Uses the same address and extra key as SettingPresenterImpl.openServiceAgreement.
            bundle.putString("web_js_activity_arg_page_url", "http://terms.example/bm/agreement/index.html?lan=" + CompatibilityUtil.getLanguage());
            intent.setAction("com.teltenia.camerapro.open.web.webjs.WebJSActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            EventReporter.report("1309_enter_privacy_clause_page");
            EventReporter.report("enter_privacy_clause_page", AnalyticsChannel.TOUTIAO);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel notifies the listener first and reports afterwards; confirm below does the
            // reverse.
            choiceListener.onChoice(false);
            Map<String, String> map = new HashMap<>();
            map.put("click", "cancel");
            EventReporter.report("1310_click_user_experience_project_option", map);
            EventReporter.report("click_user_experience_project_option", map, AnalyticsChannel.TOUTIAO);
            dismiss();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons send the same event names to two channels, told apart only by the
            // "click" value, "cancel" or "agree".
            Map<String, String> map = new HashMap<>();
            map.put("click", "agree");
            EventReporter.report("1310_click_user_experience_project_option", map);
            EventReporter.report("click_user_experience_project_option", map, AnalyticsChannel.TOUTIAO);
            choiceListener.onChoice(true);
            dismiss();
        }
    };

    interface ChoiceListener {
        /**
         * approved is true when confirm is tapped and false when cancel is tapped.
         */
        void onChoice(boolean approved);
    }
}
