/*
 * Orders HistoryData ascending by id, using the difference of the two ids.
 */
package com.lge.lgcloud.comparator;

import com.lge.lgcloud.data.history.HistoryData;

import java.util.Comparator;

public class HistoryDataComparator implements Comparator<HistoryData> {

	@Override
	public int compare(HistoryData lhs, HistoryData rhs) {
		return (lhs.getId() - rhs.getId());
	}
}
