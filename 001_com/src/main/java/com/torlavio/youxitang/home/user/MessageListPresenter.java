/*
 * Fetches the message list whenever a TipsData event of type "1" reports unread items on RxBus,
 * then maps the result to view callbacks. onCreate starts the bus subscription and onResume does
 * nothing. Each fetch runs on the IO scheduler and is observed on the main thread, so the view is
 * only called on the UI thread. Every subscription goes into the inherited disposables.
 */
package com.torlavio.youxitang.home.user;

import com.evvenix.base.RxBus;
import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.push.entity.TipsData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MessageListPresenter extends BasePresenter {

    private CommonModel commonModel;
    private MessageListView view;

    public MessageListPresenter(MessageListView view, CommonModel commonModel) {
        this.view = view;
        this.commonModel = commonModel;
    }

    /**
     * The bus is heard from here, so a resume does not add a second subscription.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        checkUnreadTips();
    }

    @Override
    public void onResume() {
    }

    public void checkUnreadTips() {
        disposables.add(RxBus.INSTANCE.toObservable(TipsData.class).subscribe((Consumer<TipsData>) data->{
            // Null events, other types, and events without unread items are ignored.
            if(data != null && "1".equals(data.getType()) && data.isHavaUnread()) {
                loadMessageList();
            }
        }, throwable->{
            // In RxJava an error ends the subscription, so the handler calls checkUnreadTips again
            // to subscribe anew. Each retry adds another disposable to the container.
            checkUnreadTips();
        }));
    }

    /**
     * hideLoading runs first on both success and failure. Null or empty data leads to showNoData.
     * Throwables other than ApiException get no further callback.
     */
    public void loadMessageList() {
        disposables.add(commonModel.getMessageList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Result<List<MessageListBean>>>) result->{
            view.hideLoading();
            if(result != null && result.getData() != null && !result.getData().isEmpty()) {
                view.showMessageList(result.getData());
            } else {
                view.showNoData();
            }

        }, throwable->{
            view.hideLoading();
            if(throwable instanceof ApiException) {
                ApiException apiException = (ApiException) throwable;
                // Only NO_NETWORK_ERROR leads to showNoNetwork; every other ApiErrorType leads to
                // showFailed.
                if(ApiErrorType.NO_NETWORK_ERROR == apiException.getErrorType()) {
                    view.showNoNetwork();
                } else {
                    view.showFailed();
                }
            }
        }));
    }
}
