/*
 * Hosts one update prompt fragment, built from the picture URL, download URL and "cleartoken" flag
 * in the launching intent. initContent packs the fragment's arguments and starts the fragment
 * under FRAGMENT_FORCE_UPDATE. When that fragment reports a result, onFragmentResult may send a
 * force-offline ordered broadcast and then finishes the activity. Back key presses are swallowed,
 * so the fragment is the only way out.
 */
package com.teltenia.camerapro.uimodule.forceupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;

public class ForceUpdateActivity extends CommonActivity {

    public static final int FRAGMENT_FORCE_UPDATE = 1;

    /**
     * Set in initContent and read in onFragmentResult. It is true only when the intent's
     * "cleartoken" int extra is exactly 1.
     */
    boolean clearToken = false;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_force_update;
    }

    @Override
    protected void initContent(FrameLayout container, Bundle savedInstanceState) {
        Bundle updateBundle = new Bundle();
        updateBundle.putString(UpdateVersionFragment.UPDATE_PIC_URL, getIntent().getStringExtra("pic_url"));
        updateBundle.putString(UpdateVersionFragment.UPDATE_JUMP_URL, getIntent().getStringExtra("downloadurl"));
        updateBundle.putString(UpdateVersionFragment.UPDATE_OK_TEXT, getString(AppResources.StringRes.str_ok));
        // A missing extra reads as 0. So 1 gives true, while 0, 2 or no extra give false.
        clearToken = 1 == getIntent().getIntExtra("cleartoken", 0);
        startFragmentByClass(FRAGMENT_FORCE_UPDATE, UpdateVersionFragment.class, updateBundle);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The result code and data are not inspected, so any result for FRAGMENT_FORCE_UPDATE ends
        // the activity. Other request codes get only the base handling.
        switch (requestCode) {
            case FRAGMENT_FORCE_UPDATE: {
                if (clearToken) {
                    Intent intent = new Intent();
                    intent.setAction("com.lemon.faceu.action.force_offline");
                    intent.putExtra("logout_from", 1);
                    // Sent ordered, to this app's receivers only, before finishing.
                    sendOrderedBroadcast(intent, FORCE_OFFLINE_PERMISSION);
                }
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected boolean needsAccountCheck() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back here keeps the user on the update screen. All other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
