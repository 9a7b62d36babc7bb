/*
 * Builds a list screen of bookmarked recipes: when the view is created it reads the synced
 * bookmark list from ApiManager, logs each entry, and hands that same list to a BMRecipeAdapter
 * bound to the list view. The list is read only at view creation, so later changes to the synced
 * data show up only when the view is rebuilt.
 */
package com.landario.samantha.frag.cloud.v2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landario.samantha.R;
import com.landario.samantha.adapter.BMRecipeAdapter;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.library.android_common.component.common.lst.Lst;

import java.util.List;

public class CloudFormulaMyCollectionFragment extends Fragment {

    /* Private Data Member */
    /*----------------------------------------------------------------------------------------------------*/

    private ListView m_swipeListView;

    /* Override Methods */
    /*----------------------------------------------------------------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        View rootView = inflater.inflate(R.layout.fragment_cloud_formula_my_collection, container, false);

        m_swipeListView = rootView.findViewById(R.id.cloud_formula_coll_swupelistview);

        List<ModelBookMarkRecipe> data = ApiManager.getModuleSyncBMRecipes();

        // Debug trace only: each bookmark prints itself under one fixed tag before being shown,
        // and the index is unused.
        Lst.of(data).forEach(new Lst.IConsumer<ModelBookMarkRecipe>() {
            @Override
            public void runEach(int index, ModelBookMarkRecipe item) {
                item.println_d("CloudFormulaMyColl");
            }
        });

        // The adapter receives the list view itself as well as the data list.
        BMRecipeAdapter bmRecipeAdapter = new BMRecipeAdapter(getActivity(), m_swipeListView, data);
        m_swipeListView.setAdapter(bmRecipeAdapter);

        return rootView;
    }
}
