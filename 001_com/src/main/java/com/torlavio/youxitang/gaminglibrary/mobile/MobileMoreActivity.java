/*
 * Screen that lists every game of one category. onCreate reads the category id and title from the
 * intent extras set by CategoryAdapter. A MobileMoreFragment for that id goes into the container,
 * and the title is written into the header. The back icon finishes the activity.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;

import java.util.HashMap;

public final class MobileMoreActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    /**
     * replace drops any fragment already in the container, so calling this again swaps in a
     * fragment for the new key.
     */
    private final void loadFragment(String key) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // When there is no fragment manager, the transaction is null and both steps below are
        // skipped.
        FragmentTransaction beginTransaction = supportFragmentManager != null ? supportFragmentManager.beginTransaction() : null;

        if (beginTransaction != null) {
            beginTransaction.replace(R.id.container, (Fragment) MobileMoreFragment.Companion.newInstance(key));
        }

        if (beginTransaction != null) {
            beginTransaction.commit();
        }
    }

    /**
     * Looks a view up once and then serves it from the map; a null result is stored as well, but
     * it is not reused and is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mobile_more);
        // Without the id extra no fragment is loaded, and the screen shows only its header.
        String stringExtra = getIntent().getStringExtra("MobileMoreActivity.key");
        if (stringExtra != null) {
            loadFragment(stringExtra);
        }
        // Without the title extra the header keeps the text from the layout.
        String titleExtra = getIntent().getStringExtra("MobileMoreActivity.key_title");
        if (titleExtra != null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.MoreTitle);
            textView.setText((CharSequence) titleExtra);
        }
        ((ImageView) _$_findCachedViewById(R.id.moreBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MobileMoreActivity.this.finish();
            }
        });
    }
}
