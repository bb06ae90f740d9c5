/*
 * Configures the shared storage list with list type 5 and the photo title; everything else is
 * inherited from BaseStorageListFragment.
 */
package com.lge.lgcloud.fragment.storage;

import com.lge.lgcloud.fragment.BaseStorageListFragment;
import com.lge.lgcloud.nscreen.R;

public class PhotoStorageListFragment extends BaseStorageListFragment {

    @Override
    protected int getListType() {
        return 5;
    }

    @Override
    protected String getBaseTitle() {
        return getString(R.string.photo);
    }

}
