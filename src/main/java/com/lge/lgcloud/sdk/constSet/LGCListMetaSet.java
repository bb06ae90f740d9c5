/*
 * Groups the string constants for list-item metadata: transcoding state values and the key names
 * of metadata fields such as size, cover and preview. Only the nested classes hold values; the
 * private constructor keeps the outer class from being instantiated.
 */
package com.lge.lgcloud.sdk.constSet;

public class LGCListMetaSet {

	public static class TranscodingStateSet{
		public static final String NONE ="none";
		public static final String PROGRESS = "progress";
		public static final String COMPLETE= "complete";
		public static final String FAIL = "fail";
		
	}
	
	public static class MetaKeySet{
		public static final String CONTENT_TYPE = "Content-Type";
		public static final String ARTIST = "artist";
		public static final String SIZE ="size";
		public static final String COVER = "cover";
		public static final String PREVIEW ="preview";
		public static final String TITLE="title";
		public static final String RESOLUTION = "resolution";
		public static final String TRANSCODING = "transcoding";
		public static final String RUNTIME = "runtitme";
	}

	private LGCListMetaSet(){}
}
