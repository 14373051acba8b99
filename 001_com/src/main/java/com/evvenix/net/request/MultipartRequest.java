package com.evvenix.net.request;

import android.text.TextUtils;

import b.aa;
import b.ab;
import b.s;
import b.v;
import b.w;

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

    /**
     * Keeps file parts in insertion order. Adding a key again replaces the earlier file.
     */
    private LinkedHashMap<String, File> files;

    public MultipartRequest addFile(String key, File file) {
        if (files == null) {
            files = new LinkedHashMap<>();
        }
        files.put(key, file);
        return this;
    }

    /**
     * callback must be a TypedCallback. Otherwise the cast throws, and the exception is reported
     * through onFailure(0, ...) like any other build error.
     */
    @Override
    public void execute(ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is null");
            }
            aa.a_2 request = new aa.a_2().a(url).a();
            applyFormParams(request);
            if (tag != null) {
                request.a(tag);
            }
            // params are not passed through ApiSigner here, so sign is sent as the empty string
            // set in BaseRequest.
            params.put("api", apiName);
            w.a_2 multipartBuilder = new w.a_2()
                    .a(w.e);
            // Text parts are added before file parts, so the fields come first in the body.
            addTextParts(multipartBuilder, params);
            addFileParts(multipartBuilder, files);
            request.a(new ProgressRequestBody(multipartBuilder.a(), (TypedCallback) callback));
            aa httpRequest = request.b();

            HttpManager.getInstance().getClient()
                    .a(httpRequest)
                    .a(new CallbackDispatcher(callback));
        } catch (Exception e) {
            callback.onFailure(0, e != null ? e.toString() : "");
        }
    }

    private void addTextParts(w.a_2 multipartBuilder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                multipartBuilder.a(s.a("Content-Disposition", "form-data; name=\"" + key + "\""),
                        ab.a(null, params.get(key)));
            }
        }
    }

    /**
     * Each file must be non-null, because getName is called on it.
     */
    private void addFileParts(w.a_2 multipartBuilder, Map<String, File> files) {
        if (files != null && !files.isEmpty()) {
            Set<String> keys = files.keySet();
            for (String key : keys) {
                File file = files.get(key);
                String fileName = file.getName();
                ab fileBody = ab.a(v.a(guessMimeType(fileName)), file);
                multipartBuilder.a(s.a("Content-Disposition",
                                "form-data; name=\"" + key + "\"; filename=\"" + fileName + "\""),
                        fileBody);
            }
        }
    }

    /**
     * The type is looked up from the file name through the platform map. Names it does not know
     * fall back to application/octet-stream.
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
