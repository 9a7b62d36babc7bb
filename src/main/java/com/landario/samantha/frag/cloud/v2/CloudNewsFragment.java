/*
 * Shows a pageable list of recent items for CloudBrowseActivity, backed by a SufferAdapter over
 * ApiManager.getModuleSearchResults_currs(). Pulling up increments a local page counter and asks
 * the activity for that news page. The activity-facing methods post their work to the UI thread,
 * and they do nothing until the view has been created.
 */
package com.landario.samantha.frag.cloud.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudBrowseActivity;
import com.landario.samantha.adapter.SufferAdapter;
import com.landario.samantha.component.view.listview.PullUpRefreshListView;
import com.landario.samantha.manager.ApiManager;

public class CloudNewsFragment extends Fragment {
    /**
     * Page 1 is treated as already loaded, so the first load-more requests page 2.
     */
    private int m_defaultPage = 1;

    private PullUpRefreshListView m_pullUpListView = null;
    private SufferAdapter m_sufferAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_material_recently, container, false);

        m_pullUpListView = (PullUpRefreshListView) rootView.findViewById(R.id.frag_cloud_material_recently_list);
        // The adapter is built over the shared result list and is also given the list view.
        m_sufferAdapter = new SufferAdapter(getActivity(), ApiManager.getModuleSearchResults_currs(), m_pullUpListView);
        m_pullUpListView.setAdapter(m_sufferAdapter);
        m_pullUpListView.setOnLoadMoreListener(new PullUpRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                updateRecipeItems();
            }
        });

        return rootView;
    }

    private CloudBrowseActivity getParentActivity() {
        return (CloudBrowseActivity.getInstance());
    }

    private void updateRecipeItems(){
        // The counter is pre-incremented before the request, so from 1 this call becomes
        // updateNews(2).
        getParentActivity().updateNews(++m_defaultPage);
    }

    public void notifyDataSetChanged() {
        // The adapter is null until onCreateView runs, so refresh requests made earlier are
        // ignored.
        if (m_sufferAdapter == null)
            return;

        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_sufferAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setLoadComplete(final boolean isCompleted) {
        if(m_pullUpListView == null) {
            return;
        }

        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pullUpListView.setLoadCompleted(isCompleted);
            }
        });
    }

    public void resetPage() {
        // After a reset, the next load-more requests page 2 again.
        m_defaultPage = 1;
    }
}
