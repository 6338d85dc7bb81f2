/*
 * A title bar that inflates its layout into itself. It sets up the left icon, title, right icon
 * and right text from XML attributes, and sends clicks on the two icons to one listener. A
 * rightType number picks the right-side widget: 0 hides the icon, 1 to 3 set an icon image, 4
 * changes nothing, and 5 swaps the icon for the text view. Only the icons get click handlers. The
 * right text view is exposed through getRightTitle.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MaterialTilteBar extends RelativeLayout {


    private ImageView leftIcon = null;

    private TextView titleView = null;

    private ImageView rightIcon = null;
    private TextView rightSubmitView = null;

    public MaterialTilteBar(Context context) {
        this(context, null);
    }

    public MaterialTilteBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialTilteBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as root attaches the children directly, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(com.teltenia.camerapro.uimodule.AppResources.LayoutRes.layout_material_title_bar, this);



        leftIcon = (ImageView) findViewById(com.teltenia.camerapro.uimodule.AppResources.IdRes.left);
        titleView = (TextView) findViewById(com.teltenia.camerapro.uimodule.AppResources.IdRes.title);
        rightIcon = (ImageView) findViewById(com.teltenia.camerapro.uimodule.AppResources.IdRes.right);
        rightSubmitView = (TextView) findViewById(com.teltenia.camerapro.uimodule.AppResources.IdRes.right_submit);

        setBackgroundResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.titlebarbg);

        // try/finally recycles the TypedArray even if reading an attribute throws.
        TypedArray a = context.obtainStyledAttributes(attrs, com.teltenia.camerapro.uimodule.AppResources.Styleable.MaterialTilteBar, defStyle, 0);
        try {
            // The leftText attribute sets the title view, not a separate left label.
            String leftText = a.getString(com.teltenia.camerapro.uimodule.AppResources.Styleable.MaterialTilteBar_leftText);
            String rightText = a.getString(com.teltenia.camerapro.uimodule.AppResources.Styleable.MaterialTilteBar_rightText);
            // Both types default to 0. The left icon then keeps the layout's image, and the right
            // icon is hidden.
            int leftType = a.getInteger(com.teltenia.camerapro.uimodule.AppResources.Styleable.MaterialTilteBar_leftType, 0);
            int rightType = a.getInteger(com.teltenia.camerapro.uimodule.AppResources.Styleable.MaterialTilteBar_rightType, 0);
            if (!TextUtils.isEmpty(leftText)) {
                titleView.setText(leftText);
            }
            if(!TextUtils.isEmpty(rightText)){
                rightSubmitView.setText(rightText);

            }
            // Only leftType 1 changes the left image, to the close drawable.
            if(leftType == 1){
                leftIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.im_ic_topbar_close);
            }

            if (rightType == 0) {
                rightIcon.setVisibility(GONE);
            }else if (rightType == 1) {
                rightIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.im_ic_topbar_more);
            }else if(rightType == 2){
                rightIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.ic_personla_center_setting);
            }else if (rightType == 3){
                rightIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.ic_more_n);
            }else if (rightType == 4){

            }else if (rightType == 5){
                // Type 5 shows the text view. Other types here leave the text view's visibility as
                // the layout set it.
                rightIcon.setVisibility(GONE);
                rightSubmitView.setVisibility(VISIBLE);
            }
        }finally {
            a.recycle();
        }

        // The listener is read at click time, so it can be set after construction. While it is
        // null, clicks do nothing.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barClickListener != null){
                    barClickListener.onLeftClick(view);
                }
            }
        });

        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barClickListener != null){
                    barClickListener.onRightClick(view);
                }
            }
        });
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Changes the text only. Use setRightType(5) to make the view visible.
     */
    public void setRightTitle(String title){
        rightSubmitView.setText(title);
    }
    public TextView getRightTitle(){
        return rightSubmitView;
    }

    private OnBarClickListener barClickListener = null;

    public void setOnBarClickListener(OnBarClickListener clickListener){
        this.barClickListener = clickListener;
    }

    public interface OnBarClickListener{
        void onLeftClick(View view);
        void onRightClick(View view);
    }


    /**
     * The text view is hidden first, and types 1 to 3 set the icon VISIBLE again because an
     * earlier 0 or 5 may have hidden it. Type 4 still hides the text view but leaves the icon as
     * it was. Unknown values behave like 4.
     */
    public void setRightType(int rightType){
        rightSubmitView.setVisibility(GONE);
        if (rightType == 0) {
            rightIcon.setVisibility(GONE);
        }else if (rightType == 1) {
            rightIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.im_ic_topbar_more);
            rightIcon.setVisibility(VISIBLE);
        }else if(rightType == 2){
            rightIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.ic_personla_center_setting);
            rightIcon.setVisibility(VISIBLE);
        }else if (rightType == 3){
            rightIcon.setImageResource(com.teltenia.camerapro.uimodule.AppResources.DrawableRes.public_ic_more_n);
            rightIcon.setVisibility(VISIBLE);
        }else if (rightType == 4){

        }else if (rightType == 5){
            rightIcon.setVisibility(GONE);
            rightSubmitView.setVisibility(VISIBLE);
        }
    }
}
