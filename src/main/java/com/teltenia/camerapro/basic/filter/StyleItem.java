/*
 * Holds a style's icon resource ids, id and display name, and builds the default list of built-in
 * styles.
 */
package com.teltenia.camerapro.basic.filter;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.R;

import java.util.ArrayList;
import java.util.List;

public class StyleItem {
    private int selIconRes;

    private int iconRes;
    /**
     * Stays 0 when the four-argument constructor is used.
     */
    private int fullIconRes;

    private long id;
    private String name;

    public StyleItem(int selIconRes, int iconRes, long id, String name) {
        this.selIconRes = selIconRes;
        this.iconRes = iconRes;
        this.id = id;
        this.name = name;
    }

    public StyleItem(int selIconRes, int iconRes, int fullIconRes, long id, String name) {
        this.selIconRes = selIconRes;
        this.iconRes = iconRes;
        this.fullIconRes = fullIconRes;
        this.id = id;
        this.name = name;
    }

    public int getSelIconRes() {
        return selIconRes;
    }

    public int getFullIconRes() {
        return fullIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new list on each call: first a style with an empty name and a full icon, then one
     * without a full icon whose name comes from string resources, which needs the app context.
     */
    public static List<StyleItem> getDefaultStyles() {
        List<StyleItem>  list = new ArrayList<>(2);
        list.add(new StyleItem(R.drawable.ic_style_origin_sel, R.drawable.ic_style_origin_n,
                R.drawable.ic_style_origin_full_n, 0x4c4b40, ""));
        list.add(new StyleItem(R.drawable.ic_style_zhigan_sel, R.drawable.ic_style_zhigan_n,
                0x07a121, AppContext.getInstance().getContext().getString(R.string.str_style_charisma)));
        return list;
    }

}
