/*
 * Relays article loading from an ArticleApi to a NewsDetailView: the constructor builds a
 * NewsDetailPageView callback and gives it to the API, and each callback reaches the view only
 * once one has been set with setNewsView.
 */
package com.torlavio.youxitang.detail.presenter;

import android.text.TextUtils;

import com.torlavio.youxitang.detail.api.ArticleApi;
import com.torlavio.youxitang.detail.view2.NewsDetailPageView;
import com.torlavio.youxitang.detail.view2.NewsDetailView;
import com.torlavio.youxitang.news.bean.NewsDetailBean;

public class NewsDetailPresenter {

    private NewsDetailView newsView;
    private ArticleApi repository;
    private NewsDetailPageView newsCallback;

    public NewsDetailPresenter() {
        initCallback();
        repository = new ArticleApi();
        repository.setCallback(newsCallback);
    }

    private void initCallback() {
        newsCallback = new NewsDetailPageView() {
            @Override
            public void showLoading() {
                if (newsView != null) {
                    newsView.showLoading();
                }
            }

            @Override
            public void showError(int code, String error) {
                if (newsView != null) {
                    newsView.showError(code, error);
                }
            }

            @Override
            public void showNewsDetail(NewsDetailBean result) {
                if (newsView != null) {
                    newsView.showNewsDetail(result);
                }
            }
        };
    }

    public void setNewsView(NewsDetailView newsView) {
        this.newsView = newsView;
    }

    /**
     * An empty or null id sends no request and only calls showLoading on the view, if one is set;
     * a non-empty id goes to loadArticle, whose result comes back through the callback.
     */
    public void loadNewsDetail(String id) {
        if (TextUtils.isEmpty(id)) {
            if (newsView != null) {
                newsView.showLoading();
            }
        } else {
            repository.loadArticle(id);
        }
    }

}
