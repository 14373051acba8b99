/*
 * Shows the user's messages in a swipe-to-refresh RecyclerView, acting as the view side of a
 * MessageListPresenter backed by the shared common model. onCreate builds the presenter, registers
 * it with the lifecycle helper, binds views, shows the loading state and starts the first load.
 * After that, the presenter calls back into showMessageList, hideLoading and the failure or empty
 * methods. Leaving the screen posts whether unread messages remain on RxBus, and returning from
 * any started screen reloads the list.
 */
package com.torlavio.youxitang.home.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.base.RxBus;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.push.entity.TipsData;

import java.util.List;

public class MessageActivity extends BaseActivity implements MessageListView {

    private SwipeRefreshLayout refreshLayout;
    private LoadStatusView statusView;
    private RecyclerView recyclerView;
    private MessageAdapter2 adapter;
    private MessageListPresenter presenter;

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void showMessageList(List<MessageListBean> messages) {
        adapter.setMessages(messages);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        statusView.removeStateViews();
    }

    @Override
    public void showFailed() {
        // The failure placeholder appears only when nothing is listed, so a failed refresh leaves
        // already shown messages visible.
        if (!adapter.hasMessages()) {
            statusView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败，点击重新加载");
            statusView.showFailed();
        }
    }

    @Override
    public void showNoNetwork() {
        // Same rule as showFailed: the no-network state covers the list only when the adapter is
        // empty.
        if (!adapter.hasMessages()) {
            statusView.setNoNetContent(R.drawable.zyb_null_non_net,"网络无法访问");
            statusView.showNoNet();
        }
    }

    @Override
    public void showNoData() {
        // Unlike the failure states, the empty state is shown without checking the adapter.
        statusView.setEmptyContent(R.drawable.zyb_null_non_news, "暂无消息");
        statusView.showEmpty();
    }

    @Override
    public void onBackPressed() {
        if (adapter != null) {
            // Posts a type "1" event carrying the adapter's unread flag, so RxBus subscribers can
            // update their indicators. It is skipped if the adapter was never created.
            TipsData tipsData = new TipsData();
            tipsData.setType("1");
            tipsData.setHavaUnread(adapter.hasUnread());
            RxBus.INSTANCE.post(tipsData);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever the request or result code.
        presenter.loadMessageList();
    }

    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Both swipe and retry turn on the refresh indicator before reloading, and hideLoading
        // turns it off when the presenter finishes.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            presenter.loadMessageList();
        });
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        statusView.setRetryClickListener(view -> {
            refreshLayout.setRefreshing(true);
            presenter.loadMessageList();
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MessageAdapter2(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        presenter = new MessageListPresenter(this, CommonModelImpl.INSTANCE);
        presenterLifecycleHelper.addCallback(presenter);
        presenter.onResume();
        // initViews must run before showLoading, because it assigns statusView.
        initViews();
        showLoading();
        presenter.loadMessageList();
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
