/*
 * The apis of the community, collections, news and comments: a game's posts (list, publish, view
 * count), picture uploads, the vote that opens a game's community, comments kept per object type
 * and id (paged by last_id) with their replies and likes, comment counts, a game's reviews (a
 * comment with a score, one a user) and their score summary, a collection with its games, and an
 * article.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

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
            File saved = server.saveUpload(call);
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
            out.addProperty("file_size", saved.length());
            out.add("access_urls", urls);
            return out;
        });
        server.register("community.votewindow", call -> {
            JsonObject game = GameApis.game(server, call.param("game_id"));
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
            JsonObject game = GameApis.game(server, call.param("game_id"));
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
            JsonArray out = new JsonArray();
            for (JsonObject comment : Store.page(newestFirst(comments), "id", call.param("last_id"), PAGE)) {
                out.add(commentRow(server, comment, userId(call)));
            }
            return out;
        });
        server.register("comment.submit", call -> {
            JsonObject comment = newComment(server, call, call.param("object_type"), call.param("object_id"));
            if ("4".equals(call.param("object_type"))) {
                post(server, call.param("object_id")).addProperty("reply_time", String.valueOf(server.now()));
            }
            return sent(comment);
        });
        // The three most liked comments, newest first among equals.
        server.register("comment.good", call -> {
            List<JsonObject> comments = newestFirst(comments(server, call.param("object_type"), call.param("object_id")));
            comments.sort(Comparator.comparingInt((JsonObject c) -> -likes(server, "2:" + Store.str(c, "id"), null)));
            JsonArray out = new JsonArray();
            for (JsonObject comment : comments.subList(0, Math.min(3, comments.size()))) {
                out.add(commentRow(server, comment, userId(call)));
            }
            return out;
        });
        // One comment with what it is about: a game, a collection, an article or a post.
        server.register("comment.info", call -> {
            JsonObject comment = comment(server, call.param("comment_id"));
            String type = Store.str(comment, "object_type");
            String objectId = Store.str(comment, "object_id");
            JsonObject about = new JsonObject();
            about.addProperty("id", objectId);
            if ("1".equals(type)) {
                JsonObject game = GameApis.game(server, objectId);
                about.addProperty("game_name", Store.str(game, "game_name"));
                about.addProperty("game_price", game.has("game_price") ? Store.str(game, "game_price") : "0");
                about.addProperty("discount", game.has("discount") ? Store.str(game, "discount") : "0");
                about.addProperty("game_icon_url", GameApis.url(server, Store.str(game, "game_icon_url")));
                about.addProperty("game_score", gameScore(server, game));
            } else if ("2".equals(type) || "3".equals(type)) {
                JsonObject object = server.store.find("2".equals(type) ? "collections" : "articles", "id", objectId);
                about.addProperty("title", object == null ? null : Store.str(object, "title"));
                about.addProperty("cover_image", object == null ? null : GameApis.url(server, Store.str(object, "2".equals(type) ? "cover_url" : "article_image_url")));
            }
            JsonObject out = new JsonObject();
            out.add("comment", commentRow(server, comment, userId(call)));
            // Only types 1 to 3 have a header for what the comment is about; a post's (4) has none.
            if (!"4".equals(type)) {
                out.add("game_info", about);
            }
            return out;
        });
        // The replies of a comment, newest first.
        server.register("comment.child", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject reply : Store.page(replies(server, comment(server, call.param("comment_id"))), "id", call.param("last_id"), PAGE)) {
                out.add(replyRow(server, reply));
            }
            return out;
        });
        // A reply to a comment (parent_id), or to one of its replies (replied_id).
        server.register("comment.submitchild", call -> {
            JsonObject parent = comment(server, call.param("parent_id"));
            String repliedId = call.param("replied_id");
            JsonObject replied = repliedId == null || repliedId.isEmpty() ? null : comment(server, repliedId);
            JsonObject reply = newComment(server, call, Store.str(parent, "object_type"), Store.str(parent, "object_id"));
            reply.addProperty("parent_id", Store.str(parent, "id"));
            if (replied != null) {
                reply.addProperty("replied_id", repliedId);
                reply.addProperty("replied_user_id", Store.str(replied, "user_id"));
                reply.addProperty("replied_user_nickname", Store.str(replied, "nickname"));
            }
            // The author answered hears of it as a reply message (type 3), unless they answered themselves.
            JsonObject answered = replied != null ? replied : parent;
            if (!Store.str(answered, "user_id").equals(Store.str(reply, "user_id"))) {
                JsonObject message = new JsonObject();
                message.addProperty("id", server.store.nextId("messages", "id"));
                message.addProperty("user_id", Store.str(answered, "user_id"));
                message.addProperty("message_type", "3");
                message.addProperty("title", "回复提醒");
                message.addProperty("nick_name", Store.str(reply, "nickname"));
                message.addProperty("avatar_url", Store.str(reply, "avatar_small"));
                message.addProperty("content", Store.str(reply, "content"));
                message.addProperty("main_comment", Store.str(parent, "content"));
                message.addProperty("main_comment_id", Store.str(parent, "id"));
                message.addProperty("replied_comment", Store.str(answered, "content"));
                message.addProperty("comment_object_id", Store.str(parent, "object_id"));
                message.addProperty("comment_object_type", Store.str(parent, "object_type"));
                message.addProperty("create_time", String.valueOf(server.now()));
                message.addProperty("is_read", false);
                server.store.array("messages").add(message);
            }
            return sent(reply);
        });
        // A game's review is its user's comment of type 1 with a score from 0 (none) to 5; a
        // second one replaces the first's score and text.
        server.register("rate.submit", call -> {
            JsonObject user = call.requireUser();
            JsonObject game = GameApis.game(server, call.param("game_id"));
            String gameId = Store.str(game, "id");
            JsonObject review = review(server, gameId, Store.str(user, "user_id"));
            if (review == null) {
                review = newComment(server, call, "1", gameId);
            } else {
                review.addProperty("content", content(call));
                review.addProperty("create_time", String.valueOf(server.now()));
            }
            int score = (int) BackendServer.parseLong(call.param("score"));
            review.addProperty("score", String.valueOf(Math.max(0, Math.min(5, score))));
            JsonObject out = new JsonObject();
            for (String field : new String[]{"game_name", "original_name", "recommend_text", "game_price", "final_price", "discount"}) {
                out.addProperty(field, Store.str(game, field));
            }
            out.addProperty("game_abstract", Store.str(game, "game_briefing"));
            out.addProperty("game_icon_url", GameApis.url(server, Store.str(game, "game_icon_url")));
            out.addProperty("game_image_url", GameApis.url(server, Store.str(game, "cover_url")));
            out.addProperty("game_score", gameScore(server, game));
            out.add("tag_list", game.has("tags") ? game.get("tags") : new JsonArray());
            for (String field : new String[]{"nickname", "score", "content"}) {
                out.addProperty(field, Store.str(review, field));
            }
            out.addProperty("avatar_small", GameApis.url(server, Store.str(review, "avatar_small")));
            return out;
        });
        // The score summary from the stored reviews, and the caller's own review ({} when none).
        server.register("rate.info", call -> {
            JsonObject game = GameApis.game(server, call.param("game_id"));
            String gameId = Store.str(game, "id");
            JsonObject info = new JsonObject();
            int[] counts = new int[6];
            for (JsonObject review : comments(server, "1", gameId)) {
                counts[(int) BackendServer.parseLong(Store.str(review, "score"))]++;
            }
            for (int i = 1; i <= 5; i++) {
                info.addProperty("score_" + i, String.valueOf(counts[i]));
            }
            info.addProperty("comment_count", String.valueOf(comments(server, "1", gameId).size()));
            info.addProperty("game_name", Store.str(game, "game_name"));
            info.addProperty("game_icon", GameApis.url(server, Store.str(game, "game_icon_url")));
            info.addProperty("game_score", gameScore(server, game));
            JsonObject mine = new JsonObject();
            JsonObject review = review(server, gameId, userId(call));
            if (review != null) {
                for (String field : new String[]{"id", "score", "content", "nickname", "status"}) {
                    mine.addProperty(field, Store.str(review, field));
                }
                mine.addProperty("avatar_small", GameApis.url(server, Store.str(review, "avatar_small")));
            }
            JsonObject out = new JsonObject();
            out.add("game_info", info);
            out.add("user_comment", mine);
            return out;
        });
        server.register("ugc.commentcounters", call -> counters(server, call));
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
                JsonObject game = GameApis.game(server, gameId.getAsString());
                JsonObject gameInfo = new JsonObject();
                gameInfo.addProperty("id", Store.str(game, "id"));
                gameInfo.addProperty("game_name", Store.str(game, "game_name"));
                gameInfo.addProperty("game_icon_url", server.fileUrl(Store.str(game, "game_icon_url")));
                gameInfo.addProperty("game_image_url", server.fileUrl(Store.str(game, "cover_url")));
                gameInfo.addProperty("game_abstract", Store.str(game, "game_briefing"));
                gameInfo.addProperty("game_score", gameScore(server, game));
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
            out.addProperty("is_liked", likes(server, "1:" + id, userId(call)) > 0);
            JsonObject sharing = new JsonObject();
            sharing.addProperty("title", Store.str(article, "title"));
            sharing.addProperty("desc", Store.str(article, "article_source"));
            sharing.addProperty("sharing_page", server.url() + "/share/article/" + id);
            sharing.addProperty("app_icon", server.fileUrl("files/icon_app.png"));
            out.add("sharing_info", sharing);
            return out;
        });
    }

    /** The comment count of the call's object, as CommentCounterBean has it. */
    static JsonObject counters(BackendServer server, Call call) {
        JsonObject out = new JsonObject();
        out.addProperty("comment_count", String.valueOf(comments(server, call.param("object_type"), call.param("object_id")).size()));
        return out;
    }

    /** The post as CommunityItem has it: its author, its counts and the caller's like. */
    static JsonObject postFor(BackendServer server, JsonObject post, String userId) {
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

    /** The comments on an object, replies left out (they are kept beside them with a parent_id). */
    static List<JsonObject> comments(BackendServer server, String type, String objectId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : server.store.all("comments")) {
            String parent = Store.str(comment, "parent_id");
            if (String.valueOf(type).equals(Store.str(comment, "object_type")) && String.valueOf(objectId).equals(Store.str(comment, "object_id"))
                    && (parent == null || "0".equals(parent))) {
                list.add(comment);
            }
        }
        return list;
    }

    private static List<JsonObject> replies(BackendServer server, JsonObject comment) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reply : server.store.all("comments")) {
            if (Store.str(comment, "id").equals(Store.str(reply, "parent_id"))) {
                list.add(reply);
            }
        }
        return newestFirst(list);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> comments) {
        comments.sort(Comparator.comparingLong((JsonObject c) -> BackendServer.parseLong(Store.str(c, "id"))).reversed());
        return comments;
    }

    private static JsonObject comment(BackendServer server, String id) throws ApiError {
        JsonObject comment = server.store.find("comments", "id", id);
        if (comment == null) {
            throw new ApiError(805, "该评论已被删除");
        }
        return comment;
    }

    /** The user's review of the game, or null. */
    private static JsonObject review(BackendServer server, String gameId, String userId) {
        for (JsonObject review : comments(server, "1", gameId)) {
            if (Store.str(review, "user_id").equals(userId)) {
                return review;
            }
        }
        return null;
    }

    /** The average of the reviews that have a score, out of 10; the seed score while there are none. */
    static String gameScore(BackendServer server, JsonObject game) {
        int sum = 0;
        int count = 0;
        for (JsonObject review : comments(server, "1", Store.str(game, "id"))) {
            long score = BackendServer.parseLong(Store.str(review, "score"));
            sum += score;
            count += score > 0 ? 1 : 0;
        }
        return count == 0 ? Store.str(game, "game_score") : String.format(java.util.Locale.ROOT, "%.1f", sum * 2.0 / count);
    }

    /** gameScore for the games of one sort, each worked out once, not at each comparison. */
    static Function<JsonObject, String> scores(BackendServer server) {
        Map<JsonObject, String> scores = new IdentityHashMap<>();
        return game -> scores.computeIfAbsent(game, g -> gameScore(server, g));
    }

    /** A comment as CommentInfoBean has it: its likes and the caller's, and all its replies. */
    private static JsonObject commentRow(BackendServer server, JsonObject comment, String userId) {
        JsonObject row = replyRow(server, comment);
        String target = "2:" + Store.str(comment, "id");
        row.addProperty("like_count", String.valueOf(likes(server, target, null)));
        row.addProperty("is_liked", likes(server, target, userId) > 0 ? "1" : "0");
        JsonArray child = new JsonArray();
        for (JsonObject reply : replies(server, comment)) {
            child.add(replyRow(server, reply));
        }
        row.addProperty("sub_comment_count", String.valueOf(child.size()));
        row.add("child", child);
        return row;
    }

    private static JsonObject replyRow(BackendServer server, JsonObject comment) {
        JsonObject row = comment.deepCopy();
        row.addProperty("avatar_small", GameApis.url(server, Store.str(comment, "avatar_small")));
        return row;
    }

    /** Stores a comment of the caller on the object, with the content the call sends. */
    private static JsonObject newComment(BackendServer server, Call call, String type, String objectId) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject comment = new JsonObject();
        comment.addProperty("id", server.store.nextId("comments", "id"));
        comment.addProperty("object_type", type);
        comment.addProperty("object_id", objectId);
        comment.addProperty("game_id", objectId);
        comment.addProperty("user_id", Store.str(user, "user_id"));
        comment.addProperty("nickname", Store.str(user, "nickname"));
        comment.addProperty("avatar_small", Store.str(user, "avatar_small"));
        comment.addProperty("content", content(call));
        comment.addProperty("create_time", String.valueOf(server.now()));
        comment.addProperty("status", "1");
        comment.addProperty("parent_id", "0");
        server.store.array("comments").add(comment);
        return comment;
    }

    private static String content(Call call) throws ApiError {
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(1006, "请输入评论内容");
        }
        return content;
    }

    private static JsonObject sent(JsonObject comment) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.str(comment, "id"));
        out.addProperty("is_success", "1");
        return out;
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
