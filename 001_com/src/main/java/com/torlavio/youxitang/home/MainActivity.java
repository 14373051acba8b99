package com.torlavio.youxitang.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.PlatformChangedEvent;
import com.evvenix.base.PreferenceHelper;
import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.common.UcmManager;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.share.ShareManager;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.game.GameListManager;
import com.torlavio.youxitang.home.game.HomeGameFragment;
import com.torlavio.youxitang.home.news.NewsFragment;
import com.torlavio.youxitang.home.user.UserCenterFragment;
import com.torlavio.youxitang.detail.setting.DownloadHelper;
import com.torlavio.youxitang.gaminglibrary.GamingLibraryFragment;
import com.torlavio.youxitang.home.entity.AgreementBean;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.login.entity.LoginData;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.push.PushInitializer;
import com.torlavio.youxitang.push.entity.TipsData;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.TwoButtonDialog;
import com.torlavio.youxitang.widget.TipsRadioButton;

import org.reactivestreams.Publisher;

import java.util.Date;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * Hosts the bottom tab bar. Each tab's fragment is created on its first selection and cached in a
 * field, and currentFragment refers to the last one selected.
 */
public class MainActivity extends BaseActivity {

    private BaseFragment homeFragment;
    private BaseFragment gameFragment;
    private BaseFragment newsFragment;
    private BaseFragment mineFragment;
    private BaseFragment gameLibraryFragment;
    private BaseFragment currentFragment;
    private RadioGroup radioGroup;
    private Date lastBackPressTime;
    private TipsRadioButton messageTipsButton;
    private Disposable subscription;
    private DrawerMenuController drawerHelper;
    /**
     * Shared by the home and news fragments. drawerHelper is set in initViews, before any click
     * can arrive.
     */
    private View.OnClickListener drawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerHelper.toggleDrawer();
        }
    };

    private void requestAgreement() {
        // Version and title are always stored. Content is overwritten only when it is non-empty,
        // so an empty reply keeps the previously stored text. Errors are ignored and leave all
        // stored values unchanged.
        compositeDisposable.add(CommonModelImpl.INSTANCE.getNewAgreement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AgreementBean>>() {
                    @Override
                    public void accept(Result<AgreementBean> agreementBeanResult) {
                        if (agreementBeanResult != null) {
                            AgreementBean agreementBean = agreementBeanResult.getData();
                            if (agreementBean != null) {
                                PreferenceHelper.put("agreement_version", Long.valueOf(agreementBean.getVersion()));
                                String content = agreementBean.getContent();
                                if (!TextUtils.isEmpty(content)) {
                                    PreferenceHelper.put("new_agreement", content);
                                }

                                PreferenceHelper.put("agreement_title", agreementBean.getTitle());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    private void subscribeEvents() {
        // A platform change drops every cached tab fragment and nulls its field, so switchTab
        // builds new ones. The game library fragment takes the platform type when it is created.
        subscription = RxBus.INSTANCE.toObservable(PlatformChangedEvent.class).subscribe((Consumer<PlatformChangedEvent>) event -> {
            if (UserSession.getInstance().getPlatform() == 2) {
                EventUtil.logEvent(this, getString(R.string.umeng_f_yxtj_moblie_id), getString(R.string.umeng_f_yxtj_moblie_event));
            } else {
                EventUtil.logEvent(this, getString(R.string.umeng_f_yxtj_steam_id), getString(R.string.umeng_f_yxtj_steam_event));
            }
            GameListManager.getInstance().resetPaging();
            GameListManager.getInstance().setTabBackground();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (null != homeFragment) {
                ft.remove(homeFragment);
                homeFragment = null;
            }
            if (null != gameFragment) {
                ft.remove(gameFragment);
                gameFragment = null;
            }
            if (null != gameLibraryFragment) {
                ft.remove(gameLibraryFragment);
                gameLibraryFragment = null;
            }
            if (null != newsFragment) {
                ft.remove(newsFragment);
                newsFragment = null;
            }
            if (null != mineFragment) {
                ft.remove(mineFragment);
                mineFragment = null;
            }

            // A module is hidden only when its config flag is "0" and the platform type is 1. On
            // any other platform the tab is shown. Indices 0, 1 and 2 follow the child order in
            // the layout.
            if ("0".equals(UcmManager.getInstance().getConfig("g_module_discover")) && UserSession.getInstance().getPlatform() == 1) {
                radioGroup.getChildAt(1).setVisibility(View.GONE);
            } else {
                radioGroup.getChildAt(1).setVisibility(View.VISIBLE);
            }

            if ("0".equals(UcmManager.getInstance().getConfig("g_module_game_library")) && UserSession.getInstance().getPlatform() == 1) {
                radioGroup.getChildAt(2).setVisibility(View.GONE);
            } else {
                radioGroup.getChildAt(2).setVisibility(View.VISIBLE);
            }

            ft.commit();
            // If the recommend tab is hidden, news is selected instead so the user never lands on
            // a hidden tab.
            if ("0".equals(UcmManager.getInstance().getConfig("g_module_recommend")) && UserSession.getInstance().getPlatform() == 1) {
                radioGroup.getChildAt(0).setVisibility(View.GONE);
                switchTab(R.id.news_radio);
            } else {
                radioGroup.getChildAt(0).setVisibility(View.VISIBLE);
                switchTab(R.id.home_radio);
            }
        }, e -> subscribeEvents());
        Disposable tipsSubscription = RxBus.INSTANCE.toObservable(TipsData.class)
                .subscribe((Consumer<TipsData>) data -> {
                    if (data != null) {
                        // Only tips of type "1" control the badge on the user tab.
                        if ("1".equals(data.getType())) {
                            if (data.isHavaUnread()) {
                                messageTipsButton.setShowTips(true);
                            } else {
                                messageTipsButton.setShowTips(false);
                            }
                        }
                    }
                }, e -> subscribeEvents());

        Disposable loginSubscription = RxBus.INSTANCE.toObservable(LoginData.class)
                .subscribe((Consumer<LoginData>) data -> {
                    GameListManager.getInstance().resetPaging();
                    // After logout a no-unread tip is posted so the badge clears. After login the
                    // server is asked instead.
                    if (UserSession.getInstance().isLoggedIn()) {
                        checkUnreadMessages();
                    } else {
                        TipsData tipsData = new TipsData();
                        tipsData.setType("1");
                        tipsData.setHavaUnread(false);
                        RxBus.INSTANCE.post(tipsData);
                    }
                    DataCache.getInstance().clearCache();

                    // Forgetting the platform accounts runs on its own thread, so this bus callback does not
                    // wait for it.
                    new Thread(() -> new ShareManager(MainActivity.this).clearAccounts()).start();
                }, e -> subscribeEvents());

        compositeDisposable.add(loginSubscription);
        compositeDisposable.add(tipsSubscription);
        compositeDisposable.add(subscription);
    }

    private void checkPushPermission() {
        // The dialog is shown only once. Its flag is set right after show, whatever the answer, so
        // dismissing it without choosing counts as asked. Push then stays off, because
        // push_msg_is_allow defaults to false.
        if (PreferenceHelper.getBoolean("home_push_action_show", false)) {
            if (PreferenceHelper.getBoolean("push_msg_is_allow", false)) {
                PushInitializer.initPush(this);
            }
        } else {
            TwoButtonDialog twoButtonDialog = new TwoButtonDialog();
            twoButtonDialog.setContent("是否允许游戏堂向您推送资讯或评论提醒的相关信息？");
            twoButtonDialog.setLeftText("拒绝");
            twoButtonDialog.setRightText("允许");
            twoButtonDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast(MainActivity.this, "已拒绝推送，后续您可以在设置中进行修改");
                    PreferenceHelper.put("push_msg_is_allow", false);
                    twoButtonDialog.dismiss();
                }
            });
            twoButtonDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast(MainActivity.this, "已开启推送，后续您可以在设置中进行修改");
                    PreferenceHelper.put("push_msg_is_allow", true);
                    PushInitializer.initPush(MainActivity.this);
                    twoButtonDialog.dismiss();
                }
            });
            twoButtonDialog.showInActivity(this);
            PreferenceHelper.put("home_push_action_show", true);
        }
    }

    public void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerHelper = new DrawerMenuController(this, drawerLayout);
        messageTipsButton = (TipsRadioButton) findViewById(R.id.user_radio);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        GameListManager.getInstance().setTabGroup(radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> switchTab(checkedId));
        if ("0".equals(UcmManager.getInstance().getConfig("g_module_recommend")) && UserSession.getInstance().getPlatform() == 1) {
            radioGroup.getChildAt(0).setVisibility(View.GONE);
            switchTab(R.id.news_radio);
        } else {
            switchTab(R.id.home_radio);
        }

        if ("0".equals(UcmManager.getInstance().getConfig("g_module_discover")) && UserSession.getInstance().getPlatform() == 1) {
            radioGroup.getChildAt(1).setVisibility(View.GONE);
        }

        if ("0".equals(UcmManager.getInstance().getConfig("g_module_game_library")) && UserSession.getInstance().getPlatform() == 1) {
            radioGroup.getChildAt(2).setVisibility(View.GONE);
        }
    }

    /**
     * If the target button is not already checked, setChecked fires the group listener, which
     * calls this again with the same id. By then the fragment field is set, so no second fragment
     * is created.
     */
    public void switchTab(int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        GameListManager.getInstance().setTabBackground();
        switch (checkedId) {
            case R.id.game_radio:
                if (null == gameFragment) {
                    gameFragment = new HomeGameFragment();
                    ft.add(R.id.frame_layout, gameFragment);
                }
                currentFragment = gameFragment;
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_find_id), getResources().getString(R.string.umeng_find_event));
                break;
            case R.id.news_radio:
                if (null == newsFragment) {
                    newsFragment = new NewsFragment();
                    ((NewsFragment) newsFragment).setAvatarClickListener(drawerClickListener);
                    ft.add(R.id.frame_layout, newsFragment);
                }
                currentFragment = newsFragment;
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_news_id), getResources().getString(R.string.umeng_news_event));
                break;
            case R.id.user_radio:
                if (null == mineFragment) {
                    mineFragment = new UserCenterFragment();
                    Bundle args = new Bundle();
                    // The badge state is copied only when the fragment is created. Later badge
                    // changes never reach an existing fragment through this bundle.
                    args.putBoolean("tips", messageTipsButton.isShowTips());
                    mineFragment.setArguments(args);
                    ft.add(R.id.frame_layout, mineFragment);
                }
                currentFragment = mineFragment;
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_mine_id), getResources().getString(R.string.umeng_mine_event));
                break;
            case R.id.game_library:
                if (null == gameLibraryFragment) {
                    gameLibraryFragment = GamingLibraryFragment.Companion.newInstance(UserSession.getInstance().getPlatform());
                    ft.add(R.id.frame_layout, gameLibraryFragment);
                }
                currentFragment = gameLibraryFragment;
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_e_yxtj_game_id), getResources().getString(R.string.umeng_e_yxtj_game_event));
                break;
            case R.id.home_radio:
                if (null == homeFragment) {
                    homeFragment = new HomeFragment();
                    ((HomeFragment) homeFragment).setClickListener(drawerClickListener);
                    ft.add(R.id.frame_layout, homeFragment);
                }
                currentFragment = homeFragment;
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_home_id), getResources().getString(R.string.umeng_home_event));
                break;
            // For an unknown id, currentFragment stays as it was, so the previous fragment is
            // passed back to the transaction.
            default:
                break;
        }
        ((RadioButton) findViewById(checkedId)).setChecked(true);
        ft.show(currentFragment);
        ft.commit();
    }

    public void checkUnreadMessages() {
        CommonModel commonModel = CommonModelImpl.INSTANCE;
        TipsData tipsData = new TipsData();
        tipsData.setType("1");
        Disposable disposable = commonModel.getMessageList()
                .flatMap(new Function<Result, Publisher<MessageListBean>>() {
                    @Override
                    public Publisher<MessageListBean> apply(Result messageBeanResult) {
                        // The result data is treated as a list of MessageListBean, and each entry
                        // is emitted separately.
                        return Flowable.fromIterable((Iterable<? extends MessageListBean>) messageBeanResult.getData());
                    }
                }).filter(new Predicate<MessageListBean>() {
                    @Override
                    public boolean test(MessageListBean messageListBean) {
                        // Only entries with an unread count above 0 pass this filter. The consumer
                        // can therefore run once per such entry and post the same tipsData each
                        // time. If no entry passes, nothing is posted and the badge keeps its
                        // state.
                        return messageListBean != null && messageListBean.getUnread_count() > 0;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageListBean>() {
                    @Override
                    public void accept(MessageListBean messageListBean) {
                        tipsData.setHavaUnread(true);
                        RxBus.INSTANCE.post(tipsData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure, including a bad cast of the data, clears the badge.
                        tipsData.setHavaUnread(false);
                        RxBus.INSTANCE.post(tipsData);
                    }
                });

        compositeDisposable.add(disposable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first lets the game tab close its popup. The exit logic runs only when there is no
        // game fragment or dismissPopup returns false.
        if (gameFragment == null || !((HomeGameFragment) gameFragment).dismissPopup()) {
            Date now = new Date();
            // Two presses less than 2000 ms apart exit the app. A press at 0 ms shows the toast, a
            // press at 1500 ms exits, and a press at 2500 ms would only toast again. Every press
            // updates the time.
            if (lastBackPressTime == null || now.getTime() - lastBackPressTime.getTime() >= 2000) {
                ToastUtils.showToast("再按一次退出程序");
            } else {
                // The network receiver is unregistered before the process is killed.
                DownloadHelper.getInstance().unregisterNetworkReceiver();
                this.finish();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
            lastBackPressTime = new Date();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Views come first because the bus handlers use radioGroup and messageTipsButton.
        // Subscribing before checkUnreadMessages means its TipsData post already has a receiver.
        initViews();

        subscribeEvents();
        checkUnreadMessages();
        requestAgreement();
        if (UserSession.getInstance().getPlatform() == 2) {
            EventUtil.logEvent(this, getString(R.string.umeng_f_yxtj_moblie_id), getString(R.string.umeng_f_yxtj_moblie_event));
        } else {
            EventUtil.logEvent(this, getString(R.string.umeng_f_yxtj_steam_id), getString(R.string.umeng_f_yxtj_steam_event));
        }

        // 检查推送是否运行操作？
        checkPushPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawerHelper.refresh();
    }
}
