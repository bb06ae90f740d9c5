package com.lge.lgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.view.TopActionBar;

/**
 * Top Bar 가 있는 Activity 의 부모클래스
 */
public abstract class BaseTopActionActivity extends BaseActivity
{
    private View        mContentView;
    private TopActionBar mTopActionBar;
    private ViewGroup   mRootLayout;

    /**
     * Final, so subclasses do their setup in onCreateEx. That runs only after the top bar and root
     * layout exist and the base session setup is done.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This goes to BaseActivity's layout-id version, not this class's override. The base
        // layout becomes the window content, and this class's setContentView later fills only
        // mRootLayout.
        super.setContentView(R.layout.activity_base_top_action);

        mRootLayout = (ViewGroup) findViewById(R.id.activity_base_top_action_LinearLayout_root);
        mTopActionBar = (TopActionBar) findViewById(R.id.activity_base_top_action_TopActionBar);
        // The delegate is attached before onCreateEx, so the bar's buttons already work during
        // subclass setup.
        mTopActionBar.setDelegate(mTopActiobBarDelegate);

        onCreateEx(savedInstanceState);
    }

    /* Override Support class Method */
    /**
     * BaseTopActionActivity 에서 override 이벤트를 받기 위해 구현한 콜백 메소드
     * 
     * @param savedInstaceState 이전에 저장한 상태 데이터
     */
    protected void onCreateEx(Bundle savedInstaceState)
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Only one content view is kept in mRootLayout. The previous one is removed before the new
        // one is added.
        if (mContentView != null)
        {
            mRootLayout.removeView(mContentView);
        }
        mContentView = View.inflate(this, layoutResID, null);
        mRootLayout.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view)
    {
        if (mContentView != null)
        {
            mRootLayout.removeView(mContentView);
        }
        mContentView = view;
        mRootLayout.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    private TopActionBar.TopActiobBarDelegate mTopActiobBarDelegate  = new TopActionBar.TopActiobBarDelegate() {
        
        @Override
        public void onClickListToggleButton()
        {
            BaseTopActionActivity.this.onClickListToggleButton();
        }
        
        @Override
        public void onClickCancelButton()
        {
            // The X button and the back arrow share one rule: finish unless the subclass reports
            // that it handled the click.
            if (!BaseTopActionActivity.this.onClickBackButton())
            {
                finish();
            }
        }

        @Override
        public void onClickBackButton()
        {
            if (!BaseTopActionActivity.this.onClickBackButton())
            {
                finish();
            }
        }

    };

    /* Base Method */
    /**
     * LIST/GRID 토글 버튼이 클릭되었을 경우 발생하는 콜백 메서드
     */
    protected void onClickListToggleButton()
    {
    }

    /**
     * Back 버튼 클릭시 처리할 콜백 메소드
     * @return 처리여부. false 이면 Back 버튼 자체로 Activity 종료
     */
    protected boolean onClickBackButton()
    {
        // Default false, so both top-bar buttons finish the activity.
        return false;
    }

    /**
     * Title Text 설정하는 메소드
     * 
     * @param value 설정할 문자열
     */
    protected void setTitleText(String value)
    {
        mTopActionBar.setTitleText(value);
    }

    /**
     * Title Font Size 변경하는 메소드
     * 
     * @param dimension 변경할 Font Size
     */
    protected void setTitleSize(float dimension)
    {
        mTopActionBar.setTitleSize(dimension);
    }

    /**
     * Sub Title Text 설정하는 메소드
     * 
     * @param value 설정할 문자열
     */
    protected void setSubTitleText(String value)
    {
        mTopActionBar.setSubTitleText(value);
    }

    /**
     * Sub Title Font Size 변경하는 메소드
     * 
     * @param dimension 변경할 Font Size
     */
    protected void setSubTitleSize(float dimension)
    {
        mTopActionBar.setSubTitleSize(dimension);
    }

    /**
     * Sub Title Visibility 설정하는 메소드
     * 
     * @param hidden Visibility 변경 값
     */
    protected void setHiddenSubTitle(boolean hidden)
    {
        // The flag is inverted because the bar takes visibility, not hidden.
        mTopActionBar.setSubTitleVisibility(!hidden);
    }

    /**
     * List Toggle Button Visibility 설정하는 메소드
     * 
     * @param hidden Visibility 변경 값
     */
    protected void setHiddenTogglList(boolean hidden)
    {
        mTopActionBar.setListToggleVisibility(!hidden);
    }

    /**
     * Left Arrow Back Button Visibility 설정하는 메소드
     * 
     * @param hidden Visibility 변경 값
     */
    protected void setHiddenLeftBack(boolean hidden)
    {
        mTopActionBar.setBackVisivility(!hidden);
    }

    /**
     * Right X Button Visibility 설정하는 메소드
     * 
     * @param hidden Visibility 변경 값
     */
    protected void setHiddenRightBack(boolean hidden)
    {
        mTopActionBar.setCancelVisibility(!hidden);
    }

    /**
     * List Toggle Button Image Resource 변경하는 메소드
     * 
     * @param resource 변경할 Image Resource ID
     */
    protected void setListToggleImage(int resource)
    {
        mTopActionBar.setListToggleImage(resource);
    }
}
