package com.teltenia.camerapro.command;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandActivityTest {

    @Test
    public void consoleRunsTypedCommandsAndClears() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent("com.gorgeous.lite.activity.command");
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(open, 0);
        assertEquals(CommandActivity.class.getName(), found.get(0).activityInfo.name);

        CommandActivity console = Robolectric.buildActivity(CommandActivity.class, open).setup().get();
        EditText field = console.findViewById(R.id.edit_command);
        field.setText("devmode on");
        console.findViewById(R.id.btn_execute).performClick();
        assertTrue(AppContext.getInstance().isDeveloperModeOn());

        field.setText("//devmode");
        console.findViewById(R.id.btn_execute).performClick();
        assertFalse("a bare command toggles", AppContext.getInstance().isDeveloperModeOn());

        console.findViewById(R.id.txt_clear).performClick();
        assertEquals("", field.getText().toString());
    }
}
