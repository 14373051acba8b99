/*
 * Drives a Steam game list screen by holding the selected bookmark (derived from the view's
 * category), three filter tag ids and two boolean flags, and turning a change in any of them into
 * a fresh first-page request through loadGames. The bookmark and the flags live in
 * ObservableProperty delegates whose afterChange hooks call reloadIfChanged, so assigning an equal
 * value does no network work. loadGames fetches with a last id of "0" and replaces the view's
 * list, recording the last item's id in lastId; loadMoreGames sends that id to fetch the following
 * page and appends it. Results and errors are observed on the Android main thread, where all view
 * calls are made.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.gaminglibrary.beans.FilterTagBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamLibraryBean;
import com.torlavio.youxitang.gaminglibrary.steam.SortType;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Holds the filter state for one Steam library list and turns each change into a request. Only one
 * request is kept in the disposable field at a time.
 */
public final class SteamLibraryPresenter extends BasePresenter implements SteamLibraryContract.Presenter {
    /**
     * Read once in the constructor for the category, then called from the subscriber callbacks on
     * the main thread.
     */
    private final SteamLibraryContract.SteamLibraryView view;
    private final CommonModel commonModel;
    /**
     * Holds whichever request was started last, by loadGames or loadMoreGames;
     * cancelPendingRequest and onDestroy dispose it.
     */
    private Disposable disposable;
    /**
     * Starts at "0", the same value loadGames sends; each non-empty result sets it to the last
     * item's id, falling back to "0" when that id is null.
     */
    private String lastId; // 最后一条数据的id，用于加载更多

    /**
     * Read and written only through getBookmark and setBookmark, with delegatedProperties[0].
     */
    private final ReadWriteProperty bookmarkProperty;
    // 已选筛选标签id，按标签在列表中的位置
    private String firstTagId;
    private String secondTagId;
    private String thirdTagId;
    /**
     * Starts false and is sent to the server as "1" or "0"; accessed with delegatedProperties[1].
     */
    private final ReadWriteProperty hasDlcProperty;
    private final ReadWriteProperty chineseOnlyProperty;

    /**
     * The bookmark is chosen from the view's category, for example DISCOUNT gives "on_sale_weekly"
     * and RANKING gives "rank". Any other SortType value throws NoWhenBranchMatchedException, so
     * the view must already report one of the four handled categories when the presenter is built.
     * Initial values go through the delegate constructors, which do not call afterChange, so
     * constructing the presenter starts no request.
     */
    public SteamLibraryPresenter(SteamLibraryContract.SteamLibraryView view, CommonModel commonModel) {
        this.view = view;
        this.commonModel = commonModel;
        Delegates delegates = Delegates.INSTANCE;
        String tag;
        SortType sortType = view.getCategory();
        switch (sortType) {
            case POPULAR: tag = "fever";break;
            case DISCOUNT: tag = "on_sale_weekly";break;
            case NEW: tag = "latest";break;
            case RANKING: tag = "rank";break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Only the second argument is handed to ObservableProperty, so it is the value getBookmark
        // returns until setBookmark is called.
        this.bookmarkProperty = new BookmarkDelegate(tag, tag, this);
        this.secondTagId = "all";
        this.thirdTagId = "all";
        this.firstTagId = "all";
        Delegates dlcDelegates = Delegates.INSTANCE;
        Boolean initialHasDlc = false;
        this.hasDlcProperty = new HasDlcDelegate(initialHasDlc, initialHasDlc, this);
        Delegates chineseDelegates = Delegates.INSTANCE;
        Boolean initialChineseOnly = false;
        this.chineseOnlyProperty = new ChineseOnlyDelegate(initialChineseOnly, initialChineseOnly, this);
        this.lastId = "0";
    }

    /**
     * Disposes the field only when it is non-null and not yet disposed; the field keeps pointing
     * at the disposed request until the next request overwrites it.
     */
    private final void cancelPendingRequest() {
        Disposable current = this.disposable;
        if (!(current == null || current.isDisposed())) {
            Disposable pending = this.disposable;
            if (pending != null) {
                pending.dispose();
            }
        }
    }


    /**
     * Shared by all three delegates. Intrinsics.areEqual is a null-safe equals, so selecting
     * "rank" while the bookmark is already "rank" does nothing, while "rank" to "latest" calls
     * loadGames.
     */
    private final <T> void reloadIfChanged(T oldValue, T newValue) {
        if (!Intrinsics.areEqual((Object) oldValue, (Object) newValue)) {
            loadGames();
        }
    }

    @Override
    public void onBookmarkSelected(String bookmark) {
        // The delegate's afterChange performs the reload, so nothing more is needed here.
        setBookmark(bookmark);
    }

    /**
     * List positions 0, 1 and 2 map to firstTagId, secondTagId and thirdTagId; later entries are
     * ignored. A null bean or null id keeps that slot's previous value, and a shorter list does
     * not reset the slots it leaves out. For example, [A, B] with current ids ("A", "all", "all")
     * changes only the second slot and reloads once.
     */
    @Override
    public void onFilterTagsLoaded(List<FilterTagBean> filterTagBeans) {
        int index = 0;
        boolean changed = false;
        for (FilterTagBean filterTagBean : filterTagBeans) {
            // Computed before the branches so the position advances for every entry, null beans
            // included.
            int nextIndex = index + 1;
            if (index == 0) {
                String id = filterTagBean != null ? filterTagBean.getId() : null;
                if (id != null) {
                    if (!Intrinsics.areEqual(this.firstTagId, id)) {
                        this.firstTagId = id;
                        changed = true;
                    }
                }
            } else if (index == 1) {
                String id = filterTagBean != null ? filterTagBean.getId() : null;
                if (id != null) {
                    if (!Intrinsics.areEqual(this.secondTagId, id)) {
                        this.secondTagId = id;
                        changed = true;
                    }
                }
            } else if (index == 2) {
                String id = filterTagBean != null ? filterTagBean.getId() : null;
                if (id != null) {
                    if (!Intrinsics.areEqual(this.thirdTagId, id)) {
                        this.thirdTagId = id;
                        changed = true;
                    }
                }
            }
            index = nextIndex;
        }
        // A single request covers all slot changes, instead of one request per changed slot.
        if (changed) {
            loadGames();
        }
    }

    @Override
    public void onHasDlcChanged(boolean hasDlc) {
        setHasDlc(hasDlc);
    }

    @Override
    public void onChineseOnlyChanged(boolean chineseOnly) {
        setChineseOnly(chineseOnly);
    }

    @Override
    public void onResume() {
    }

    /**
     * Besides the base cleanup, this disposes the request held in the field, which is the only
     * reference this class keeps to a loadGames request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Disposable current = this.disposable;
        if (current != null) {
            current.dispose();
        }
    }

    /**
     * Shows the full-screen loading state only when nothing is listed; otherwise the current
     * content stays visible while the first page is requested. Any pending request is cancelled
     * first, so an answer for older filters cannot replace the list after a filter change.
     */
    @Override
    public void loadGames() {
        this.view.setRefreshing(false);
        if (this.view.getGames().isEmpty()) {
            this.view.showLoading();
        } else {
            this.view.showContent();
        }
        cancelPendingRequest();
        // Arguments are bookmark, second tag, third tag, first tag, DLC flag, Chinese-only flag,
        // last id. The tag ids are not passed in slot order, so keep this order when editing. "0"
        // as the last id always requests the first page.
        this.disposable = this.commonModel.fetchSteamGameLibraryList(getBookmark(), this.secondTagId, this.thirdTagId, this.firstTagId, getHasDlc() ? "1" : "0", isChineseOnly() ? "1" : "0", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<SteamLibraryBean>>>() {
                    @Override
                    public void accept(Result<List<SteamLibraryBean>> result) {
                        cancelPendingRequest();
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            view.setRefreshing(true);
                            view.hideLoading();
                            view.hideRefreshing();
                            view.replaceGames(result.getData());
                            String id = ((SteamLibraryBean) CollectionsKt.last(result.getData())).getId();
                            lastId = id == null ? "0" : id;
                            // A page shorter than list_size is treated as the last one. For
                            // example, 12 items with a list_size of 20 shows the no-more-data
                            // footer, while exactly 20 items leaves loading more available.
                            if (result.getData().size() < result.getList_size()) {
                                view.showNoMoreData();
                            }
                        } else if (view.getGames().isEmpty()) {
                            if (result.getData() != null) {
                                view.showFailed();
                            } else {
                                view.showFailed();
                            }
                        } else if (result.getData() != null) {
                            view.setRefreshing(false);
                            view.hideRefreshing();
                            view.showFailed();
                            view.replaceGames(result.getData());
                        } else {
                            view.setRefreshing(true);
                            view.hideRefreshing();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // With an empty list, an ApiException of type NO_NETWORK_ERROR shows the
                        // no-network state and any other error shows the generic failure. With
                        // games shown, only the refresh indicator is hidden and the list is kept.
                        if (view.getGames().isEmpty()) {
                            if (throwable instanceof ApiException) {
                                if (Intrinsics.areEqual(((ApiException) throwable).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                                    view.showNoNetwork();
                                } else {
                                    view.showFailed();
                                }
                            } else {
                                view.showFailed();
                            }
                        } else {
                            view.hideRefreshing();
                        }
                    }
                });
    }

    /**
     * Requests the page after lastId with the same filters and argument order as loadGames, and
     * appends it to the list instead of replacing it.
     */
    @Override
    public void loadMoreGames() {
        this.view.setRefreshing(false);
        this.view.hideRefreshing();
        // cancelPendingRequest acts on the disposable field, which loadGames and loadMoreGames set,
        // so this touches a pending request of either kind.
        cancelPendingRequest();
        Disposable loadMoreDisposable = this.commonModel.fetchSteamGameLibraryList(getBookmark(), this.secondTagId, this.thirdTagId, this.firstTagId, getHasDlc() ? "1" : "0", isChineseOnly() ? "1" : "0", this.lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<SteamLibraryBean>>>() {
                    @Override
                    public void accept(Result<List<SteamLibraryBean>> result) {
                        // A non-empty page is appended and advances lastId. An empty non-null page
                        // is taken as the end of the list. Null data counts as a load-more error.
                        view.setRefreshing(true);
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            view.hideLoading();
                            view.appendGames(result.getData());
                            String id = ((SteamLibraryBean) CollectionsKt.last(result.getData())).getId();
                            lastId = id == null ? "0" : id;
                            if (result.getData().size() < result.getList_size()) {
                                view.showNoMoreData();
                            }
                        } else if (result.getData() != null) {
                            view.showNoMoreData();
                        } else {
                            view.showLoadMoreError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Every error ends in showLoadMoreError; a no-network ApiException also shows
                    // a toast first.
                    @Override
                    public void accept(Throwable throwable) {
                        view.setRefreshing(true);
                        if (throwable instanceof ApiException && Intrinsics.areEqual(((ApiException) throwable).getErrorType(),
                                ApiErrorType.NO_NETWORK_ERROR)) {
                            view.showToast("\u65e0\u7f51\u7edc\u8fde\u63a5");
                        }
                        view.showLoadMoreError();
                    }
                });
        // This request is kept in disposables and in the disposable field, so a later loadGames
        // cancels it through cancelPendingRequest.
        this.disposable = loadMoreDisposable;
        disposables.add(loadMoreDisposable);
    }

    /**
     * Writing through the delegate makes afterChange run, which may start a reload.
     */
    private void setBookmark(String bookmark) {
        bookmarkProperty.setValue(this, delegatedProperties[0], bookmark);
    }

    private String getBookmark() {
        return (String) bookmarkProperty.getValue(this, delegatedProperties[0]);
    }

    private void setHasDlc(boolean hasDlc) {
        hasDlcProperty.setValue(this, delegatedProperties[1], Boolean.valueOf(hasDlc));
    }

    private boolean getHasDlc() {
        return (Boolean) hasDlcProperty.getValue(this, delegatedProperties[1]);
    }

    private void setChineseOnly(boolean isChineseOnly) {
        chineseOnlyProperty.setValue(this, delegatedProperties[2], Boolean.valueOf(isChineseOnly));
    }

    private boolean isChineseOnly() {
        return (Boolean) chineseOnlyProperty.getValue(this, delegatedProperties[2]);
    }

    /**
     * ObservableProperty calls afterChange after each assignment with the old and new values, and
     * this hook passes them to reloadIfChanged.
     */
    static final class BookmarkDelegate
            extends ObservableProperty {
        final Object capturedValue;
        final SteamLibraryPresenter presenter;

        BookmarkDelegate(Object capturedValue, Object initialValue, SteamLibraryPresenter presenter) {
            super(initialValue);
            this.capturedValue = capturedValue;
            this.presenter = presenter;
        }

        @Override
        protected void afterChange(KProperty property, Object oldValue, Object newValue) {
            String newBookmark = (String) newValue;
            String oldBookmark = (String) oldValue;
            this.presenter.reloadIfChanged(oldBookmark, newBookmark);
        }
    }

    /**
     * The flags are boxed again so reloadIfChanged compares them by value: false to true reloads,
     * true to true does not.
     */
    static final class HasDlcDelegate
            extends ObservableProperty {
        final Object capturedValue;
        final SteamLibraryPresenter presenter;

        HasDlcDelegate(Object capturedValue, Object initialValue, SteamLibraryPresenter presenter) {
            super(initialValue);
            this.capturedValue = capturedValue;
            this.presenter = presenter;
        }

        @Override
        protected void afterChange(KProperty property, Object oldValue, Object newValue) {
            boolean newFlag = (Boolean) newValue;
            boolean oldFlag = (Boolean) oldValue;
            this.presenter.reloadIfChanged(Boolean.valueOf(oldFlag), Boolean.valueOf(newFlag));
        }
    }

    static final class ChineseOnlyDelegate
            extends ObservableProperty {
        final Object capturedValue;
        final SteamLibraryPresenter presenter;

        ChineseOnlyDelegate(Object capturedValue, Object initialValue, SteamLibraryPresenter presenter) {
            super(initialValue);
            this.capturedValue = capturedValue;
            this.presenter = presenter;
        }

        @Override
        protected void afterChange(KProperty property, Object oldValue, Object newValue) {
            boolean newFlag = (Boolean) newValue;
            boolean oldFlag = (Boolean) oldValue;
            this.presenter.reloadIfChanged(Boolean.valueOf(oldFlag), Boolean.valueOf(newFlag));
        }
    }

    /**
     * Property references handed to the delegates' getValue and setValue: index 0 is bookmark, 1
     * is hasDlc, 2 is isChineseOnly. Each accessor above must use its own index.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamLibraryPresenter.class), "bookmark", "getBookmark()Ljava/lang/String;")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamLibraryPresenter.class), "hasDlc", "getHasDlc()Z")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamLibraryPresenter.class), "isChineseOnly", "isChineseOnly()Z"))};

}
