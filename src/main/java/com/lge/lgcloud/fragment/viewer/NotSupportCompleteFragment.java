package com.lge.lgcloud.fragment.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.data.viewer.NotSupportViewerData;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.utils.LGCListUtils;

/**
 * Shown by NotSupportViewerActivity instead of the download progress when no installed app opens
 * the file's type: the file's icon, name and size, and a message saying so. The file comes from the
 * activity's intent, as the activity itself reads it.
 */
public class NotSupportCompleteFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notsupport_complete_view, null);
        NotSupportViewerData data = (NotSupportViewerData) getActivity().getIntent()
                .getSerializableExtra(NotSupportViewerData.INTENT_FILTER);

        ((TextView) view.findViewById(R.id.fragment_notsupport_complete_view_TextView_FileName)).setText(data.getTitle());
        // Whole KiB, truncated, as the progress fragment shows it.
        ((TextView) view.findViewById(R.id.fragment_notsupport_complete_view_TextView_TotalSize)).setText(data.getFileLength() / 1024 + "K");
        ((ImageView) view.findViewById(R.id.fragment_notsupport_complete_view_ImageView_FileImage))
                .setImageResource(LGCListUtils.getDefaultListIconResId(data.getFileType(), data.getTitle()));
        ((TextView) view.findViewById(R.id.fragment_notsupport_complete_view_TextView_Message)).setText(R.string.not_support_file);
        return view;
    }
}
