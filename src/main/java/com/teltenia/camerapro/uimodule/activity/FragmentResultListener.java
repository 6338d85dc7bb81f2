/*
 * Gets a finished child's request code, result, arguments and result data.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.os.Bundle;

public interface FragmentResultListener {
    void onFragmentResult(int requestCode, int resultCode, Bundle userData, Bundle data);
}
