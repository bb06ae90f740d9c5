/*
 * Draws a horizontal bar made of stacked sections, each a drawable stretched across a share of the
 * view's width in proportion to its progress over one shared maximum. Callers register sections
 * with addSection, update each one with setProgress, and can change the maximum with
 * setProgressMax. Each of these calls invalidates the view so that onDraw repaints. Sections are
 * laid end to end from the left in the order they were first added. Progress is kept per key in a
 * SparseArray alongside the drawables.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

public class SectionProgressBar extends View {

    private Context mContext;
    private SparseArray<Drawable> mDrawableMap;
    private SparseArray<Long> mProgressMap;
    /**
     * Holds keys in insertion order, which decides the drawing order. Each key appears once and
     * always has a progress entry.
     */
    private ArrayList<Integer> mSectionList;
    private long mProgressMax;
    private int mWidthMode;
    private int mHeightMode;

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SectionProgressBar(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        mHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (mWidthMode) {
            case MeasureSpec.EXACTLY:
                widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
                break;

            case MeasureSpec.AT_MOST:
                widthMeasureSpec = (null == getBackground()) ? 0 : getBackground().getIntrinsicWidth();
                break;

            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED is mode 0, so the raw spec equals its size here, and a nonzero spec
                // passes through unchanged as the size.
                if (0 == widthMeasureSpec) {
                    widthMeasureSpec = (null == getBackground()) ? 0 : getBackground().getIntrinsicWidth();
                }
                break;
        }

        switch (mHeightMode) {
            case MeasureSpec.EXACTLY:
                heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
                break;

            case MeasureSpec.AT_MOST:
                heightMeasureSpec = (null == getBackground()) ? 0 : getBackground().getIntrinsicHeight();
                break;

            case MeasureSpec.UNSPECIFIED:
                if (0 == heightMeasureSpec) {
                    heightMeasureSpec = (null == getBackground()) ? 0 : getBackground().getIntrinsicHeight();
                }
                break;
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        mContext = context;
        mDrawableMap = new SparseArray<Drawable>();
        mProgressMap = new SparseArray<Long>();
        mSectionList = new ArrayList<Integer>();
        // Default maximum, so progress values read as percentages until setProgressMax is called.
        mProgressMax = 100;
    }

    public void addSection(int key, int resId) {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        addSection(key, drawable);
    }

    public void addSection(int key, Drawable drawable) {
        mDrawableMap.put(key, drawable);
        // Adding a key that already exists only swaps its drawable; its position and progress are
        // kept.
        if (false == mSectionList.contains(key)) {
            mProgressMap.put(key, Long.valueOf(0));
            mSectionList.add(key);
        }

        invalidate();
    }

    /**
     * A key never passed to addSection is stored but not drawn, because onDraw walks only
     * mSectionList.
     */
    public void setProgress(int key, long progress) {
        mProgressMap.put(key, progress);
        invalidate();
    }

    public void setProgressMax(long max) {
        mProgressMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        long max = mProgressMax;

        int base = 0;
        for (int key : mSectionList) {
            // Never null here, because addSection stores 0 for each key it puts in the list.
            long progress = mProgressMap.get(key);
            float ratio = ((float)progress / (float)max);
            // With width 300, max 100 and progress 20 then 50, the bounds are 0..60 and 60..210,
            // leaving 210..300 undrawn. The int cast truncates, so a section can come out a pixel
            // short.
            int sectionWidth = (int)((float)width * ratio);
            Drawable drawable = mDrawableMap.get(key);

            if (null != drawable) {
                drawable.setBounds(base, 0, base + sectionWidth, height);
                drawable.draw(canvas);
            }
            // base advances even when a section has no drawable, so later sections keep their
            // place.
            base = base + sectionWidth;
        }
    }
}
