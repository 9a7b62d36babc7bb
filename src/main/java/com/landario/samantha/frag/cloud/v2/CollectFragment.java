/*
 * Lists the user's bookmarked recipes and shows an empty-state message when there are none. On
 * view creation it calls ApiSyncBMRecipe.sync, copies ApiManager.getModuleSyncBMRecipes() into a
 * list owned by this fragment, and hands that same list to a BMRecipeAdapter. update() refills
 * that list in place and refreshes the adapter. Other code reaches the fragment through the static
 * getInstance(), which is set in onCreateView.
 */
package com.landario.samantha.frag.cloud.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.adapter.BMRecipeAdapter;
import com.landario.samantha.component.api.ApiSyncBMRecipe;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBookMarkRecipe;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends Fragment {
    /**
     * This list instance is shared with the adapter, so it is refilled in place and never
     * replaced.
     */
    private List<ModelBookMarkRecipe> m_collectList = new ArrayList<>();
    private ListView m_swipeListView;
    private LinearLayout m_emptyLayout;
    private TextView m_emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers itself here, so getInstance() returns null until a view has been
        // created.
        sm_self = this;

        View rootView = inflater.inflate(R.layout.fragment_cloud_formula_my_collection, container, false);
        m_swipeListView = (ListView) rootView.findViewById(R.id.cloud_formula_coll_swupelistview);
        m_emptyText = (TextView) rootView.findViewById(R.id.activity_ble_brew_formula_empty);
        m_emptyLayout = (LinearLayout) rootView.findViewById(R.id.frag_my_formula_empty_layout);

        ApiSyncBMRecipe.sync(getContext());
        m_collectList.addAll(ApiManager.getModuleSyncBMRecipes());
        checkEmpty();

        BMRecipeAdapter bmAdapter = new BMRecipeAdapter(getActivity(), m_swipeListView, m_collectList);
        m_swipeListView.setAdapter(bmAdapter);

        return rootView;
    }

    /**
     * This requires onCreateView to have run, because it casts and uses the list view's adapter.
     * The list is cleared first so that repeated calls do not stack duplicate entries.
     */
    public void update() {
        m_collectList.clear();
        m_collectList.addAll(ApiManager.getModuleSyncBMRecipes());
        BMRecipeAdapter bmAdapter = (BMRecipeAdapter) m_swipeListView.getAdapter();
        bmAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    private static CollectFragment sm_self;

    public static CollectFragment getInstance() {
        return sm_self;
    }

    /**
     * An empty list shows the empty layout with the NOT_FOLLOW_YET text and hides the list view.
     * Any other size does the reverse. INVISIBLE keeps each view's space in the layout.
     */
    public void checkEmpty() {
        if (m_collectList.size() == 0) {
            m_emptyLayout.setVisibility(View.VISIBLE);
            m_swipeListView.setVisibility(View.INVISIBLE);
            m_emptyText.setText(getString(R.string.NOT_FOLLOW_YET));
        } else {
            m_emptyLayout.setVisibility(View.INVISIBLE);
            m_swipeListView.setVisibility(View.VISIBLE);
        }
    }
}
