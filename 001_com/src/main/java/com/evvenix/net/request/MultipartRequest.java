/*
 * Builds a multipart form POST for uploads. Each text parameter becomes a form-data part, and each
 * added file becomes a part carrying its file name and a guessed content type. The whole body is
 * wrapped in ProgressRequestBody so the callback sees upload progress. Files keep the order they
 * were added in, and adding the same key twice keeps only the last file.
 */
package com.evvenix.net.request;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ApiCallback;
import com.evvenix.net.callback.CallbackDispatcher;
import com.evvenix.net.callback.TypedCallback;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * MultipartRequest 处理文件上传等场景
 */
public class MultipartRequest extends BaseRequest {

    private LinkedHashMap<String, File> files;

    public MultipartRequest addFile(String key, File file) {
        if (files == null) {
            files = new LinkedHashMap<>();
        }
        files.put(key, file);
        return this;
    }

    @Override
    public void execute(ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is null");
            }
            // The GET set here is replaced by the post call below, so the request goes out as a
            // POST.
            Request.Builder request = new Request.Builder().url(url).get();
            applyFormParams(request);
            if (tag != null) {
                request.tag(tag);
            }
            params.put("api", apiName);
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            addTextParts(multipartBuilder, params);
            addFileParts(multipartBuilder, files);
            // The callback must be a TypedCallback; any other type throws a ClassCastException
            // here, which the catch reports through onFailure with code 0.
            request.post(new ProgressRequestBody(multipartBuilder.build(), (TypedCallback) callback));
            Request httpRequest = request.build();

            HttpManager.getInstance().getClient()
                    .newCall(httpRequest)
                    .enqueue(new CallbackDispatcher(callback));
        } catch (Exception e) {
            callback.onFailure(0, e != null ? e.toString() : "");
        }
    }

    private void addTextParts(MultipartBody.Builder multipartBuilder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // Each value becomes a part with no content type, named by its key in the
                // Content-Disposition header.
                multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key)));
            }
        }
    }

    private void addFileParts(MultipartBody.Builder multipartBuilder, Map<String, File> files) {
        if (files != null && !files.isEmpty()) {
            Set<String> keys = files.keySet();
            for (String key : keys) {
                File file = files.get(key);
                String fileName = file.getName();
                // A null file in the map throws on getName, which ends the whole request in
                // onFailure.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                multipartBuilder.addPart(Headers.of("Content-Disposition",
                                "form-data; name=\"" + key + "\"; filename=\"" + fileName + "\""),
                        fileBody);
            }
        }
    }

    /**
     * Looks up the type by the file name's extension in the JDK's file name map; unknown or
     * missing extensions fall back to application/octet-stream.
     */
    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        if (contentTypeFor == null) {
            return "application/octet-stream";
        }
        return contentTypeFor;
    }
}
