package com.lge.lgcloud.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.dialog.LGCloudProgressDialog;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.constSet.LGCConstSet;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.Trace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity의 부모로 지원되는 LG Cloud 의 기본적인 부분을 담당한다. - Session 관리 - Server Check 관리
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity
{
    /**
     * Dialog from the showDialog helpers. Each call replaces this reference, and onDestroy
     * dismisses only the one it points to.
     */
    private LGCloudDialog             mDialog;
    /**
     * True only between onResume and onPause. A server-check dialog is shown only while this is
     * true.
     */
    private boolean                   mForeground;
    /**
     * Set to true in onCreate. It controls the onResume session check, SESSION_CLEAR handling and
     * TERMS_CHANGE handling.
     */
    private boolean                   mFinishWhenInvalidSession;
    private LGCloudProgressDialog     mProgressDialog;
    /**
     * Once shown, this stays non-null until onDestroy, so later SERVER_CHECK broadcasts never open
     * a second dialog in this activity.
     */
    private LGCloudDialog             mServerCheckDialog;
    private View                      mRootView;
    /**
     * Last keyboard state reported, so onShowKeyboard and onHideKeyboard fire only when the state
     * changes.
     */
    private boolean                   mIsShowing;
    /**
     * Kept so that a new toast cancels the previous one instead of queuing behind it.
     */
    private Toast                     mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Called together with the call in finish(), so this activity opens and closes without a
        // transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Default is to finish on an invalid session. A subclass that opts out must call
        // setFinishWhenInvalidSession(false) after super.onCreate, or this line overwrites it.
        setFinishWhenInvalidSession(true);
        // All four receivers stay registered from here until onDestroy, so they fire while the
        // activity is in the background too. Each must be unregistered exactly once, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mSessionTimeOutReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.SESSION_CLEAR"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
        registerReceiver(mServerCheckReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.SERVER_CHECK"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
        registerReceiver(mForceFinishReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.FORCE_FINISH"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
        registerReceiver(mTermsChangeReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.TERMS_CHANGE"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mForeground = true;

        // 세션이 만료되었을 경우 현재 Activity를 종료한다.
        if (mFinishWhenInvalidSession
                && !LGCSession.getInstance().isValidSession(getApplicationContext()))
        {
            // The subclass hook runs before finish, while the activity is still intact.
            onSessionTimeOut();
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mForeground = false;
    }

    @Override
    protected void onDestroy()
    {
        // The layout listener is detached before the activity goes away, so it never reads
        // mRootView after destruction.
        if (mRootView != null)
        {
            removeGlobalOnLayoutListener(mRootView);
        }

        unregisterReceiver(mSessionTimeOutReceiver);
        unregisterReceiver(mServerCheckReceiver);
        unregisterReceiver(mForceFinishReceiver);
        unregisterReceiver(mTermsChangeReceiver);

        // Dialogs are dismissed here so none outlives the activity's window.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mServerCheckDialog != null)
        {
            mServerCheckDialog.dismiss();
            mServerCheckDialog = null;
        }

        dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Must follow super.finish() to suppress the closing animation.
        overridePendingTransition(0, 0);
    }
    
    @Deprecated
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        // Only the one-argument forms are supported; both attach the keyboard layout listener.
        throw new UnsupportedOperationException(
                        "Not Supported setContentView (View view, android.view.ViewGroup.LayoutParams params)");
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        // Attaches the keyboard layout listener like the override below, without calling that
        // override, which BaseTopActionActivity replaces. Inflating with a null parent means the
        // layout root's own LayoutParams are not applied.
        setRootContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view)
    {
        setRootContentView(view);
    }

    private void setRootContentView(View view)
    {
        super.setContentView(view);
        // The listener moves from the old root view to the new one. mRootView must hold the view
        // the listener is attached to, because onGlobalLayout reads it.
        if (mRootView != null)
        {
            removeGlobalOnLayoutListener(mRootView);
        }
        if (view != null)
        {
            addOnGlobalLayoutListener(view);
        }
        mRootView = view;
    }

    /**
     * Session Clear Broadcast Receiver
     */
    private BroadcastReceiver mSessionTimeOutReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Every registered activity that keeps the flag set finishes, including ones in the
            // background.
            if (mFinishWhenInvalidSession && "com.lge.lgcloud.sdk.action.SESSION_CLEAR"
                            .equalsIgnoreCase(action))
            {
                Trace.Error("Session TimeOut: " + BaseActivity.this);
                onSessionTimeOut();
                finish();
            }
        }
    };

    /**
     * Server Check Broadcast Receiver
     */
    private BroadcastReceiver mServerCheckReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.lge.lgcloud.sdk.action.SERVER_CHECK".equalsIgnoreCase(action))
            {
                // Background activities are registered too. Only the foreground one shows the
                // dialog, and only once.
                if (mForeground && mServerCheckDialog == null)
                {
                    String descMessage;
                    String descFormat = getString(R.string.server_update_desc_format);
                    // The extra is epoch milliseconds. -1 means the extra is absent, and the
                    // message then shows the unknown string. The time is formatted in the default
                    // locale and time zone; for example, 0 in a UTC zone gives "1970-01-01 00:00".
                    long time = intent.getLongExtra("BUNDLE_LONG_TIME", -1);
                    if (time != -1)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                        Locale.getDefault());
                        descMessage = String.format(descFormat, sdf.format(new Date(time)));
                    }
                    else
                    {
                        descMessage = String.format(descFormat,
                                        getString(R.string.unknown));
                    }
                    if (!isFinishing())
                    {
                        mServerCheckDialog = new LGCloudDialog(BaseActivity.this);
                        // The dialog cannot be dismissed with back. OK is the only way out, and it
                        // closes every registered activity, this one included.
                        mServerCheckDialog.setCancelable(false);
                        mServerCheckDialog.setMessage(descMessage);
                        mServerCheckDialog.setHiddenNegativeButton(true);
                        mServerCheckDialog.setPositiveText(getString(R.string.ok));
                        mServerCheckDialog
                                        .setDelegate(new LGCloudDialog.LGCloudDialogDelegate() {

                                            @Override
                                            public void onClickPositiveButton(LGCloudDialog dialog)
                                            {
                                                sendBroadcast(new Intent(
                                                                "com.lge.lgcloud.sdk.action.FORCE_FINISH"));
                                            }

                                            @Override
                                            public void onClickNegativeButton(LGCloudDialog dialog)
                                            {

                                            }

                                        });
                        mServerCheckDialog.show();
                    }
                }
            }
        }
    };

    /**
     * 모든 Activity를 종료하라는 Broadcast Receiver
     */
    private BroadcastReceiver mForceFinishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Unlike session and terms handling, this ignores mFinishWhenInvalidSession.
            if ("com.lge.lgcloud.sdk.action.FORCE_FINISH".equalsIgnoreCase(action))
            {
                finish();
            }
        }
    };

    /**
     * Terms Change Receiver
     * Terms(개인정보방침) 변경 경우 수신
     */
    private BroadcastReceiver mTermsChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.lge.lgcloud.sdk.action.TERMS_CHANGE".equalsIgnoreCase(action) && mFinishWhenInvalidSession)
            {
                onTermsChanged();
                finish();
            }
        }
    };
    
    /**
     * Keyboard 감지 - 보여질 경우 Callback Method
     */
    protected void onShowKeyboard()
    {
        
    }
    
    /**
     * Keyboard 감지 - 감춰질 경우 Callback Method
     */
    protected void onHideKeyboard()
    {
        
    }
    
    /**
     * Session이 만료 되었을 경우 콜백되는 메소드
     */
    protected void onSessionTimeOut()
    {

    }
    
    /**
     * Session Clear 이외에 약관이 변경 되었을 경우 콜백되는 메소드
     */
    protected void onTermsChanged()
    {

    }

    /**
     * 현재 Activity가 OnResume() 상태에서 Session이 무효할 경우 현재 Activity를 종료할 것인가의 여부를 설정한다.
     * 
     * @param bool ture면 종료, false면 종료하지 않음
     */
    protected void setFinishWhenInvalidSession(boolean bool)
    {
        mFinishWhenInvalidSession = bool;
    }

    /**
     * OK 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param messageResId 팝업으로 보일 메세지 아이디
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogOneButton(final int messageResId,
                    LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        showDialogOneButton(getString(messageResId), delegate, o);
    }

    /**
     * OK 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param message 팝업으로 보일 메세지
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogOneButton(String message,
                    LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        showDialogOneButton(message, getString(R.string.ok), delegate, o);
    }

    /**
     * OK 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param messageResId 팝업으로 보일 메세지 아이디
     * @param positiveResId Positive 연계되는 아이디
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogOneButton(final int messageResId, final int positiveResId,
                    LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        showDialogOneButton(getString(messageResId), getString(positiveResId), delegate, o);
    }
    
    /**
     * OK 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param message 팝업으로 보일 메세지
     * @param positive Positive 버튼 문자열
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogOneButton(String message, String positive,
                    LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        // Nothing is shown while the activity is finishing, so the delegate then never fires.
        if (!isFinishing())
        {
            mDialog = new LGCloudDialog(this);
            mDialog.setHiddenNegativeButton(true);
            mDialog.setMessage(message);
            mDialog.setObject(o);
            mDialog.setDelegate(delegate);
            mDialog.setPositiveText(positive);
            mDialog.show();
        }
    }

    /**
     * OK, Cancel 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param messageResId 팝업으로 보일 메세지 아이디
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogTwoButton(final int messageResId,
                    LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        showDialogTwoButton(getString(messageResId), delegate, o);
    }

    /**
     * OK, Cancel 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param message 팝업으로 보일 메세지
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogTwoButton(String message,
                    LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        showDialogTwoButton(message, getString(R.string.ok), getString(R.string.cancel), delegate,
                        o);
    }
    
    /**
     * OK, Cancel 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param messageResId 팝업으로 보일 메세지 아이디
     * @param positiveResId Positive 버튼연결 아이디
     * @param negativeResId Negative 버튼 연결 아이디
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogTwoButton(final int messageResId, final int positiveResId,
                    final int negativeResId, LGCloudDialog.LGCloudDialogDelegate delegate, Object o)
    {
        showDialogTwoButton(getString(messageResId), getString(positiveResId),
                        getString(negativeResId), delegate, o);
    }

    /**
     * OK, Cancel 버튼을 가진 Alert Dialog를 보여준다
     * 
     * @param message 팝업으로 보일 메세지
     * @param positiveResId Positive 버튼 문자열
     * @param negativeResId Negative 버튼 문자열
     * @param delegate 버튼 클릭 이벤트 핸들링 객체
     * @param o 버튼 클릭시 전달되는 Object
     */
    protected void showDialogTwoButton(final String message, final String positiveResId,
                    final String negativeResId, LGCloudDialog.LGCloudDialogDelegate delegate,
                    Object o)
    {
        // Nothing is shown while the activity is finishing, so the delegate then never fires.
        if (!isFinishing())
        {
            mDialog = new LGCloudDialog(this);
            mDialog.setObject(o);
            mDialog.setMessage(message);
            mDialog.setDelegate(delegate);
            mDialog.setPositiveText(positiveResId);
            mDialog.setNegativeText(negativeResId);
            mDialog.show();
        }

    }
    
    /**
     * 중앙에 원이 돌아가고, 배경이 투명색인 프로그레스 다이얼로그를 보여준다.
     */
    protected void showProgressDialog()
    {
        // Any earlier progress dialog is dismissed first, so at most one is tracked.
        dismissProgressDialog();
        if (!isFinishing())
        {
            mProgressDialog = new LGCloudProgressDialog(this);
            mProgressDialog.show();
        }
    }

    /**
     * 공통 프로그레스 Dialog를 숨긴다 
     */
    protected void dismissProgressDialog()
    {
        // This can be called repeatedly and does nothing when no dialog is tracked.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * Toast Message를 화면에 보여준다.
     * @param messageResId Toast로 전달 될 String 아이디
     */
    protected void showToast(int messageResId)
    {
        showToast(getString(messageResId));
    }
    
    /**
     * Toast Message를 화면에 보여준다.
     * @param msg Toast로 전달될 메세지 string
     */
    protected void showToast(String msg)
    {
        if (mToast != null)
        {
            mToast.cancel();
        }
        mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    /**
     * Toast Message를 화면에 보여준다.
     * @param format Toast Format - String 혼용
     * @param msgs Format에 들어갈 세부 메세지
     */
    protected void showToastFormat(String format, Object ... msgs)
    {
        if (mToast != null)
        {
            mToast.cancel();
        }
        // String.format uses the default locale and throws if the format and arguments do not
        // match.
        mToast = Toast.makeText(getApplicationContext(), String.format(format, msgs), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    private void addOnGlobalLayoutListener(View view)
    {
        Trace.Debug("Add Global");
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void removeGlobalOnLayoutListener(View view)
    {
        Trace.Debug("Remove Global");
        // removeOnGlobalLayoutListener exists only from API 16. Older versions use the earlier
        // method name.
        if (Build.VERSION.SDK_INT < 16)
        {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        else
        {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * Root View 높이 차이로 Keyboard 표시 여부를 감지한다.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout()
        {
            // Full window height minus the content root height. The keyboard shrinks the content,
            // so the difference grows.
            int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
            Trace.Debug("Height Diff: " + heightDiff);

            // A difference of more than 100 pixels counts as the keyboard being shown. For
            // example, 1920 - 1200 = 720 means shown, and 1920 - 1900 = 20 means hidden.
            if (heightDiff > 100)
            {
                if (!mIsShowing)
                {
                    mIsShowing = true;
                    onShowKeyboard();
                }
            }
            else
            {
                if (mIsShowing)
                {
                    mIsShowing = false;
                    onHideKeyboard();
                }
            }
        }

    };

}
