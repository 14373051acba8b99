/*
 * Shows a list of Steam bundles, passed in the fragment arguments, in a vertical RecyclerView
 * backed by SteamBundleAdapter. onCreate reads the list from the arguments, and onViewCreated,
 * which runs later, hands it to a new adapter once; the list is not reloaded afterwards.
 */
package com.torlavio.youxitang.detail.extra;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.BaseFragment;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gamebundle.bean.SteamBundleBean;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import java.util.List;

public class BundleListFragment extends BaseFragment {

    private List<SteamBundleBean> bundleList;

    private HeaderRecyclerView recyclerView;

    private SteamBundleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dlcs, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // 列表作为参数列表的第一个元素传入
            bundleList = (List) bundle.getParcelableArrayList("bundle_list").get(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycler_view);

        // Disabling nested scrolling lets an enclosing scrolling parent move the list instead of
        // the list scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SteamBundleAdapter();

        adapter.setBundles(bundleList);
        recyclerView.setAdapter(adapter);
    }

}
