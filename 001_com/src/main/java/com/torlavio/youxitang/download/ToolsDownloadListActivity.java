/*
 * Shows a list of tools fetched from the server. onCreate inflates the shared download list
 * layout, and initView sets the title, the status view's messages and its retry action.
 * initDownloadList then shows loading and requests "tools.list". A response with data hides the
 * status views and installs a new ToolsDownloadListAdapter and layout manager. A failure or an
 * empty response shows the matching status view, whose retry repeats the request. onResume redraws
 * the rows once an adapter exists.
 */
package com.torlavio.youxitang.download;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.LoadStatusView;

import java.util.List;

public class ToolsDownloadListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LoadStatusView statusView;
    private List<ToolsListBean.DataBean> mList;
    private ToolsDownloadListAdapter adapter;


    private void initDownloadList() {
        statusView.showLoading();
        HttpManager.getInstance().newRequest().setApiName("tools.list").execute(new ModelCallback<ToolsListBean>() {
            @Override
            public void onFailure(int statusCode, String error) {
                statusView.showFailed();
            }

            @Override
            public void onSuccess(int statusCode, ToolsListBean response) {
                // A null response, null data and an empty list all count as empty. Each success
                // replaces mList and the adapter instead of updating the old ones.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    statusView.removeStateViews();
                    mList = response.getData();
                    adapter = new ToolsDownloadListAdapter(mList, ToolsDownloadListActivity.this);

                    LinearLayoutManager manager = new LinearLayoutManager(ToolsDownloadListActivity.this);
                    mRecyclerView.setLayoutManager(manager);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    statusView.showEmpty();
                }
            }
        });
    }

    private void initView() {
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        statusView.setEmptyContent(R.drawable.zyb_null_non_game, "暂无工具");
        statusView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败，点击重新加载");
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("工具");
        // Retry reruns the whole request, including the loading state.
        statusView.setRetryClickListener(view -> initDownloadList());
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        initView();
        initDownloadList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the first successful load, so resuming before then does
        // nothing. After that, every row is redrawn on each return to this screen.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
