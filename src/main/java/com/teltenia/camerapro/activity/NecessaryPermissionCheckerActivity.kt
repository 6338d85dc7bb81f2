/*
 * Keeps the user on a blocking screen until write-external-storage permission is granted. Each
 * onResume finishes the screen if the permission is held; otherwise it starts the system prompt,
 * unless the settings dialog is up. The prompt's callback finishes on grant, asks again while the
 * system still offers rationale, and otherwise shows a dialog that opens app settings. Returning
 * from settings resumes the activity, so the check runs again. Two flags keep prompts and dialogs
 * from stacking, and the back key sends the task to the background instead of closing the screen.
 */
package com.teltenia.camerapro.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.KeyEvent
import android.widget.FrameLayout
import com.lemon.base.util.PermissionCallback
import com.lemon.base.util.PermissionUtils
import com.lemon.faceu.sdk.utils.Logger
import com.teltenia.camerapro.R
import com.teltenia.camerapro.analytics.report.AnalyticsChannel
import com.teltenia.camerapro.analytics.report.EventReporter
import com.teltenia.camerapro.permission.PermissionManager
import com.teltenia.camerapro.uimodule.activity.CommonActivity
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog2

class NecessaryPermissionCheckerActivity : CommonActivity() {
    private val TAG = NecessaryPermissionCheckerActivity::class.java.simpleName
    /**
     * Matched in onFragmentResult to pick out results meant for this screen.
     */
    private val permissionRequestCode = 10001
    /**
     * Set from issuing the system request until its onResult, so repeated onResume calls do not
     * start overlapping requests.
     */
    private var requestingPermission = false
    /**
     * Set while the settings dialog is up; onResume skips requesting then, so the system prompt
     * never opens over the dialog.
     */
    private var dialogShowing = false
    override fun needsAccountCheck(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_permission_checker
    }

    override fun initContent(content: FrameLayout, savedInstanceState: Bundle?) {

    }

    /**
     * Shown at most once at a time and not closable by touching outside; confirming opens app
     * settings, clears the flag and dismisses.
     */
    private fun showPermissionDialog() {
        if (!dialogShowing) {
            dialogShowing = true
            val dialog = ConfirmDialog2(this)
            dialog.setConfirmListener(DialogInterface.OnClickListener { dialog, which ->
                PermissionManager.openAppSettings(this@NecessaryPermissionCheckerActivity)
                resetDialogFlag()
                dialog.dismiss()
            })
            dialog.setCanceledOnTouchOutside(false)
            dialog.setTitle(getString(R.string.str_open_sdcard_perm_request))
            dialog.setConfirmText(getString(R.string.str_open_mic_perm))
            dialog.show()
        }
    }

    private fun resetDialogFlag() {
        this@NecessaryPermissionCheckerActivity.dialogShowing = false
    }

    /**
     * For this screen's request code, clears the dialog flag; on RESULT_OK it also opens app
     * settings and reports the own-popup click.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?, params: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data, params)
        if (requestCode == permissionRequestCode) {
            resetDialogFlag()
            if (Activity.RESULT_OK == resultCode) {
                PermissionManager.openAppSettings(this)
                val paramsHashMap = HashMap<String, String>()
                paramsHashMap.put("permission", "storage")
                EventReporter.report("click_allow_own_popup",
                    paramsHashMap,
                    AnalyticsChannel.TOUTIAO)
            }
        }
    }

    /**
     * Does nothing beyond a log if the permission is held or a request is already outstanding;
     * otherwise issues one system request and reports that it was shown.
     */
    private fun requestStoragePermission(){
        // checkPermission returns 1 when the permission is already granted
        if(PermissionManager.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 1){
            Logger.i(TAG, "requestCameraPermission: already got storage permission")
        }else{
            if (!requestingPermission) {
                requestingPermission = true
                val activity = this@NecessaryPermissionCheckerActivity
                val paramsHashMap = HashMap<String, String>()
                paramsHashMap.put("permission", "storage")
                PermissionUtils.requestPermissions(activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionCallback {
                        override fun onResult(granted: Boolean) {
                            requestingPermission = false
                            if (granted) {
                                EventReporter.report("click_allow_sys_popup",
                                    paramsHashMap,
                                    AnalyticsChannel.TOUTIAO)
                                // Granted, so the blocking screen closes.
                                finish()
                            } else {
                                // False after a denial means the system will not prompt again, so
                                // only app settings can grant it; true means asking again straight
                                // away can still work.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                ) {
                                    showPermissionDialog()
                                } else {
                                    requestStoragePermission()
                                }
                                EventReporter.report("click_reject_sys_popup",
                                    paramsHashMap,
                                    AnalyticsChannel.TOUTIAO)
                            }
                        }

                        // Reissues the same request with this same callback, so onResult still
                        // clears requestingPermission.
                        override fun onRetry() {
                            PermissionUtils.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                this
                            )
                        }
                    })
                EventReporter.report("show_target_sys_popup",
                    paramsHashMap,
                    AnalyticsChannel.TOUTIAO)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return, but requestStoragePermission then sees the grant and only
        // logs.
        if(PermissionManager.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 1){
            finish()
        }
        if(!dialogShowing) {
            requestStoragePermission()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity stays alive behind the app, so the user cannot back out of it into the
            // app without the permission.
            moveTaskToBack(true)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
