package com.lge.lgcloud.adapter.list;

import android.content.res.Configuration;

import com.lge.lgcloud.sdk.data.LGCListData;

import java.util.List;

/**
 * ListAdapter들에 대한 공통 interface.<br />
 * 
 */
public interface ILGCListAdapter {

	/**
	 * Adapter에 표시될 data를 추가합니다.<br />
	 * 
	 * @param listData
	 */
	public void add(LGCListData listData);

	/**
	 * Adapter에 표시될 data를 추가합니다.<br />
	 * 
	 * @param listData
	 */
	public void add(int index, LGCListData listData);

	/**
	 * Adapter에 표시될 data를 추가합니다.<br />
	 * 
	 * @param listDatas
	 */
	public void addAll(List<LGCListData> listDatas);

	/**
	 * Adapter에 표시될 data를 삭제합니다.<br />
	 * 
	 * @param listData
	 */
	public void remove(LGCListData listData);

	/**
	 * Adapter에 표시될 data 전체를 삭제합니다.<br />
	 */
	public void clear();

	/**
	 * Adapter에 표시될 data가 없거나 비어 있는지 확인합니다.<br />
	 * 
	 * @return Adapter에 표시될 data가 없거나 비어 있을 경우 true, 아닌 경우 false
	 */
	public boolean isEmpty();

	/**
	 * 선택 가능한 상태를 설정하는 메소드 입니다.<br />
	 * 
	 * @param modify
	 */
	public void setModifyMode(boolean modify);

	/**
	 * 현재 리스트가 선택 가능한 상태인지 반환합니다.<br />
	 * 
	 * @return
	 */
	public boolean isModifyMode();

	/**
	 * 한꺼번에 선택상태를 변경합니다.<br />
	 * 
	 * @param selected
	 */
	public void setSelectedAll(boolean selected);

	/**
	 * listData의 선택상태를 변경합니다.<br />
	 * 
	 * @param listData
	 */
	public void setSelectedData(LGCListData listData, boolean selected);

	/**
	 * 해당 ListData가 선택되었는지 반환합니다.
	 * 
	 * @param listData
	 * @return
	 */
	public boolean isSelectedData(LGCListData listData);

	/**
	 * 선택 된 리스트 카운트를 반환합니다. <br />
	 * 
	 * @return
	 */
	public int getSelectedListDataCount();

	/**
	 * 선택된 list 데이터들을 가져오는 메소드 입니다. <br />
	 * selection list의 데이터 순서는 list의 순서가 아닌 임의입니다.
	 * 
	 * @return LGCListData[] list 데이터들
	 */
	public LGCListData[] getSelectedDatas();

	/**
	 * Adapter에 추가된 datas 중에서 position의 데이터를 얻습니다.<br />
	 * 
	 * @param position
	 * @return
	 */
	public LGCListData getListData(int position);

	/**
	 * Adapter에 추가된 datas의 개수를 얻습니다.<br />
	 * 
	 * @return
	 */
	public int getListDataCount();

	/**
	 * orientation이 변경된 경우 호출됩니다.<br />
	 * 
	 * @param newConfig
	 *            변경된 configuration
	 */
	public void onConfigurationChanged(Configuration newConfig);

	/**
	 * activity가 onDestroy되는 경우에 호출되어야 합니다.<br />
	 */
	public void release();

    /**
     * 디스플레이 상태 변경을 처리합니다.
     * 
     * @param listData
     */
    public void setDisplayChange(LGCListData listData);

}
