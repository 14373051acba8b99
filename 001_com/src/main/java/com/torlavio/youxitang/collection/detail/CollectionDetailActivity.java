/*
 * Hosts a collection-detail fragment under a toolbar that has back, comment and share icons. On
 * first creation it builds the fragment from the launching intent's extras; after recreation it
 * reuses the fragment that the fragment manager restored. The fragment reports the loaded detail
 * through its scroll listener, which sets the title and stores the detail in a static field. The
 * comment and share handlers read that field, and onDestroy clears it, so those taps do nothing
 * until the detail has loaded.
 */
package com.torlavio.youxitang.collection.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.collection.comment.CollectionCommentActivity;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.view.CollectionShareActivity;
import com.torlavio.youxitang.game.CollectionDetailFragment;
import com.torlavio.youxitang.util.EventUtil;

public class CollectionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the fragment reports a loaded detail, and null again after onDestroy; the click
     * handlers treat null as not yet loaded.
     */
    public static CollectionDetailBean currentDetail;
    private CollectionDetailFragment gameFragment;
    private Toolbar toolbar;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView commentButton;
    private TextView titleView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_detail_back:
                finish();
                return;
            case R.id.game_detail_comment:
                // Comment needs both the detail and its game collection, because the id and cover
                // image passed on both come from the collection.
                if (!(currentDetail == null || currentDetail.getGame_collection() == null)) {
                    EventUtil.logEvent(this, getString(R.string.umeng_a_yxtj_collection_talk_id), getString(R.string.umeng_a_yxtj_collection_talk_event));
                    Bundle bundle = new Bundle();
                    bundle.putString("id", currentDetail.getGame_collection().getId());
                    bundle.putString("cover_image", currentDetail.getGame_collection().getTop_image_url());
                    ActivityNav.startActivity(this, CollectionCommentActivity.class, bundle);
                    return;
                }
                return;
            case R.id.game_detail_share:
                // Share checks only the detail, and the share activity is started with no extras
                // at all.
                if (currentDetail != null) {
                    EventUtil.logEvent(this, getString(R.string.umeng_a_yxtj_collection_share_id), getString(R.string.umeng_a_yxtj_collection_share_event));
                    ActivityNav.startActivity(this, CollectionShareActivity.class);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        this.toolbar = (Toolbar) findViewById(R.id.game_detail_toolbar);
        this.backButton = (ImageView) findViewById(R.id.game_detail_back);
        this.commentButton = (ImageView) findViewById(R.id.game_detail_comment);
        this.shareButton = (ImageView) findViewById(R.id.game_detail_share);
        this.titleView = (TextView) findViewById(R.id.game_detail_title);
        this.backButton.setOnClickListener(this);
        findViewById(R.id.game_detail_comment).setOnClickListener(this);
        findViewById(R.id.game_detail_share).setOnClickListener(this);
        // The existing fragment is reused only when state is being restored and the frame already
        // holds a CollectionDetailFragment; otherwise a new one is added, so recreation does not
        // stack a second fragment over the restored one.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CollectionDetailFragment) {
            this.gameFragment = (CollectionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        } else {
            this.gameFragment = new CollectionDetailFragment();
            // The intent extras are passed on unchanged as the fragment's arguments.
            this.gameFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_layout, this.gameFragment);
            transaction.show(this.gameFragment);
            transaction.commit();
        }
        // The listener is set after either branch, so a reused fragment also reports to this
        // activity instance.
        this.gameFragment.setScrollListener(new CollectionDetailFragment.ScrollListener() {
            @Override
            public void onScrolled(int totalDy) {
            }

            @Override
            public void onDetailLoaded(CollectionDetailBean detail) {
                // This assumes detail.getGame_collection() is non-null whenever the fragment
                // reports a loaded detail.
                CollectionDetailActivity.this.titleView.setText(detail.getGame_collection().getName());
                CollectionDetailActivity.currentDetail = detail;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentDetail = null;
    }
}
