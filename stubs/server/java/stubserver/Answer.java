/* An api's data with fields that its answer carries beside code, message and data (see BackendServer). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Answer {
    final Object data;
    final JsonObject beside = new JsonObject();

    Answer(Object data) {
        this.data = data;
    }

    Answer with(String name, JsonElement value) {
        beside.add(name, value);
        return this;
    }
}
