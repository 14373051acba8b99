/*
 * Lists the user's own comments with cursor paging. The first page is requested with last id "0"
 * and shows full-screen loading, no-network, failure or empty states, and sets the title with the
 * total count. Later pages are started by the recycler's load-more callback, using the adapter's
 * last comment id. They are appended and mark the end when a page is shorter than list_size. The
 * "0" id is what both callbacks use to tell the first page from later ones.
 */
package com.torlavio.youxitang.home.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.util.NetworkUtil;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.user.entity.MyCommentDetailList;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

public class MyCommentsActivity extends BaseActivity {

    private HeaderRecyclerView commentList;
    private MyCommentsAdapter commentAdapter;
    private LoadStatusView statusView;
    private TextView titleView;

    public void initViews() {
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        commentList = (HeaderRecyclerView) findViewById(R.id.comment_recycler);
        titleView = (TextView) findViewById(R.id.my_comment_title);
        commentAdapter = new MyCommentsAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        commentList.setLayoutManager(manager);
        commentList.setAdapter(commentAdapter);
        commentList.setLoadMoreListener(new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The id of the last loaded comment acts as the cursor for the next page.
                loadComments(commentAdapter.getLastCommentId());
            }
        });
        commentList.setNoMoreText("没有更多点评了");
    }

    public void loadComments(final String lastId) {
        // Only the first page checks the network first. Without a network it shows the no-network
        // state and returns without sending a request.
        if ("0".equals(lastId)) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
                statusView.showNoNet();
                return;
            } else {
                statusView.showLoading();
            }
        }
        NetworkUtil.isNetworkAvailable(this);
        // The request is tagged with this activity and sends the cursor as params[last_id] to the
        // comment.mine API. Both callbacks capture lastId to choose between the first-page and
        // next-page paths.
        HttpManager.getInstance()
                .newRequest()
                .setTag(this)
                .addParam("params[last_id]", lastId)
                .setApiName("comment.mine")
                .execute(new ModelCallback<MyCommentDetailList>() {

                    @Override
                    public void onSuccess(int code, MyCommentDetailList object) {
                        handleSuccess(code, object);
                    }

                    public void handleSuccess(int code, MyCommentDetailList data) {
                        if("0".equals(lastId)) {
                            statusView.removeStateViews();
                            // The first page counts as empty when the data is missing or
                            // comment_num is 0. Otherwise the comments replace the list and
                            // comment_num is formatted into the title string resource.
                            if (data != null && data.getData() != null && data.getData().getComment_num() > 0) {
                                commentAdapter.setComments(data.getData().getComments());
                                titleView.setText(String.format(getResources().getString(R.string.my_comment_title), data.getData().getComment_num()));
                            } else {
                                statusView.setEmptyContent(R.drawable.zyb_null_non_comment, "暂无评论");
                                statusView.showEmpty();
                                titleView.setText("我的评论");
                            }
                        } else {
                            commentList.setLoadingMore(false);
                            // A page shorter than list_size marks the end. For example, 7 comments
                            // with list_size 10 calls showNoMore. Missing data or a zero count
                            // also ends paging.
                            if (data != null && data.getData() != null && data.getData().getComment_num() != 0) {
                                commentAdapter.addComments(data.getData().getComments());
                                if (data.getData().getComments().size() < data.getList_size()) {
                                    commentList.showNoMore();
                                }
                            } else {
                                commentList.showNoMore();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A first-page failure shows a retry state that restarts from "0". A
                        // later-page failure only clears the loading-more flag.
                        if ("0".equals(lastId)) {
                            statusView.removeStateViews();
                            statusView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败,点击重新加载");
                            statusView.setRetryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadComments("0");
                                }
                            });
                            statusView.showFailed();
                        } else {
                            commentList.setLoadingMore(false);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
        initViews();
        loadComments("0");
    }


}
