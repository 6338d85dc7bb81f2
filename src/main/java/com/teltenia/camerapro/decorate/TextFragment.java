package com.teltenia.camerapro.decorate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lemon.faceu.common.util.KeyboardUtils;
import com.lemon.faceu.common.util.TextLayoutUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.view.ColorPicker;

/**
 * The full text editor over the picture: the text, its colour, Done (confirm) and Cancel (back to
 * the inline bar). The parent editor makes the text bitmap and lays it.
 */
public class TextFragment extends Fragment {
    public interface TextFragmentCallback {
        void onTextConfirmed(boolean textConfirmed, String textContent, int selectedColor, Bitmap textBitmap);

        Bitmap createTextBitmap(String textContent, int selectedColor);
    }

    EditText editText;
    int color = Color.WHITE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_decorate_text, container, false);
        editText = (EditText) root.findViewById(R.id.et_decorate_text);
        Bundle args = getArguments();
        if (args != null) {
            editText.setText(args.getString("textContent"));
            if (args.getInt("colorStr", -1) != 0) {
                color = args.getInt("colorStr", Color.WHITE);
            }
        }
        editText.setTextColor(color);
        editText.addTextChangedListener(TextLayoutUtils.createLimitWatcher(editText, 34));
        ((ColorPicker) root.findViewById(R.id.cp_decorate_text)).setColorPickerCallBack(new ColorPicker.ColorPickedListener() {
            @Override
            public void onColorPicked(int picked) {
                color = picked;
                editText.setTextColor(picked);
            }
        });
        ((Button) root.findViewById(R.id.btn_decorate_text_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        ((Button) root.findViewById(R.id.btn_decorate_text_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        KeyboardUtils.showKeyboard(editText, 0);
        return root;
    }

    void finish(boolean confirmed) {
        KeyboardUtils.hideKeyboard(getActivity(), editText);
        TextFragmentCallback callback = (TextFragmentCallback) getParentFragment();
        String text = editText.getText().toString();
        callback.onTextConfirmed(confirmed, text, color, confirmed ? callback.createTextBitmap(text, color) : null);
    }
}
