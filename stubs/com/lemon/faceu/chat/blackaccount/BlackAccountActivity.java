// Stand-in for the sign-in service's blocked-account screen (the chat module, not in this build):
// the settings' "Blocked accounts" row opens it by its action. Without a signed-in account no one
// is blocked, so it shows an empty list.
package com.lemon.faceu.chat.blackaccount;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.camerapro.R;

import java.util.ArrayList;

public class BlackAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.setting_black_number);
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText(R.string.black_account_empty);
        empty.setPadding(32, 32, 32, 32);
        root.addView(empty);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        list.setEmptyView(empty);
        root.addView(list);
        setContentView(root);
    }
}
