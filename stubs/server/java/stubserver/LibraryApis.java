/*
 * The apis of the gaming library: the Steam list by bookmark with its filters, the mobile library
 * by category, and the paged game list of a category or of a search by name.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LibraryApis {

    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.register("warehouse.steam", call -> {
            String bookmark = call.param("bookmark");
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject game : games(server, "2")) {
                if (inBookmark(server, game, bookmark) && matches(game, call)) {
                    games.add(game);
                }
            }
            games.sort(order(server, bookmark));
            return page(server, call, games);
        });
        // Each category of mobile games with its best rated games, in the order the categories come.
        server.register("warehouse.mobile", call -> {
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            List<JsonObject> games = games(server, "1");
            games.sort(byScore(server).reversed());
            for (JsonObject game : games) {
                JsonObject category = categories.computeIfAbsent(Store.str(game, "category_id"), id -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("category_id", id);
                    row.addProperty("category_name", Store.str(game, "category_name"));
                    row.add("game_list", new JsonArray());
                    return row;
                });
                if (category.getAsJsonArray("game_list").size() < 8) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Store.str(game, "id"));
                    item.addProperty("game_name", Store.str(game, "game_name"));
                    item.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
                    category.getAsJsonArray("game_list").add(item);
                }
            }
            List<JsonObject> rows = new ArrayList<>(categories.values());
            rows.sort(byNumber("category_id"));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });
        // The games of a category, or those of the request's platform (every platform while none is
        // chosen) whose name holds game_name.
        server.register("warehouse.gamelist", call -> {
            String categoryId = call.param("category_id");
            String name = call.param("game_name");
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject game : server.store.all("games")) {
                boolean inCategory = categoryId != null && categoryId.equals(Store.str(game, "category_id"));
                boolean named = categoryId == null && name != null && !name.trim().isEmpty()
                        && (!"1".equals(call.platform()) && !"2".equals(call.platform()) || call.platform().equals(Store.str(game, "platform")))
                        && Store.str(game, "game_name").toLowerCase().contains(name.trim().toLowerCase());
                if (inCategory || named) {
                    games.add(game);
                }
            }
            return page(server, call, games);
        });
    }

    private static List<JsonObject> games(BackendServer server, String platform) {
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject game : server.store.all("games")) {
            if (platform.equals(Store.str(game, "platform"))) {
                games.add(game);
            }
        }
        return games;
    }

    /** Whether the game belongs to the bookmark: the sale ones by their discount and its end. */
    private static boolean inBookmark(BackendServer server, JsonObject game, String bookmark) {
        int discount = game.has("discount") ? game.get("discount").getAsInt() : 0;
        long endsIn = endTime(server, game) - server.now();
        switch (bookmark == null ? "" : bookmark) {
            case "on_sale":
                return discount > 0;
            case "on_sale_today":
                return discount > 0 && endsIn > 0 && endsIn <= 86400;
            case "on_sale_weekly":
                return discount > 0 && endsIn > 0 && endsIn <= 7 * 86400;
            case "free":
                return discount == 100;
            default:
                return true;
        }
    }

    /** The filters: category, os and a price range "min-max" (no max: and above), DLC, Chinese. */
    private static boolean matches(JsonObject game, Call call) {
        String category = call.param("filter", "category");
        String os = call.param("filter", "os");
        String price = call.param("filter", "price");
        if (category != null && !"all".equals(category) && !category.equals(Store.str(game, "category_id"))) {
            return false;
        }
        if (os != null && !"all".equals(os) && !("," + Store.str(game, "pc_platform") + ",").contains("," + os + ",")) {
            return false;
        }
        if (price != null && !"all".equals(price) && price.contains("-")) {
            double finalPrice = game.has("final_price") ? Double.parseDouble(Store.str(game, "final_price")) : 0;
            String[] range = price.split("-", -1);
            if (finalPrice < Double.parseDouble(range[0]) || !range[1].isEmpty() && finalPrice > Double.parseDouble(range[1])) {
                return false;
            }
        }
        if ("1".equals(call.param("has_dlc")) && !(game.has("has_dlc") && game.get("has_dlc").getAsBoolean())) {
            return false;
        }
        return !"1".equals(call.param("is_chinese_only")) || game.has("is_chinese") && game.get("is_chinese").getAsBoolean();
    }

    private static Comparator<JsonObject> order(BackendServer server, String bookmark) {
        switch (bookmark == null ? "" : bookmark) {
            case "latest":
                return Comparator.comparing((JsonObject game) -> Store.str(game, "release_date")).reversed();
            case "rank":
                return byScore(server).reversed();
            case "fever":
                return byNumber("hot").reversed();
            default:
                return byNumber("discount").reversed();
        }
    }

    private static Comparator<JsonObject> byNumber(String field) {
        return byNumber(game -> Store.str(game, field));
    }

    /** By the score the game's page shows, computed from the reviews. */
    private static Comparator<JsonObject> byScore(BackendServer server) {
        return byNumber(SocialApis.scores(server));
    }

    private static Comparator<JsonObject> byNumber(java.util.function.Function<JsonObject, String> field) {
        return Comparator.comparingDouble(game -> {
            String value = field.apply(game);
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        });
    }

    /** A sale ends at the start of the day that comes sale_days days after today, or 0 without one. */
    private static long endTime(BackendServer server, JsonObject game) {
        return game.has("sale_days") ? (server.now() / 86400 + game.get("sale_days").getAsLong()) * 86400 : 0;
    }

    /** One page after params[last_id], each game as the library's list items carry it, and the page size. */
    private static Answer page(BackendServer server, Call call, List<JsonObject> games) {
        JsonArray out = new JsonArray();
        for (JsonObject game : Store.page(games, "id", call.param("last_id"), PAGE_SIZE)) {
            JsonObject item = game.deepCopy();
            item.addProperty("game_id", Store.str(game, "id"));
            item.addProperty("game_score", SocialApis.gameScore(server, game));
            item.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
            if (game.has("sale_days")) {
                item.addProperty("discount_end_time", String.valueOf(endTime(server, game)));
            }
            JsonArray tags = new JsonArray();
            for (JsonElement tag : game.has("tags") ? game.getAsJsonArray("tags") : new JsonArray()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", tag.getAsString());
                row.addProperty("name", tag.getAsString());
                tags.add(row);
            }
            item.add("attribute_tags", tags);
            out.add(item);
        }
        return new Answer(out).with("list_size", new JsonPrimitive(PAGE_SIZE));
    }
}
