package com.ixrifen.gui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrifen.EwnApp;
import com.ixrifen.adapter.BaseContentAdapter;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.Marker;

/**
 * Base for list fragments. It registers itself with the application as a listener in onCreate and
 * unregisters in onDestroy.
 */
public class BaseListFragment extends Fragment implements Marker {

    public BaseContentAdapter adapter;
    protected ContentList contentList = new ContentList();

    public View contentView;

    public boolean scrollDownTracked = false;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity, since getActivity is dereferenced without a null check.
        EwnApp application = (EwnApp) this.getActivity().getApplication();
        application.addListener(this);
    }

    @Override
    public void onDestroy() {
        // Removal comes before the superclass call, pairing the add in onCreate so the application holds
        // no listener for a torn-down fragment.
        EwnApp application = (EwnApp) this.getActivity().getApplication();
        application.removeListener(this);
        super.onDestroy();
    }
}
