/*
 * Bar with two tappable areas. The left area opens a list dialog of view items, and the right area
 * opens a sort dialog offering name or modified order. A choice in either dialog updates that
 * side's label with the chosen text and then reports it through SortBarViewDelegate, if a delegate
 * is set. Callers fill the left dialog with addViewListItem and must call setLeftEnabled(true)
 * before the left area responds to taps, because init leaves it unclickable. Both areas share one
 * click listener, which tells them apart by view id.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.dialog.ListDialog;
import com.lge.lgcloud.dialog.SortListDialog;
import com.lge.lgcloud.nscreen.R;

public class SortBarView extends LinearLayout {

    /**
     * Callbacks to the owning screen. Each one runs after the bar has already updated its own
     * label.
     */
    public interface SortBarViewDelegate {
        public void onViewItemSelected(int id);
        public void onSortName();
        public void onSortModify();
    }

    private ViewGroup mLeftViewGroup;
    private ViewGroup mRightViewGroup;
    private ImageView mLeftIconImageView;
    private ImageView mLeftBackgroundImageView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private ListDialog mViewListDialog;
    private SortListDialog mSortListDialog;
    private SortBarViewDelegate mDelegate;

    public SortBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortBarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_sort_bar, this);
        setGravity(Gravity.CENTER_VERTICAL);

        // Bottom Padding
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Converts 1dp to pixels for the current density; at a density of 2.0 this gives 2px of
        // bottom padding.
        setPadding(0, 0, 0, padding);
        setBackgroundResource(R.drawable.category_bar);

        // Left, Right
        mLeftViewGroup = (ViewGroup)findViewById(R.id.view_sort_bar_LinearLayout_left);
        mRightViewGroup = (ViewGroup)findViewById(R.id.view_sort_bar_LinearLayout_right);
        // The listener fields are assigned by their initializers before the constructor body
        // reaches init, so they are non-null here.
        mLeftViewGroup.setOnClickListener(mSortButtonClickListener);
        mRightViewGroup.setOnClickListener(mSortButtonClickListener);

        // TextView, ImageView
        mLeftTextView = (TextView)findViewById(R.id.view_sort_bar_TextView_leftText);
        mRightTextView = (TextView)findViewById(R.id.view_sort_bar_TextView_rightText);
        mLeftIconImageView = (ImageView)findViewById(R.id.view_sort_bar_ImageView_leftIcon);
        mLeftBackgroundImageView = (ImageView)findViewById(R.id.view_sort_bar_ImageView_background);

        // DailogList
        mViewListDialog = new ListDialog(context);
        mViewListDialog.setOnItemClickListener(mItemClickListener);

        // SortListDialog
        mSortListDialog = new SortListDialog(context);
        mSortListDialog.setDelegate(mSortListDialogDelegate);
        // The initial label assumes modified order, and no callback fires for this default.
        mRightTextView.setText(context.getString(R.string.sort_by_modify));
        // Must come after setOnClickListener, which makes the view clickable again; in the reverse
        // order the left area would stay active.
        setLeftEnabled(false);
    }

    public void setDelegate(SortBarViewDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Stores the text form of the item under id, and that id is what onViewItemSelected later
     * receives.
     */
    public void addViewListItem(int id, CharSequence item) {
        mViewListDialog.addItem(id, item.toString());
    }

    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }

    public void setLeftIcon(int resId) {
        mLeftIconImageView.setImageResource(resId);
    }

    public void setLeftIconVisibility(int visibility) {
        mLeftIconImageView.setVisibility(visibility);
    }

    public void setLeftBackgroundVisibility(int visibility) {
        mLeftBackgroundImageView.setVisibility(visibility);
    }

    /**
     * Only clickability changes here. Any visual cue is left to setLeftIconVisibility and
     * setLeftBackgroundVisibility.
     */
    public void setLeftEnabled(boolean enabled) {
        mLeftViewGroup.setClickable(enabled);
    }

    public void setSortButtonVisibility(int visibility) {
        mRightViewGroup.setVisibility(visibility);
    }

    /**
     * The label is updated even when no delegate is set.
     */
    private ListDialog.OnItemClickListener mItemClickListener = new ListDialog.OnItemClickListener() {

        @Override
        public void onClickItem(DialogInterface dialog, int id, String text) {
            mLeftTextView.setText(text);
            if (null != mDelegate) {
                mDelegate.onViewItemSelected(id);
            }
        }
    };

    private View.OnClickListener mSortButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Any other id falls through to default and does nothing.
            switch (view.getId()) {
            case R.id.view_sort_bar_LinearLayout_left:
                mViewListDialog.show();
                break;
            case R.id.view_sort_bar_LinearLayout_right:
                mSortListDialog.show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Both callbacks follow one pattern: show the chosen label, then notify. The text comes from
     * the dialog, so the bar shows whatever wording the dialog supplies.
     */
    private SortListDialog.SortListDialogDelegate mSortListDialogDelegate = new SortListDialog.SortListDialogDelegate() {

        @Override
        public void onSortByName(String text) {
            mRightTextView.setText(text);
            if (null != mDelegate) {
                mDelegate.onSortName();
            }
        }

        @Override
        public void onSortByModify(String text) {
            mRightTextView.setText(text);
            if (null != mDelegate) {
                mDelegate.onSortModify();
            }
        }
    };
}
