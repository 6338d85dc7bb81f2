/*
 * A white title bar that inflates a fixed layout into itself and exposes its title, header, count,
 * back, menu and submit views through setters. XML attributes set the initial texts, menu icon,
 * menu margin and underline visibility. The submit and menu views are shown only when a text or an
 * icon is given. A layout listener pads the title away from the back button when the title is as
 * wide as the screen minus that button.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.R;

public class TitleBar extends RelativeLayout {

    private TextView titleView;
    private TextView headerView;
    private TextView countView;
    private View backButton;
    private ImageView menuView;
    private View colorBar;
    private TextView submitView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as the parent attaches the children directly, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        headerView = (TextView) findViewById(R.id.tv_header);
        countView = (TextView) findViewById(R.id.tv_count);
        backButton = findViewById(R.id.ll_back);
        menuView = (ImageView) findViewById(R.id.iv_menu);
        colorBar = findViewById(R.id.vw_color_bar);
        submitView = (TextView) findViewById(R.id.tv_submit);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle,
                0);
        try {
            String titleText = typedArray.getString(R.styleable.TitleBar_titleText);
            String headerText = typedArray.getString(R.styleable.TitleBar_headerText);
            Drawable menuIcon = typedArray.getDrawable(R.styleable.TitleBar_menuIcon);
            // The underline bar is shown unless the attribute turns it off.
            Boolean showUnderColor = typedArray.getBoolean(R.styleable.TitleBar_showUnderColor, true);
            String submitText = typedArray.getString(R.styleable.TitleBar_submitButtonText);
            // The dimension is truncated to whole pixels; zero or unset leaves the layout's own
            // margin in place.
            int menuIconMargin = (int) typedArray.getDimension(R.styleable.TitleBar_menuIcon_margin, 0);

            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }

            if (!TextUtils.isEmpty(submitText)) {
                submitView.setVisibility(VISIBLE);
                submitView.setText(submitText);
            } else {
                submitView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(headerText)) {
                headerView.setText(headerText);
            }

            if (menuIcon != null) {
                menuView.setVisibility(View.VISIBLE);
                menuView.setImageDrawable(menuIcon);
            } else {
                menuView.setVisibility(GONE);
            }

            if (menuIconMargin > 0) {
                // The cast requires the menu view to sit directly inside a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
                params.rightMargin = menuIconMargin;
                menuView.setLayoutParams(params);
            }

            colorBar.setVisibility(showUnderColor ? VISIBLE : GONE);
        } finally {
            typedArray.recycle();
        }

        // Registered after the XML texts are applied, so the first layout pass can already see a
        // title from XML.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Runs on every layout pass until it removes itself. Once the title has a width, a title at
     * least as wide as the screen minus the back button gets left padding of the back width plus 3
     * dp; a 48 px button gives 48 px plus 3 dp. The listener is removed only after the title holds
     * text, so a bar created without a title keeps checking until setTitle is called.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            double titleTextWidth = titleView.getWidth();
            if (titleTextWidth != 0) {
                if (titleTextWidth >= DisplayUtil.getScreenWidth() - backButton.getWidth()) {
                    titleView.setPadding(backButton.getWidth() + DisplayUtil.dpToPx(3), 0, 0, 0);
                }

                //get title String
                String getText = "" + titleView.getText();
                if (!StringUtils.isEmpty(getText)) {
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            }
        }
    };

    /**
     * Returns the header text view, not the back button container.
     */
    public TextView getBackView() {
        return headerView;
    }

    public TextView getSubmitBtn() {
        return submitView;
    }

    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleClkLsn(OnClickListener v) {
        titleView.setOnClickListener(v);
    }

    /**
     * Zero or negative hides and clears the count; 5 is shown as (5).
     */
    public void setNum(int num) {
        if (num <= 0) {
            countView.setVisibility(GONE);
            countView.setText("");
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(String.format("(%s)", num));
        }
    }

    public void setOnMenuClickListener(OnClickListener onMenuClickListener) {
        menuView.setOnClickListener(onMenuClickListener);
    }

    public void setSubmitTextColor(int color) {
        submitView.setTextColor(color);
    }

    public void setSubmitText(String text) {
        submitView.setText(text);
    }

    public void setSubmitClickListener(OnClickListener onClickListener) {
        submitView.setOnClickListener(onClickListener);
    }

    public void setSubmitClickAble( boolean clickAble ){
        submitView.setClickable(clickAble);
    }

    public int getTitleVisibility() {
        return titleView.getVisibility();
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setMenuVisibility(boolean visible) {
        menuView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackVisibility(boolean visible) {
        // INVISIBLE keeps the back button's space in the layout, unlike the GONE used for the
        // menu.
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMenuIconResource(Drawable drawable) {
        // Visibility is left unchanged, so a menu hidden for lack of an XML icon stays hidden
        // until setMenuVisibility(true) is called.
        if (menuView != null) {
            menuView.setImageDrawable(drawable);
        }
    }

}
