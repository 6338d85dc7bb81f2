package com.teltenia.camerapro.basisplatform.appsetting;

import static org.junit.Assert.*;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.basisplatform.R;
import com.teltenia.camerapro.uimodule.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserExperienceDialogTest {

    @Test
    public void consentIsStoredOnlyOnConfirm() {
        AppSettingsActivity settings = Robolectric.setupActivity(AppSettingsActivity.class);
        SettingPresenterImpl presenter = new SettingPresenterImpl(settings);
        SwitchPreference plan = new SwitchPreference(settings);

        presenter.onExperienceToggle(plan, true, settings);
        UserExperienceDialog dialog = (UserExperienceDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_check_private).performClick();
        assertFalse("unticked, confirm does nothing", dialog.findViewById(R.id.tv_confirm).isClickable());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, AppContext.getInstance().getUserContext().getSettings().getInt(20154, 0));

        presenter.onExperienceToggle(plan, true, settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Read where the experience uploader reads it.
        assertEquals(1, AppContext.getInstance().getUserContext().getSettings().getInt(20154, 0));
    }
}
