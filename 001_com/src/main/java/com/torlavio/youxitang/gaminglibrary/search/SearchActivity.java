/*
 * Runs the search screen: it forwards user input to a SearchPresenter and draws what the presenter
 * reports into one HeaderRecyclerView and one LoadStatusView. The presenter is created with this
 * activity as its view and registered with the lifecycle helper in onCreate. bindListeners then
 * attaches the click, text, editor-action, retry and load-more handlers, each of which forwards to
 * a presenter method. The same list view holds different adapters over time: SearchHistoryAdapter
 * for suggestion strings, SteamListAdapter for history beans, and MoreGameAdapter for game
 * results. Each update method checks the current adapter's type and does nothing when it does not
 * match. All view lookups go through findCachedView, which stores findViewById results by id.
 */
package com.torlavio.youxitang.gaminglibrary.search;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.SoftKeyboardHelper;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.gaminglibrary.beans.MoreMobileGameBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans;
import com.torlavio.youxitang.gaminglibrary.mobile.MoreGameAdapter;
import com.torlavio.youxitang.gaminglibrary.steamlist.SteamListAdapter;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class SearchActivity extends BaseActivity
        implements SearchContract.SearchView {
    /**
     * Built during field initialization with this as its view, before onCreate runs; it receives
     * lifecycle callbacks only after onCreate adds it to presenterLifecycleHelper.
     */
    private final SearchContract.SearchPresenter presenter = (SearchContract.SearchPresenter) new SearchPresenter((CommonModel) CommonModelImpl.INSTANCE, (SearchContract.SearchView) this);
    /**
     * Map from view id to View, created lazily on the first findCachedView call.
     */
    private HashMap cachedViews;
    
    
    /**
     * Static accessor used by the listener and lambda inner classes to reach the presenter.
     */
    public static final SearchContract.SearchPresenter getPresenter(SearchActivity activity) {
        return activity.presenter;
    }
    
    /**
     * Must run after setContentView, because every lookup here goes through findViewById and each
     * returned view is dereferenced right away.
     */
    private final void bindListeners() {


        // 展示更多内容之后需要处理的内容。
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        searchHistoryList.setLoadMoreListener((HeaderRecyclerView.OnLoadMoreListener) (new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore() {
                presenter.loadMore();
            }
        }));

        // 清除点击事件
        ImageView cleanInput = (ImageView) this.findCachedView(com.torlavio.youxitang.R.id.cleanInput);
        cleanInput.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The clear button hides itself and empties the edit text; setText("") also fires
                // the TextWatcher below, which then takes its empty-text branch.
                ImageView cleanInput = (ImageView) findCachedView(com.torlavio.youxitang.R.id.cleanInput);
                Intrinsics.checkExpressionValueIsNotNull(cleanInput, "cleanInput");
                cleanInput.setVisibility(View.GONE);
                ((EditText) findCachedView(com.torlavio.youxitang.R.id.searchEdit)).setText("");
            }
        }));


        // 搜索的返回按钮点击事件
        ImageView searchBack = (ImageView) this.findCachedView(com.torlavio.youxitang.R.id.searchBack);
        searchBack.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The soft keyboard is dismissed from the edit text before finish() closes the
                // screen.
                SoftKeyboardHelper.getInstance((Activity) SearchActivity.this).hideSoftInput((Activity) SearchActivity.this, (EditText) SearchActivity.this.findCachedView(com.torlavio.youxitang.R.id.searchEdit));
                SearchActivity.this.finish();
            }
        }));

        // 输入框变化监听
        EditText searchEdit = (EditText) this.findCachedView(com.torlavio.youxitang.R.id.searchEdit);
        searchEdit.addTextChangedListener((TextWatcher) (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int count, int after) {
                // The expression is 0 when the text is non-empty. Typing "a" shows the clear icon,
                // while deleting back to "" (or null text) hides it and asks the presenter for
                // suggestions.
                if ((text == null || text.length() == 0 ? 1 : 0) == 0) {
                    ImageView cleanInput = (ImageView) SearchActivity.this.findCachedView(com.torlavio.youxitang.R.id.cleanInput);
                    Intrinsics.checkExpressionValueIsNotNull(cleanInput, "cleanInput");
                    cleanInput.setVisibility(View.VISIBLE);
                } else {
                    ImageView cleanInput = (ImageView) SearchActivity.this.findCachedView(com.torlavio.youxitang.R.id.cleanInput);
                    Intrinsics.checkExpressionValueIsNotNull(cleanInput, "cleanInput");
                    cleanInput.setVisibility(View.GONE);
                    SearchActivity.getPresenter(SearchActivity.this).loadSuggestions();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }));

        // 键盘搜索键：执行搜索
        EditText edit = (EditText) this.findCachedView(com.torlavio.youxitang.R.id.searchEdit);
        edit.setOnEditorActionListener((TextView.OnEditorActionListener) (new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other actions return false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // On the IME search action the keyboard is hidden first, then the current text
                    // is passed to search exactly as typed, including empty or whitespace-only
                    // text.
                    SoftKeyboardHelper.getInstance((Activity) SearchActivity.this).hideSoftInput((Activity) SearchActivity.this, (EditText) SearchActivity.this.findCachedView(com.torlavio.youxitang.R.id.searchEdit));
                    SearchContract.SearchPresenter searchPresenter = SearchActivity.getPresenter(SearchActivity.this);
                    EditText editText = (EditText) SearchActivity.this.findCachedView(com.torlavio.youxitang.R.id.searchEdit);
                    Intrinsics.checkExpressionValueIsNotNull(editText, "searchEdit");
                    searchPresenter.search(editText.getText().toString());
                    handled = true;
                }

                return handled;
            }
        }));

        // The status view 点击事件
        LoadStatusView statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);
        // Retry on the status view goes straight to the presenter, which decides what to reload.
        statusView.setRetryClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                presenter.retry();
            }
        }));
    }
    
    /**
     * A null from findViewById is stored, but since a null hit counts as a miss the next call
     * looks the id up again; ids are boxed into Integer keys.
     */
    public View findCachedView(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    @Override
    public void enableLoadMore() {
        // Re-enables load-more on the list after finishLoadMore has turned it off.
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        searchHistoryList.setCanLoad(true);
    }
    
    @Override
    public void updateHistory(List<? extends SteamListBeans> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        RecyclerView.Adapter realAdapter = searchHistoryList.getRealAdapter();
        if (!(realAdapter instanceof SteamListAdapter)) {
            realAdapter = null;
        }

        SteamListAdapter steamListAdapter = (SteamListAdapter) realAdapter;
        if (steamListAdapter != null) {
            steamListAdapter.addItems(list);
        }

    }
    
    @Override
    public void finishLoadMore() {
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        searchHistoryList.hideLoadView();
        searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        searchHistoryList.setCanLoad(false);
    }
    
    @Override
    public void updateGameList(List<? extends MoreMobileGameBean> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        RecyclerView.Adapter realAdapter = searchHistoryList.getRealAdapter();
        if (!(realAdapter instanceof MoreGameAdapter)) {
            realAdapter = null;
        }

        MoreGameAdapter moreGameAdapter = (MoreGameAdapter) realAdapter;
        if (moreGameAdapter != null) {
            moreGameAdapter.addBeans(list);
        }

    }
    
    @Override
    public void stopLoading() {
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        searchHistoryList.showNoMore();
    }
    
    @Override
    public void showHistory(List<? extends SteamListBeans> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) (new SteamListAdapter(CollectionsKt.toMutableList((Collection) list)));
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        searchHistoryList.setAdapter(adapter);
    }
    
    @Override
    public void stopLoadingMore() {
        // Clears the list's loading-more flag without changing whether load-more is enabled.
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        searchHistoryList.setLoadingMore(false);
    }
    
    @Override
    public void showGameResults(List<? extends MoreMobileGameBean> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) (new MoreGameAdapter(CollectionsKt.toMutableList((Collection) list)));
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        searchHistoryList.setAdapter(adapter);
    }
    
    @Override
    public void showEmpty() {
        // The empty-state icon and text are set before showEmpty so the state displays them.
        LoadStatusView statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);

        statusView.setEmptyContent(com.torlavio.youxitang.R.drawable.zyb_null_non_game , "没有结果");

        statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);
        statusView.showEmpty();
    }
    
    @Override
    public void refreshHistoryStrings(List<String> strings) {
        Intrinsics.checkParameterIsNotNull(strings, "strings");
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        if (searchHistoryList.getAdapter() != null) {
            HeaderRecyclerView historyList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
            Intrinsics.checkExpressionValueIsNotNull(historyList, "searchHistoryList");
            RecyclerView.Adapter adapter = historyList.getAdapter();
            if (adapter instanceof SearchHistoryAdapter) {
                ((SearchHistoryAdapter) adapter).replaceItems(strings);
            }
        }

    }
    
    @Override
    public void showLoadingView() {
        ((LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView)).showLoading();
    }
    
    @Override
    public void showSuggestions(List<String> strings) {
        Intrinsics.checkParameterIsNotNull(strings, "strings");


        SearchHistoryAdapter adapter = new SearchHistoryAdapter(CollectionsKt.toMutableList((Collection) strings));
        adapter.setOnHistoryClick((Function1) (new SuggestionClick()));
        adapter.setOnDeleteClick((Function1) (new DeleteClick()));
        adapter.setOnFooterClick((Function0) (new ClearAllClick()));
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        searchHistoryList.setAdapter((RecyclerView.Adapter)adapter);
    }
    

    @Override
    public void hideStatusView() {
        ((LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView)).removeStateViews();
    }
    

    @Override
    public void showLoadFailed() {
        // The failure icon and text are set before showFailed displays that state.
        LoadStatusView statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);
        statusView.setFailedContent(com.torlavio.youxitang.R.drawable.zyb_null_load_failed ,"加载失败");
        
        statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);
        statusView.showFailed();
    }
    
    @Override
    public void showNoNetwork() {
        // The no-network icon and text are set before showNoNet displays that state.
        LoadStatusView statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);
        statusView.setNoNetContent(com.torlavio.youxitang.R.drawable.zyb_null_non_net ,"无网络连接");

        statusView = (LoadStatusView) this.findCachedView(com.torlavio.youxitang.R.id.statusView);
        statusView.showNoNet();
    }
    

    @Override
    public void dismissLoading() {

    }
    
    @Override
    public void hideKeyboard() {
        SoftKeyboardHelper.getInstance((Activity) this).hideSoftInput((Activity) this, (EditText) this.findCachedView(com.torlavio.youxitang.R.id.searchEdit));
        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        if (searchHistoryList.getAdapter() != null) {
            HeaderRecyclerView historyList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
            Intrinsics.checkExpressionValueIsNotNull(historyList, "searchHistoryList");
            RecyclerView.Adapter realAdapter = historyList.getRealAdapter();
            if (!(realAdapter instanceof SearchHistoryListener)) {
                realAdapter = null;
            }

            SearchHistoryListener listener = (SearchHistoryListener) realAdapter;
            if (listener != null) {
                listener.clearHistory();
            }
        }

    }


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(com.torlavio.youxitang.R.layout.activity_search);

        HeaderRecyclerView searchHistoryList = (HeaderRecyclerView) this.findCachedView(com.torlavio.youxitang.R.id.searchHistoryList);
        Intrinsics.checkExpressionValueIsNotNull(searchHistoryList, "searchHistoryList");
        searchHistoryList.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context) this)));
        this.presenterLifecycleHelper.addCallback((LifecycleContracts.LifecycleCallback) this.presenter);
        this.bindListeners();

        EditText searchEdit = (EditText) this.findCachedView(com.torlavio.youxitang.R.id.searchEdit);
        SoftKeyboardHelper.getInstance((Activity) this).showSoftInput((EditText) searchEdit);
    }

    /**
     * Handler for a tapped suggestion; invoke(Object) receives the suggestion string.
     */
    private final class SuggestionClick extends Lambda implements Function1 {
        
        @Override
        public Object invoke(Object value) {
            this.onSuggestionClick((String) value);
            return Unit.INSTANCE;
        }
        
        /**
         * Putting the suggestion into the edit text fires the TextWatcher's non-empty branch,
         * which shows the clear button; then the suggestion is searched.
         */
        public final void onSuggestionClick(String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ((EditText) SearchActivity.this.findCachedView(com.torlavio.youxitang.R.id.searchEdit)).setText(it);
            getPresenter(SearchActivity.this).search(it);
        }
        
        /**
         * Passes arity 1 to the Kotlin Lambda base, matching Function1.
         */
        SuggestionClick() {
            super(1);
        }
    }

    
    /**
     * Function1 handler for a row's delete action; invoke casts the value to the keyword string
     * and forwards it to deleteHistory.
     */
    private final class DeleteClick extends Lambda implements Function1 {
        @Override
        public Object invoke(Object value) {
            this.onDeleteClick((String) value);
            return Unit.INSTANCE;
        }
        
        public final void onDeleteClick(String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            SearchActivity.getPresenter(SearchActivity.this).deleteHistory(it);
        }
        
        DeleteClick() {
            super(1);
        }
    }

    
    /**
     * Handler for the footer; invoke receives no value and clears all history.
     */
    private final class ClearAllClick extends Lambda implements Function0 {
        /**
         * Forwards the footer tap to the presenter to remove every stored history entry.
         */
        public void onClearAllClick() {
            SearchActivity.getPresenter(SearchActivity.this).clearAllHistory();
        }
        
        @Override
        public Object invoke() {
            this.onClearAllClick();
            return Unit.INSTANCE;
        }
        
        /**
         * Passes arity 0 to the Kotlin Lambda base, matching Function0.
         */
        ClearAllClick() {
            super(0);
        }
    }
}
