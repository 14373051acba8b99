/*
 * Screen for writing a note with a title, a body and picked images, split into a view and a
 * presenter. The activity builds the presenter lazily from shared model singletons and the game id
 * carried in the launching intent. In onCreate it routes text edits, the add-image tile and the
 * publish button to the presenter and registers the presenter with the lifecycle helper. The
 * presenter drives the screen back through the view methods: it fills fields, toggles the publish
 * button, locks inputs while busy, and asks for images to be picked or compressed. Picked images
 * come back through onActivityResult as file paths.
 */
package com.torlavio.youxitang.community.postnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.permission.PermissionHelper;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.community.beans.ChoiceImageBean;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.network.upload.UploadModelImpl;
import com.torlavio.youxitang.util.UiUtils;
import com.yanzhenjie.permission.PermissionListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import top.zibin.luban.Luban;

public final class PostNoteActivity extends BaseActivity implements PostNoteContract.PostNoteView {

    /**
     * Single static entry point, so callers start the screen with Launcher.start instead of
     * building the intent themselves.
     */
    public static final Launcher Launcher = new Launcher();

    // Cache of views already looked up by id
    private HashMap<Integer, View> viewCache;

    /**
     * The same code starts the picker in pickImages and is checked in onActivityResult, so both
     * places depend on this one value.
     */
    private final int imageRequestCode = 999;

    // The game id is passed as an intent extra under the key "PostNoteActivity"
    private final Lazy<String> gameId$delegate = LazyKt.lazy(() -> getIntent().getStringExtra("PostNoteActivity"));

    /**
     * The adapter starts with one bean built from empty strings and false.
     */
    private final PickedImageAdapter imageAdapter = new PickedImageAdapter(
            CollectionsKt.mutableListOf(new ChoiceImageBean[]{new ChoiceImageBean("", "", false)}));

    /**
     * The presenter is built on the first getPresenter call, which happens in bindListeners during
     * onCreate. At that point getGameId reads the intent extra, and the presenter receives null if
     * the extra is absent.
     */
    private final Lazy<PostNoteContract.PostNotePresenter> presenter$delegate = LazyKt.lazy(() ->
            new PostNotePresenter(
                    CommonModelImpl.INSTANCE,
                    UploadModelImpl.INSTANCE,
                    this,
                    getGameId()
            ));

    /**
     * Builds the map on first use and memoises each id's view to avoid repeated findViewById
     * calls. A null lookup is stored too, but get then returns null again, so that id is looked up
     * afresh on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public List<ChoiceImageBean> getSelectedImages() {
        return imageAdapter.getImageBeans();
    }

    @Override
    public void setTitleText(String title) {
        ((EditText) findCachedViewById(R.id.inputTitle)).setText(title);
    }

    @Override
    public void showImages(List<ChoiceImageBean> list) {
        imageAdapter.addImages(list);
    }

    @Override
    public void setPublishEnabled(boolean canPublish) {
        findCachedViewById(R.id.publish).setEnabled(canPublish);
        // The text color follows the enabled state, so the button looks inactive whenever taps are
        // blocked.
        int color = canPublish
                ? SkinResources.getSkinColor(R.color.T11, this)
                : SkinResources.getSkinColor(R.color.T2, this);
        ((TextView) findCachedViewById(R.id.publish)).setTextColor(color);
    }

    @Override
    public void pickImages() {
        // The picker opens only after the permission is granted; on denial only a toast is shown.
        PermissionHelper.requestCameraPermissions(this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                Matisse.from(PostNoteActivity.this)
                        .choose(MimeType.of(MimeType.GIF, MimeType.JPEG, MimeType.PNG))
                        .countable(true)
                        .maxSelectable(5 - imageAdapter.getImageBeans().size())
                        .theme(R.style.Matisse_Zhihu)
                        .thumbnailScale(0.85F)
                        .imageEngine(new PicassoEngine())
                        .forResult(imageRequestCode);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                showToast("没有相应的权限");
            }
        });
    }

    @Override
    public void setContentText(String content) {
        ((EditText) findCachedViewById(R.id.inputContent)).setText(content);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void lockInputs() {
        // lockInputs and unlockInputs must stay mirror images; a view disabled here must be
        // re-enabled in unlockInputs, or it stays stuck after a publish attempt.
        findCachedViewById(R.id.publish).setEnabled(false);
        findCachedViewById(R.id.inputTitle).setEnabled(false);
        findCachedViewById(R.id.inputContent).setEnabled(false);
        findCachedViewById(R.id.imageList).setEnabled(false);
        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.VISIBLE);
    }

    @Override
    public void unlockInputs() {
        findCachedViewById(R.id.publish).setEnabled(true);
        findCachedViewById(R.id.inputTitle).setEnabled(true);
        findCachedViewById(R.id.inputContent).setEnabled(true);
        findCachedViewById(R.id.imageList).setEnabled(true);
        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
    }

    @Override
    public Flowable<List<File>> compressImages() {
        // Flowable.just reads the selected images immediately on the calling thread. The path
        // mapping and compression run on the io scheduler, and one list of compressed files is
        // emitted.
        return Flowable
                .just(getSelectedImages())
                .observeOn(Schedulers.io())
                .map(images -> {
                    List<String> paths = new ArrayList<>(images.size());
                    for (ChoiceImageBean bean : images) {
                        paths.add(bean.getImagePath());
                    }
                    // Luban's get() compresses synchronously, which is why this step runs after
                    // the switch to the io scheduler.
                    return Luban.with(this)
                            .load(paths)
                            .get();
                });
    }

    @Override
    public UserInfoBean getUserInfo() {
        return UserSession.getInstance().getUserInfo();
    }

    private void initImageList() {
        RecyclerView imageList = (RecyclerView) findCachedViewById(R.id.imageList);
        // The images are shown in a grid of three columns.
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        ((RecyclerView) findCachedViewById(R.id.imageList)).setAdapter(imageAdapter);
    }

    private void bindListeners() {
        // The add tile is routed to the presenter's refreshPreview instead of calling pickImages
        // directly.
        imageAdapter.setOnAddClick(() -> {
            getPresenter().refreshPreview();
            return Unit.INSTANCE;
        });

        findCachedViewById(R.id.publish).setOnClickListener(view -> {
            // Publishing needs a logged-in session. Otherwise the login screen opens and nothing
            // is sent, so the user must tap publish again after logging in.
            if (UserSession.getInstance().isLoggedIn()) {
                getPresenter().publish();
            } else {
                ActivityNav.startActivity(PostNoteActivity.this, LoginActivity.class);
            }
        });

        findCachedViewById(R.id.backImage).setOnClickListener(view -> finish());

        // Each edit reaches the presenter through the function-reference wrappers; this call also
        // creates the presenter if it does not exist yet.
        UiUtils.setOnTextChange((EditText) findCachedViewById(R.id.inputTitle), new OnTitleChangedRef(getPresenter()));
        UiUtils.setOnTextChange((EditText) findCachedViewById(R.id.inputContent), new OnContentChangedRef(getPresenter()));
    }

    private String getGameId() {
        return gameId$delegate.getValue();
    }

    private PostNoteContract.PostNotePresenter getPresenter() {
        return presenter$delegate.getValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK) {
            PostNoteContract.PostNotePresenter presenter = getPresenter();
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> paths = new ArrayList<>(uris.size());
            for (Uri uri : uris) {
                // Each Uri is turned into a file path, keeping the picker's order, before the list
                // goes to the presenter.
                paths.add(UiUtils.getPathFromUri(uri, this));
            }
            presenter.onImagesSelected(paths);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_note);
        // The list and listeners are set up first so the presenter finds them ready when it is
        // added and created.
        initImageList();
        bindListeners();
        // Registration comes after the listeners, so the presenter's lifecycle callbacks start
        // with the views already wired.
        presenterLifecycleHelper.addCallback(getPresenter());
    }

    public static final class Launcher {

        private Launcher() {
        }

        @SuppressWarnings("unchecked")
        public final void start(String gameId, Context context) {
            // The extra key must match the one gameId$delegate reads, or the presenter gets a null
            // game id.
            AnkoInternals.internalStartActivity(context, PostNoteActivity.class,
                    new Pair[]{TuplesKt.to("PostNoteActivity", gameId)});
        }
    }
}
