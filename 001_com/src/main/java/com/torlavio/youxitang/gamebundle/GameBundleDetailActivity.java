/*
 * Shows one game bundle's detail screen. It reads the bundle id from the launching intent, asks
 * GameBundlePresenter to load it, and fills in the banner, names, price, discount, genres and a
 * DLC list fragment once the callback delivers data. Until then a placeholder image fills the
 * empty view; it is replaced by an icon message when the load returns nothing or fails. An app-bar
 * offset listener tracks the expanded, intermediate and collapsed states to restyle the toolbar.
 * One click listener handles back, genre labels and the buy button, and the bundle field they all
 * read is null until the first successful load.
 */
package com.torlavio.youxitang.gamebundle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.GameLabelBean;
import com.torlavio.youxitang.detail.extra.DlcListFragment;
import com.torlavio.youxitang.detail.view.GameLabelsActivity;
import com.torlavio.youxitang.gamebundle.bean.GameBundleDetailBean;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.CollapsingToolbarLayoutState;
import com.torlavio.youxitang.view.IconMessageView;
import com.ijkplayer.BusVideoManager;
import com.ijkplayer.BusVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameBundleDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private FrameLayout bannerLayout;
    private ImageView bannerImage;
    private FrameLayout emptyView;
    private String gameId;
    private View emptyToolbar;
    private View.OnClickListener clickListener;
    private ProgressDialog progressDialog;
    /**
     * These price views are looked up in showBundleInfo rather than in initViews, so they stay
     * null until data has loaded.
     */
    private View priceLayout;
    private TextView discountText;
    private TextView finalPriceText;
    private TextView originalPriceText;
    private RelativeLayout labelLayout;
    private TextView genresText;
    private TextView nameText;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private ImageView backButton;
    private TextView titleText;
    private GameBundlePresenter presenter;
    private GameBundleCallback callback;
    /**
     * Null until onLoaded stores a non-null result; the show methods and the click cases read it.
     */
    private GameBundleDetailBean bundle;
    /**
     * Created on the first showDetailFragment call and reused afterwards, so later calls keep its
     * original arguments.
     */
    private DlcListFragment detailFragment;
    /**
     * Null until the first offset event; updateToolbarStyle treats null like any state other than
     * collapsed.
     */
    private CollapsingToolbarLayoutState collapseState;
    private TextView buyButton;
    private String bannerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_bundle_detail);
        // The listeners must exist before initViews registers them and before the presenter
        // receives the callback, or null listeners and a null callback would be handed over.
        createListeners();
        initViews();
        presenter = new GameBundlePresenter(callback);
        // Runs last because it calls presenter.loadBundle.
        loadGameFromIntent();
    }

    private void initViews() {
        findViewById(R.id.steam_info_layout).setVisibility(View.VISIBLE);
        labelLayout = (RelativeLayout) findViewById(R.id.steam_game_detail_label_layout);
        genresText = (TextView) findViewById(R.id.steam_game_detail_flexbox);
        nameText = (TextView) findViewById(R.id.steam_game_detail_name);
        toolbar = (Toolbar) findViewById(R.id.game_detail_toolbar);
        bannerLayout = (FrameLayout) findViewById(R.id.game_detail_banner_layout);
        bannerImage = (ImageView) findViewById(R.id.game_detail_banner_img);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.game_detail_collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.game_detail_appbar);
        emptyView = (FrameLayout) findViewById(R.id.game_detail_empty_view);
        emptyToolbar = findViewById(R.id.game_detail_empty_toolbar);
        backButton = (ImageView) findViewById(R.id.game_detail_back);
        titleText = (TextView) findViewById(R.id.game_detail_title);
        buyButton = (TextView) findViewById(R.id.buttom_btn);
        //初始化
        ImageView imageView = new ImageView(this);
        // The full-size placeholder image stays in the empty view until onLoaded hides the view,
        // or until a no-data or error result swaps it for a message.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY); //单词说的是‘适合’，但表现就是不管图片大小如何，填满容器，即便是高宽比不同
        imageView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.blank_page_details));
        imageView.setLayoutParams(layoutParams);
        emptyView.addView(imageView);
        emptyView.setVisibility(View.VISIBLE);

        appBarLayout.addOnOffsetChangedListener(offsetListener);
        // All three views share clickListener, which dispatches on the view id.
        backButton.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);
        labelLayout.setOnClickListener(clickListener);
    }

    /**
     * Passing true lets the header scroll away until only the collapsed toolbar remains, while
     * false clears all flags so the header stays fixed. requestLayout makes the new flags take
     * effect, and nothing happens if the collapsing layout was not found.
     */
    private void updateScrollFlags(boolean scrollable) {
        if (collapsingToolbar != null) {
            int flag = scrollable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED : 0;
            final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            layoutParams.setScrollFlags(flag);
            collapsingToolbar.requestLayout();
        }
    }

    /**
     * Reached only from onLoaded after a non-null bundle is stored, which the getGame_list call
     * below relies on.
     */
    private void showDetailFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // Without a game id, the fragment gets no "game_id" argument.
        if (!TextUtils.isEmpty(gameId)) {
            args.putString("game_id", gameId);
        }
        if (detailFragment == null) {
            // The bundle's game list goes in as the single element of this list.
            ArrayList dlcList = new ArrayList<>();
            dlcList.add(bundle.getGame_list());
            args.putParcelableArrayList("dlc_list", dlcList);
            detailFragment = new DlcListFragment();
            detailFragment.setArguments(args);
        }
        transaction.replace(R.id.frame_layout, detailFragment);
        // Skipped while finishing; commitAllowingStateLoss lets the commit go through even after
        // the state has been saved.
        if(!isFinishing()){
        transaction.commitAllowingStateLoss();}
    }

    /**
     * Only COLLAPSED gets the title-bar background, a visible title and the up-style back icon.
     * EXPANDED, INTERNEDIATE and null all get a transparent toolbar.
     */
    private void updateToolbarStyle() {
        if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleText.setVisibility(View.GONE);
            backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic));
        } else {
            // setBackground needs API 16, so older versions set the resource directly instead of
            // going through SkinResources.
            if (Build.VERSION.SDK_INT >= 16) {
                toolbar.setBackground(SkinResources.getSkinDrawable(R.drawable.bg_titlebar));
            } else {
                toolbar.setBackgroundResource(R.drawable.bg_titlebar);
            }
            titleText.setVisibility(View.VISIBLE);
            backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic_up));
        }
    }

    /**
     * A missing intent or an empty "id" extra starts no load, which leaves the placeholder on
     * screen.
     */
    private void loadGameFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(gameId)) {
                presenter.loadBundle(gameId);
            }
        }
    }

    private void showBanner() {
        if (bundle != null) {
            emptyToolbar.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            bannerUrl = bundle.getBundle_image_url();
            Glide.with(ZybApplication.context)
                    .load(bannerUrl)
                    .into(bannerImage);
            bannerImage.setOnClickListener(clickListener);
        }
    }

    private void showBundleInfo() {
        if (bundle != null) {
            // These lookups must come before showPrice, which writes into the views they assign.
            priceLayout = findViewById(R.id.steam_price_layout);
            discountText = (TextView) findViewById(R.id.discount);
            finalPriceText = (TextView) findViewById(R.id.final_price);
            originalPriceText = (TextView) findViewById(R.id.game_price);
            nameText.setText(bundle.getName());
            titleText.setText(bundle.getName());
            TextView originalNameText = (TextView) findViewById(R.id.original_name);
            // The original-name line shows only when the bundle has one.
            if (TextUtils.isEmpty(bundle.getOriginal_name())) {
                originalNameText.setVisibility(View.GONE);
            } else {
                originalNameText.setVisibility(View.VISIBLE);
                originalNameText.setText(bundle.getOriginal_name());
            }
            showPrice();
            showGenres();
        }
    }

    /**
     * 显示类型数据
     */
    private void showGenres() {
        // Joins the non-null, non-empty genre names with "/", so ["RPG", null, "", "Action"] gives
        // "RPG/Action". If a list has entries but all of them are skipped, the row stays visible
        // with empty text.
        List<GameLabelBean> genres = bundle.getGenres();
        if (genres == null || genres.size() == 0) {
            labelLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < genres.size(); i++) {
                GameLabelBean bean = genres.get(i);
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getName())) {
                        // The separator goes in front of every kept name except the first.
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append("/" + bean.getName());
                        } else {
                            stringBuffer.append(bean.getName());
                        }
                    }
                }
            }
            genresText.setText(stringBuffer.toString());
        }
    }

    private void showPrice() {
        if (!TextUtils.isEmpty(bundle.getFinal_price())) {//最终售卖的价格
            // A final price of exactly "0" hides the whole price row, though the typeface below is
            // still applied. For "59", the text becomes "¥59" and the discount step follows.
            if ("0".equals(bundle.getFinal_price())) {
                findViewById(R.id.steam_price_layout).setVisibility(View.GONE);
            } else {
                finalPriceText.setText("¥" + bundle.getFinal_price());
                showDiscount();
            }

            // Loads fonts/impact.ttf from assets on every call.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "impact.ttf");
            finalPriceText.setTypeface(typeface);
        } else {
            // Only the final-price text is hidden here; the discount and original-price views are
            // left untouched.
            finalPriceText.setVisibility(View.GONE);
        }

    }

    private void showDiscount() {
        // A discount of 25 shows "-25%" and then the struck-through original price. A value of 0
        // or less hides the discount text and leaves the original price untouched.
        if (bundle.getDiscount() > 0) {
            discountText.setText("-" + bundle.getDiscount() + "%");
            showOriginalPrice();
        } else {
            discountText.setVisibility(View.GONE);
        }
    }

    private void showOriginalPrice() {
        if (!TextUtils.isEmpty(bundle.getOriginal_price())) {
            // ORing in the strike-through flag keeps the paint's other flags.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText("¥" + bundle.getOriginal_price());
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds all three listeners, which initViews and the presenter then use.
     */
    private void createListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.game_detail_back:
                        onBackPressed();
                        break;
                    case R.id.game_detail_label_layout:
                    case R.id.steam_game_detail_label_layout: {
                        // Label taps do nothing until a bundle has loaded.
                        if (GameBundleDetailActivity.this.bundle == null) {
                            break;
                        }
                        // This local Bundle hides the bundle field, which is why the field is
                        // reached through GameBundleDetailActivity.this.
                        Bundle bundle = new Bundle();
                        // The genre list is cast to Serializable so it can travel in the extras.
                        bundle.putSerializable("labels", (Serializable) GameBundleDetailActivity.this.bundle.getGenres());
                        bundle.putString("title", GameBundleDetailActivity.this.bundle.getName());
                        ActivityNav.startActivity(GameBundleDetailActivity.this, GameLabelsActivity.class, bundle);
                        break;
                    }
                    case R.id.buttom_btn:
                        // Opens the shop URL through ACTION_VIEW; the tap does nothing without a
                        // loaded bundle or a URL.
                        if (GameBundleDetailActivity.this.bundle != null
                                && !TextUtils.isEmpty(GameBundleDetailActivity.this.bundle.getShop_url())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(GameBundleDetailActivity.this.bundle.getShop_url()));
                            GameBundleDetailActivity.this.startActivity(intent);
                        }
                        break;
                }
            }
        };

        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded, and one whose size reaches
                // getTotalScrollRange means collapsed. With a range of 300, an offset of -150 is
                // intermediate and -300 is collapsed.
                if (verticalOffset == 0) {
                    if (collapseState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapseState = CollapsingToolbarLayoutState.EXPANDED;//modify state
                        updateToolbarStyle();
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Restyles only on the change of state, so repeated offsets within the same
                    // state do nothing.
                    if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
                        collapseState = CollapsingToolbarLayoutState.COLLAPSED;//modify state
                        updateToolbarStyle();
                    }
                } else {
                    // The intermediate state is recorded without restyling, so the toolbar keeps
                    // the look of the last end state.
                    if (collapseState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        collapseState = CollapsingToolbarLayoutState.INTERNEDIATE;//modify state
                    }
                }
            }
        };

        callback = new GameBundleCallback() {
            @Override
            public void onLoaded(GameBundleDetailBean bundle, boolean refresh) {
                // Drops results that arrive while the activity is finishing, and drops null
                // bundles.
                if (bundle == null || isFinishing()) {
                    return;
                }
                GameBundleDetailActivity.this.bundle = bundle;
                // A refresh rewrites only the text and the toolbar. A first load also hides the
                // placeholder, shows the banner and adds the fragment.
                if (refresh) {
                    showBundleInfo();
                    updateToolbarStyle();
                } else {
                    emptyView.setVisibility(View.GONE);
                    showBanner();
                    showBundleInfo();
                    updateToolbarStyle();
                    showDetailFragment();
                }
            }

            @Override
            public void onNoData(boolean refresh) {
                // Only a first load swaps the empty view's contents for a centred icon and
                // message; after a refresh the screen stays as it is.
                if (!refresh) {
                    IconMessageView messageView = new IconMessageView(GameBundleDetailActivity.this, R.drawable.zyb_null_non_information, getResources()
                            .getString(R.string.game_info_empty));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    messageView.setLayoutParams(params);
                    emptyView.removeAllViews();
                    emptyView.addView(messageView);
                }
            }

            @Override
            public void onLoadError(int code, String errmsg, boolean refresh) {
                // Works like onNoData but uses the load-failed icon; the code and errmsg are not
                // shown.
                if (!refresh) {
                    IconMessageView messageView = new IconMessageView(GameBundleDetailActivity.this, R.drawable.zyb_null_load_failed, getResources().getString(R
                            .string.game_info_empty));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    messageView.setLayoutParams(params);
                    emptyView.removeAllViews();
                    emptyView.addView(messageView);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // While the video player is full screen, back leaves full screen instead of the activity.
        // Scrolling is re-enabled, all videos are released and the player returns from the
        // full-screen window.
        if (BusVideoManager.instance().listener() != null
                && BusVideoManager.instance().listener().isIfCurrentIsFullscreen()) {
            updateScrollFlags(true);
            BusVideoPlayer.releaseAllVideos();
            BusVideoPlayer.backFromWindowFull(this);
        } else {
            // Otherwise, the result is set to RESULT_OK before the inherited back handling runs.
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog = null;
        }
    }
}
