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

    /**
     * Reads data.json, then each file of the folder data/ beside it in name order: a new top-level
     * key is added, an array is extended (an object whose "id" is already there gets its fields
     * added to that one), and an object gets the other's fields.
     */
    Store(File seed) throws IOException {
        root = read(seed);
        File[] parts = new File(seed.getParentFile(), "data").listFiles();
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                merge(root, read(part));
            }
        }
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (java.util.Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject same = null;
                    for (JsonElement o : old.getAsJsonArray()) {
                        if (item.isJsonObject() && o.isJsonObject() && item.getAsJsonObject().has("id")
                                && item.getAsJsonObject().get("id").equals(o.getAsJsonObject().get("id"))) {
                            same = o.getAsJsonObject();
                        }
                    }
                    if (same != null) {
                        merge(same, item.getAsJsonObject());
                    } else {
                        old.getAsJsonArray().add(item);
                    }
                }
            } else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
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
