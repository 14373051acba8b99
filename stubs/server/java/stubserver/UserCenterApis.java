/*
 * The apis of the user centre: the profile and its edits, the avatar upload, the user's counts and
 * journey, played, favourite and reserved games, the user's comments, and the messages. They read
 * the same users, favourites, reservations, downloads, comments, likes and messages the other
 * screens write.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class UserCenterApis {

    static final int PAGE = 10;
    static final int SIGNATURE_MAX = 20;
    /** Journey types: what the user did with a game. */
    static final int DOWNLOADED = 1, FAVOURED = 2, COMMENTED = 3, RESERVED = 4;
    /** The message type whose messages are replies to the user's comments. */
    static final String REPLY = "3";

    static void register(BackendServer server) {
        server.register("user.getuserinfo", call -> UserApis.profile(server, call.requireUser()));
        server.register("user.setuserinfo", call -> {
            JsonObject user = call.requireUser();
            String birth = call.param("birth");
            if (birth != null && !birth.isEmpty()) {
                checkBirth(server, birth);
                user.addProperty("birth", birth);
            }
            if (call.param("signature") != null) {
                checkSignature(call.param("signature"));
                user.addProperty("signature", call.param("signature"));
            }
            for (String field : new String[]{"city", "qq"}) {
                if (call.param(field) != null) {
                    user.addProperty(field, call.param(field));
                }
            }
            String sex = call.param("sex");
            if (sex != null && BackendServer.parseLong(sex) != user.get("sex").getAsLong()) {
                long left = user.get("gender_change_left").getAsLong();
                if (left < 1) {
                    throw new ApiError(1013, "可修改性别机会不足");
                }
                user.addProperty("sex", BackendServer.parseLong(sex));
                user.addProperty("gender_change_left", left - 1);
            }
            return true;
        });
        server.register("user.setusersignature", call -> {
            JsonObject user = call.requireUser();
            String signature = call.param("signature") == null ? "" : call.param("signature");
            checkSignature(signature);
            user.addProperty("signature", signature);
            JsonObject out = new JsonObject();
            out.addProperty("is_success", true);
            return out;
        });
        server.register("useritem.changenickname", call -> {
            JsonObject user = call.requireUser();
            String nickname = call.param("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw new ApiError(1014, "昵称不能为空");
            }
            JsonObject owner = server.store.find("users", "nickname", nickname);
            if (owner != null && owner != user) {
                throw new ApiError(1008, "昵称已被使用");
            }
            user.addProperty("nickname", nickname);
            return true;
        });
        // Multipart and unsigned: the picture becomes the user's avatar, both sizes.
        server.register("user.newavatar", call -> {
            JsonObject user = call.requireUser();
            File saved = server.saveUpload(call);
            String url = server.url() + "/uploads/" + saved.getName();
            user.addProperty("avatar", url);
            user.addProperty("avatar_small", url);
            JsonObject out = new JsonObject();
            out.addProperty("url", url);
            return out;
        });
        server.register("mine.info", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            JsonObject out = new JsonObject();
            out.addProperty("rated_games_count", reviewedGames(server, userId).size());
            int likes = 0;
            for (JsonObject comment : comments(server, userId)) {
                String target = "2:" + Store.str(comment, "id");
                for (JsonObject like : server.store.all("likes")) {
                    likes += target.equals(Store.str(like, "target")) ? 1 : 0;
                }
            }
            out.addProperty("like_obtained_count", likes);
            return out;
        });
        server.register("mine.journey", call -> {
            List<JsonObject> rows = journey(server, Store.str(call.requireUser(), "user_id"));
            return new Answer(page(rows, call.param("last_id")))
                    .with("server_time", new JsonPrimitive(String.valueOf(server.now())))
                    .with("list_size", new JsonPrimitive(PAGE));
        });
        server.register("mine.playedgames", call -> {
            String userId = Store.str(call.requireUser(), "user_id");
            List<JsonObject> reviewed = reviewedGames(server, userId);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject download : newestFirst(userRows(server, "downloads", userId))) {
                String gameId = Store.str(download, "game_id");
                if (find(rows, "game_id", gameId) != null) {
                    continue;
                }
                JsonObject row = gameRow(server, gameId);
                JsonObject review = find(reviewed, "object_id", gameId);
                row.addProperty("is_user_rated", review != null);
                row.addProperty("score", review == null ? null : Store.str(review, "score"));
                row.addProperty("comment_count", commentCount(server, gameId));
                rows.add(row);
            }
            return listPage(rows, call.param("last_id"));
        });
        server.register("mine.favorites", call -> userGames(server, call, "favorites"));
        server.register("mine.reservations", call -> userGames(server, call, "reservations"));
        // The user's comments on games, collections and articles, newest first.
        server.register("comment.mine", call -> {
            JsonObject user = call.requireUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject comment : newestFirst(comments(server, Store.str(user, "user_id")))) {
                JsonObject row = commentRow(server, comment, Store.str(user, "user_id"));
                if (row != null) {
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("comment_num", rows.size());
            data.add("comments", page(rows, call.param("last_id")));
            return new Answer(data).with("list_size", new JsonPrimitive(PAGE));
        });
        // One type's messages, newest first after the cursor; those answered are read from then on.
        server.register("message.info", call -> {
            JsonObject user = call.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject message : Store.page(messages(server, user, call.param("message_type")), "id", call.param("last_id"), PAGE)) {
                message.addProperty("is_read", true);
                out.add(messageRow(server, message, user));
            }
            return out;
        });
        server.register("message.deletemessage", call -> {
            JsonObject user = call.requireUser();
            List<JsonObject> gone = messages(server, user, call.param("message_type"));
            JsonArray all = server.store.array("messages");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (gone.contains(all.get(i).getAsJsonObject())) {
                    all.remove(i);
                }
            }
            return String.valueOf(gone.size());
        });
    }

    /** A birthday is a real yyyy-MM-dd date that has come. */
    static void checkBirth(BackendServer server, String birth) throws ApiError {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            if (format.parse(birth).getTime() / 1000 > server.now()) {
                throw new ApiError(1015, "生日不能在未来");
            }
        } catch (ParseException e) {
            throw new ApiError(1016, "生日格式错误");
        }
    }

    static void checkSignature(String signature) throws ApiError {
        if (signature.length() > SIGNATURE_MAX) {
            throw new ApiError(1017, "签名不能超过" + SIGNATURE_MAX + "个字");
        }
    }

    private static List<JsonObject> userRows(BackendServer server, String array, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.store.all(array)) {
            if (userId.equals(Store.str(row, "user_id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Newest first; of those made in the same second, the one made last first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        java.util.Collections.reverse(rows);
        rows.sort(Comparator.comparingLong((JsonObject r) -> BackendServer.parseLong(Store.str(r, "create_time"))).reversed());
        return rows;
    }

    private static JsonObject find(List<JsonObject> rows, String field, String value) {
        for (JsonObject row : rows) {
            if (value != null && value.equals(Store.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    private static JsonArray page(List<JsonObject> rows, String lastId) {
        JsonArray out = new JsonArray();
        Store.page(rows, "id", lastId, PAGE).forEach(out::add);
        return out;
    }

    private static Answer listPage(List<JsonObject> rows, String lastId) {
        return new Answer(page(rows, lastId)).with("list_size", new JsonPrimitive(PAGE));
    }

    /** The user's comments on games (1), collections (2) and articles (3). */
    private static List<JsonObject> comments(BackendServer server, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : userRows(server, "comments", userId)) {
            if (Arrays.asList("1", "2", "3").contains(Store.str(comment, "object_type")) && !"10".equals(Store.str(comment, "status"))) {
                rows.add(comment);
            }
        }
        return rows;
    }

    /** The user's reviews: one comment per game, the newest. */
    private static List<JsonObject> reviewedGames(BackendServer server, String userId) {
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonObject comment : newestFirst(comments(server, userId))) {
            String parent = Store.str(comment, "parent_id");
            if ("1".equals(Store.str(comment, "object_type")) && (parent == null || "0".equals(parent))
                    && find(reviews, "object_id", Store.str(comment, "object_id")) == null) {
                reviews.add(comment);
            }
        }
        return reviews;
    }

    private static int commentCount(BackendServer server, String gameId) {
        int count = 0;
        for (JsonObject comment : server.store.all("comments")) {
            count += "1".equals(Store.str(comment, "object_type")) && gameId.equals(Store.str(comment, "object_id")) ? 1 : 0;
        }
        return count;
    }

    /** A game as the user centre's lists show it; its id is the game's, the lists' cursor. */
    private static JsonObject gameRow(BackendServer server, String gameId) throws ApiError {
        JsonObject game = GameApis.game(server, gameId);
        JsonObject row = new JsonObject();
        row.addProperty("id", gameId);
        row.addProperty("game_id", gameId);
        row.addProperty("game_name", Store.str(game, "game_name"));
        row.addProperty("game_icon_url", GameApis.url(server, Store.str(game, "game_icon_url")));
        row.addProperty("game_briefing", Store.str(game, "game_briefing"));
        row.addProperty("score", SocialApis.gameScore(server, game));
        row.addProperty("game_price", Store.str(game, "game_price"));
        row.addProperty("final_price", Store.str(game, "final_price"));
        row.addProperty("discount", game.has("discount") ? game.get("discount").getAsInt() : 0);
        // The day the sale ends, as the bundles give it: discount_left_time is the seconds left.
        String left = Store.str(game, "discount_left_time");
        row.addProperty("discount_end_time", left == null ? null
                : new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((server.now() + Long.parseLong(left)) * 1000)));
        JsonArray tags = new JsonArray();
        if (game.has("tags")) {
            for (com.google.gson.JsonElement tag : game.getAsJsonArray("tags")) {
                JsonObject name = new JsonObject();
                name.addProperty("name", tag.getAsString());
                tags.add(name);
            }
        }
        row.add("attribute_tags", tags);
        row.addProperty("is_online", !"1".equals(Store.str(game, "reservation_status")));
        row.addProperty("reservation_type", BackendServer.parseLong(Store.str(game, "reservation_type")));
        return row;
    }

    /** The user's favourite or reserved games of the platform asked for, newest first. */
    private static Answer userGames(BackendServer server, Call call, String array) throws ApiError {
        String userId = Store.str(call.requireUser(), "user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mark : newestFirst(userRows(server, array, userId))) {
            JsonObject game = GameApis.game(server, Store.str(mark, "game_id"));
            if (call.platform() == null || call.platform().equals(Store.str(game, "platform"))) {
                rows.add(gameRow(server, Store.str(mark, "game_id")));
            }
        }
        return listPage(rows, call.param("last_id"));
    }

    /** What the user did, newest first: downloads, favourites, reviews and reservations. */
    static List<JsonObject> journey(BackendServer server, String userId) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        String[] arrays = {"downloads", "favorites", "reservations"};
        int[] types = {DOWNLOADED, FAVOURED, RESERVED};
        for (int i = 0; i < arrays.length; i++) {
            for (JsonObject mark : userRows(server, arrays[i], userId)) {
                JsonObject game = GameApis.game(server, Store.str(mark, "game_id"));
                rows.add(journeyRow(server, types[i], mark, game, Store.str(game, "game_briefing")));
            }
        }
        for (JsonObject review : reviewedGames(server, userId)) {
            rows.add(journeyRow(server, COMMENTED, review, GameApis.game(server, Store.str(review, "object_id")), Store.str(review, "content")));
        }
        return newestFirst(rows);
    }

    private static JsonObject journeyRow(BackendServer server, int type, JsonObject mark, JsonObject game, String description) {
        JsonObject row = new JsonObject();
        String time = Store.str(mark, "create_time");
        row.addProperty("id", type + "-" + Store.str(game, "id") + "-" + time);
        row.addProperty("journey_type", type);
        row.addProperty("create_time", BackendServer.parseLong(time));
        row.addProperty("description", description);
        row.addProperty("record_name", Store.str(game, "game_name"));
        row.addProperty("record_icon_url", GameApis.url(server, Store.str(game, "game_icon_url")));
        row.addProperty("record_id", Store.str(game, "id"));
        return row;
    }

    /** A comment with what it is on: the game, collection or article's name and picture. */
    private static JsonObject commentRow(BackendServer server, JsonObject comment, String userId) {
        String type = Store.str(comment, "object_type");
        String objectId = Store.str(comment, "object_id");
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "content", "object_type", "object_id", "create_time", "score", "sub_comment_count"}) {
            row.addProperty(field, Store.str(comment, field));
        }
        String target = "2:" + Store.str(comment, "id");
        int likes = 0;
        boolean liked = false;
        for (JsonObject like : server.store.all("likes")) {
            if (target.equals(Store.str(like, "target"))) {
                likes++;
                liked |= userId.equals(Store.str(like, "user_id"));
            }
        }
        row.addProperty("like_count", likes);
        row.addProperty("is_liked", liked ? 1 : 0);
        JsonObject object;
        if ("1".equals(type)) {
            object = server.store.find("games", "id", objectId);
            if (object == null) {
                return null;
            }
            row.addProperty("name", Store.str(object, "game_name"));
            row.addProperty("icon_url", GameApis.url(server, Store.str(object, "game_icon_url")));
            row.addProperty("object_image_url", GameApis.url(server, Store.str(object, "cover_url")));
            row.addProperty("game_price", Store.str(object, "game_price"));
            row.addProperty("final_price", Store.str(object, "final_price"));
            row.addProperty("discount", object.has("discount") ? object.get("discount").getAsInt() : 0);
        } else {
            object = server.store.find("2".equals(type) ? "collections" : "articles", "id", objectId);
            if (object == null) {
                return null;
            }
            String picture = Store.str(object, "2".equals(type) ? "cover_url" : "article_image_url");
            row.addProperty("name", Store.str(object, "title"));
            row.addProperty("icon_url", GameApis.url(server, picture));
            row.addProperty("object_image_url", GameApis.url(server, picture));
        }
        return row;
    }

    /** The user's messages of a type, newest first. */
    private static List<JsonObject> messages(BackendServer server, JsonObject user, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject message : userRows(server, "messages", Store.str(user, "user_id"))) {
            if (String.valueOf(type).equals(Store.str(message, "message_type"))) {
                rows.add(message);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject m) -> BackendServer.parseLong(Store.str(m, "id"))).reversed());
        return rows;
    }

    /**
     * A message as the list shows it. A reply names who replied (nick_name), the reply and the
     * comment it answers; the user is the author of the comment on top.
     */
    private static JsonObject messageRow(BackendServer server, JsonObject message, JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("message_id", Store.str(message, "id"));
        row.addProperty("content", Store.str(message, "content"));
        row.addProperty("avatar_url", GameApis.url(server, Store.str(message, "avatar_url")));
        row.addProperty("publish_time", Store.str(message, "create_time"));
        for (String field : new String[]{"redirect_type", "redirect_data", "redirect_text", "category_name", "main_comment",
                "main_comment_id", "replied_comment", "comment_object_id", "comment_object_type", "status"}) {
            if (message.has(field)) {
                row.add(field, message.get(field));
            }
        }
        if (REPLY.equals(Store.str(message, "message_type"))) {
            row.addProperty("nickname", Store.str(user, "nickname"));
            row.addProperty("reply_nickname", Store.str(message, "nick_name"));
            row.addProperty("reply_comment", Store.str(message, "content"));
        }
        return row;
    }
}
