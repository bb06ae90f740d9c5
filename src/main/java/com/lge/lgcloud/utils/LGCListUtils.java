/*
 * Static helpers with no shared state. They pick default icon drawables for list rows and info
 * screens, split storage paths into name, parent folder and extension, read a runtime value from
 * item metadata, and screen file names for forbidden characters. Icon choice uses either a type
 * string compared case-insensitively, with documents split further by file-name suffix, or the
 * runtime class of the viewer data. The path helpers treat "/" as the separator and expect folder
 * paths to end with it.
 */
package com.lge.lgcloud.utils;

import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.data.LGCListData;

import java.util.StringTokenizer;

public class LGCListUtils {

    /**
     * The type match ignores case but the suffix checks do not, so type "DOCUMENT" with name
     * "report.PDF" gets list_doc_img. listName is only read for documents, so a null name fails
     * only there.
     */
    public static int getDefaultListIconResId(String type, String listName) {
        int defaultIconResId = R.drawable.list_etc_img;

        if ("folder".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.list_folder_img;
        } else if ("image".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.list_photo_no_img;
        } else if ("audio".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.list_music_img;
        } else if ("video".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.list_video_img;
        } else if ("document".equalsIgnoreCase(type)) {
            if (listName.endsWith(".hwp")) {
                defaultIconResId = R.drawable.list_hwp_img;
            } else if (listName.endsWith(".pdf")) {
                defaultIconResId = R.drawable.list_pdf_img;
            } else if (listName.endsWith(".ppt") || listName.endsWith(".pptx")) {
                defaultIconResId = R.drawable.list_ppt_img;
            } else if (listName.endsWith(".txt")) {
                defaultIconResId = R.drawable.list_txt_img;
            } else if (listName.endsWith(".xls") || listName.endsWith(".xlsx")) {
                defaultIconResId = R.drawable.list_xsx_img;
            } else {
                defaultIconResId = R.drawable.list_doc_img;
            }
        }

        return defaultIconResId;
    }


    /**
     * Uses the same rules as getDefaultListIconResId but returns info-screen drawables, reading
     * the name only when the type is a document.
     */
    public static int getDefaultInfoIconResId(LGCListData listData) {
        int defaultIconResId = R.drawable.info_img_etc;

        String type = listData.getType();

        if ("folder".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.info_img_folder;
        } else if ("image".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.info_img_photo;
        } else if ("audio".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.info_img_music;
        } else if ("video".equalsIgnoreCase(type)) {
            defaultIconResId = R.drawable.info_img_video;
        } else if ("document".equalsIgnoreCase(type)) {
            String name = listData.getName();
            if (name.endsWith(".hwp")) {
                defaultIconResId = R.drawable.info_img_hwp;
            } else if (name.endsWith(".pdf")) {
                defaultIconResId = R.drawable.info_img_pdf;
            } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                defaultIconResId = R.drawable.info_img_ppt;
            } else if (name.endsWith(".txt")) {
                defaultIconResId = R.drawable.info_img_txt;
            } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                defaultIconResId = R.drawable.info_img_xls;
            } else {
                defaultIconResId = R.drawable.info_img_doc;
            }
        }

        return defaultIconResId;
    }

    /**
     * The choice follows the object's runtime class; a null argument or any other subclass gets
     * info_img_etc.
     */
    public static int getDefaultInfoIconResId(BaseViewerData viewerData) {
        int defaultIconResId = R.drawable.info_img_etc;

        if (viewerData instanceof ImageViewerData) {
            defaultIconResId = R.drawable.info_img_photo;
        } else if (viewerData instanceof VideoViewerData) {
            defaultIconResId =  R.drawable.info_img_video;
        } else if (viewerData instanceof AudioViewerData) {
            defaultIconResId = R.drawable.info_img_music;
        }

        return defaultIconResId;
    }

    /**
     * Example: "/a/b/song.mp3" as a file without extension becomes "/a/b/song", the tokens are a,
     * b and song, and the last token "song" is returned. The folder "/a/b/" gives "b". A path made
     * only of "/" or empty yields null.
     */
    public static String getFileName(String filePath, boolean hasExtenstion, boolean isFolder) {
        if (!isFolder && !hasExtenstion) {
            int index = filePath.lastIndexOf(".");
            if (index != -1) {
                filePath = filePath.substring(0, index);
            }
        }

        String fileName = null;
        StringTokenizer st = new StringTokenizer(filePath, "/");
        while (st.hasMoreTokens()) {
            fileName = st.nextToken();
        }

        return fileName;
    }


    /**
     * Expects a folder path to end with "/" and drops that character first. "/a/b/" becomes "/a/",
     * and the file "/a/b/c.txt" becomes "/a/b/". A path with no "/" makes substring(0, -1) throw.
     */
    public static String getStoragePath(String filePath, boolean isFolder) {
        if (isFolder) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }

        return filePath.substring(0, filePath.lastIndexOf("/")) + "/";
    }

    /**
     * The result keeps the dot and uses only the last one: "x.tar.gz" gives ".gz". Folders and
     * names without a dot give "".
     */
    public static String getExtension(String filePath, boolean isFolder) {
        String extenstion = "";
        if (!isFolder) {
            int index = filePath.lastIndexOf(".");
            if (index != -1) {
                extenstion = filePath.substring(index);
            }
        }

        return extenstion;
    }

    /**
     * The match is case-sensitive and a null path returns false.
     */
    public static boolean isNotSupportTsFile(String requestPath){
        if(requestPath != null && requestPath.endsWith(".ts")){
            return true;
        }else{
            return false;
        }
    }
    
	public static long getRuntime(LGCListData listData){
    	long runtime = -1;
    	try{
    		// The meta value is parsed as a double, scaled by 1000 and truncated: "12.3456" gives
    		// 12345. A missing or unparsable value throws, is caught, and leaves -1.
    		runtime =(long)(Double.valueOf(listData.getMetaValue("runtitme"))*1000);
    	}catch(Exception e){
    	}
    	
    	return runtime;
    }
    
    public static long getRuntime(BaseViewerData viewerData){
    	long runtime = -1;
    	try{
    		// Same conversion read from the meta map. A value that is not a String fails the cast,
    		// is caught, and also leaves -1.
    		runtime =(long)(Double.valueOf((String)viewerData.getMetaMap().get("runtitme"))*1000);
    	}catch(Exception e){
    	}
    	
    	return runtime;
    }
    
    public static boolean isValidFileName(String fileName) {
    	if (fileName.contains("\\") || fileName.contains("/") || fileName.contains(":") || fileName.contains("^") 
    			|| fileName.contains("=") || fileName.contains("*") || fileName.contains("$") || fileName.contains("&")  
    			|| fileName.contains("%") || fileName.contains("#") || fileName.contains("@") || fileName.contains("?")
    			|| fileName.contains("\"") || fileName.contains("<") || fileName.contains(">") 
    			|| fileName.contains("|") || fileName.contains("!") || fileName.contains("\uff3c"))
    		return false;
    	else
    		return true;
    }
}
