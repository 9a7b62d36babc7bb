/*
 * Shows a pull-up-to-load list of popular recipes. The adapter wraps the hot results list held by
 * ApiManager, and reaching the bottom asks the host CloudBrowseActivity, found through its static
 * getInstance, to fetch the next page. notifyDataSetChanged and setLoadComplete push results back
 * onto the UI thread, and resetPage restarts the page count.
 */
package com.landario.samantha.frag.cloud.v2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudBrowseActivity;
import com.landario.samantha.adapter.SufferAdapter;
import com.landario.samantha.component.view.listview.PullUpRefreshListView;
import com.landario.samantha.manager.ApiManager;

public class CloudHotsFragment extends Fragment {

    /* Private Data Member */
    /*----------------------------------------------------------------------------------------------------*/

    private PullUpRefreshListView m_pullUpListView;
    /**
     * Last page requested; it starts at 1, so the first load-more asks for page 2.
     */
    private int m_defaultPage = 1;
    private SufferAdapter m_sufferAdapter = null;

    /* Override Methods */
    /*----------------------------------------------------------------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cloud_material_hot, container, false);

        m_pullUpListView = rootView.findViewById(R.id.frag_cloud_material_hot_list);

        m_sufferAdapter = new SufferAdapter(getParentActivity(), ApiManager.getModuleSearchResults_hots(), m_pullUpListView);
        m_pullUpListView.setAdapter(m_sufferAdapter);
        m_pullUpListView.setOnLoadMoreListener(new PullUpRefreshListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {

                updateRecipeItems();

            }
        });

        return rootView;
    }

    /* Private Methods */
    /*----------------------------------------------------------------------------------------------------*/

    private CloudBrowseActivity getParentActivity() {
        return CloudBrowseActivity.getInstance();
    }

    private void updateRecipeItems(){
        // Pre-increment advances the counter before the request, so page numbers grow by one per
        // load-more: 2, then 3 and so on until resetPage sets it back to 1.
        getParentActivity().updateRecipeFromCloud(CloudBrowseActivity.Type.POPULAR, ++m_defaultPage, true);
    }

    /* Public Methods */
    /*----------------------------------------------------------------------------------------------------*/

    public void notifyDataSetChanged() {

        // Skipped until onCreateView has created the adapter.
        if(m_sufferAdapter != null) {

            // Posted to the UI thread because Android allows adapter and view changes only there,
            // so this method can be called from any thread.
            getParentActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    m_sufferAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void setLoadComplete(final boolean isCompleted) {

        // Skipped until the list view exists.
        if(m_pullUpListView != null) {

            getParentActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    m_pullUpListView.setLoadCompleted(isCompleted);
                }
            });
        }
    }

    public void resetPage() {

        m_defaultPage = 1;
    }

}
