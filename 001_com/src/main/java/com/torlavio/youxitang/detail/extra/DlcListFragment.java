/*
 * Shows a list of DLC entries, passed in the fragment arguments, in a vertical RecyclerView using
 * the shared SteamListAdapter. It inflates the same fragment_dlcs layout as BundleListFragment and
 * follows the same pattern: onCreate reads the list, and onViewCreated hands it to a new adapter.
 */
package com.torlavio.youxitang.detail.extra;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.BaseFragment;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.DLCBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans;
import com.torlavio.youxitang.gaminglibrary.steamlist.SteamListAdapter;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DlcListFragment extends BaseFragment {

    private HeaderRecyclerView recyclerView;

    private List<DLCBean> dlcList;

    private SteamListAdapter adapter;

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
            dlcList = (List) bundle.getParcelableArrayList("dlc_list").get(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setNestedScrollingEnabled(false);

        // The DLCBean items are copied into a List<SteamListBeans> because SteamListAdapter takes
        // that type; addAll accepts them because DLCBean is assignable to SteamListBeans.
        List<SteamListBeans> data = new ArrayList<>();

        data.addAll(dlcList);

        adapter = new SteamListAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }
}
