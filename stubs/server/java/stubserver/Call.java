/* One request to the backend stand-in: its fields, its uploaded files and the user it is made as. */
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

    final BackendServer server;
    final Map<String, String> fields = new HashMap<>();
    /** Uploaded files by field name: the file name and the bytes. */
    final Map<String, Map.Entry<String, byte[]>> files = new HashMap<>();
    final boolean multipart;

    private Call(BackendServer server, boolean multipart) {
        this.server = server;
        this.multipart = multipart;
    }

    static Call form(BackendServer server, String body) throws UnsupportedEncodingException {
        Call call = new Call(server, false);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            call.fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return call;
    }

    static Call multipart(BackendServer server, byte[] body, String contentType) {
        Call call = new Call(server, true);
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                call.files.put(name, new java.util.AbstractMap.SimpleEntry<>(fileName, content));
            } else if (name != null) {
                call.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return call;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    String field(String name) {
        return fields.get(name);
    }

    /** A user param: param("last_id") is params[last_id], param("filter", "os") is params[filter][os]. */
    String param(String... keys) {
        StringBuilder name = new StringBuilder("params");
        for (String key : keys) {
            name.append('[').append(key).append(']');
        }
        return fields.get(name.toString());
    }

    /** The user the request is made as, when its userId and userToken match; else null. */
    JsonObject user() {
        JsonObject user = server.store.find("users", "user_id", field("userId"));
        if (user == null || field("userToken") == null || !field("userToken").equals(Store.str(user, "token"))) {
            return null;
        }
        return user;
    }

    JsonObject requireUser() throws ApiError {
        JsonObject user = user();
        if (user == null) {
            throw new ApiError(1001, "请先登录");
        }
        return user;
    }

    /** The platform the request is made for: 1 mobile, 2 Steam. */
    String platform() {
        return field("gamePlatform");
    }
}
