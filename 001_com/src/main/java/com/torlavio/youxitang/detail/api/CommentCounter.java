/*
 * Queries and updates server-side comment data for one object, identified by an id and a type,
 * through the shared HttpManager request builder against ApiConfig.serverPublish.
 * fetchCommentCount sends a ugc.commentcounters request and hands the parsed CommentCounterBean,
 * or the failure code and message, to the CommentCountView set by setCallback. submitScore sends a
 * ugc.score request and ignores the outcome. The callback field is read when a response arrives,
 * not when the request starts.
 */
package com.torlavio.youxitang.detail.api;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.detail.bean.CommentCounterBean;
import com.torlavio.youxitang.detail.view2.CommentCountView;

import java.util.HashMap;
import java.util.Map;

public class CommentCounter {

    public void setCallback(CommentCountView callback) {
        this.callback = callback;
    }

    /**
     * Read inside the response handlers, so a view that is set or cleared after fetchCommentCount
     * was called still decides whether that response is delivered; while it is null, responses are
     * dropped.
     */
    private CommentCountView callback;

    public void fetchCommentCount(String id, String type){// 获取评论数
        // Keys are sent in bracketed params[name] form, and submitScore reuses the same two object
        // keys.
        Map<String, String> params = new HashMap<>();
        params.put("params[object_id]", id);
        params.put("params[object_type]", type);

        HttpManager.getInstance()
                .newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("ugc.commentcounters")
                .addParams(params)
                .execute(new ModelCallback<CommentCounterBean>() {
                    @Override
                    public void onSuccess(int statusCode, CommentCounterBean data) {
                        if(callback != null)
                            callback.showCommentCount(data);

                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {
                        if(callback != null)
                                callback.showError(statusCode, errMsg);
                    }
                });
    }


    // 提交 ugc.score 请求，结果不处理
    public void submitScore(String action, String id, String type){
        Map<String, String> params = new HashMap<>();
        params.put("params[action]", action);
        params.put("params[object_id]", id);
        params.put("params[object_type]", type);

        HttpManager.getInstance()
                .newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("ugc.score")
                .addParams(params)
                .execute(new ModelCallback<CommentCounterBean>() {
                    @Override
                    public void onSuccess(int statusCode, CommentCounterBean data) {


                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {
                    }
                });

    }

}
