/*
 * Configures the shared storage list with list type 2 and the favorites title; everything else is
 * inherited from BaseStorageListFragment.
 */
package com.lge.lgcloud.fragment.storage;

import com.lge.lgcloud.fragment.BaseStorageListFragment;
import com.lge.lgcloud.nscreen.R;

public class FavoritesStorageListFragment extends BaseStorageListFragment {

    @Override
    protected int getListType() {
        return 2;
    }

    @Override
    protected String getBaseTitle() {
        return getString(R.string.favorites);
    }

}
