/*
 * Runs the search screen. It keeps up to five recent keywords in a SearchHistoryBean, stores that
 * bean as JSON in a per-platform preference, and fetches paged game results for the newest
 * keyword, passing each outcome to searchView. search adds the keyword, saves it in the background
 * and calls retry, which loads the first page with cursor "0"; loadMore continues from lastId.
 * Both requests go through cancelRequests, which disposes any pending request before a new one
 * starts. Each history write carries a sequence number, so a stale background save cannot replace
 * a newer one.
 */
package com.torlavio.youxitang.gaminglibrary.search;

import com.app.common.util.delegate.preferences.PreferenceDelegate;
import com.evvenix.base.UserSession;
import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.comon.PreferenceFactory;
import com.torlavio.youxitang.gaminglibrary.beans.SearchBean;
import com.torlavio.youxitang.gaminglibrary.beans.SearchHistoryBean;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class SearchPresenter extends BasePresenter implements SearchContract.SearchPresenter {
	private final SearchHistoryBean history;
	private Disposable refreshDisposable;
	private Disposable loadMoreDisposable;
	/**
	 * Paging cursor holding the id of the last item in the newest page, or "0" when that id is
	 * null; it stays null until a page has loaded.
	 */
	private String lastId;
	/**
	 * saveSeq is incremented for every snapshot taken, while savedSeq is the highest number
	 * written so far and is changed only while the historyPref lock is held.
	 */
	private long saveSeq;
	private long savedSeq;
	private final PreferenceDelegate historyPref;
	private final CommonModel commonModel;
	private final SearchContract.SearchView searchView;

	public static final SearchHistoryBean getHistory(SearchPresenter presenter) {
		return presenter.history;
	}

	public static final void saveHistoryJson(SearchPresenter presenter, String stringHistory) {
		presenter.setStringHistory(stringHistory);
	}
	public static final SearchContract.SearchView getSearchView(SearchPresenter presenter) {
		return presenter.searchView;
	}
	public static final void setLastId(SearchPresenter presenter, String lastId) {
		presenter.lastId = lastId;
	}
	/**
	 * Descriptor of the stringHistory property, handed to the preference delegate's getValue and
	 * setValue.
	 */
	static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SearchPresenter.class), "stringHistory", "getStringHistory()Ljava/lang/String;"))};

	private final void setStringHistory(String stringHistory) {
		historyPref.setValue(this, delegatedProperties[0], stringHistory);
	}

	private final String getStringHistory() {
		return (String) historyPref.getValue(this, delegatedProperties[0]);
	}

	/**
	 * Drops out-of-order writes. If snapshot 2 (a delete) is written before snapshot 1 (a search),
	 * savedSeq is already 2, the check 1 > 2 fails and the older JSON is discarded. The lock makes
	 * the check and the write one step across background threads.
	 */
	private void writeHistory(long seq, String stringHistory) {
		synchronized (historyPref) {
			if (seq > savedSeq) {
				savedSeq = seq;
				setStringHistory(stringHistory);
			}
		}
	}

	private final void fetchMore() {
		// This also disposes a pending first-page request, so calling loadMore while retry is
		// running cancels that request.
		cancelRequests();
		// The keyword is the latest search, first in the history.
		final String keywords = CollectionsKt.first(history.getList());
		loadMoreDisposable = commonModel.fetchGameMoreList((String) null, keywords, lastId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer) new Consumer() {
					public final void onSuccess(Result<List<SearchBean>> it) {
						if (it.getData() != null && !it.getData().isEmpty()) {
							lastId = ((SearchBean) CollectionsKt.last((List) it.getData())).getId();
							if (lastId == null) {
								lastId = "0";
							}

							searchView.stopLoadingMore();
							// For example, list_size 20 with 12 items returned calls stopLoading,
							// while 20 items returned does not.
							if (it.getData().size() < it.getList_size()) {
								searchView.stopLoading();
							}

							if (UserSession.getInstance().getPlatform() == 1) {
								searchView.updateGameList(it.getData());
							} else {
								searchView.updateHistory(it.getData());
							}
						} else if (it.getData() != null) {
							searchView.stopLoadingMore();
						} else {
							searchView.stopLoadingMore();
						}
					}

					@Override
					public void accept(Object p1) {
						this.onSuccess((Result) p1);
					}
				}, (Consumer) new Consumer() {
					public final void onError(Throwable error) {
						// Only a no-network ApiException adds a toast; every other error just ends
						// the indicator.
						if (error instanceof ApiException
								&& ((ApiException) error).getErrorType() == ApiErrorType.NO_NETWORK_ERROR) {
							searchView.stopLoadingMore();
							searchView.showToast("\u65e0\u7f51\u7edc\u8fde\u63a5");
						} else {
							searchView.stopLoadingMore();
						}
					}

					@Override
					public void accept(Object p1) {
						this.onError((Throwable) p1);
					}
				});
	}

	private final void cancelRequests() {
		if (refreshDisposable != null) {
			refreshDisposable.dispose();
		}

		if (loadMoreDisposable != null) {
			loadMoreDisposable.dispose();
		}

	}

	@Override
	public void search(String keyword) {
		// Null, empty and blank keywords such as "  " are ignored entirely, with no history
		// change, no save and no request.
		if (!(keyword == null || ((CharSequence) keyword).length() == 0)) {
			if (!StringsKt.isBlank((CharSequence) keyword)) {
				addToHistory(keyword);
				// The whole history bean is serialized to JSON here and written into the
				// preference inside the passed function.
				final String stringHistory = GsonProvider.getGson().toJson(history);
				// The JSON snapshot and its number are taken on the calling thread before doAsync,
				// so the background job writes exactly this state even if the history changes in
				// the meantime.
				final long seq = ++saveSeq;
				AsyncKt.doAsync(this, (Function1) null, (Function1) (new Function1() {
					public final void persist(AnkoAsyncContext<SearchPresenter> context) {
						SearchPresenter.this.writeHistory(seq, stringHistory);
					}

					@Override
					public Object invoke(Object p1) {
						this.persist((AnkoAsyncContext) p1);
						return Unit.INSTANCE;
					}
				}));
				searchView.hideKeyboard();
				// retry searches the first history entry, which addToHistory has just set to this
				// keyword.
				retry();
			}
		}
	}

	// Puts the keyword first and keeps at most 5 distinct entries
	private final void addToHistory(String string) {
		SearchHistoryBean bean = this.history;
		// For example, [b,a,c,d,e] plus "a" becomes [a,b,a,c,d,e] and then [a,b,c,d,e], while
		// [a,b,c,d,e] plus "f" becomes [f,a,b,c,d] with e dropped. The LinkedHashSet keeps
		// first-seen order, so the newest keyword stays first.
		bean.getList().add(0, string);
		Set set = new LinkedHashSet();
		Iterator iterator = bean.getList().iterator();

		while (iterator.hasNext()) {
			String it = (String) iterator.next();
			if (set.size() < 5) {
				set.add(it);
			}
		}

		bean.getList().clear();
		bean.getList().addAll((Collection) set);
	}

	@Override
	public void onResume() {
		if (history.getList().size() > 0) {
			// A copy is passed, so the view never holds the live history list.
			searchView.showSuggestions(CollectionsKt.toList((Iterable) history.getList()));
			searchView.finishLoadMore();
			searchView.hideStatusView();
		} else {
			searchView.dismissLoading();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposing stops pending callbacks from reaching the view after destruction.
		cancelRequests();
	}

	@Override
	public void retry() {
		// Starts over from cursor "0" and, on success, resets lastId to the end of the new first
		// page.
		cancelRequests();
		final String keywords = CollectionsKt.first(history.getList());
		searchView.showLoadingView();
		refreshDisposable = commonModel.fetchGameMoreList((String) null, keywords, "0")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer) new Consumer() {
					public final void onSuccess(Result<List<SearchBean>> it) {
						if (it.getData() != null && !it.getData().isEmpty()) {
							searchView.hideStatusView();
							lastId = ((SearchBean) CollectionsKt.last((List) it.getData())).getId();
							if (lastId == null) {
								lastId = "0";
							}

							if (UserSession.getInstance().getPlatform() == 1) {
								searchView.showGameResults(it.getData());
								searchView.enableLoadMore();
							} else {
								searchView.showHistory(it.getData());
								searchView.enableLoadMore();
							}

							if (it.getData().size() < it.getList_size()) {
								searchView.stopLoading();
							}
						} else if (it.getData() != null) {
							searchView.showEmpty();
						} else {
							searchView.showLoadFailed();
						}
					}

					@Override
					public void accept(Object p1) {
						this.onSuccess((Result) p1);
					}
				}, (Consumer) new Consumer() {
					public final void onError(Throwable error) {
						if (error instanceof ApiException
								&& ((ApiException) error).getErrorType() == ApiErrorType.NO_NETWORK_ERROR) {
							searchView.showNoNetwork();
						} else {
							searchView.showLoadFailed();
						}
					}

					@Override
					public void accept(Object p1) {
						this.onError((Throwable) p1);
					}
				});
	}

	@Override
	public void deleteHistory(String string) {
		final SearchHistoryBean bean = this.history;
		// Only the first equal entry is removed; a string that is not in the list leaves it
		// unchanged, but the list is still saved.
		bean.getList().remove(string);
		if (!bean.getList().isEmpty()) {
			searchView.refreshHistoryStrings(CollectionsKt.toList((Iterable) bean.getList()));
		} else {
			searchView.hideKeyboard();
			searchView.dismissLoading();
		}

		final String stringHistory = GsonProvider.getGson().toJson(history);
		final long seq = ++saveSeq;
		AsyncKt.doAsync(bean, (Function1) null, (Function1) (new Function1() {
			public final void persist(AnkoAsyncContext<SearchHistoryBean> context) {
				SearchPresenter.this.writeHistory(seq, stringHistory);
			}

			@Override
			public Object invoke(Object p1) {
				this.persist((AnkoAsyncContext) p1);
				return Unit.INSTANCE;
			}
		}));
	}

	@Override
	public void clearAllHistory() {
		// The saved value becomes the JSON of a bean with an empty list, not the empty string, so
		// the constructor later parses it instead of taking its empty branch.
		history.getList().clear();
		searchView.hideKeyboard();
		searchView.dismissLoading();
		final String stringHistory = GsonProvider.getGson().toJson(history);
		final long seq = ++saveSeq;
		AsyncKt.doAsync(this, (Function1) null, (Function1) (new Function1() {
			public final void persist(AnkoAsyncContext<SearchPresenter> context) {
				SearchPresenter.this.writeHistory(seq, stringHistory);
			}

			@Override
			public Object invoke(Object p1) {
				this.persist((AnkoAsyncContext) p1);
				return Unit.INSTANCE;
			}
		}));
	}

	@Override
	public void loadSuggestions() {
		// Gives the same result as onResume, with the view calls made in a different order.
		if (history.getList().size() > 0) {
			searchView.hideStatusView();
			searchView.finishLoadMore();
			searchView.showSuggestions(CollectionsKt.toList((Iterable) history.getList()));
		} else {
			searchView.dismissLoading();
		}
	}

	@Override
	public void loadMore() {
		fetchMore();
	}

	public SearchPresenter(CommonModel commonModel, SearchContract.SearchView searchView) {
		super();
		this.commonModel = commonModel;
		this.searchView = searchView;
		PreferenceFactory factory = PreferenceFactory.instance;
		UserSession instance = UserSession.getInstance();
		// The key ends with the platform value, so each platform keeps its own history; the
		// default value is the empty string.
		this.historyPref = (PreferenceDelegate)factory.createPreference("SearchPresenterImpl.HistoryKey" +instance.getPlatform(), (Object)"");
		SearchHistoryBean bean;
		// An empty stored value means nothing has been saved yet, so the view's loading state is
		// dismissed and a mutable empty ArrayList is used, since addToHistory inserts into it.
		if (((CharSequence)this.getStringHistory()).length() == 0) {
			this.searchView.dismissLoading();
			bean = new SearchHistoryBean((List)(new ArrayList()));
		} else {
			bean = (SearchHistoryBean) GsonProvider.getGson().fromJson(this.getStringHistory(), SearchHistoryBean.class);
		}
		this.history = bean;
	}
}
