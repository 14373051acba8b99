/*
 * Builds a screen whose search view logs an analytics event and opens SearchActivity, and whose
 * container is filled with a child fragment picked by an int type argument. Companion.newInstance
 * stores that type under keyType in the arguments Bundle, and onCreateView reads it back under the
 * same key. Type 1 shows MobileGamingFragment, type 2 SteamGamingLibraryFragment, and any other
 * value leaves the container empty. The viewCache map is cleared when the view is destroyed.
 */
package com.torlavio.youxitang.gaminglibrary;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.BaseFragment;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.mobile.MobileGamingFragment;
import com.torlavio.youxitang.gaminglibrary.search.SearchActivity;
import com.torlavio.youxitang.gaminglibrary.steam.SteamGamingLibraryFragment;
import com.torlavio.youxitang.util.EventUtil;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gaminglibrary
 */
public final class GamingLibraryFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not applied from the
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_gaming_libray, null, false);
        View searchView = view.findViewById(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventUtil.logEvent(GamingLibraryFragment.this.getContext(), GamingLibraryFragment.this.getResources().getString(R.string
                        .umeng_e_yxtj_search_id), GamingLibraryFragment.this.getResources().getString(R.string.umeng_e_yxtj_search_event));
                // getActivity can return null once the fragment is detached, and the launch is
                // then skipped.
                FragmentActivity activity = GamingLibraryFragment.this.getActivity();
                if (activity != null) {
                    AnkoInternals.internalStartActivity(activity, SearchActivity.class, new Pair[0]);
                }
            }
        });
        Bundle arguments = getArguments();
        // With no arguments at all the type is null and the check below throws; with arguments
        // lacking the key it falls back to 1.
        Integer type = arguments != null ? arguments.getInt(Companion.getKeyType(), 1) : null;
        if (type == null) {
            Intrinsics.throwNpe();
        }
        switchFragment(type.intValue());
        return view;
    }

    private static String keyType;
    private HashMap viewCache;

    public static final Companion Companion;

    static {
        keyType = "GamingLibraryFragment.keyType";
        Companion = new Companion();
        keyType = "GamingLibraryFragment.keyType";
    }

    /**
     * Example: type 2 creates a SteamGamingLibraryFragment and hands it to a new FragmentSwitcher;
     * type 0 or 3 matches no case and does nothing.
     */
    private final void switchFragment(int type) {
        FragmentSwitcher switcher = new FragmentSwitcher();
        switch (type) {
            case 1:
                switcher.invoke(new MobileGamingFragment());
                return;
            case 2:
                switcher.invoke(new SteamGamingLibraryFragment());
                return;
            default:
        }
    }

    public static final class Companion {
        private final String getKeyType() {
            return GamingLibraryFragment.keyType;
        }

        /**
         * Puts the type into the arguments Bundle, which is what onCreateView reads to choose the
         * child fragment.
         */
        public final GamingLibraryFragment newInstance(int type) {
            Bundle bundle = new Bundle();
            bundle.putInt(getKeyType(), type);
            GamingLibraryFragment libraryFragment = new GamingLibraryFragment();
            libraryFragment.setArguments(bundle);
            return libraryFragment;
        }

        private Companion() {
        }
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Puts the given fragment into the container.
     */
    final class FragmentSwitcher {
        public void invoke(BaseFragment fragment) {
            // The child fragment manager keeps the swapped fragment inside this fragment's view;
            // replace drops whatever was in R.id.container before.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (transaction != null) {
                transaction.replace(R.id.container, fragment);
            }
            if (transaction != null) {
                transaction.commit();
            }
        }

    }
}
