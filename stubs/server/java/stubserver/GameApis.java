/*
 * The apis of the game detail screen: the game with its gallery, prices, DLCs, bundles and lists,
 * favourites and reservations kept per user, download reports, error reports, gift boxes whose
 * codes are handed out once per user from a counted stock, game bundles, likes and score actions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GameApis {

    static void register(BackendServer server) {
        server.register("game.info", call -> {
            JsonObject game = game(server, call.param("game_id"));
            return info(server, game, call.user());
        });
        server.register("game.favor", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            String gameId = game(server, call.param("game_id")).get("id").getAsString();
            boolean favored = toggle(server.store.array("favorites"), userId, "game_id", gameId, null, server.now());
            JsonObject out = new JsonObject();
            out.addProperty("is_success", true);
            out.addProperty("is_favored", favored);
            return out;
        });
        server.register("game.reserve", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            JsonObject game = game(server, call.param("game_id"));
            String gameId = game.get("id").getAsString();
            String phone = call.param("phone");
            boolean reserved = find(server.store.array("reservations"), userId, gameId) >= 0;
            if (!reserved && !"1".equals(Store.str(game, "reservation_status"))) {
                throw new ApiError(1101, "该游戏暂不可预约");
            }
            if (!reserved && "2".equals(Store.str(game, "reservation_type")) && (phone == null || !phone.matches("1\\d{10}"))) {
                throw new ApiError(1102, "请填写正确的手机号");
            }
            reserved = toggle(server.store.array("reservations"), userId, "game_id", gameId, phone, server.now());
            JsonObject out = new JsonObject();
            out.addProperty("is_success", "1");
            out.addProperty("is_reserved", reserved ? "1" : "0");
            out.addProperty("reserved_players", reservedPlayers(server, game));
            return out;
        });
        server.register("game.download", call -> {
            JsonObject game = game(server, call.param("game_id"));
            game.addProperty("download_count", BackendServer.parseLong(Store.str(game, "download_count")) + 1);
            // A logged-in user's download is kept for the user's journey and played games, one
            // row per user and game, at the time of the last report.
            if (call.user() != null) {
                int at = find(server.store.array("downloads"), Store.str(call.user(), "user_id"), Store.str(game, "id"));
                if (at >= 0) {
                    server.store.array("downloads").remove(at);
                }
                JsonObject row = new JsonObject();
                row.addProperty("user_id", Store.str(call.user(), "user_id"));
                row.addProperty("game_id", Store.str(game, "id"));
                row.addProperty("create_time", server.now());
                server.store.array("downloads").add(row);
            }
            return true;
        });
        server.register("feedback.commit", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", call.field("userId"));
            row.addProperty("game_id", call.param("game_id"));
            row.addProperty("feedback_type", call.param("feedback_type"));
            row.addProperty("content", call.param("content"));
            row.addProperty("create_time", server.now());
            server.store.array("feedbacks").add(row);
            JsonObject out = new JsonObject();
            out.addProperty("is_success", true);
            return out;
        });
        server.register("giftbox.list", call -> {
            JsonObject user = call.user();
            JsonArray out = new JsonArray();
            for (JsonObject box : server.store.all("giftboxes")) {
                if (box.get("game_id").getAsString().equals(call.param("game_id"))) {
                    out.add(giftbox(server, box, user == null ? null : Store.str(user, "user_id")));
                }
            }
            return out;
        });
        server.register("giftbox.obtain", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            JsonObject box = server.store.find("giftboxes", "id", call.param("giftbox_id"));
            if (box == null) {
                throw new ApiError(404, "没有该礼包");
            }
            if (codeOf(server, box, userId) != null) {
                throw new ApiError(1103, "您已领取过该礼包");
            }
            JsonArray codes = box.getAsJsonArray("codes");
            if (codes.size() == 0) {
                throw new ApiError(1104, "礼包已领完");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", server.store.nextId("gift_codes", "id"));
            row.addProperty("user_id", userId);
            row.addProperty("giftbox_id", Store.str(box, "id"));
            row.addProperty("code", codes.remove(0).getAsString());
            row.addProperty("create_time", server.now());
            server.store.array("gift_codes").add(row);
            JsonObject out = row.deepCopy();
            out.addProperty("is_success", "1");
            out.addProperty("valid_giftcard_count", String.valueOf(codes.size()));
            return out;
        });
        server.register("game.bundleinfo", call -> {
            JsonObject bundle = server.store.find("bundles", "id", call.param("bundle_id"));
            if (bundle == null) {
                throw new ApiError(404, "没有该捆绑包");
            }
            JsonObject out = bundleRow(server, bundle);
            out.add("game_list", dlcs(server, bundle.getAsJsonArray("game_ids")));
            out.add("genres", labels(bundle.getAsJsonArray("genres")));
            return out;
        });
        server.register("ugc.like", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            String target = call.param("target_type") + ":" + call.param("target_id");
            JsonArray likes = server.store.array("likes");
            // A like is kept: liking again changes nothing.
            if (find(likes, userId, "target", target) < 0) {
                toggle(likes, userId, "target", target, null, server.now());
            }
            int count = 0;
            for (JsonElement like : likes) {
                count += target.equals(Store.str(like.getAsJsonObject(), "target")) ? 1 : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_liked", "1");
            out.addProperty("like_count", String.valueOf(count));
            return out;
        });
        server.register("ugc.score", call -> {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"action", "object_id", "object_type"}) {
                row.addProperty(field, call.param(field));
            }
            row.addProperty("user_id", call.field("userId"));
            row.addProperty("create_time", server.now());
            server.store.array("score_actions").add(row);
            return SocialApis.counters(server, call);
        });
    }

    static JsonObject game(BackendServer server, String id) throws ApiError {
        JsonObject game = find(server, id);
        if (game == null) {
            throw new ApiError(404, "没有该游戏");
        }
        return game;
    }

    /** The game as GameDetailBean has it, with the user's favourite and reservation. */
    private static JsonObject info(BackendServer server, JsonObject game, JsonObject user) {
        String id = Store.str(game, "id");
        String userId = user == null ? null : Store.str(user, "user_id");
        JsonObject out = new JsonObject();
        String[][] same = {{"game_name", "game_name"}, {"original_name", "original_name"},
                {"game_abstract", "game_briefing"}, {"game_intro", "game_intro"}, {"recommend_text", "recommend_text"},
                {"game_language", "game_language"}, {"game_name_alias", "game_name_alias"}, {"game_file_size", "size"},
                {"game_type_name", "category_name"}, {"game_status", "game_status"}, {"game_developers", "developer"},
                {"game_compatibility", "game_compatibility"}, {"other_remark", "other_remark"}, {"final_price", "final_price"}, {"highest_discount", "highest_discount"}, {"lowest_price", "lowest_price"},
                {"discount_left_time", "discount_left_time"}, {"shop_url", "shop_url"}, {"redirect_url", "redirect_url"},
                {"package_name", "package_name"}, {"game_version", "version"}, {"reservation_type", "reservation_type"},
                {"reservation_status", "reservation_status"}, {"community_is_open", "community_is_open"}};
        for (String[] pair : same) {
            String value = Store.str(game, pair[1]);
            if (value != null) {
                out.addProperty(pair[0], value);
            }
        }
        out.addProperty("game_icon_url", url(server, Store.str(game, "game_icon_url")));
        out.addProperty("game_image_url", url(server, Store.str(game, "cover_url")));
        out.addProperty("download_url", url(server, Store.str(game, "download_url")));
        out.addProperty("discount", game.has("discount") ? game.get("discount").getAsInt() : 0);
        out.addProperty("game_price", game.has("game_price") ? Store.str(game, "game_price") : "0");
        out.addProperty("comment_count", String.valueOf(SocialApis.comments(server, "1", id).size()));
        out.addProperty("game_score", SocialApis.gameScore(server, game));
        out.addProperty("is_favored", find(server.store.array("favorites"), userId, id) >= 0);
        out.addProperty("is_reserved", find(server.store.array("reservations"), userId, id) >= 0);
        out.addProperty("reserved_players", reservedPlayers(server, game));
        out.addProperty("is_download_banned", false);
        out.add("gallery", gallery(server, game));
        out.add("attribute_tags", labels(game.getAsJsonArray("tags")));
        out.add("info_tags", labels(game.getAsJsonArray("info_tags")));
        boolean gifts = false;
        for (JsonObject box : server.store.all("giftboxes")) {
            gifts |= id.equals(Store.str(box, "game_id"));
        }
        out.addProperty("has_giftbox", gifts);
        out.add("dlc_list", dlcs(server, game.getAsJsonArray("dlc_ids")));
        JsonArray bundles = new JsonArray();
        for (JsonObject bundle : server.store.all("bundles")) {
            if (bundle.getAsJsonArray("game_ids").contains(game.get("id"))) {
                bundles.add(bundleRow(server, bundle));
            }
        }
        out.add("bundle_list", bundles);
        JsonArray related = new JsonArray();
        JsonArray developer = new JsonArray();
        for (JsonObject other : server.store.all("games")) {
            if (other == game || !Store.str(other, "platform").equals(Store.str(game, "platform"))) {
                continue;
            }
            if (String.valueOf(Store.str(other, "developer")).equals(Store.str(game, "developer"))) {
                developer.add(relation(server, other));
            } else if (String.valueOf(Store.str(other, "category_id")).equals(Store.str(game, "category_id"))
                    || related.size() < 4) {
                related.add(relation(server, other));
            }
        }
        out.add("related_games", related);
        out.add("developer_games", developer);
        JsonArray posts = new JsonArray();
        for (JsonObject post : server.store.all("posts")) {
            if (id.equals(Store.str(post, "game_id")) && posts.size() < 5) {
                posts.add(SocialApis.postFor(server, post, userId == null ? "" : userId));
            }
        }
        out.add("community_posts", posts);
        return out;
    }

    /** The video (when the game has one), the cover and the gallery pictures. */
    private static JsonArray gallery(BackendServer server, JsonObject game) {
        JsonArray out = new JsonArray();
        String cover = Store.str(game, "cover_url");
        if (game.has("video_url")) {
            out.add(banner(server, "v" + Store.str(game, "id"), cover, "2", url(server, Store.str(game, "video_url"))));
        }
        out.add(banner(server, Store.str(game, "id") + "_0", cover, "1", null));
        if (game.has("gallery")) {
            int i = 1;
            for (JsonElement picture : game.getAsJsonArray("gallery")) {
                out.add(banner(server, Store.str(game, "id") + "_" + i++, picture.getAsString(), "1", null));
            }
        }
        return out;
    }

    /** A picture of the gallery with the width and height of its file (0 when it has none). */
    private static JsonObject banner(BackendServer server, String id, String path, String type, String video) {
        java.awt.image.BufferedImage picture = null;
        try {
            picture = javax.imageio.ImageIO.read(server.file(path));
        } catch (Exception e) {
            // no file behind the path
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("image_url", url(server, path));
        out.addProperty("image_width", String.valueOf(picture == null ? 0 : picture.getWidth()));
        out.addProperty("image_height", String.valueOf(picture == null ? 0 : picture.getHeight()));
        out.addProperty("resource_type", type);
        out.addProperty("video_url", video);
        return out;
    }

    private static JsonObject relation(BackendServer server, JsonObject game) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.str(game, "id"));
        out.addProperty("game_icon_url", url(server, Store.str(game, "game_icon_url")));
        out.addProperty("game_name", Store.str(game, "game_name"));
        out.addProperty("discount", game.has("discount") ? game.get("discount").getAsInt() : 0);
        out.addProperty("game_price", Store.str(game, "game_price"));
        out.addProperty("final_price", Store.str(game, "final_price"));
        return out;
    }

    /** DLCs and bundle games as DLCBean has them. */
    private static JsonArray dlcs(BackendServer server, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject game = find(server, id.getAsString());
            if (game == null) {
                continue;
            }
            JsonObject row = relation(server, game);
            row.remove("id");
            row.addProperty("game_id", Store.str(game, "id"));
            for (String field : new String[]{"discount_end_time", "pc_platform", "lowest_price"}) {
                row.addProperty(field, Store.str(game, field));
            }
            row.addProperty("game_score", SocialApis.gameScore(server, game));
            out.add(row);
        }
        return out;
    }

    private static JsonObject bundleRow(BackendServer server, JsonObject bundle) {
        JsonObject out = bundle.deepCopy();
        out.remove("game_ids");
        out.remove("genres");
        out.addProperty("bundle_icon_url", url(server, Store.str(bundle, "bundle_icon_url")));
        out.addProperty("bundle_image_url", url(server, Store.str(bundle, "bundle_image_url")));
        return out;
    }

    private static JsonArray labels(JsonArray names) {
        JsonArray out = new JsonArray();
        for (JsonElement name : names == null ? new JsonArray() : names) {
            JsonObject label = new JsonObject();
            label.addProperty("name", name.getAsString());
            out.add(label);
        }
        return out;
    }

    private static JsonObject giftbox(BackendServer server, JsonObject box, String userId) {
        JsonObject out = box.deepCopy();
        out.remove("codes");
        out.remove("game_id");
        out.addProperty("valid_giftcard_count", String.valueOf(box.getAsJsonArray("codes").size()));
        out.addProperty("obtain_status", userId != null && codeOf(server, box, userId) != null ? "1" : "0");
        return out;
    }

    private static String codeOf(BackendServer server, JsonObject box, String userId) {
        for (JsonObject row : server.store.all("gift_codes")) {
            if (userId.equals(Store.str(row, "user_id")) && Store.str(box, "id").equals(Store.str(row, "giftbox_id"))) {
                return Store.str(row, "code");
            }
        }
        return null;
    }

    private static String reservedPlayers(BackendServer server, JsonObject game) {
        long count = BackendServer.parseLong(Store.str(game, "reserved_players"));
        for (JsonObject row : server.store.all("reservations")) {
            count += Store.str(game, "id").equals(Store.str(row, "game_id")) ? 1 : 0;
        }
        return String.valueOf(count);
    }

    /** A game, or a DLC: a Steam game of its own. */
    private static JsonObject find(BackendServer server, String id) {
        JsonObject game = server.store.find("games", "id", id);
        return game != null ? game : server.store.find("dlcs", "id", id);
    }

    /** The index of the user's row for the game in a per-user list, or -1. */
    private static int find(JsonArray rows, String userId, String gameId) {
        return find(rows, userId, "game_id", gameId);
    }

    private static int find(JsonArray rows, String userId, String field, String value) {
        for (int i = 0; userId != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (userId.equals(Store.str(row, "user_id")) && value.equals(Store.str(row, field))) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the user's row for the value, or removes it when there is one; true when added. */
    private static boolean toggle(JsonArray rows, String userId, String field, String value, String phone, long now) {
        int at = find(rows, userId, field, value);
        if (at >= 0) {
            rows.remove(at);
            return false;
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty(field, value);
        if (phone != null) {
            row.addProperty("phone", phone);
        }
        row.addProperty("create_time", now);
        rows.add(row);
        return true;
    }

    static String url(BackendServer server, String path) {
        return path != null && path.startsWith("files/") ? server.fileUrl(path) : path;
    }
}
