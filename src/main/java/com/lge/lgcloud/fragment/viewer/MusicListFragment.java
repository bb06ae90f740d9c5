/*
 * Shows a play list in a ListView, scrolls to the current entry, and reports taps on other entries
 * to a delegate. setData may be called before the view exists: the list and position are stored
 * and applied once onCreateView builds the adapter. mOriginPosition holds the list index of the
 * current entry. setChangeMusic translates an original position into that index, and item clicks
 * set it directly.
 */
package com.lge.lgcloud.fragment.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lge.lgcloud.adapter.viewer.MusicListAdapter;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.MusicListRow;
import com.lge.lgcloud.sdk.utils.Trace;

import java.util.List;

public class MusicListFragment extends BaseFragment {

	/**
	 * Tells each MusicListRow when the ListView moves it to its scrap heap for reuse. Other row
	 * types are skipped.
	 */
	private AbsListView.RecyclerListener 		mRecyclerListener;
	private MusicListFragmentDelegate		    mDelegate;

	private List<AudioViewerData>				mOriginPlayList;
	private int 								mOriginPosition;
	private ListView                            mMusicListView;
	private MusicListAdapter                    mMusicListAdapter;

	public MusicListFragment() {
		mRecyclerListener = new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view instanceof MusicListRow) {
					((MusicListRow) view).onMovedToScrapHeap();
				}
			}
		};

	}

	public void setDelegate(MusicListFragmentDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * Always stores the data. It is pushed to the adapter right away only if the list view already
	 * exists; otherwise onCreateView applies it later.
	 */
	public void setData(final List<AudioViewerData> _originPlayList, final int _originPosition) {
		mOriginPlayList = _originPlayList;
		mOriginPosition = _originPosition;

		if (mMusicListView != null) {
			mMusicListView.setSelection(mOriginPosition);
			mMusicListAdapter.setData(mOriginPlayList, _originPosition);
			mMusicListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		Trace.Error("onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		Trace.Error("onDetach");
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		Trace.Error("onDestroyView");
		if(mMusicListAdapter != null) {
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.view_player_music_list, null);

		mMusicListView = (ListView) view.findViewById(R.id.view_player_music_list_ListView);

		mMusicListAdapter = new MusicListAdapter(getActivity());

		// Applies any data stored before the view existed. The adapter is not attached yet at this
		// point, so onViewCreated sets the selection again after attaching it.
		setData(mOriginPlayList, mOriginPosition);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter, click listener and recycler listener are attached here, after onCreateView
		// has created both the list and the adapter.
		mMusicListView.setAdapter(mMusicListAdapter);
		mMusicListView.setOnItemClickListener(mListener);
		mMusicListView.setRecyclerListener(mRecyclerListener);

		if (mMusicListView != null) {
			mMusicListView.setSelection(mOriginPosition);
		}

	}

	/**
	 * Does nothing until the view exists. If no entry has a matching original position,
	 * mOriginPosition keeps its previous value. For example, with entries whose original positions
	 * are 4, 7 and 9, passing 7 sets the index to 1 and scrolls to row 1.
	 */
	public void setChangeMusic(final int _originPosition) {

		if (mMusicListView != null) {

			// Find the list index of the entry with the given original position
			for (int i = 0; i < mOriginPlayList.size(); i++) {
				if (mOriginPlayList.get(i).getOriginPosition() == _originPosition) {
					mOriginPosition = i;
					break;
				}
			}
			// The adapter receives the original position through setData and the list index
			// through setOriginPosition.
			mMusicListAdapter.setData(mOriginPlayList, _originPosition);
			mMusicListAdapter.setOriginPosition(mOriginPosition);
            
			mMusicListAdapter.notifyDataSetChanged();
			mMusicListView.setSelection(mOriginPosition);

		}

	}

	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Tapping the current entry does nothing. Otherwise the new row index is stored, the
			// list is redrawn, and the delegate gets that row index.
			if (mOriginPosition != position) {
				mOriginPosition = position;
				mMusicListAdapter.notifyDataSetChanged();
				if (mDelegate != null) {
					mDelegate.onMusicChange(position);
				}
			}
		}
	};

	/**
	 * Implemented by the host to switch playback when the user picks another row.
	 */
	public interface MusicListFragmentDelegate {

		public abstract void onMusicChange(int originPosition);
	}
}
