/*
 * Parses a paged notice reply: the limit and offset attributes are turned into ints, and each
 * child element becomes one notice data entry, held in document order and read back by index or by
 * iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCNoticeData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCNoticeResponse extends LGCResponse {

    private int mLimit;
    private int mOffset;
    private ArrayList<LGCNoticeData> mLGCNoticeDataList;

    public LGCNoticeResponse(XMLElement element) {
        super(element);

        // Both paging values get -1 as the converter fallback, so callers should read -1 as a
        // value the reply did not supply.
        mLimit = LGCConvertUtils.convertToInt(element.getAttribute("limit"), -1);
        mOffset = LGCConvertUtils.convertToInt(element.getAttribute("offset"), -1);

        mLGCNoticeDataList = new ArrayList<LGCNoticeData>();

        int cnt = element.getChildSize();
        for (int i = 0; i < cnt; i++) {
            XMLElement noticeDataElement = element.getChild(i);
            LGCNoticeData noticeData = new LGCNoticeData(noticeDataElement);
            mLGCNoticeDataList.add(noticeData);
        }

    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    public int length() {
        return mLGCNoticeDataList.size();

    }

    /**
     * Valid indexes run from 0 to length() minus 1; any other index throws
     * IndexOutOfBoundsException from the list.
     */
    public LGCNoticeData getItem(int i) {
        return mLGCNoticeDataList.get(i);
    }

    public Iterator<LGCNoticeData> iterator() {
        return mLGCNoticeDataList.iterator();
    }

}
