/*
 * Hosts a MessageListFragment for one message type, titled with a name passed by the caller.
 * Callers start it through Companion.startActivity, which puts the type and name under two static
 * extra keys and starts the activity for a result. Lazy fields read those extras on first use and
 * create the fragment once with that type. The same fragment instance is placed in the container
 * and receives clear-dialog requests from the delete icon.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;

/** 消息列表 **/
public final class MessageListActivity extends BaseActivity {
    public static final MessageListActivity.Companion Companion;
    /**
     * Reads the type extra on first access, after the activity has its intent. It defaults to 0
     * when the extra is absent.
     */
    private final Lazy<Integer> currentType = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            return getIntent().getIntExtra(Companion.getKeyType(), 0);
        }
    });
    private final Lazy<String> currentName = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            return getIntent().getStringExtra(Companion.getKeyName());
        }
    });
    private static String keyType;
    private static String keyName;
    /**
     * Created once, on first access, with the current type. Later calls to getFragment return the
     * same instance.
     */
    private final Lazy<MessageListFragment> fragment = LazyKt.lazy(new Function0<MessageListFragment>() {
        @Override
        public MessageListFragment invoke() {
            return MessageListFragment.Companion.newInstance(getCurrentType());
        }
    });
    /**
     * Caches views by id. The map is created on the first findCachedView call.
     */
    private HashMap<Integer, View> viewCache;

    private final int getCurrentType() {
        return this.currentType.getValue().intValue();
    }

    private final String getCurrentName() {
        return this.currentName.getValue();
    }

    private final MessageListFragment getFragment() {
        return this.fragment.getValue();
    }

    /**
     * Replaces whatever is in the container with the fragment. The transaction stays null only
     * when there is no fragment manager, and then nothing is committed.
     */
    private final void setupFragment() {
        FragmentTransaction transaction = null;
        FragmentManager fragmentMgr = this.getSupportFragmentManager();
        if (fragmentMgr != null) {
            transaction = fragmentMgr.beginTransaction();
        }
        if (transaction != null) {
            transaction.replace(R.id.container, this.getFragment());
        }
        if (transaction != null) {
            transaction.commit();
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // A null lookup result is stored too, but because get then returns null, the lookup simply
        // runs again on the next call.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_message_list);
        this.setupFragment();

        TextView titleText = (TextView) this.findCachedView(R.id.titleText);
        titleText.setText(this.getCurrentName());
        ((ImageView) this.findCachedView(R.id.backImage))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MessageListActivity.this.finish();
            }
        });
        ((ImageView) this.findCachedView(R.id.srcDelete))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The clear dialog is requested only while the fragment is attached to this
                // activity.
                if (getFragment().isAdded()) {
                    getFragment().showClearDialog();
                }
            }
        });
    }

    static {
        // The keys are assigned before Companion is constructed. Its getters, and the lazy extras
        // readers, read these static fields.
        keyType = "MessageListActivity.keyType";
        keyName = "MessageListActivity.keyName";
        Companion = new MessageListActivity.Companion();
    }


    public static final class Companion {

        private Companion() {
        }

        private final String getKeyType() {
            return MessageListActivity.keyType;
        }

        private final String getKeyName() {
            return MessageListActivity.keyName;
        }

        public final void startActivity(int type, String name, Activity activity, int requestcode) {
            // Starts the activity for a result with the caller's request code, passing the type
            // boxed as Integer and the name under the two keys that currentType and currentName
            // read back.
            AnkoInternals.internalStartActivityForResult(activity, MessageListActivity.class, requestcode,
                    new Pair[]{TuplesKt.to(this.getKeyType(), Integer.valueOf(type)), TuplesKt.to(this.getKeyName(), name)});
        }
    }
}
