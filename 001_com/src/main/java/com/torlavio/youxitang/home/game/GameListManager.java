/*
 * Process-wide holder for the paged discover feed. loadPage requests the current page, stores the
 * returned GameDetailBean and advances the page counter, then preloads images from the first
 * entries of both lists. The single callback set through setLoadListener receives each result, and
 * the loading and loadFailed flags let callers check progress between calls. resetPaging starts
 * over from page 1. The manager also keeps a RadioGroup so callers can turn the tab bar background
 * on and off.
 */
package com.torlavio.youxitang.home.game;

import android.os.Build;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.GameDetailBean;

import java.util.List;

public class GameListManager {

    private static GameListManager instance;

    private GameDetailBean detail;

    /**
     * Next page to request. It starts at 1 and moves past the server's page after each successful
     * load.
     */
    private int page = 1;

    private int firstPage;

    private RadioGroup tabGroup;

    private ModelCallback<GameDetailBean> loadListener;

    private boolean loading;

    private boolean loadFailed;

    /**
     * Both the method lock and the class lock guard creation, so concurrent first calls share one
     * instance.
     */
    public synchronized static GameListManager getInstance() {
        if (instance == null) {
            synchronized (GameListManager.class) {
                if (instance == null) {
                    instance = new GameListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Images are preloaded only when the response has data. This runs after the load listener has
     * been notified.
     */
    private void dispatchDetail(GameDetailBean detail) {
        if (detail != null) {
            GameDetailBean.DataBean data = detail.getData();
            if (data != null) {
                preloadDiscoverImages(data.getDiscover_list());
                preloadInterestImages(data.getInterest_list());
            }
        }
    }

    public void setTabGroup(RadioGroup tabGroup) {
        this.tabGroup = tabGroup;
    }


    public void setLoadListener(ModelCallback<GameDetailBean> loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Warms Glide's cache for the cover, the icon and the first two gallery images of each entry,
     * stopping after index 9, so at most ten entries. An entry with a missing gallery or fewer
     * than two images throws at the gallery step; the catch skips that entry's remaining preloads
     * and the loop goes on.
     */
    public void preloadDiscoverImages(List<GameDetailBean.DataBean.DiscoverListBean> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                try {
                    Glide.with(ZybApplication.context).load(items.get(i).getGame_image_url()).preload();
                    Glide.with(ZybApplication.context).load(items.get(i).getGame_icon_url()).preload();
                    List<String> imageList = items.get(i).getGallery();
                    Glide.with(ZybApplication.context).load(imageList.get(0)).preload();
                    Glide.with(ZybApplication.context).load(imageList.get(1)).preload();
                    if (9 == i) {
                        break;
                    }
                } catch (Exception e) {
                    if (9 == i) {
                        break;
                    }
                } finally {
                    if (9 == i) {
                        break;
                    }
                }
            }
        }
    }

    public int getPage2() {
        return page;
    }

    /**
     * Applies the same ten-entry limit, preloading only each interest entry's icon.
     */
    public void preloadInterestImages(List<GameDetailBean.DataBean.InterestListBean> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                try {
                    Glide.with(ZybApplication.context).load(items.get(i).getGame_icon_url()).preload();
                    if (9 == i) {
                        break;
                    }
                } catch (Exception e) {
                    if (9 == i) {
                        break;
                    }
                } finally {
                    if (9 == i) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns to page 1 and requests it straight away.
     */
    public void resetPaging() {
        page = 1;
        firstPage = 1;
        loadPage();
    }


    /**
     * The flags are set before the request, so isLoading reads true and isLoadFailed false until a
     * callback arrives. The request is tagged with this manager.
     */
    public void loadPage() {
        loading = true;
        loadFailed = false;
        HttpManager.getInstance().newRequest().setTag(this)
                .addParam("params[page]", String.valueOf(page)).setApiName("discover.list")
                .execute(new ModelCallback<GameDetailBean>() {
                    @Override
                    public void onSuccess(int code, GameDetailBean resultEntry) {
                        onDetailLoaded(code, resultEntry);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        loading = false;
                        loadFailed = true;
                        if (loadListener != null) {
                            loadListener.onFailure(code, msg);
                        }
                    }

                    // Syncs the counter to the server's page, then steps past it. If page 1 was
                    // requested and the response reports page 3, the next request asks for page 4.
                    // With no data, getServerPage returns the local counter, so 1 becomes 2.
                    public void onDetailLoaded(int code, GameDetailBean detail) {
                        GameListManager.this.detail = detail;
                        if (page != getServerPage()) {
                            page = getServerPage();
                        }
                        page += 1;
                        loading = false;
                        if (loadListener != null) {
                            loadListener.onSuccess(code, detail);
                        }

                        dispatchDetail(detail);
                    }
                });
    }

    public boolean isLoading() {
        return loading;
    }

    public GameDetailBean getDetail() {
        return detail;
    }

    /**
     * Returns 0 until a response with data has arrived.
     */
    public long getWaitTime() {
        return detail != null && detail.getData() != null ? detail.getData().getWait_time() : 0;
    }

    public boolean hasDiscoverList() {
        return (detail != null && detail.getData() != null && detail.getData().getDiscover_list() != null && detail.getData().getDiscover_list().size() > 0);
    }

    /**
     * Falls back to the local counter when there is no response data.
     */
    public int getServerPage() {
        return detail != null && detail.getData() != null ? detail.getData().getPage() : page;
    }

    public boolean hasInterestList() {
        return (detail != null && detail.getData() != null && detail.getData().getInterest_list() != null && detail.getData().getInterest_list().size() > 0);
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void clearTabBackground() {
        if (tabGroup != null) {
            tabGroup.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Above Jelly Bean the skin drawable is used; older levels get the plain resource.
     */
    public void setTabBackground() {
        if (tabGroup != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                tabGroup.setBackground(com.evvenix.base.skin.SkinResources.getSkinDrawable(R.drawable.main_tab_bac));
            } else {
                tabGroup.setBackgroundResource(R.drawable.main_tab_bac);
            }
        }
    }

}
