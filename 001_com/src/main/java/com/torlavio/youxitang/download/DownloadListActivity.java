/*
 * Shows the games recorded in the download_list table and lets the user clear them all. onCreate
 * sets the layout, then reads every row into mList before initView wires the RecyclerView and
 * status view, so views are only looked up after the content view exists. The clear-all button
 * appears only when rows were found. Confirming deletes all downloads through DownloadHelper,
 * shows the empty state and then cancels each listed URL's task on a later turn of the main
 * thread.
 */
package com.torlavio.youxitang.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.setting.DownloadHelper;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.util.GameDbHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity {

    private View view;
    private ImageView deleteAll;
    private LoadStatusView statusView;
    private RecyclerView mRecyclerView;
    private List<DownloadDetailBean> mList;
    private DownloadListAdapter adapter;

    private void initDownloadList() {
        mList = new ArrayList<>();
        SQLiteDatabase database = GameDbHelper.getInstance().getWritableDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        try {
            // Any exception while reading is logged and leaves mList with the rows read so far, so
            // the screen still opens.
            cursor = database.rawQuery("SELECT * FROM download_list", new String[]{});
            while (cursor.moveToNext()) {
                DownloadDetailBean bean = new DownloadDetailBean();
                bean.setGameId(cursor.getString(cursor.getColumnIndex("gameId")));
                bean.setGameIcon(cursor.getString(cursor.getColumnIndex("gameIcon")));
                bean.setGameName(cursor.getString(cursor.getColumnIndex("gameName")));
                bean.setGameVersion(cursor.getString(cursor.getColumnIndex("gameVersion")));
                bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                bean.setPackgae(cursor.getString(cursor.getColumnIndex("packgae")));
                mList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
            database.close();
        }
        // Runs even after a failed read, showing the empty state when mList is empty.
        initView();
    }

    private void initView() {
        view = findViewById(R.id.root);
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        deleteAll = (ImageView) findViewById(R.id.delete_all);
        // The adapter shares the same mList instance rather than a copy.
        adapter = new DownloadListAdapter(mList, this);
        adapter.setContentView(view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        statusView.setEmptyContent(R.drawable.zyb_null_non_game, "暂无下载游戏");
        // The clear-all button is wired only when rows exist; with none the empty state shows at
        // once.
        if (mList.size() > 0) {
            deleteAll.setVisibility(View.VISIBLE);
            deleteAll.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadListActivity.this, R.style.LightAlertDialog);
                builder.setMessage("是否清空所有游戏?");
                builder.setPositiveButton("确定", (dialog, which) -> {
                    // On confirm the records are deleted, the button is hidden and disabled, and
                    // the empty state is shown. mList is not cleared, so the loop below still sees
                    // every URL.
                    DownloadHelper.getInstance().deleteAllDownloadGame();
                    deleteAll.setVisibility(View.GONE);
                    statusView.showEmpty();
                    deleteAll.setEnabled(false);
                    // Posting defers cancelling the tasks to a later turn of the main thread's
                    // queue, after the dialog click has returned.
                    new Handler().post(() -> {
                        for (DownloadDetailBean bean : mList) {
                            DownloadHelper.getInstance().canelTask(bean.getUrl());
                        }
                    });
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.show();
            });
        } else {
            statusView.showEmpty();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        initDownloadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds all rows each time the screen comes back to the foreground.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the confirm action's empty state by showing the empty status and hiding and
     * disabling clear-all, but leaves mList untouched.
     */
    public void showEmpty() {
        statusView.showEmpty();
        deleteAll.setVisibility(View.GONE);
        deleteAll.setEnabled(false);
    }
}
