/*
 * The apis of the home tabs: the recommend list, the discover cards with each user's likes, skips
 * and tag weights, the tag labels, and the news list.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApis {

    /** Rows of the recommend and news lists per page, and cards per discover page. */
    static final int LIST_SIZE = 5;
    static final int CARDS = 3;
    /** Discover pages in one window, and how long a window lasts in seconds. */
    static final int PAGES = 5;
    static final long WINDOW = 2 * 3600;

    static void register(BackendServer server) {
        // Games of the platform in seed order, a collection group after the row the group names;
        // paged by the id of the last game of the page before.
        server.register("game.list", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject game : games(server, call)) {
                rows.add(row(1, "game_info", gameInfo(server, game)));
                for (JsonObject group : server.store.all("collection_groups")) {
                    if (Store.str(game, "id").equals(Store.str(group, "after_game_id"))) {
                        rows.add(row(2, "game_collection_group", collectionGroup(server, group)));
                    }
                }
            }
            int from = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get("object_type").getAsInt() == 1
                        && Store.str(rows.get(i).getAsJsonObject("game_info"), "id").equals(call.param("last_id"))) {
                    from = i + 1;
                }
            }
            JsonArray page = new JsonArray();
            for (int i = from, games = 0; i < rows.size() && games < LIST_SIZE; i++) {
                page.add(rows.get(i));
                games += rows.get(i).get("object_type").getAsInt() == 1 ? 1 : 0;
            }
            return new Answer(page).with("list_size", new JsonPrimitive(LIST_SIZE));
        });
        server.register("article.list", call -> {
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject article : server.store.all("articles")) {
                if (platform(call).equals(Store.str(article, "platform"))) {
                    articles.add(article);
                }
            }
            articles.sort(Comparator.comparing((JsonObject a) -> !a.get("is_top_stuck").getAsBoolean())
                    .thenComparing(a -> -a.get("publish_time").getAsLong()));
            JsonArray page = new JsonArray();
            for (JsonObject article : Store.page(articles, "id", call.param("last_id"), LIST_SIZE)) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "list_mode", "title", "publish_time", "video_length",
                        "comment_count", "media_type", "is_top_stuck"}) {
                    row.add(field, article.get(field));
                }
                JsonArray images = new JsonArray();
                JsonArray paths = article.has("article_image_urls") ? article.getAsJsonArray("article_image_urls") : new JsonArray();
                if (paths.size() == 0) {
                    paths.add(article.get("article_image_url"));
                }
                paths.forEach(path -> images.add(server.fileUrl(path.getAsString())));
                row.add("article_image_urls", images);
                page.add(row);
            }
            return new Answer(page).with("list_size", new JsonPrimitive(LIST_SIZE));
        });
        server.register("discover.list", call -> discover(server, call));
        // flag 2 likes the game, 1 skips it; the game's tags weigh more or less for the next pages.
        server.register("discover.report", call -> {
            JsonObject state = state(server, Store.str(call.requireUser(), "user_id"));
            JsonObject game = GameApis.game(server, call.param("game_id"));
            String flag = call.param("flag");
            if (!"1".equals(flag) && !"2".equals(flag)) {
                throw new ApiError(400, "flag 只能是 1 或 2");
            }
            JsonObject weights = state.getAsJsonObject("weights");
            for (JsonElement tag : game.getAsJsonArray("tags")) {
                int weight = weights.has(tag.getAsString()) ? weights.get(tag.getAsString()).getAsInt() : 0;
                weights.addProperty(tag.getAsString(), Math.max(0, weight + ("2".equals(flag) ? 1 : -1)));
            }
            if ("2".equals(flag) && !state.getAsJsonArray("liked").contains(game.get("id"))) {
                state.getAsJsonArray("liked").add(game.get("id"));
            }
            return new JsonObject();
        });
        // action_type 1 excludes the tag from the cards, 2 takes it back among the liked tags.
        server.register("discover.removetag", call -> {
            JsonObject state = state(server, Store.str(call.requireUser(), "user_id"));
            JsonObject tag = server.store.find("tags", "id", call.param("tag_id"));
            if (tag == null) {
                throw new ApiError(404, "没有该标签");
            }
            JsonArray excluded = state.getAsJsonArray("excluded");
            excluded.remove(tag.get("name"));
            if ("1".equals(call.param("action_type"))) {
                excluded.add(tag.get("name"));
            } else {
                JsonObject weights = state.getAsJsonObject("weights");
                String name = tag.get("name").getAsString();
                weights.addProperty(name, Math.max(1, weights.has(name) ? weights.get(name).getAsInt() : 0));
            }
            return new JsonObject();
        });
        // The liked tags (weight above 0) heaviest first, and the excluded tags.
        server.register("discover.readjust", call -> {
            JsonObject user = call.requireUser();
            JsonObject state = state(server, Store.str(user, "user_id"));
            JsonObject weights = state.getAsJsonObject("weights");
            JsonArray likeTags = new JsonArray();
            JsonArray dislikeTags = new JsonArray();
            List<JsonObject> tags = server.store.all("tags");
            tags.sort(Comparator.comparing(t -> -weight(weights, t)));
            for (JsonObject tag : tags) {
                JsonObject out = new JsonObject();
                out.add("tag_id", tag.get("id"));
                out.add("tag_name", tag.get("name"));
                if (state.getAsJsonArray("excluded").contains(tag.get("name"))) {
                    dislikeTags.add(out);
                } else if (weight(weights, tag) > 0) {
                    out.addProperty("tag_weight", String.valueOf(weight(weights, tag)));
                    likeTags.add(out);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("avatar", server.fileUrl(Store.str(user, "avatar")));
            data.add("like_tags", likeTags);
            data.add("dislike_tags", dislikeTags);
            return data;
        });
    }

    /**
     * One page of cards of the user's window, kept per platform: the platform's games the user has
     * not liked and the window has not shown yet, none with an excluded tag, those whose tags weigh
     * most first. A page asked again gives the same cards (less the liked ones). The window's first
     * page after its end opens a new window; past PAGES pages the window has no more cards until then.
     */
    private static JsonObject discover(BackendServer server, Call call) {
        JsonObject user = call.user();
        JsonObject state = state(server, user == null ? "0" : Store.str(user, "user_id"));
        int page = Math.max(1, (int) BackendServer.parseLong(call.param("page")));
        if (page == 1 && server.now() >= state.get("window_end").getAsLong()) {
            state.addProperty("window_end", server.now() + WINDOW);
            state.add("pages", new JsonObject());
        }
        JsonObject pages = state.getAsJsonObject("pages");
        String key = platform(call) + "-" + page;
        JsonArray liked = state.getAsJsonArray("liked");
        if (!pages.has(key) && page <= PAGES) {
            JsonObject weights = state.getAsJsonObject("weights");
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject game : games(server, call)) {
                boolean shown = pages.entrySet().stream().anyMatch(e -> e.getValue().getAsJsonArray().contains(game.get("id")));
                boolean excluded = false;
                for (JsonElement tag : game.getAsJsonArray("tags")) {
                    excluded |= state.getAsJsonArray("excluded").contains(tag);
                }
                if (!shown && !excluded && !liked.contains(game.get("id"))) {
                    games.add(game);
                }
            }
            java.util.function.Function<JsonObject, String> scores = SocialApis.scores(server);
            games.sort(Comparator.comparing((JsonObject g) -> -score(weights, g))
                    .thenComparing(g -> -Double.parseDouble(scores.apply(g))));
            JsonArray ids = new JsonArray();
            games.stream().limit(CARDS).forEach(g -> ids.add(g.get("id")));
            pages.add(key, ids);
        }
        JsonArray cards = new JsonArray();
        if (pages.has(key)) {
            for (JsonElement id : pages.getAsJsonArray(key)) {
                if (!liked.contains(id)) {
                    cards.add(card(server, state, server.store.find("games", "id", id.getAsString())));
                }
            }
        }
        JsonArray interests = new JsonArray();
        for (int i = liked.size() - 1; i >= 0; i--) {
            JsonObject game = server.store.find("games", "id", liked.get(i).getAsString());
            if (platform(call).equals(Store.str(game, "platform"))) {
                JsonObject interest = new JsonObject();
                interest.add("id", game.get("id"));
                interest.add("game_name", game.get("game_name"));
                interest.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
                interests.add(interest);
            }
        }
        JsonObject data = new JsonObject();
        data.add("discover_list", cards);
        data.add("interest_list", interests);
        data.addProperty("wait_time", Math.max(0, state.get("window_end").getAsLong() - server.now()));
        data.addProperty("page", page);
        return data;
    }

    private static JsonObject card(BackendServer server, JsonObject state, JsonObject game) {
        JsonObject card = new JsonObject();
        for (String field : new String[]{"id", "game_name", "final_price", "game_price", "discount"}) {
            card.add(field, game.get(field));
        }
        card.addProperty("game_score", SocialApis.gameScore(server, game));
        card.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
        card.addProperty("game_image_url", server.fileUrl(Store.str(game, "cover_url")));
        card.addProperty("review_content", Store.str(game, "game_briefing"));
        card.add("tag_list", game.get("tags"));
        JsonArray gallery = new JsonArray();
        if (game.has("gallery")) {
            game.getAsJsonArray("gallery").forEach(path -> gallery.add(server.fileUrl(path.getAsString())));
        }
        card.add("gallery", gallery);
        // Why the card is shown: the user's heaviest tag among the game's, if any weighs.
        JsonArray reason = new JsonArray();
        JsonObject weights = state.getAsJsonObject("weights");
        String best = null;
        for (JsonElement tag : game.getAsJsonArray("tags")) {
            int weight = weights.has(tag.getAsString()) ? weights.get(tag.getAsString()).getAsInt() : 0;
            if (weight > 0 && (best == null || weight > weights.get(best).getAsInt())) {
                best = tag.getAsString();
            }
        }
        reason.add(best == null ? "热门推荐" : "因为你喜欢 ");
        if (best != null) {
            reason.add(best);
        }
        card.add("push_reason", reason);
        return card;
    }

    private static JsonObject gameInfo(BackendServer server, JsonObject game) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "game_name", "final_price", "game_price", "discount", "comment_count", "game_status"}) {
            info.add(field, game.get(field));
        }
        info.addProperty("game_score", SocialApis.gameScore(server, game));
        info.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
        info.addProperty("game_image_url", server.fileUrl(Store.str(game, "cover_url")));
        info.addProperty("game_abstract", Store.str(game, "game_briefing"));
        info.addProperty("game_source", Store.str(game, "category_name"));
        info.add("game_tags", game.get("tags"));
        return info;
    }

    private static JsonObject collectionGroup(BackendServer server, JsonObject group) {
        JsonObject out = new JsonObject();
        out.add("group_name", group.get("group_name"));
        JsonArray collections = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("collection_ids")) {
            JsonObject collection = server.store.find("collections", "id", id.getAsString());
            JsonObject item = new JsonObject();
            item.add("id", collection.get("id"));
            item.addProperty("cover_image_url", server.fileUrl(Store.str(collection, "cover_url")));
            collections.add(item);
        }
        out.add("collections", collections);
        return out;
    }

    private static JsonObject row(int type, String field, JsonObject value) {
        JsonObject row = new JsonObject();
        row.addProperty("object_type", type);
        row.add(field, value);
        return row;
    }

    /** The platform's games that have a cover to show: the library's catalogue-only games have none. */
    private static List<JsonObject> games(BackendServer server, Call call) {
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject game : server.store.all("games")) {
            if (platform(call).equals(Store.str(game, "platform")) && game.has("cover_url")) {
                games.add(game);
            }
        }
        return games;
    }

    /** The platform asked for: 2 Steam, else mobile. */
    private static String platform(Call call) {
        return "2".equals(call.platform()) ? "2" : "1";
    }

    private static int weight(JsonObject weights, JsonObject tag) {
        String name = Store.str(tag, "name");
        return weights.has(name) ? weights.get(name).getAsInt() : 0;
    }

    private static int score(JsonObject weights, JsonObject game) {
        int score = 0;
        for (JsonElement tag : game.getAsJsonArray("tags")) {
            score += weights.has(tag.getAsString()) ? weights.get(tag.getAsString()).getAsInt() : 0;
        }
        return score;
    }

    /** The discover state of one user ("0" for guests): tag weights, liked games, excluded tags, window. */
    private static JsonObject state(BackendServer server, String userId) {
        JsonObject all = server.store.root.has("discover_state") ? server.store.object("discover_state") : new JsonObject();
        server.store.root.add("discover_state", all);
        if (!all.has(userId)) {
            JsonObject state = new JsonObject();
            state.add("weights", new JsonObject());
            state.add("liked", new JsonArray());
            state.add("excluded", new JsonArray());
            state.addProperty("window_end", 0);
            state.add("pages", new JsonObject());
            all.add(userId, state);
        }
        return all.getAsJsonObject(userId);
    }
}
