/*
 * Parses a paged popup reply: the limit and offset attributes become ints, and each child element
 * becomes one popup data entry, kept in document order and read back by index or by iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCPopupData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCPopupResponse extends LGCResponse {

    private int mLimit;
    private int mOffset;
    private ArrayList<LGCPopupData> mLGCPopupDataList;

    public LGCPopupResponse(XMLElement element) {
        super(element);

        // Both paging values get -1 as the converter fallback, so callers should read -1 as a
        // value the reply did not supply.
        mLimit = LGCConvertUtils.convertToInt(element.getAttribute("limit"), -1);
        mOffset = LGCConvertUtils.convertToInt(element.getAttribute("offset"), -1);

        mLGCPopupDataList = new ArrayList<LGCPopupData>();

        int cnt = element.getChildSize();
        for (int i = 0; i < cnt; i++) {
            XMLElement popupDataElement = element.getChild(i);
            LGCPopupData popupData = new LGCPopupData(popupDataElement);
            mLGCPopupDataList.add(popupData);
        }

    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    public int length() {
        return mLGCPopupDataList.size();

    }

    /**
     * Valid indexes run from 0 to length() minus 1; any other index throws
     * IndexOutOfBoundsException from the list.
     */
    public LGCPopupData getItem(int i) {
        return mLGCPopupDataList.get(i);
    }

    public Iterator<LGCPopupData> iterator() {
        return mLGCPopupDataList.iterator();
    }

}
