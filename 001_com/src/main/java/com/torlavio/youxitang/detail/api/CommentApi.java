/*
 * Loads, caches and posts comments for one object through the "comment.*" endpoints on
 * ApiConfig.serverPublish, reporting outcomes to the CommentView set by setCallback. The paged
 * loads remember the id of the last item of the latest non-empty page, one cursor for top-level
 * lists and one for replies, and send it as last_id only when loadMore is true. The good list and
 * the first page of the full list are saved in DataCache under the object id, and getGoodComments
 * and getAllComments parse those saved bodies back without a network call. The submit methods read
 * the raw text so a code other than 200 can surface the server's message.
 */
package com.torlavio.youxitang.detail.api;

import android.text.TextUtils;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.evvenix.net.callback.StringCallback;
import com.torlavio.youxitang.detail.bean.CommentBaseBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBaseBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.CommentInfoTypeBean;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.bean.SecondCommentBaseBean;
import com.torlavio.youxitang.detail.bean.SendCommentBaseBean;
import com.torlavio.youxitang.detail.bean.SendCommentBean;
import com.torlavio.youxitang.detail.view2.CommentView;
import com.torlavio.youxitang.util.DataCache;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentApi {
    /**
     * Read by every handler when its reply arrives; a null value drops the outcome. The exceptions
     * are the toasts for codes other than 200 in loadChildComments and submitComment, which are
     * shown even with no view set.
     */
    private CommentView callback;
    /**
     * Cursor for loadAllComments. It starts empty and takes the id of the last item of each
     * non-empty page, first pages included, so a loadMore call continues from the end of the page
     * shown last. An empty page leaves it unchanged.
     */
    private String lastAllId = "";
    /**
     * Cursor for loadChildComments, shared by every commentId on this instance. Its value belongs
     * to whichever comment's non-empty page arrived last.
     */
    private String lastChildId = "";

    /**
     * Returns null when nothing is cached under "comment.good" for gameId, when the text parses to
     * null, or when the saved body has no data.
     */
    public List<CommentInfoBean> getGoodComments(String gameId) {
        String content = DataCache.getInstance().loadGameDetail(gameId, "comment.good");
        if (TextUtils.isEmpty(content)) return null;
        // Parses the cached text back into the same bean type the network handler received.
        CommentBaseBean result = (CommentBaseBean) GsonProvider.getGson().fromJson(content, new TypeToken<CommentBaseBean>() {
        }.getType());
        if (result == null) return null;
        return result.getData();
    }

    public void setCallback(CommentView callback) {
        this.callback = callback;
    }

    /**
     * Good comments come in one request with no cursor, and the shared cursors are neither read
     * nor changed.
     */
    public void loadGoodComments(final String gameId, String objectType) {
        Map<String, String> params = new HashMap<>();
        params.put("params[object_id]", gameId);
        params.put("params[object_type]", objectType);
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("comment.good")
                .addParams(params)
                .execute(new ModelCallback<CommentBaseBean>() {
                    @Override
                    public void onSuccess(int id, CommentBaseBean result) {
                        if (callback == null) return;
                        if (result == null) {
                            callback.setLoading(false);
                        } else {
                            List<CommentInfoBean> data = result.getData();
                            // Only a non-empty list is shown and cached. An empty or null list
                            // calls setLoading(false) and leaves any earlier cache in place. false
                            // fills the slot where loadAllComments passes loadMore.
                            if (data != null && data.size() != 0) {
                                callback.showComments(data, false);
                                // The whole parsed body is stored after showComments, so
                                // getGoodComments can parse it back.
                                DataCache.getInstance().saveGameDetail(gameId, "comment.good", result);
                            } else {
                                callback.setLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            // false again fills the slot that loadAllComments fills with loadMore.
                            callback.showErrorState(id, msg, false);
                        }

                    }
                });
    }

    public void loadCommentInfo(String gameId, String commentId, String objectType) {
        Map<String, String> params = new HashMap<>();
        params.put("params[comment_id]", commentId);
        params.put("params[object_id]", gameId);
        params.put("params[object_type]", objectType);
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("comment.info")
                .addParams(params)
                .execute(new ModelCallback<CommentInfoBaseBean>() {
                    @Override
                    public void onSuccess(int id, CommentInfoBaseBean result) {
                        if (callback == null) return;
                        if (result == null) {
                            // A null body is reported as an error with code -1 and a fixed
                            // message. The list loads in this class call setLoading instead.
                            callback.showError(-1, "加载失败");
                        } else {
                            // The body's own code decides the branch. 200 passes the data, which
                            // may be null, to showCommentType. Any other code goes to showError
                            // with the body's code and message.
                            if (result.getCode() == 200) {
                                CommentInfoTypeBean comment = result.getData();
                                callback.showCommentType(comment);
                            } else {
                                callback.showError(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            callback.showError(id, msg);
                        }
                    }
                });
    }

    /**
     * Posts a reply under commentId. relativeId is sent as replied_id and receiverId as
     * receiver_id.
     */
    public void submitChildComment(String gameId, String commentId, String relativeId, String content, String objectType, String receiverId) {
        Map<String, String> params = new HashMap<>();
        params.put("params[object_id]", gameId);
        params.put("params[parent_id]", commentId);
        params.put("params[replied_id]", relativeId);
        params.put("params[content]", content);
        params.put("params[object_type]", objectType);
        params.put("params[receiver_id]", receiverId);
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("comment.submitchild")
                .addParams(params)
                .execute(new StringCallback() {
                    @Override
                    public void onText(int id, String text) {
                        try {
                            JSONObject json = new JSONObject(text);
                            // optString returns an empty string for an absent key and turns a
                            // numeric 200 into "200". A body with no code therefore falls to the
                            // else branch.
                            String code = json.optString("code");
                            String msg = json.optString("message");
                            if ("200".equals(code)) {
                                SendCommentBaseBean result = (SendCommentBaseBean) GsonProvider.getGson().fromJson(text, new TypeToken<SendCommentBaseBean>() {
                                }.getType());
                                if (callback != null) {
                                    if (result == null) {
                                        callback.showReplyError(0, "发送失败，请稍候重试");
                                    } else {
                                        SendCommentBean data = result.getData();
                                        if (data == null) {
                                            callback.showReplyError(0, "发送失败，请稍候重试");
                                        } else {
                                            // Success needs code "200" and is_success equal to the
                                            // string "1", and it is reported through showLoading.
                                            // A null body, null data or any other is_success value
                                            // shows the same fixed message with code 0.
                                            if ("1".equals(data.getIs_success())) {
                                                callback.showLoading();
                                            } else {
                                                callback.showReplyError(0, "发送失败，请稍候重试");
                                            }
                                        }
                                    }
                                }

                            } else {
                                // For a code other than 200 with an empty message, nothing is
                                // reported to the view.
                                if (!TextUtils.isEmpty(msg) && callback != null) {
                                    callback.showReplyError(0, msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) callback.showReplyError(0, "发送失败，请稍候重试");
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            callback.showReplyError(id, msg);
                        }
                    }
                });
    }

    /**
     * With loadMore false the request carries no last_id. The cursor is still replaced by the
     * reply's last id, so the next loadMore call continues from this page.
     */
    public void loadChildComments(String gameId, final String commentId, String objectType, final boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("params[object_id]", gameId);
        params.put("params[comment_id]", commentId);
        params.put("params[object_type]", objectType);
        if (loadMore) {
            // Sends the last reply id from the most recent non-empty page, or an empty string if
            // no page has arrived yet.
            params.put("params[last_id]", lastChildId);
        }

        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("comment.child")
                .addParams(params)
                .execute(new StringCallback() {
                    @Override
                    public void onText(int id, String text) {
                        try {
                            JSONObject json = new JSONObject(text);
                            String code = json.optString("code");
                            String msg = json.optString("message");
                            if ("200".equals(code)) {
                                SecondCommentBaseBean result = (SecondCommentBaseBean) GsonProvider.getGson().fromJson(text, new TypeToken<SecondCommentBaseBean>() {
                                }.getType());
                                // This returns after parsing, so with no view attached the cursor
                                // is not advanced either.
                                if (callback == null) return;
                                if (result == null) {
                                    callback.setReplyLoading(loadMore);
                                } else {
                                    List<CommentSecondBean> data = result.getData();
                                    if (data == null || data.size() == 0) {
                                        callback.setReplyLoading(loadMore);
                                    } else {
                                        // Example: a page with reply ids 31, 32 and 33 sets
                                        // lastChildId to "33". A null last item leaves the cursor
                                        // as it was, but the page is still shown.
                                        CommentSecondBean item = data.get(data.size() - 1);
                                        if (item != null) {
                                            lastChildId = item.getId();
                                        }
                                        callback.showReplies(data, loadMore);
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    // A code other than 200 only toasts the message. The view is
                                    // not called, so its loading state is left unchanged.
                                    ToastUtils.showToast(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure goes to showReplyError with a null message. A
                            // request failure goes to showReplyErrorState, which also carries
                            // loadMore.
                            if (callback != null) callback.showReplyError(0, null);
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            callback.showReplyErrorState(id, msg, loadMore);
                        }
                    }
                });
    }

    /**
     * loadMore false asks for the first page, the only page cached. Later pages are shown but not
     * saved, so getAllComments returns just that first page.
     */
    public void loadAllComments(String gameId, String objectType, final boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("params[object_id]", gameId);
        params.put("params[object_type]", objectType);
        if (loadMore) {
            params.put("params[last_id]", lastAllId);
        }

        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("comment.all")
                .addParams(params)
                .execute(new ModelCallback<CommentBaseBean>() {
                    @Override
                    public void onSuccess(int id, CommentBaseBean result) {
                        if (callback == null) return;
                        if (result == null) {
                            callback.setLoading(loadMore);
                        } else {
                            List<CommentInfoBean> data = result.getData();
                            if (data == null || data.size() == 0) {
                                callback.setLoading(loadMore);
                            } else {
                                // Same cursor rule as replies: ids 10, 11 and 12 leave lastAllId
                                // at "12" for the next loadMore call.
                                CommentInfoBean item = data.get(data.size() - 1);
                                if (item != null) {
                                    lastAllId = item.getId();
                                }

                                callback.showComments(data, loadMore);
                                // Caching only first pages keeps later pages out of the saved
                                // body.
                                if (!loadMore) {
                                    DataCache.getInstance().saveGameDetail(gameId, "comment.all", result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            callback.showErrorState(id, msg, loadMore);
                        }
                    }
                });
    }

    /**
     * Reads back the first page saved by loadAllComments under "comment.all". It returns null on
     * no cache, a null parse or no data.
     */
    public List<CommentInfoBean> getAllComments(String gameId) {
        String content = DataCache.getInstance().loadGameDetail(gameId, "comment.all");
        if (TextUtils.isEmpty(content)) return null;
        CommentBaseBean result = (CommentBaseBean) GsonProvider.getGson().fromJson(content, new TypeToken<CommentBaseBean>() {
        }.getType());
        if (result == null) return null;
        return result.getData();
    }

    /**
     * Posts a top-level comment. It mirrors submitChildComment, except that failures pass a null
     * message and a code other than 200 is toasted instead of sent to the view.
     */
    public void submitComment(String gameId, String content, String objectType) {
        Map<String, String> params = new HashMap<>();
        params.put("params[object_id]", gameId);
        params.put("params[content]", content);
        params.put("params[object_type]", objectType);
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("comment.submit")
                .addParams(params)
                .execute(new StringCallback() {
                    @Override
                    public void onText(int id, String text) {
                        try {
                            JSONObject json = new JSONObject(text);
                            String code = json.optString("code");
                            String msg = json.optString("message");
                            if ("200".equals(code)) {
                                SendCommentBaseBean result = (SendCommentBaseBean) GsonProvider.getGson().fromJson(text, new TypeToken<SendCommentBaseBean>() {
                                }.getType());
                                // A null view returns only after the parse, so a parse exception
                                // still reaches the catch below.
                                if (callback == null) return;
                                if (result == null) {
                                    callback.showReplyError(0, null);
                                } else {
                                    SendCommentBean data = result.getData();
                                    if (data == null) {
                                        callback.showReplyError(0, null);
                                    } else {
                                        if ("1".equals(data.getIs_success())) {
                                            callback.showLoading();
                                        } else {
                                            callback.showReplyError(0, null);
                                        }
                                    }
                                }
                            } else {
                                // The toast is shown even when no view is attached, and an empty
                                // message is dropped silently.
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showToast(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) callback.showReplyError(0, null);
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        // A request failure passes on the network layer's id and message
                        // unchanged.
                        if (callback != null) {
                            callback.showReplyError(id, msg);
                        }
                    }
                });
    }
}
