/*
 * Base class for nested fragments. It tracks a small visibility state for each fragment, passes
 * key events down a chain in which each fragment has at most one child, and sends a finished
 * child's result back to its host. On attach, a fragment finds its host (the parent fragment, or
 * the activity when it has no parent) and calls onChildAttached, which marks the host as covered
 * and makes the child visible. finishNow pops the back stack and then posts onChildDetached and
 * onFragmentResult to the host. Work that needs a resumed fragment goes through runWhenResumed and
 * is flushed in onResume. Starts and finishes requested while hidden or after onSaveInstanceState
 * are parked in the app-wide fragment store under fragmentId, and dispatchVisible replays them.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.constants.FragmentConstants;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.RunnableQueue;
import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.prompt.PromptConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements
        CommonTipsHost, FragmentResultListener, FragmentMarker,
        ChildFragmentCallback {

    /**
     * Defaults to RESULT_CANCELED, so a fragment that finishes without calling setResult reports a
     * cancel to its host.
     */
    int resultCode = Activity.RESULT_CANCELED;

    /**
     * Stays null unless setResult2 supplies data, and setResult clears it again.
     */
    Bundle resultData = null;

    /**
     * The code uses these values: -1 after view creation without saved state, 0 when visible, 1
     * when covered by an attached child, 2 when paused while visible, and 3 when the child
     * detached while off screen. Only state 0 lets startFragment add a child right away.
     */
    int state = -1;

    /**
     * When false, back is not handled here and onKeyDown returns false, unless a child consumes
     * the key.
     */
    boolean backEnabled = true;

    /**
     * True from onResume until onPause or onSaveInstanceState. While it is false, runWhenResumed
     * and setFragmentVisible queue their work.
     */
    boolean resumed = false;

    /**
     * Set by onSaveInstanceState and cleared in onResume. While it is true, isInScreen reports
     * false and finishNow parks the finish in the fragment store.
     */
    boolean stateSaved = false;

    /**
     * These three host links are resolved in onAttach from the parent fragment, or from the
     * activity when there is no parent. Each stays null if the host does not implement that
     * interface.
     */
    CommonTipsHost commonTips = null;

    FragmentResultListener resultListener = null;

    ChildFragmentCallback childCallback = null;

    /**
     * Holds at most one child: startFragment refuses to add a second one while this is set, and
     * key events are forwarded to it first.
     */
    public BaseFragment childFragment;// 对应子fragment

    /**
     * Keyed by request code. onFragmentResult calls the matching entry and then removes it, so
     * each callback fires at most once.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, ChildFragment> resultCallbacks = new HashMap<>();

    /**
     * Holds runnables deferred by runWhenResumed and setFragmentVisible until onResume flushes
     * them.
     */
    RunnableQueue pendingQueue = new RunnableQueue();

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Key used for pending starts and finishes in the fragment store. It is restored in
     * onViewCreated, so a recreated instance finds the entries stored under the old id.
     */
    String fragmentId = this.toString();

    /**
     * Read only on a root fragment; nested fragments ask their parent in isInScreen.
     */
    boolean inScreen = false;

    /**
     * Resets state to -1, then restores id, state and inScreen from the keys written by
     * onSaveInstanceState.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        state = -1;
        if (savedInstanceState != null) {
            fragmentId = savedInstanceState.getString("fufragment:id");
            state = savedInstanceState.getInt("fufragment:state");
            inScreen = savedInstanceState.getBoolean("fufragment:inscreen");
        }
        Logger.d("FuFragment", "onViewCreated, %s, state: %d", fragmentId, state);

        if (null != savedInstanceState) {
            Logger.i("FuFragment", "fragment(" + this.getClass().getSimpleName() + ") is restored");
        }
    }

    /**
     * A present child gets every key event and its answer is returned unchanged. Only the deepest
     * fragment handles back itself, running onBackCleanup before the delayed finish.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != childFragment) {
            return childFragment.onKeyDown(keyCode, event);
        } else if (backEnabled && KeyEvent.KEYCODE_BACK == keyCode) {
            onBackCleanup();
            finish();
            return true;
        }

        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != childFragment) {
            return childFragment.onKeyUp(keyCode, event);
        }
        return false;
    }

    /**
     * Subclass hook called on back just before finish; it does nothing by default.
     */
    public void onBackCleanup() {
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    /**
     * Runs each time this fragment becomes visible. If the store holds a pending finish for this
     * id and the stored class string matches this class, the fragment finishes now. Otherwise, any
     * starts parked while it was hidden are removed from the store first, so they replay only
     * once, and each bundle is posted to the main thread as a PendingFragmentStarter.
     */
    protected void dispatchVisible() {
        Logger.d("FuFragment", "onFragmentVisible, " + fragmentId);
        if (null != fragmentId) {
            String cls;
            if (null != (cls = AppContext.getInstance().getFragmentStore().getPendingFinish(fragmentId))
                    && cls.equals(this.getClass().toString())) {
                finish();
                AppContext.getInstance().getFragmentStore().remove(fragmentId);
            } else {
                List<Bundle> bundles = AppContext.getInstance().getFragmentStore().getPendingFragments(fragmentId);
                if (null != bundles) {
                    AppContext.getInstance().getFragmentStore().remove(fragmentId);
                    for (Bundle bundle : bundles) {
                        mainHandler.post(new PendingFragmentStarter(bundle));
                    }
                }
            }
        }
    }

    public void setInScreen(boolean inScreen) {
        this.inScreen = inScreen;
    }

    /**
     * Only the root's inScreen flag counts. Nested fragments walk up through getParentFragment,
     * and any fragment whose state was saved reports false. The cast assumes every parent is a
     * BaseFragment.
     */
    boolean isInScreen() {
        if (stateSaved) {
            return false;
        }
        return null == getParentFragment() ? inScreen : ((BaseFragment) getParentFragment()).isInScreen();
    }

    /**
     * Hook called when this fragment stops being the visible one. The argument is the covering
     * child, or null when the fragment pauses or finishes.
     */
    protected void onChildInvisible(BaseFragment childFragment) {
        Logger.d("FuFragment", "onFragmentInvisible, " + fragmentId);
    }

    /**
     * Called on the host after its child finishes. If the host is still on screen it returns to
     * state 0, and dispatchVisible runs once it is resumed to replay parked work. Otherwise state
     * 3 leaves it for a later setFragmentVisible.
     */
    public void onChildDetached() {
        childFragment = null;
        if (isInScreen()) {
            state = 0;
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    dispatchVisible();
                    Logger.d("FuFragment", "delay visible action, %s, state: %d", fragmentId, state);
                }
            });

            Logger.d("FuFragment", "onFuFragmentChildDetach, %s, state: %d", fragmentId, state);
        } else {
            state = 3;
        }
    }

    /**
     * True only in state 0, the state startFragment needs to add a child directly.
     */
    protected boolean isVisibleState() {
        return state == 0;
    }

    /**
     * Called from the child's onAttach. It records the child and asks it to become visible, which
     * is queued until the child resumes. It marks this host as covered and calls onChildInvisible
     * once this host is resumed.
     */
    public void onChildAttached(BaseFragment childFragment) {
        this.childFragment = childFragment;
        this.childFragment.setFragmentVisible();
        state = 1;
        runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onChildInvisible(BaseFragment.this.childFragment);
                Logger.d("FuFragment", "delay invisible action, %s, state: %d", fragmentId, state);
            }
        });

        Logger.d("FuFragment", "onFuFragmentChildAttach, %s, state: %d", fragmentId, state);
    }

    /**
     * 在onPause时设为invisible
     */
    public void onPause() {
        // Only state 0 moves to 2, so onResume can tell the fragment was visible. Covered or
        // off-screen fragments keep their state across the pause.
        if (0 == state) {
            state = 2;
            onChildInvisible(null);
        }
        resumed = false;
        Logger.d("FuFragment", "onPause, %s, state: %d", fragmentId, state);
        super.onPause();
    }

    /**
     * 在onResume时如果为2，说明之前是可见状态，需要设为visible
     */
    public void onResume() {
        super.onResume();
        // Clearing stateSaved lets isInScreen and finishNow act normally again after a save and
        // restore.
        stateSaved = false;
        resumed = true;
        // Deferred work is flushed before the state check, so queued setFragmentVisible calls and
        // child callbacks run first.
        pendingQueue.flush();
        if (2 == state) {
            state = 0;
            dispatchVisible();
        }
        Logger.d("FuFragment", "onResume, %s, state: %d", fragmentId, state);
    }

    /**
     * Runs the runnable at once when resumed; otherwise it waits for the next onResume flush.
     */
    void runWhenResumed(Runnable runnable) {
        if (!resumed) {
            pendingQueue.enqueue(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Walks down the child chain and marks the deepest fragment visible. Before onResume the call
     * re-queues itself, so it runs again from the flush with resumed set to true. Off screen it
     * does nothing and leaves the state as it is.
     */
    public void setFragmentVisible() {
        if (!resumed) {
            Logger.d("FuFragment", "setFragmentVisible");
            pendingQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    setFragmentVisible();
                }
            });
            return;
        }

        Logger.d("FuFragment", "root of %s is %b", fragmentId, isInScreen());
        if (!isInScreen()) {
            Logger.d("FuFragment", "not in screen");
        } else {
            if (null == childFragment) {
                state = 0;
                dispatchVisible();
            } else {
                childFragment.setFragmentVisible();
            }
            Logger.d("FuFragment", "setFragmentVisible, %s, state: %d", fragmentId, state);
        }
    }

    /**
     * A top-level fragment links to the activity instead of a parent. It then reports the
     * attachment through onChildAttached if the host implements ChildFragmentCallback.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment parentFragment = getParentFragment();
        if (null == parentFragment) {
            if (activity instanceof CommonTipsHost) {
                commonTips = (CommonTipsHost) activity;
            }
            if (activity instanceof FragmentResultListener) {
                resultListener = (FragmentResultListener) activity;
            }
            if (activity instanceof ChildFragmentCallback) {
                childCallback = (ChildFragmentCallback) activity;
            }
        } else {
            if (parentFragment instanceof CommonTipsHost) {
                commonTips = (CommonTipsHost) parentFragment;
            }
            if (parentFragment instanceof FragmentResultListener) {
                resultListener = (FragmentResultListener) parentFragment;
            }
            if (parentFragment instanceof ChildFragmentCallback) {
                childCallback = (ChildFragmentCallback) parentFragment;
            }
        }

        if (null != childCallback) {
            childCallback.onChildAttached(this);
        }
    }

    /**
     * Reflection needs a public no-arg constructor. If creation fails, child stays null and
     * startChildWithRequest does nothing.
     */
    public void startChildClass(int requestCode, Class<? extends BaseFragment> clazz, Bundle bundle) {
        BaseFragment child = null;
        try {
            child = clazz.newInstance();
        } catch (Exception e) {
            Logger.e("FuFragment", "unable instantiate Fragment, " + e.getMessage());
        }

        startChildWithRequest(requestCode, child, bundle);
    }

    /**
     * Stores the request code under fufragment:reqcode in the arguments. finishNow reads it back
     * to decide whether to report a result, and getRequestCode returns it.
     */
    public void startChildWithRequest(int requestCode, BaseFragment fragment, Bundle bundle) {
        if (fragment != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
           bundle.putInt("fufragment:reqcode", requestCode);
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    public void startChildRoute(int requestCode, PromptConfig promptConfig) {
        startChildClass(requestCode, promptConfig.getFragmentClass(), promptConfig.getParams());
    }

    /**
     * Adds f as the single child in this fragment's own container. If this fragment is not in
     * state 0, only f's class and arguments are saved under fragmentId and the instance f is
     * dropped; dispatchVisible later creates a new one by reflection.
     */
    public void startFragment(Fragment f) {
        if (null != childFragment) {
            Logger.e("FuFragment","This FuFragment already have a children, can't add one more!");
            return;
        }

        Logger.d("FuFragment", "startFragment " + fragmentId + " mFragState: " + state);
        if (state != 0) {
            // 当前不可见时先保存，等可见后再启动
            Bundle bundle = new Bundle();
            bundle.putSerializable(FragmentConstants.KEY_FRAGMENT_CLASS, f.getClass());
            bundle.putBundle(FragmentConstants.KEY_FRAGMENT_ARGS, f.getArguments());
            AppContext.getInstance().getFragmentStore().addPendingFragment(fragmentId, bundle);
        } else {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Transition animations come from four optional argument keys, each defaulting to 0.
            // Custom animations are set only if at least one of them is non-zero.
            final Bundle bundle = f.getArguments();
            if (bundle != null) {
                int animEnter = bundle.getInt("fragment_transit_anim_enter", 0);
                int animExit = bundle.getInt("fragment_transit_anim_exit", 0);
                int animPopEnter = bundle.getInt("fragment_transit_anim_pop_enter", 0);
                int animPopExit = bundle.getInt("fragment_transit_anim_pop_exit", 0);
                if (animEnter != 0 || animExit != 0 || animPopEnter != 0 || animPopExit != 0) {
                    transaction.setCustomAnimations(animEnter, animExit, animPopEnter, animPopExit);
                }
            }

            // FullScreenFragment.onCreateView gives its root view this id. The string from
            // f.toString serves as both the tag and the back-stack name.
            transaction.add(AppResources.IdRes.fl_fragment_content_container, f, f.toString());
            transaction.addToBackStack(f.toString());
            transaction.commit();
       }
    }

    /**
     * Throws if onAttach found no CommonTipsHost.
     */
    public void showTips(String text, int tipsBgColor, int duration, int gravity) {
        if (null == commonTips) {
            throw new RuntimeException("Host not implements ICommonTips");
        }
        commonTips.showTips(text, tipsBgColor, duration, gravity);
    }

    public void showTipsRes(int id) {
        showTips(getString(id), 0x99000000, 3000, 0);
    }

    // region setResult
    public void setResult(int resulCode) {
        // Code and data are set together under the lock; setResult also clears any earlier data.
        synchronized (this) {
            resultCode = resulCode;
            resultData = null;
        }
    }

    public void setResult2(int resultCode, Bundle resultData) {
        synchronized (this) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
    }
    // endregion

    // region finish
    public void finishInternal(boolean delay) {
        // With delay, finishNow is posted to the main looper and runs after the current call
        // returns; finish always takes this path.
        if (delay) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishNow();
                }
            });
        } else {
            finishNow();
        }
    }

    public void finish() {
        finishInternal(true);
    }

    /**
     * First reports this fragment as hidden. After a state save the finish is parked in the store
     * instead, and dispatchVisible carries it out once the matching fragment is visible again.
     */
    protected void finishNow() {
        onChildInvisible(null);
        FragmentManager fm = null;
        if (stateSaved) {
            AppContext.getInstance().getFragmentStore().setPendingFinish(fragmentId, this.getClass().toString());
            return;
        } else if (null == getParentFragment()) {
            if (null != getActivity()) {
                fm = getActivity().getSupportFragmentManager();
            }
        } else {
            fm = getParentFragment().getChildFragmentManager();
        }

        if (null == fm) {
            Logger.e("FuFragment","try to finish fragment, but fragment manager is null");
        } else if (null == getActivity()) {
            Logger.e("FuFragment","try to finish fragment, but activity is null");
        } else {
            // Pops the top entry of the host's manager. Both callbacks below are posted to the
            // same looper, so the host's detach handling runs before it receives the result.
            fm.popBackStack();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != childCallback) {
                        childCallback.onChildDetached();
                    }
                }
            });

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A result goes back only if the child was started with a request code. The
                    // child's own arguments are passed along as userData.
                    if (resultListener != null && getArguments() != null && getArguments().get("fufragment:reqcode") != null) {
                    int	requestCode = getArguments().getInt("fufragment:reqcode");

                        resultListener.onFragmentResult(requestCode, resultCode, getArguments(), resultData);
                    }
                }
            });
        }

    }
    // endregion

    public void onFragmentResult(int requestCode, int resultCode, Bundle userData, Bundle data) {
        Logger.d("FuFragment", "onFragmentResult, reqCode: %d, result: %d", requestCode, resultCode);
        // A request code with no registered callback is ignored.
        ChildFragment resultCallback = resultCallbacks.get(requestCode);
        if (null != resultCallback) {
            resultCallback.onFragmentFinish(requestCode, resultCode, userData, data);
            resultCallbacks.remove(requestCode);
        }
    }

    /**
     * Saves id, state and inScreen for onViewCreated, then marks the fragment as saved. Setting
     * resumed to false makes new work queue, and stateSaved makes finishes defer and isInScreen
     * report false.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fufragment:id", fragmentId);
        outState.putInt("fufragment:state", state);
        outState.putBoolean("fufragment:inscreen", inScreen);
        Logger.d("FuFragment", "onSaveInstanceState %s, state: %d", fragmentId, state);

        resumed = false;
        stateSaved = true;
    }

    /**
     * Returns -1 when the arguments hold no request code.
     */
    protected int getRequestCode() {
        int reqCode = -1;
        if (getArguments() != null && getArguments().get("fufragment:reqcode") != null)
            reqCode = getArguments().getInt("fufragment:reqcode");
        return reqCode;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * Subclasses return true to keep their content shown while a child covers them;
     * FullScreenFragment.onChildInvisible checks this.
     */
    protected boolean keepsVisible() {
        return false;
    }

    protected boolean hasSavedState() {
        return stateSaved;
    }

    /**
     * Rebuilds a child parked by startFragment from its stored class and arguments and starts it
     * again. If this fragment is no longer in state 0, the child is simply parked again.
     */
    class PendingFragmentStarter implements Runnable {
        Bundle pendingArgs;

        public PendingFragmentStarter(Bundle pendingArgs) {
            this.pendingArgs = pendingArgs;
        }

        @Override
        public void run() {
            Class<? extends Fragment> clazz = null;
            Bundle arguments = null;
            Fragment child = null;

            clazz = (Class<? extends Fragment>) this.pendingArgs.getSerializable(FragmentConstants.KEY_FRAGMENT_CLASS);
            arguments = this.pendingArgs.getBundle(FragmentConstants.KEY_FRAGMENT_ARGS);

            // The entry is skipped unless both the class and the arguments were stored.
            if ((null == clazz) || (null == arguments)) {
                return;
            }

            try {
                child = clazz.newInstance();
            } catch (Exception e) {
                Logger.e("FuFragment", "start pending fragment failed, " + e.getMessage());
            }
            if (null != child) {
                child.setArguments(arguments);
                startFragment(child);
            }
        }
    }

    /**
     * Returns null for a null root; otherwise does an unchecked cast to the view type the caller
     * expects.
     */
    protected <T extends View> T findView(View rootView, int resId) {
        return rootView == null ? null : (T) rootView.findViewById(resId);
    }
}
