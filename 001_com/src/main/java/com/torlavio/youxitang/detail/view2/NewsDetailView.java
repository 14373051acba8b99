/*
 * Same three callbacks as the page variant: loading, the news detail bean, or an error code and
 * message.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.news.bean.NewsDetailBean;

public interface NewsDetailView {
    void showLoading();
    void showNewsDetail(NewsDetailBean detailBean);
    void showError(int code, String msg);
}
