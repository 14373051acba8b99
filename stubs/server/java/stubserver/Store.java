/* The backend stand-in's state: JSON objects in memory, seeded from data.json (see BackendServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Store {

    final JsonObject root;

    Store(File seed) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonArray array(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /** The first object of the array whose field equals value, or null. */
    JsonObject find(String arrayName, String field, String value) {
        for (JsonObject item : all(arrayName)) {
            if (value != null && value.equals(str(item, field))) {
                return item;
            }
        }
        return null;
    }

    List<JsonObject> all(String arrayName) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(arrayName)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** A new id for the array: one more than the largest numeric id field. */
    String nextId(String arrayName, String field) {
        long max = 0;
        for (JsonObject item : all(arrayName)) {
            max = Math.max(max, BackendServer.parseLong(str(item, field)));
        }
        return String.valueOf(max + 1);
    }

    static String str(JsonObject object, String field) {
        JsonElement e = object.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * One page of items after the item whose id is lastId ("0", "" or null start at the top), in
     * list order.
     */
    static List<JsonObject> page(List<JsonObject> items, String idField, String lastId, int size) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty() && !"0".equals(lastId)) {
            for (int i = 0; i < items.size(); i++) {
                if (lastId.equals(str(items.get(i), idField))) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }
}
