package com.lge.lgcloud.manager;

import android.support.v4.util.LruCache;

import com.lge.lgcloud.sdk.data.LGCListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of listing results, keyed by root path, path and sort order; all access is
 * synchronized on the instance.
 */
public class ListDataCacheManager {
	
	private static final ListDataCacheManager INSTANCE = new ListDataCacheManager();

	/**
	 * Default sizeOf counts entries, so at most 100 lists are kept, whatever their lengths.
	 */
	private LruCache<String, ArrayList<LGCListData>> mLGCListDataListCache = new LruCache<String, ArrayList<LGCListData>>(100);
	
	private ListDataCacheManager() {
	}
	
	public static ListDataCacheManager getInstance() {
		return INSTANCE;
	}
	
	public synchronized void addListToCache(String rootPath, String path, String sortBy, List<LGCListData> lgcListDatas) {
		String key = getKey(rootPath, path, sortBy);
		ArrayList<LGCListData> listDatas =  mLGCListDataListCache.get(key);
		
		if(listDatas == null) {
			listDatas = new ArrayList<LGCListData>(lgcListDatas.size());
			mLGCListDataListCache.put(key, listDatas);
		}
		// This appends to any list already cached for the key, so successive pages accumulate.
		listDatas.addAll(lgcListDatas);
	}
	
	/**
	 * 해당 경로, 소트 타입에 해당하는 캐쉬를 제거후 신규로 isnert한다.
	 * 
	 * @param rootPath
	 * @param path
	 * @param sortBy
	 * @param lgcListDatas
	 */
	public synchronized void refreshListCache(String rootPath, String path, String sortBy, List<LGCListData> lgcListDatas) {
		String key = getKey(rootPath, path, sortBy);
		
		ArrayList<LGCListData> listDatas =  mLGCListDataListCache.get(key);
		
		if(listDatas == null) {
			listDatas = new ArrayList<LGCListData>();
			mLGCListDataListCache.put(key, listDatas);
		} else {
			// The cached list is cleared in place; lists returned earlier by getListFromCache
			// are copies and do not change.
			listDatas.clear();
		}
		
		listDatas.addAll(lgcListDatas);
	}
	
	public synchronized List<LGCListData> getListFromCache(String rootPath, String path, String sortBy) {
		List<LGCListData> list = mLGCListDataListCache.get(getKey(rootPath, path, sortBy));
		
		if(list == null) {
			// A miss returns a new empty list that is not cached; a hit returns a copy of the
			// cached list.
			list = new ArrayList<LGCListData>(0);
		}
		
		return new ArrayList<LGCListData>(list);
	}
	
	public synchronized void clearList(String rootPath, String path, String sortBy) {
		mLGCListDataListCache.remove(getKey(rootPath, path, sortBy));
	}
	
	public synchronized void clearAll() {
		mLGCListDataListCache.evictAll();
	}
	
	private String getKey(String rootPath, String path, String sortBy) {
		// rootPath and sortBy must be non-null. For example, "a", "/x", "b" give 97 + "/x" + 98 =
		// "97/x98".
		return rootPath.hashCode() + path + sortBy.hashCode() ;
	}
}
