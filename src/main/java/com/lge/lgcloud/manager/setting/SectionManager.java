/*
 * Builds one titled block of settings rows inside a caller-supplied ViewGroup and routes their
 * clicks back by id. The constructor appends the header view first. Each add call then appends a
 * row followed by a divider image, so rows appear in call order. Rows are indexed by id in a
 * sparse map that the update and enable methods read. Every row shares one click listener that
 * forwards the row's view id to the delegate, if one is set.
 */
package com.lge.lgcloud.manager.setting;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.view.SettingMenuView;
import com.lge.lgcloud.view.SettingSectionView;

public class SectionManager {
    
    private Context mContext;
    private ViewGroup mViewGroup;
    /**
     * Keyed by menu id. The update and enable methods look ids up here, so an id that was never
     * added yields null and those calls throw.
     */
    private SparseArray<SettingMenuView> mMenuViewMap;
    private SectionManagerDelegate mDelegate;
    
    public SectionManager(Context context, ViewGroup viewGroup, String sectionTitle) {
        mContext = context;
        mViewGroup = viewGroup;
        mMenuViewMap = new SparseArray<SettingMenuView>();
        
        SettingSectionView sectionView = new SettingSectionView(context);
        sectionView.setName(sectionTitle);
        viewGroup.addView(sectionView);
    }
    
    /**
     * Drops the map, container and delegate but leaves the added views in the container. Any later
     * add, update or enable call throws because these fields are then null.
     */
    public void clear() {
        mMenuViewMap.clear();
        mMenuViewMap = null;
        mViewGroup = null;
        mDelegate = null;
    }
    
    public void addTextMenu(int id, String text) {
        SettingMenuView menuView = new SettingMenuView(mContext);
        
        menuView.setName(text);
        menuView.setId(id);
        // The row starts with empty text until updateText fills it in.
        menuView.setText("");
        
        // A second add with the same id replaces the map entry, so only the newer row is reachable
        // by id, though both rows stay on screen.
        mMenuViewMap.put(id, menuView);
        mViewGroup.addView(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        menuView.setOnClickListener(mClickListener);
        
        ImageView line = new ImageView(mContext);
        line.setScaleType(ScaleType.FIT_XY);
        line.setImageResource(R.drawable.set_gray_line);
        mViewGroup.addView(line, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void addCheckMenu(int id, String text) {
        SettingMenuView menuView = new SettingMenuView(mContext);
        
        menuView.setName(text);
        menuView.setId(id);
        menuView.setChecked(false);
        
        mMenuViewMap.put(id, menuView);
        mViewGroup.addView(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        menuView.setOnClickListener(mClickListener);
        
        ImageView line = new ImageView(mContext);
        line.setScaleType(ScaleType.FIT_XY);
        line.setImageResource(R.drawable.set_gray_line);
        mViewGroup.addView(line, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    public void updateSubtext(int id, String text) {
        mMenuViewMap.get(id).setSubText(text);
    }
    
    public void updateText(int id, String text) {
        mMenuViewMap.get(id).setText(text);
    }
    
    public void updateChecked(int id, boolean checked) {
        mMenuViewMap.get(id).setChecked(checked);
        mMenuViewMap.get(id).requestLayout();
    }
    
    public void enableMenu(int id, boolean enabled) {
        mMenuViewMap.get(id).setEnabled(enabled);
    }
    
    public void setDelegate(SectionManagerDelegate delegate) {
        mDelegate = delegate;
    }
    
    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The view id set in the add methods identifies which row was tapped.
            int menuId = v.getId();
            
            if (mDelegate != null) {
                mDelegate.onClickMenu(SectionManager.this,menuId);
            }
        }
    };
    
    public interface SectionManagerDelegate {
        public void onClickMenu(SectionManager manager, int menuId);
    }
}
