/*
 * Builds a message badge by inflating layout_message into this layout, then stacking a full-size
 * MessageView under a full-size TextView so the centred white text draws over the icon. Both
 * children are created in code with no attributes and are kept in package-private fields for
 * callers in the package.
 */
package com.teltenia.camerapro.session;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;

public class RlMessageView extends RelativeLayout {

    MessageView messageView;
    TextView textView;

    public RlMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_message, this);

        messageView = new MessageView(context, null);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textView = new TextView(context, null);
        LayoutParams textLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textLP.bottomMargin = StringUtils.dip2px(context, 1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        addView(textView, textLP);
    }

}
