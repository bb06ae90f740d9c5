/*
 * Abstract base for support-library fragments that gives subclasses one- and two-button dialogs, a
 * progress dialog, toasts and ways to run code on the main thread. Each show method first checks
 * for an attached, non-finishing activity and does nothing otherwise. Resource-id overloads
 * resolve their strings through the activity, passing null when detached, then delegate to the
 * String overloads. One dialog, one progress dialog and one toast reference are kept in fields,
 * and onDestroyView dismisses the dialog and progress dialog.
 */
package com.lge.lgcloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.dialog.LGCloudDialog.LGCloudDialogDelegate;
import com.lge.lgcloud.dialog.LGCloudProgressDialog;
import com.lge.lgcloud.nscreen.R;

public abstract class BaseFragment extends Fragment {

    private LGCloudDialog mDialog;
    private LGCloudProgressDialog mProgressDialog;
    private Handler mHandler;
    private Toast mToast;

    public BaseFragment() {
        // Bound to the main looper, so post() queues work on the UI thread from any thread. Unlike
        // runOnUiThread, this works even while the fragment is detached.
        mHandler = new Handler(Looper.getMainLooper());
        setRetainInstance(false);
        // Asks the host to deliver options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Overridable hooks. The defaults do nothing else, returning true here and false from
     * onKeyDown.
     */
    public boolean onBackPressed() {
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void runOnUiThread(Runnable r) {
        final Activity activity = getActivity();
        // The runnable is dropped without notice when the fragment is detached or its activity is
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(r);
        }
    }
    
    protected void post(Runnable runnable) {
    	mHandler.post(runnable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only the dialog from the most recent show call is dismissed here, because every show
        // call replaces mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // This call is null-safe, so it runs without a check.
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * Resource strings are resolved through the activity, so the resource-id overloads are
     * skipped like the others while detached.
     */
    private String getStringIfAttached(int resId) {
        final Activity activity = getActivity();
        return activity != null ? activity.getString(resId) : null;
    }

    protected void showDialogOneButton(int message, LGCloudDialogDelegate delegate, Object object) {
        showDialogOneButton(getStringIfAttached(message), delegate, object);
    }

    protected void showDialogOneButton(String message, LGCloudDialogDelegate delegate, Object object) {
        // The default positive label is R.string.ok. When detached, both strings are null, but the
        // four-argument overload then shows nothing.
        showDialogOneButton(message, getStringIfAttached(R.string.ok), delegate, object);
    }

    protected void showDialogOneButton(int message, int positive, LGCloudDialogDelegate delegate, Object object) {
        showDialogOneButton(getStringIfAttached(message), getStringIfAttached(positive), delegate, object);
    }

    protected void showDialogOneButton(String message, String positive, LGCloudDialogDelegate delegate, Object object) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            mDialog = new LGCloudDialog(activity);
            // Hiding the negative button turns the shared dialog class into a one-button alert.
            mDialog.setHiddenNegativeButton(true);
            mDialog.setMessage(message);
            mDialog.setObject(object);
            mDialog.setDelegate(delegate);
            mDialog.setPositiveText(positive);
            mDialog.show();
        }
    }

    protected void showDialogTwoButton(int message, LGCloudDialogDelegate delegate, Object object) {
        showDialogTwoButton(getStringIfAttached(message), delegate, object);
    }

    protected void showDialogTwoButton(String message, LGCloudDialogDelegate delegate, Object object) {
        showDialogTwoButton(message, getStringIfAttached(R.string.ok), getStringIfAttached(R.string.cancel), delegate, object);
    }

    protected void showDialogTwoButton(int message, int positive, int negative, LGCloudDialogDelegate delegate, Object object) {
        showDialogTwoButton(getStringIfAttached(message), getStringIfAttached(positive), getStringIfAttached(negative), delegate, object);
    }

    protected void showDialogTwoButton(String message, String positive, String negative, LGCloudDialogDelegate delegate, Object object) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            mDialog = new LGCloudDialog(activity);
            mDialog.setObject(object);
            mDialog.setMessage(message);
            mDialog.setDelegate(delegate);
            mDialog.setPositiveText(positive);
            mDialog.setNegativeText(negative);
            mDialog.show();
        }
    }

    protected void showProgressDialog() {
        // Dismissing first keeps repeated calls from stacking progress dialogs. The old dialog is
        // cleared even if no new one can be shown because the activity is gone.
        dismissProgressDialog();
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            mProgressDialog = new LGCloudProgressDialog(activity);
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected boolean isShowingProgressDialog() {
        // Reports false when no progress dialog was created or after it has been dismissed.
        return mProgressDialog != null ? mProgressDialog.isShowing() : false;
    }

    protected void showToast(int message) {
        showToast(getStringIfAttached(message));
    }

    protected void showToast(String message) {
        // Cancelling the previous toast makes quick successive messages replace each other instead
        // of queueing. This happens even while detached, so such a call still clears the current
        // toast.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
}
