/*
 * The apis of the community, collections, news and comments: a game's posts (list, publish, view
 * count), picture uploads, the vote that opens a game's community, comments kept per object type
 * and id (paged by last_id), comment counts, a collection with its games, and an article.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SocialApis {

    static final int PAGE = 10;

    static void register(BackendServer server) {
        Store store = server.store;
        // filter "1" keeps the guides; order_type "1" puts the posts replied to last first, any
        // other value the newest posts first.
        server.register("community.list", call -> {
            String userId = userId(call);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : server.store.all("posts")) {
                if (String.valueOf(call.param("game_id")).equals(Store.str(post, "game_id"))
                        && (!"1".equals(call.param("filter")) || "1".equals(Store.str(post, "is_guide")))) {
                    posts.add(post);
                }
            }
            String sortField = "1".equals(call.param("order_type")) ? "reply_time" : "publish_time";
            posts.sort(Comparator.comparingLong((JsonObject p) -> time(p, sortField)).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject post : Store.page(posts, "post_id", call.param("last_id"), PAGE)) {
                out.add(postFor(server, post, userId));
            }
            return out;
        });
        server.register("community.postviewcount", call -> {
            JsonObject post = post(server, call.param("post_id"));
            post.addProperty("view_num", String.valueOf(BackendServer.parseLong(Store.str(post, "view_num")) + 1));
            return result(true);
        });
        server.register("community.publish", call -> {
            JsonObject user = call.requireUser();
            String title = call.param("title");
            if (title == null || title.trim().isEmpty()) {
                throw new ApiError(1002, "请输入标题");
            }
            JsonArray images = new JsonArray();
            String img = call.param("img");
            if (img != null && !img.isEmpty()) {
                for (JsonElement id : JsonParser.parseString(img).getAsJsonArray()) {
                    JsonObject attachment = server.store.find("attachments", "attachment_id", id.getAsString());
                    if (attachment == null) {
                        throw new ApiError(1003, "图片不存在");
                    }
                    images.add(Store.str(attachment, "path"));
                }
            }
            JsonObject post = new JsonObject();
            String id = server.store.nextId("posts", "post_id");
            post.addProperty("post_id", id);
            post.addProperty("game_id", call.param("game_id"));
            post.addProperty("user_id", Store.str(user, "user_id"));
            post.addProperty("post_title", title);
            post.addProperty("content", call.param("content") == null ? "" : call.param("content"));
            post.add("post_img", images);
            post.addProperty("publish_time", String.valueOf(server.now()));
            post.addProperty("reply_time", String.valueOf(server.now()));
            post.addProperty("view_num", "0");
            server.store.array("posts").add(post);
            JsonObject out = result(true);
            out.addProperty("id", id);
            return out;
        });
        // Multipart and unsigned, as the app sends it: keeps the file and hands out its address.
        server.register("file.uploadwithattachment", call -> {
            Map.Entry<String, byte[]> file = call.files.get("file");
            if (file == null || file.getValue().length == 0) {
                throw new ApiError(1004, "没有文件");
            }
            File saved;
            try {
                saved = server.saveUpload(file.getKey(), file.getValue());
            } catch (IOException e) {
                throw new ApiError(500, "保存失败");
            }
            JsonObject attachment = new JsonObject();
            String id = server.store.nextId("attachments", "attachment_id");
            attachment.addProperty("attachment_id", id);
            attachment.addProperty("path", "uploads/" + saved.getName());
            server.store.array("attachments").add(attachment);
            JsonObject urls = new JsonObject();
            urls.addProperty("orig", server.fileUrl("uploads/" + saved.getName()));
            urls.addProperty("small", server.fileUrl("uploads/" + saved.getName()));
            JsonObject out = new JsonObject();
            out.addProperty("attachment_id", id);
            out.addProperty("file_size", file.getValue().length);
            out.add("access_urls", urls);
            return out;
        });
        server.register("community.votewindow", call -> {
            JsonObject game = game(server, call.param("game_id"));
            String userId = userId(call);
            JsonArray avatars = new JsonArray();
            JsonArray users = new JsonArray();
            boolean voted = false;
            for (JsonObject vote : votes(server, Store.str(game, "id"))) {
                avatars.add(server.fileUrl(Store.str(vote, "avatar")));
                users.add(Store.str(vote, "user_id"));
                voted |= Store.str(vote, "user_id").equals(userId);
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_vote", voted ? "1" : "0");
            out.addProperty("need_num", need(game));
            out.addProperty("vote_num", String.valueOf(users.size()));
            out.add("avatar_list", avatars);
            out.add("user_list", users);
            return out;
        });
        // One vote a user and game; the vote that reaches the count opens the game's community.
        server.register("community.vote", call -> {
            JsonObject user = call.requireUser();
            JsonObject game = game(server, call.param("game_id"));
            String gameId = Store.str(game, "id");
            List<JsonObject> votes = votes(server, gameId);
            for (JsonObject vote : votes) {
                if (Store.str(user, "user_id").equals(Store.str(vote, "user_id"))) {
                    throw new ApiError(1005, "已投过票");
                }
            }
            JsonObject vote = new JsonObject();
            vote.addProperty("game_id", gameId);
            vote.addProperty("user_id", Store.str(user, "user_id"));
            vote.addProperty("avatar", Store.str(user, "avatar"));
            server.store.array("community_votes").add(vote);
            if (votes.size() + 1 >= BackendServer.parseLong(need(game))) {
                game.addProperty("community_is_open", "1");
            }
            return result(true);
        });
        // Newest first; object_type 1 game, 2 collection, 3 article, 4 post.
        server.register("comment.all", call -> {
            List<JsonObject> comments = comments(server, call.param("object_type"), call.param("object_id"));
            comments.sort(Comparator.comparingLong((JsonObject c) -> BackendServer.parseLong(Store.str(c, "id"))).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject comment : Store.page(comments, "id", call.param("last_id"), PAGE)) {
                JsonObject row = comment.deepCopy();
                row.addProperty("avatar_small", server.fileUrl(Store.str(comment, "avatar_small")));
                out.add(row);
            }
            return out;
        });
        server.register("comment.submit", call -> {
            JsonObject user = call.requireUser();
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiError(1006, "请输入评论内容");
            }
            String type = call.param("object_type");
            String objectId = call.param("object_id");
            JsonObject comment = new JsonObject();
            String id = server.store.nextId("comments", "id");
            comment.addProperty("id", id);
            comment.addProperty("object_type", type);
            comment.addProperty("object_id", objectId);
            comment.addProperty("game_id", objectId);
            comment.addProperty("user_id", Store.str(user, "user_id"));
            comment.addProperty("nickname", Store.str(user, "nickname"));
            comment.addProperty("avatar_small", Store.str(user, "avatar_small"));
            comment.addProperty("content", content);
            comment.addProperty("create_time", String.valueOf(server.now()));
            comment.addProperty("like_count", "0");
            comment.addProperty("is_liked", "0");
            comment.addProperty("sub_comment_count", "0");
            comment.addProperty("status", "1");
            comment.addProperty("parent_id", "0");
            server.store.array("comments").add(comment);
            if ("4".equals(type)) {
                post(server, objectId).addProperty("reply_time", String.valueOf(server.now()));
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("is_success", "1");
            return out;
        });
        server.register("ugc.commentcounters", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("comment_count", String.valueOf(comments(server, call.param("object_type"), call.param("object_id")).size()));
            return out;
        });
        server.register("collection.info", call -> {
            JsonObject collection = server.store.find("collections", "id", call.param("collection_id"));
            if (collection == null) {
                throw new ApiError(404, "没有该专辑");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.str(collection, "id"));
            info.addProperty("name", Store.str(collection, "title"));
            info.addProperty("desc", Store.str(collection, "description"));
            info.addProperty("cover_image_url", server.fileUrl(Store.str(collection, "cover_url")));
            info.addProperty("top_image_url", server.fileUrl(Store.str(collection, "cover_url")));
            info.addProperty("share_content", Store.str(collection, "description"));
            info.add("style", collection.get("style"));
            JsonArray games = new JsonArray();
            for (JsonElement gameId : collection.getAsJsonArray("game_ids")) {
                JsonObject game = game(server, gameId.getAsString());
                JsonObject gameInfo = new JsonObject();
                gameInfo.addProperty("id", Store.str(game, "id"));
                gameInfo.addProperty("game_name", Store.str(game, "game_name"));
                gameInfo.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
                gameInfo.addProperty("game_image_url", server.fileUrl(Store.str(game, "cover_url")));
                gameInfo.addProperty("game_abstract", Store.str(game, "game_briefing"));
                gameInfo.addProperty("game_score", Store.str(game, "game_score"));
                gameInfo.addProperty("game_source", Store.str(game, "category_name"));
                gameInfo.addProperty("game_price", Store.str(game, "game_price"));
                gameInfo.addProperty("final_price", Store.str(game, "final_price"));
                gameInfo.addProperty("discount", game.has("discount") ? game.get("discount").getAsInt() : 0);
                gameInfo.addProperty("comment_count", comments(server, "1", Store.str(game, "id")).size());
                gameInfo.add("game_tags", game.get("tags"));
                JsonObject row = new JsonObject();
                row.addProperty("object_type", 1);
                row.add("game_info", gameInfo);
                games.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("game_collection", info);
            out.add("game_list", games);
            return out;
        });
        // The body's pictures and the video are files this server hands out.
        server.register("article.info", call -> {
            JsonObject article = server.store.find("articles", "id", call.param("article_id"));
            if (article == null) {
                throw new ApiError(404, "没有该资讯");
            }
            String id = Store.str(article, "id");
            JsonObject out = article.deepCopy();
            out.addProperty("content", Store.str(article, "content").replace("src=\"files/", "src=\"" + server.fileUrl("files/")));
            JsonArray images = new JsonArray();
            if (article.has("image_urls")) {
                for (JsonElement path : article.getAsJsonArray("image_urls")) {
                    images.add(server.fileUrl(path.getAsString()));
                }
            }
            out.add("image_urls", images);
            if (article.has("video")) {
                JsonObject video = out.getAsJsonObject("video");
                video.addProperty("poster_url", server.fileUrl(Store.str(video, "poster_url")));
                video.addProperty("video_url", server.fileUrl(Store.str(video, "video_url")));
            }
            out.addProperty("comment_count", String.valueOf(comments(server, "3", id).size()));
            out.addProperty("like_count", String.valueOf(likes(server, "1:" + id, null)));
            out.addProperty("is_liked", likes(server, "1:" + id, userId(call)) > 0 ? "1" : "0");
            JsonObject sharing = new JsonObject();
            sharing.addProperty("title", Store.str(article, "title"));
            sharing.addProperty("desc", Store.str(article, "article_source"));
            sharing.addProperty("sharing_page", server.url() + "/share/article/" + id);
            sharing.addProperty("app_icon", server.fileUrl("files/icon_app.png"));
            out.add("sharing_info", sharing);
            return out;
        });
    }

    /** The post as CommunityItem has it: its author, its counts and the caller's like. */
    private static JsonObject postFor(BackendServer server, JsonObject post, String userId) {
        String id = Store.str(post, "post_id");
        JsonObject author = server.store.find("users", "user_id", Store.str(post, "user_id"));
        JsonObject out = post.deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement path : post.getAsJsonArray("post_img")) {
            images.add(server.fileUrl(path.getAsString()));
        }
        out.add("post_img", images);
        out.addProperty("nick_name", author == null ? Store.str(post, "nick_name") : Store.str(author, "nickname"));
        out.addProperty("avatar", server.fileUrl(author == null ? Store.str(post, "avatar") : Store.str(author, "avatar")));
        out.addProperty("comment_count", String.valueOf(comments(server, "4", id).size()));
        out.addProperty("like_count", String.valueOf(likes(server, "3:" + id, null)));
        out.addProperty("is_like", likes(server, "3:" + id, userId) > 0);
        return out;
    }

    /** The likes of "type:id" (ugc.like keeps them), of one user when userId is given. */
    private static int likes(BackendServer server, String target, String userId) {
        if (userId != null && userId.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (JsonObject like : server.store.all("likes")) {
            if (target.equals(Store.str(like, "target")) && (userId == null || userId.equals(Store.str(like, "user_id")))) {
                count++;
            }
        }
        return count;
    }

    private static List<JsonObject> comments(BackendServer server, String type, String objectId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : server.store.all("comments")) {
            if (String.valueOf(type).equals(Store.str(comment, "object_type")) && String.valueOf(objectId).equals(Store.str(comment, "object_id"))) {
                list.add(comment);
            }
        }
        return list;
    }

    private static List<JsonObject> votes(BackendServer server, String gameId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject vote : server.store.all("community_votes")) {
            if (gameId.equals(Store.str(vote, "game_id"))) {
                list.add(vote);
            }
        }
        return list;
    }

    private static JsonObject game(BackendServer server, String id) throws ApiError {
        JsonObject game = server.store.find("games", "id", id);
        if (game == null) {
            throw new ApiError(404, "没有该游戏");
        }
        return game;
    }

    private static String need(JsonObject game) {
        String need = Store.str(game, "community_need");
        return need == null ? "100" : need;
    }

    private static JsonObject post(BackendServer server, String id) throws ApiError {
        JsonObject post = server.store.find("posts", "post_id", id);
        if (post == null) {
            throw new ApiError(404, "帖子不存在");
        }
        return post;
    }

    private static long time(JsonObject post, String field) {
        String value = Store.str(post, field);
        return BackendServer.parseLong(value == null ? Store.str(post, "publish_time") : value);
    }

    /** The caller's user id, or "" when the request is made without a user. */
    private static String userId(Call call) {
        JsonObject user = call.user();
        return user == null ? "" : Store.str(user, "user_id");
    }

    private static JsonObject result(boolean success) {
        JsonObject out = new JsonObject();
        out.addProperty("is_success", success);
        return out;
    }
}
