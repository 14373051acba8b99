/*
 * Fetches one article from the "article.info" endpoint and passes the outcome to the
 * NewsDetailPageView set through setCallback. The reply handler sends a parsed body with data to
 * showNewsDetail, a null body or null data to showLoading, and a request failure to showError. The
 * field is read only when the reply arrives, so the view must be set before then, and a null view
 * drops every outcome.
 */
package com.torlavio.youxitang.detail.api;

import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.detail.view2.NewsDetailPageView;
import com.torlavio.youxitang.news.bean.NewsDetailBaseBean;
import com.torlavio.youxitang.news.bean.NewsDetailBean;

import java.util.HashMap;
import java.util.Map;

public class ArticleApi {
    private NewsDetailPageView callback;

    public void setCallback(NewsDetailPageView callback) {
        this.callback = callback;
    }

    public void loadArticle(String articleId) {
        Map<String, String> params = new HashMap<>();
        // This is the only request in these files that makes no setUrl call.
        params.put("params[article_id]", articleId);
        HttpManager.getInstance().newRequest()
                .setApiName("article.info")
                .addParams(params)
                .execute(new ModelCallback<NewsDetailBaseBean>() {
                    @Override
                    public void onSuccess(int id, NewsDetailBaseBean result) {
                        if (callback == null) return;
                        // A null body and a body without data both end in showLoading, so the view
                        // gets no error call for either.
                        if (result == null) {
                            callback.showLoading();
                        } else {
                            NewsDetailBean data = result.getData();
                            if (data == null) {
                                callback.showLoading();
                            } else {
                                callback.showNewsDetail(data);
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
}
