/* The apis of the app's core: remote config, agreement, message summary, push token reports. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CoreApis {

    static void register(BackendServer server) {
        // The remote config when its version is newer than the app's localConfVersion; else no data.
        server.register("ucm.compareversion", call -> BackendServer.parseLong(call.param("localConfVersion"))
                < BackendServer.parseLong(Store.str(server.store.object("ucm"), "version")) ? server.store.object("ucm") : null);
        server.register("document.getone", call -> {
            JsonObject doc = server.store.object("documents").getAsJsonObject(call.param("doc_type"));
            if (doc == null) {
                throw new ApiError(404, "没有该文档");
            }
            return doc;
        });
        // One row per message type: the newest message of the type and how many are unread.
        server.register("message.collection", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            Map<String, JsonObject> byType = new LinkedHashMap<>();
            List<JsonObject> messages = server.store.all("messages");
            messages.sort(Comparator.comparingLong((JsonObject m) -> BackendServer.parseLong(Store.str(m, "id"))).reversed());
            for (JsonObject message : messages) {
                if (!userId.equals(Store.str(message, "user_id"))) {
                    continue;
                }
                String type = Store.str(message, "message_type");
                JsonObject row = byType.get(type);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("message_type", Integer.parseInt(type));
                    row.addProperty("title", Store.str(message, "title"));
                    row.addProperty("content", Store.str(message, "content"));
                    row.addProperty("nick_name", Store.str(message, "nick_name"));
                    row.addProperty("avatar_url", GameApis.url(server, Store.str(message, "avatar_url")));
                    row.addProperty("update_time", Store.str(message, "create_time"));
                    row.addProperty("unread_count", 0);
                    byType.put(type, row);
                }
                if (!message.get("is_read").getAsBoolean()) {
                    row.addProperty("unread_count", row.get("unread_count").getAsInt() + 1);
                }
            }
            JsonArray rows = new JsonArray();
            byType.values().forEach(rows::add);
            return rows;
        });
        server.register("hwpushreport.reporttoken", call -> {
            String token = call.param("device_token");
            JsonArray tokens = server.store.array("push_tokens");
            for (int i = tokens.size() - 1; i >= 0; i--) {
                if (token != null && token.equals(Store.str(tokens.get(i).getAsJsonObject(), "device_token"))) {
                    tokens.remove(i);
                }
            }
            if ("1".equals(call.param("status"))) {
                JsonObject row = new JsonObject();
                row.addProperty("device_token", token);
                row.addProperty("user_id", call.field("userId"));
                tokens.add(row);
            }
            return true;
        });
    }
}
