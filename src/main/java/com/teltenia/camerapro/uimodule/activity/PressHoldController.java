/*
 * Turns key updates, plus calls to hold, cancel and finish, into onPress, onRelease and
 * onCancelTimeout callbacks on the main thread. Each entry point removes pending messages and
 * posts new ones. The handler updates state again when each message runs, so state changes both
 * when a method is called and when its message is delivered. The handler holds the controller only
 * weakly, so queued messages do not keep it alive.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PressHoldController {

    private PressListener listener = null;
    private long lastKey = 0L;
    private Handler mHandler = null;

    private int state = 0;//0:空闲状态    1:touch中 2:更多操作    3:任务完成   4:取消任务

    /**
     * 0:按压事件
     */
    static final int MSG_HOLD_HAPPEN = 16;

    /**
     * 1:弹起事件
     */
    static final int MSG_RELEASE_HAPPEN = 17;

    /**
     * 2:取消或者任务完成
     */
    static final int MSG_CANCEL_HAPPEN = 18;


    public interface PressListener{
        void onPress();
        void onRelease();
        void onCancelTimeout();
    }


    public PressHoldController(PressListener listener) {
        this.listener = listener;
        mHandler = new StateHandler(Looper.getMainLooper(), this);
    }

    /**
     * Repeating the last key toggles the state. For example, key A from idle with lastKey 0 does
     * nothing. A second A starts a press and a 2000 ms timeout, and a third A resets to idle with
     * a release. A new key starts a press only if something was active. Key 10000L always forces a
     * single release, and the handler leaves state unchanged if lastKey still holds 10000L when
     * the release is delivered.
     */
    public void onPressUpdate(long key){
        //取消操作抬起
        if (key == 10000L) {
            mHandler.removeMessages(MSG_HOLD_HAPPEN);
            mHandler.removeMessages(MSG_RELEASE_HAPPEN);
            mHandler.removeMessages(MSG_CANCEL_HAPPEN);
            mHandler.sendEmptyMessage(MSG_RELEASE_HAPPEN);
        }else {
            if (lastKey == key) {
                if (isActive()) {
                    resetToIdle();
                } else {
                    startRelease();
                }
            } else {
                if (isActive()) {
                    startRelease();
                }
            }
        }
        lastKey = key;
    }

    /**
     * Does nothing if already in state 2. Otherwise it replaces all pending messages with one
     * immediate press, and the handler keeps state 2.
     */
    public void hold(){
        if (state == 2) {
            return;
        }

        state = 2;
        mHandler.removeMessages(MSG_RELEASE_HAPPEN);
        mHandler.removeMessages(MSG_HOLD_HAPPEN);
        mHandler.removeMessages(MSG_CANCEL_HAPPEN);
        mHandler.sendEmptyMessage(MSG_HOLD_HAPPEN);
    }

    /**
     * Removes a pending release and cancel but keeps any pending press, then schedules
     * onCancelTimeout 2000 ms later.
     */
    public void cancel(){
        state = 3;
        mHandler.removeMessages(MSG_RELEASE_HAPPEN);
        mHandler.removeMessages(MSG_CANCEL_HAPPEN);
        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_HAPPEN, 2000L);
    }

    public void finish(){
        resetToIdle();
    }

    /**
     * Posts an immediate press and a cancel timeout 2000 ms later; a resetToIdle before then
     * removes the timeout.
     */
    private void startRelease(){
        state = 1;
        mHandler.removeMessages(MSG_HOLD_HAPPEN);
        mHandler.removeMessages(MSG_RELEASE_HAPPEN);
        mHandler.removeMessages(MSG_CANCEL_HAPPEN);
        mHandler.sendEmptyMessage(MSG_HOLD_HAPPEN);
        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_HAPPEN, 2000L);
    }

    /**
     * Sets state 0 at once and posts a release, which leaves state 0 unless lastKey is 10000L.
     */
    private void resetToIdle(){
        state = 0;
        mHandler.removeMessages(MSG_HOLD_HAPPEN);
        mHandler.removeMessages(MSG_RELEASE_HAPPEN);
        mHandler.removeMessages(MSG_CANCEL_HAPPEN);
        mHandler.sendEmptyMessage(MSG_RELEASE_HAPPEN);
    }

    private boolean isActive(){
        return state != 0;
    }

    private static class StateHandler extends Handler {
        private WeakReference<PressHoldController> ownerRef = null;


        private StateHandler(Looper looper, PressHoldController owner){
            super(looper);
            ownerRef = new WeakReference<PressHoldController>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped if the controller was collected or has no listener.
            if (ownerRef != null) {
                PressHoldController owner = ownerRef.get();
                if (owner != null) {
                    if (owner.listener != null) {
                        switch (msg.what) {
                            case MSG_HOLD_HAPPEN:
                                // A press keeps a hold (state 2) and otherwise sets state 1.
                                if (owner.state != 2) {
                                    owner.state = 1 ;//当不是按住状态, 设为touch中
                                }
                                owner.listener.onPress();
                                break;

                            case MSG_RELEASE_HAPPEN:
                                if (owner.lastKey != 10000L) {
                                    owner.state = 0;//进入空闲状态
                                }
                                owner.listener.onRelease();
                                break;

                            case MSG_CANCEL_HAPPEN:
                                owner.state = 4;//进入取消任务状态
                                owner.listener.onCancelTimeout();
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

}
