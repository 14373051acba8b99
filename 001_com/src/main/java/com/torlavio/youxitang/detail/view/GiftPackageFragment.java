/*
 * Lists a game's gifts and handles claiming them. onCreate builds the GiftDetailView callbacks,
 * passes them to a new GiftPresenter and, when a game id and a network are present, asks it for
 * the gift details. onViewCreated creates a GiftListAdapter around the same presenter and attaches
 * it to the list. Results come back through the callbacks, which push gift lists into the adapter,
 * fall back to the presenter's stored gifts when only a message arrives, and open a
 * GetGiftDialogFragment when a claim succeeds.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.presenter.GiftPresenter;
import com.torlavio.youxitang.detail.bean.GiftDetailBean;
import com.torlavio.youxitang.detail.view2.GiftDetailView;
import com.torlavio.youxitang.util.EventUtil;

import java.util.List;

/**
 * 礼包
 *
 */
public class GiftPackageFragment extends BaseFragment {
    private GiftDetailView giftListener;

    private GiftPresenter repository;

    private GiftListAdapter adapter;

    private String gameId;

    private Activity activity;

    /**
     * Missing arguments, an empty id or no network means no request is made here; the only other
     * load in this class is in onActivityResult.
     */
    private void loadGameId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameId = bundle.getString("game_id");
            if(!TextUtils.isEmpty(gameId)){
                if(NetworkUtil.isNetworkAvailable(activity)){
                    repository.loadGiftDetail(gameId,false);
                }
            }
        }
    }

    private void initListener() {
        // Each callback null-checks adapter because the load starts in onCreate, before
        // onViewCreated creates the adapter.
        giftListener = new GiftDetailView() {

            @Override
            public void showLoading() {
                // Only refreshes the list; no loading indicator is shown.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showMessage(String message) {
                // The message text itself is not shown. Stored gifts for gameId are displayed if
                // there are any; otherwise a fixed network-error toast appears.
                List<GiftDetailBean> gifts = repository.getGifts(gameId);
                if(gifts==null || gifts.size()==0){
                    ToastUtils.showToast(activity,"网络错误");
                }else {
                    if (adapter != null) {
                        adapter.setGifts(gifts);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void showGifts(List<GiftDetailBean> gifts) {
                if (adapter != null) {
                    adapter.setGifts(gifts);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResult(boolean success, String message) {
                if(success){
                    // On success the message becomes the dialog's content text.
                    showReceiveDialog(message);
                }else{
                    ToastUtils.showToast(activity,TextUtils.isEmpty(message)?"获取失败":message);
                }
            }

            @Override
            public void hideLoading() {
                // Every call shows the fixed empty-data toast.
                ToastUtils.showToast(activity,"数据为空");
            }
        };
    }

    //显示领取礼包dialog
    private void showReceiveDialog(String content){
        // Declared final so the button listener below can dismiss it.
        final GetGiftDialogFragment dialog = new GetGiftDialogFragment();
        dialog.setTitle("领取成功");
        dialog.setContent(content);
        dialog.setButtonLabel("复制礼包码");
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isGiftAvailable returns false the dialog stays open, because this listener
                // replaces the dialog's default dismiss.
                if(repository.isGiftAvailable(activity)){
                    ToastUtils.showToast(activity,"复制成功");
                    dialog.dismiss();
                }else {
                    ToastUtils.showToast(activity,"复制失败");
                }
            }
        });
        dialog.showInActivity(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_package, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK==resultCode ){
            switch (requestCode){
                // 返回成功后重新加载礼包
                case 1001:
                    // Reloads with true as the second argument, where loadGameId passes false, and
                    // without the network check that loadGameId makes.
                    repository.loadGiftDetail(gameId,true);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Order matters: the presenter takes giftListener in its constructor, and loadGameId needs
        // the presenter.
        initListener();
        repository = new GiftPresenter(giftListener);
        loadGameId();
        EventUtil.logEvent(activity,getResources().getString(R.string.umeng_game_gift_id),getResources().getString(R.string.umeng_game_gift_event));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.gift_recycler);
        // The adapter is given the presenter itself rather than a list; gift data reaches it
        // through setGifts in the callbacks.
        adapter = new GiftListAdapter(repository);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(10,false));
        recyclerView.setAdapter(adapter);
    }
}
