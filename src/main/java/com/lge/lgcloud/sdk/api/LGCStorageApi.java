package com.lge.lgcloud.sdk.api;

import android.content.Context;

import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.storage.LGCCompleteMultipartUploadSignResponse;
import com.lge.lgcloud.sdk.response.storage.LGCCoverResponse;
import com.lge.lgcloud.sdk.response.storage.LGCGetterResponse;
import com.lge.lgcloud.sdk.response.storage.LGCInitiateMultipartUploadResponse;
import com.lge.lgcloud.sdk.response.storage.LGCLastPlayPositionResponse;
import com.lge.lgcloud.sdk.response.storage.LGCListPartsResponse;
import com.lge.lgcloud.sdk.response.storage.LGCListResponse;
import com.lge.lgcloud.sdk.response.storage.LGCPosterResponse;
import com.lge.lgcloud.sdk.response.storage.LGCPreviewResponse;
import com.lge.lgcloud.sdk.response.storage.LGCSearchResponse;
import com.lge.lgcloud.sdk.response.storage.LGCStorageInfoResponse;
import com.lge.lgcloud.sdk.response.storage.LGCSubtitleResponse;
import com.lge.lgcloud.sdk.response.storage.LGCUploadPartSignResponse;
import com.lge.lgcloud.sdk.response.storage.LGCViewFileRTSResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;

import java.util.HashMap;

/**
 * API of the storage domain
 *
 */
public class LGCStorageApi extends LGCBaseApi {
    /**
     * Kept so each call can ask the session for the current key. The key is fetched on every
     * request and never stored in this class.
     */
    private Context mContext;

    /**
     * Every endpoint comes as a pair. The Sync form returns the parsed response and throws on
     * failure. The Async form takes a requestTag and reports through the delegate. Both forms
     * build the same parameter map, so any parameter change must be made to both.
     */
    public LGCStorageApi(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Adds a file to the list of the favorite items
     * 
     * @param name name of favorite
     * 
     */
    public LGCResponse addToFavoritesSync(String name) throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        // The endpoint path ends with a slash. All endpoints in this class keep that form.
        return startRequestSync("add_to_favorites/", params, null, LGCResponse.class);
    }

    /**
     * Async form of addToFavoritesSync. The result arrives through the delegate under the given
     * requestTag.
     */
    public void addToFavoritesAsync(int requestTag, String name,
            LGCApiDelegate<LGCResponse> delegate) {

        LGCSession session = LGCSession.getInstance();
        // The session key is read on the calling thread, before the request is handed to
        // startRequestAsync. A key change after this call does not affect the request already
        // built. This holds for every async method here.
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "add_to_favorites/", params, null, LGCResponse.class, delegate);
    }

    /**
     * Requests the sign used to complete a multipart upload.
     * 
     * @param name name of the file to be uploaded
     * @param uploadId upload ID returned by initiate multipart upload
     * 
     */
    public LGCCompleteMultipartUploadSignResponse completeMultipartUploadSignSync(String name, String uploadId)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // The uploadId must be the one returned by initiateMultipartUpload for this same name.
        params.put("upload_id", uploadId);

        return (LGCCompleteMultipartUploadSignResponse) startRequestSync("complete_multipart_upload_sign/", params, null,
                LGCCompleteMultipartUploadSignResponse.class);
    }

    /**
     * Async form of completeMultipartUploadSignSync, with the same three keys.
     */
    public void completeMultipartUploadSignAsync(int requestTag, String name, String uploadId,
            LGCApiDelegate<LGCCompleteMultipartUploadSignResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("upload_id", uploadId);

        startRequestAsync(requestTag, "complete_multipart_upload_sign/", params, null,
                LGCCompleteMultipartUploadSignResponse.class, delegate);
    }

    /**
     * Copies an object on your storage to a new path
     * 
     * @param oldString The file path to be copied
     * @param newString The target file path
     * 
     */
    public LGCResponse cpSync(String oldString, String newString) throws InterruptedException, ServerCheckException,
            Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        // The old key carries the source path and the new key carries the target path. Swapping
        // the arguments swaps the direction of the copy.
        params.put("old", oldString);
        params.put("new", newString);

        return startRequestSync("cp/", params, null, LGCResponse.class);
    }

    /**
     * Async form of cpSync. The same old/new key pair is used.
     */
    public void cpAsync(int requestTag, String oldString, String newString,
            LGCApiDelegate<LGCResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("old", oldString);
        params.put("new", newString);

        startRequestAsync(requestTag, "cp/", params, null, LGCResponse.class, delegate);
    }

    /**
     * Returns the album cover of a file
     * 
     * @param name name of the file
     * @param resolution cover resolution; not sent when it is 500x500
     * 
     */
    public LGCCoverResponse getAlbumCoverSync(String name, String resolution) throws InterruptedException,
            ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // The resolution key is left out for "500x500" in any letter case, for example "500X500".
        // A null resolution does not match that literal, so it is still put into the map, with a
        // null value.
        if (!"500x500".equalsIgnoreCase(resolution)) {
            params.put("resolution", resolution);
        }

        return (LGCCoverResponse) startRequestSync("get_albumcover/", params, null, LGCCoverResponse.class);
    }

    /**
     * Async form of getAlbumCoverSync.
     */
    public void getAlbumCoverAsync(int requestTag, String name, String resolution,
            LGCApiDelegate<LGCCoverResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // Must stay in step with getAlbumCoverSync. The "500x500" omission and the
        // case-insensitive match apply to both paths.
        if (!"500x500".equalsIgnoreCase(resolution)) {
            params.put("resolution", resolution);
        }

        startRequestAsync(requestTag, "get_albumcover/", params, null, LGCCoverResponse.class,
                delegate);
    }

    /**
     * Returns a list of the favorite items
     * 
     * @param previewResolution preview resolution
     * @param coverResolution cover resolution
     * 
     */
    public LGCListResponse getFavoritesSync(String previewResolution, String coverResolution)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        // Both resolutions are put unconditionally, so a null argument reaches the map as a null
        // value.
        params.put("preview_resolution", previewResolution);
        params.put("cover_resolution", coverResolution);

        return (LGCListResponse) startRequestSync("get_favorites/", params, null, LGCListResponse.class);
    }

    public void getFavoritesAsync(int requestTag, String previewResolution, String coverResolution,
            LGCApiDelegate<LGCListResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("preview_resolution", previewResolution);
        params.put("cover_resolution", coverResolution);

        startRequestAsync(requestTag, "get_favorites/", params, null, LGCListResponse.class, delegate);
    }

    /**
     * Get last play position of the file(retrieve)
     * 
     * @param name name of the file
     * 
     */
    public LGCLastPlayPositionResponse lastPlayPostionSync(String name) throws InterruptedException,
            ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        return (LGCLastPlayPositionResponse) startRequestSync("get_last_play_position/", params, null, LGCLastPlayPositionResponse.class);
    }

    public void lastPlayPostionAsync(int requestTag, String name,
            LGCApiDelegate<LGCLastPlayPositionResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "get_last_play_position/", params, null,
                LGCLastPlayPositionResponse.class, delegate);
    }

    /**
     * Returns the preview of a file
     * 
     * @param name name of the file
     * @param resolution preview resolution
     * 
     */
    public LGCPreviewResponse getPreviewSync(String name, String resolution) throws InterruptedException,
            ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // Unlike getAlbumCover, the preview resolution has no default that is left out. It is
        // always put.
        params.put("resolution", resolution);

        return (LGCPreviewResponse) startRequestSync("get_preview/", params, null, LGCPreviewResponse.class);
    }

    public void getPreviewAsync(int requestTag, String name, String resolution,
            LGCApiDelegate<LGCPreviewResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("resolution", resolution);

        startRequestAsync(requestTag, "get_preview/", params, null, LGCPreviewResponse.class,
                delegate);
    }

    /**
     * Returns the storage information
     * 
     */
    public LGCStorageInfoResponse getStorageInfoSync() throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(1);
        // Storage info needs no argument besides the session key.
        params.put("session_key", sessionKey);

        return (LGCStorageInfoResponse) startRequestSync("get_storage_info/", params, null, LGCStorageInfoResponse.class);
    }

    public void getStorageInfoAsync(int requestTag, LGCApiDelegate<LGCStorageInfoResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("session_key", sessionKey);

        startRequestAsync(requestTag, "get_storage_info/", params, null, LGCStorageInfoResponse.class,
                delegate);
    }

    /**
     * Returns the subtitle of a file
     * 
     * @param name name of the file
     * 
     */
    public LGCSubtitleResponse getSubtitleSync(String name) throws InterruptedException, ServerCheckException,
            Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        return (LGCSubtitleResponse) startRequestSync("get_subtitle/", params, null, LGCSubtitleResponse.class);
    }

    public void getSubtitleAsync(int requestTag, String name, LGCApiDelegate<LGCSubtitleResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "get_subtitle/", params, null, LGCSubtitleResponse.class, delegate);
    }

    /**
     * Returns the file to download
     * 
     * @param name name of the file
     * @param getRealName whether retrieve the display name
     * 
     */
    public LGCGetterResponse getterSync(String name, boolean getRealName) throws InterruptedException,
            ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // Booleans travel as "1" or "0", never "true" or "false". The same encoding is used for
        // meta, force_rewrite, secure and sse.
        params.put("get_real_name", (getRealName) ? "1" : "0");

        return (LGCGetterResponse) startRequestSync("getter/", params, null, LGCGetterResponse.class);
    }

    public void getterAsync(int requestTag, String name, boolean getRealName,
            LGCApiDelegate<LGCGetterResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("get_real_name", (getRealName) ? "1" : "0");

        startRequestAsync(requestTag, "getter/", params, null, LGCGetterResponse.class, delegate);
    }

    /**
     * Initiate an Multi-Part upload on a file to Storage.(Retrieve the
     * Multi-Part upload ID)
     * 
     * @param name name of the uploaded file
     * @param forceRewrite whether to overwrite an existing file of the same name
     * @param filesize the size of the file
     * @param secure whether secure
     * @param sse whether sse
     * 
     */
    public LGCInitiateMultipartUploadResponse initiateMultipartUploadSync(String name, boolean forceRewrite,
            long filesize, boolean secure, boolean sse)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // Each flag is sent as "1" when set and "0" otherwise. For example, forceRewrite=true,
        // secure=false, sse=true gives force_rewrite "1", secure "0", sse "1".
        params.put("force_rewrite", (forceRewrite) ? "1" : "0");
        // Filesize is a long written as plain decimal text, so 5368709120 is sent as "5368709120"
        // with no overflow into int.
        params.put("filesize", String.valueOf(filesize));
        params.put("secure", (secure) ? "1" : "0");
        params.put("sse", (sse) ? "1" : "0");

        // The upload ID in this response is what uploadPartSign, listParts and
        // completeMultipartUploadSign expect as uploadId. Those calls should use the same name
        // that was given here.
        return (LGCInitiateMultipartUploadResponse) startRequestSync("initiate_multipart_upload/", params, null,
                LGCInitiateMultipartUploadResponse.class);
    }

    /**
     * Async form of initiateMultipartUploadSync. The flags and filesize are encoded the same way.
     */
    public void initiateMultipartUploadAsync(int requestTag, String name, boolean forceRewrite, long filesize,
            boolean secure, boolean sse, LGCApiDelegate<LGCInitiateMultipartUploadResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("force_rewrite", (forceRewrite) ? "1" : "0");
        params.put("filesize", String.valueOf(filesize));
        params.put("secure", (secure) ? "1" : "0");
        params.put("sse", (sse) ? "1" : "0");

        startRequestAsync(requestTag, "initiate_multipart_upload/", params, null,
                LGCInitiateMultipartUploadResponse.class, delegate);
    }

    /**
     * Lists the parts that have been uploaded for a multipart upload.
     * 
     * @param name name of the uploaded file
     * @param uploadId upload ID returned by initiate multipart upload
     * 
     */
    public LGCListPartsResponse listPartsSync(String name, String uploadId)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // Both name and uploadId identify the multipart upload whose parts are listed. They should
        // match the values used when the upload was initiated.
        params.put("upload_id", uploadId);

        return (LGCListPartsResponse) startRequestSync("list_parts/", params, null, LGCListPartsResponse.class);
    }

    public void listPartsAsync(int requestTag, String name,
            String uploadId, LGCApiDelegate<LGCListPartsResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("upload_id", uploadId);

        startRequestAsync(requestTag, "list_parts/", params, null, LGCListPartsResponse.class,
                delegate);
    }

    /**
     * Notifies the server that a file has been uploaded to Storage.
     * 
     * @param name file path to be notified
     * @param created not sent to the server
     * 
     */
    public LGCResponse loadedSync(String name, long created) throws InterruptedException, ServerCheckException,
            Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        // The created argument is never placed in the parameters, so the request holds only the
        // session key and the name. Sending it would need changing both loadedSync and
        // loadedAsync.
        params.put("session_key", sessionKey);
        params.put("name", name);

        return startRequestSync("loaded/", params, null, LGCResponse.class);
    }

    public void loadedAsync(int requestTag, String name, long created, LGCApiDelegate<LGCResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        // As in loadedSync, created is accepted but not sent.
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "loaded/", params, null, LGCResponse.class, delegate);
    }

    /**
     * Returns list of files in the given directory
     * 
     * @param name directory path to be listed
     * @param meta meta flag
     * @param offset offset of the results [Optional]
     * @param limit maximum number of results [Optional]
     * @param listType file types to list; not sent when empty
     * @param previewResolution preview resolution
     * @param coverResolution cover resolution, Display album art(For audio files)
     * @param sortBy sort criteria
     * @param sortOrder sort order('asc' or 'desc')
     * 
     */
    public LGCListResponse lsSync(String name, boolean meta, Integer offset, Integer limit,
            String listType, String previewResolution, String coverResolution,
            String sortBy, String sortOrder)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(8);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("meta", (meta) ? "1" : "0");

        // File type is the only list filter dropped when empty. Preview and cover resolution below
        // are put unconditionally, even when null.
        if(!StringUtils.isEmpty(listType))
            params.put("file_type", listType);
        params.put("preview_resolution", previewResolution);
        params.put("cover_resolution", coverResolution);

        // Offset is boxed, so String.valueOf resolves to the Object overload. Without this null
        // check a missing offset would be sent as the literal text "null". With the check the key
        // is left out. A value such as 40 goes out as "40".
        if (offset != null) {
            params.put("offset", String.valueOf(offset));
        }

        // Limit follows the same rule as offset. It is omitted when null and otherwise sent as
        // decimal text, so 100 becomes "100".
        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }

        // Sort keys are always put, so a null sortBy or sortOrder still appears in the map as a
        // null value rather than being left out.
        params.put("sort_by", sortBy);
        params.put("sort_order", sortOrder);

        return (LGCListResponse) startRequestSync("ls/", params, null, LGCListResponse.class);
    }

    public void lsAsync(int requestTag, String name, boolean meta, Integer offset, Integer limit,
            String listType, String previewResolution, String coverResolution, String sortBy, String sortOrder,
            LGCApiDelegate<LGCListResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(8);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("meta", (meta) ? "1" : "0");

        // Same rule as lsSync: file_type is sent only when listType is not empty.
        if(!StringUtils.isEmpty(listType))
            params.put("file_type", listType);
        params.put("preview_resolution", previewResolution);
        params.put("cover_resolution", coverResolution);

        // Same null guard as lsSync. Dropping it would send "null" as the offset text instead of
        // leaving the key out.
        if (offset != null) {
            params.put("offset", String.valueOf(offset));
        }

        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }

        params.put("sort_by", sortBy);
        params.put("sort_order", sortOrder);

        startRequestAsync(requestTag, "ls/", params, null, LGCListResponse.class, delegate);
    }

    /**
     * Create a folder in Storage
     * 
     * @param name name of the folder to be created
     * 
     */
    public LGCResponse mkdirSync(String name) throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        return startRequestSync("mkdir/", params, null, LGCResponse.class);
    }

    public void mkdirAsync(int requestTag, String name, LGCApiDelegate<LGCResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "mkdir/", params, null, LGCResponse.class, delegate);
    }

    /**
     * 文件移动到另一个路经下
     * 
     * @param oldName file path to be moved
     * @param newName the path of target file
     * 
     */
    public LGCResponse mvSync(String oldName, String newName) throws InterruptedException, ServerCheckException,
            Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        // Same old/new key pair as cp. Here the source is moved rather than copied.
        params.put("old", oldName);
        params.put("new", newName);

        return startRequestSync("mv/", params, null, LGCResponse.class);
    }

    public void mvAsync(int requestTag, String oldName, String newName, LGCApiDelegate<LGCResponse>  delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("old", oldName);
        params.put("new", newName);

        startRequestAsync(requestTag, "mv/", params, null, LGCResponse.class, delegate);
    }

    /**
     * open the location to upload a file.
     * 
     * @param name name of the file
     * @param forceRewrite whether to overwrite an existing file of the same name
     * @param filesize size of the file
     * @param secure whether secure
     * @param sse whether sse
     * 
     */
    public LGCPosterResponse posterSync(String name, boolean forceRewrite, long filesize,
            boolean secure, boolean sse)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(6);
        // Poster sends exactly the same keys and encodings as initiateMultipartUpload. Only the
        // endpoint and the response type differ.
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("force_rewrite", (forceRewrite) ? "1" : "0");
        params.put("filesize", String.valueOf(filesize));
        params.put("secure", (secure) ? "1" : "0");
        params.put("sse", (sse) ? "1" : "0");

        return (LGCPosterResponse) startRequestSync("poster/", params, null, LGCPosterResponse.class);
    }

    /**
     * Async form of posterSync. It uses the same keys as initiateMultipartUploadAsync.
     */
    public void posterAsync(int requestTag, String name, boolean forceRewrite, long filesize,
            boolean secure, boolean sse, LGCApiDelegate<LGCPosterResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("force_rewrite", (forceRewrite) ? "1" : "0");
        params.put("filesize", String.valueOf(filesize));
        params.put("secure", (secure) ? "1" : "0");
        params.put("sse", (sse) ? "1" : "0");

        startRequestAsync(requestTag, "poster/", params, null, LGCPosterResponse.class, delegate);
    }

    /**
     * Removes a files or folders from the list of favorite items
     * 
     * @param name name of favorite
     * 
     */
    public LGCResponse removeFromFavoritesSync(String name) throws InterruptedException, ServerCheckException,
            Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        return startRequestSync("remove_from_favorites/", params, null, LGCResponse.class);
    }

    public void removeFromFavoritesAsync(int requestTag, String name, LGCApiDelegate<LGCResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "remove_from_favorites/", params, null, LGCResponse.class, delegate);
    }

    /**
     * Remove files or a folder in Storage.
     * 
     * @param name name of the file to be removed
     * 
     */
    public LGCResponse rmSync(String name) throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        return startRequestSync("rm/", params, null, LGCResponse.class);
    }

    public void rmAsync(int requestTag, String name, LGCApiDelegate<LGCResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);

        startRequestAsync(requestTag, "rm/", params, null, LGCResponse.class, delegate);
    }

    /**
     * Set last play position of the file
     * 
     * @param name name of the file
     * @param position last play position
     * 
     */
    public LGCLastPlayPositionResponse setLastPlayPostionSync(String name, int position)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // The position is sent as decimal text. For example, 125000 is sent as "125000". The unit
        // is whatever the server expects, and no conversion happens here.
        params.put("position", String.valueOf(position));

        return (LGCLastPlayPositionResponse) startRequestSync("set_last_play_position/", params, null, LGCLastPlayPositionResponse.class);
    }

    public void setLastPlayPostionAsync(int requestTag, String name, int position,
            LGCApiDelegate<LGCLastPlayPositionResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("position", String.valueOf(position));

        startRequestAsync(requestTag, "set_last_play_position/", params, null,
                LGCLastPlayPositionResponse.class, delegate);
    }

    /**
     * Requests the sign used to upload one part of a Multi-Part upload
     * 
     * @param name name of the file to be uploaded
     * @param uploadId upload ID returned by initiate multipart upload
     * @param partNumber part number which will be uploaded
     * 
     */
    public LGCUploadPartSignResponse uploadPartSignSync(String name, String uploadId, int partNumber)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(4);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("upload_id", uploadId);
        // The part number is sent as decimal text. For example, part 3 of an upload is sent as
        // "3". It is paired with the uploadId and name of the same multipart upload.
        params.put("part_number", String.valueOf(partNumber));

        return (LGCUploadPartSignResponse) startRequestSync("upload_part_sign/", params, null, LGCUploadPartSignResponse.class);
    }

    /**
     * Async form of uploadPartSignSync.
     */
    public void uploadPartSignAsync(int requestTag, String name, String uploadId, int partNumber,
            LGCApiDelegate<LGCUploadPartSignResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(4);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("upload_id", uploadId);
        params.put("part_number", String.valueOf(partNumber));

        startRequestAsync(requestTag, "upload_part_sign/", params, null, LGCUploadPartSignResponse.class,
                delegate);
    }

    /**
     * Returns streaming url
     * 
     * @param name name of the file
     * 
     * @return Streaming URL response
     * 
     */
    public LGCViewFileRTSResponse getViewFileRTSSync(String name) throws InterruptedException, ServerCheckException,
            Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // The target format is fixed to "android" and callers cannot choose it.
        params.put("target_format", "android");

        return (LGCViewFileRTSResponse) startRequestSync("view_file_rts/", params, null, LGCViewFileRTSResponse.class);
    }

    public void getViewFileRTSAsync(int requestTag, String name,
            LGCApiDelegate<LGCViewFileRTSResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("session_key", sessionKey);
        params.put("name", name);
        // Keep the fixed target_format identical to getViewFileRTSSync.
        params.put("target_format", "android");

        startRequestAsync(requestTag, "view_file_rts/", params, null, LGCViewFileRTSResponse.class, delegate);
    }

    /**
     * Searches files in Storage
     * 
     * @param name name of the file to be retrieved
     * @param offset offset - the number to start from [Optional]
     * @param limit limit - the maximum amount of results to return [Optional]
     * @param previewResolution preview resolution
     * @param coverResolution cover resolution, Display album art(For audio files)
     * @param sortBy sort criteria
     * @param sortOrder sort order('asc' or 'desc')
     * 
     */
    public LGCSearchResponse searchSync(String name, Integer offset, Integer limit,
            String previewResolution, String coverResolution, String sortBy, String sortOrder)
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(9);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("preview_resolution", previewResolution);
        params.put("cover_resolution", coverResolution);
        // Offset and limit are optional. A null Integer given to String.valueOf would become the
        // text "null", so the key is only added when a value is present. For example, offset 20
        // and limit 50 produce "20" and "50".
        if (offset != null) {
            params.put("offset", String.valueOf(offset));
        }

        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }

        params.put("sort_by", sortBy);
        params.put("sort_order", sortOrder);

        return (LGCSearchResponse) startRequestSync("search/", params, null, LGCSearchResponse.class);
    }

    /**
     * Async form of searchSync, with the same optional offset and limit handling.
     */
    public void searchAsync(int requestTag, String name, Integer offset, Integer limit,
            String previewResolution, String coverResolution, String sortBy, String sortOrder,
            LGCApiDelegate<LGCSearchResponse> delegate) {
        LGCSession session = LGCSession.getInstance();
        String sessionKey = session.getSessionKey(mContext);

        // Sets request parameters
        HashMap<String, String> params = new HashMap<String, String>(9);
        params.put("session_key", sessionKey);
        params.put("name", name);
        params.put("preview_resolution", previewResolution);
        params.put("cover_resolution", coverResolution);
        // Mirrors searchSync. Keep the two guards identical so the sync and async requests carry
        // the same keys.
        if (offset != null) {
            params.put("offset", String.valueOf(offset));
        }

        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }

        params.put("sort_by", sortBy);
        params.put("sort_order", sortOrder);

        startRequestAsync(requestTag, "search/", params, null, LGCSearchResponse.class, delegate);
    }
}
