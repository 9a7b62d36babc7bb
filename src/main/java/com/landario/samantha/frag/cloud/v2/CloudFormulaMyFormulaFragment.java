/*
 * Lists the user's own synced recipes: onCreateView reads them from ApiManager and binds them
 * through a CloudMyRecipeAdapter, and it also records the fragment in a static field so other code
 * can reach it through getInstance.
 */
package com.landario.samantha.frag.cloud.v2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landario.samantha.R;
import com.landario.samantha.adapter.CloudMyRecipeAdapter;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;

import java.util.List;

public class CloudFormulaMyFormulaFragment extends Fragment {

    /* Static Instance */
    /*----------------------------------------------------------------------------------------------------*/

    private static CloudFormulaMyFormulaFragment sm_self;

    /* Private Data Member */
    /*----------------------------------------------------------------------------------------------------*/

    private ListView m_listView;
    private CloudMyRecipeAdapter myRecipeAdapter;

    /* Override Methods */
    /*----------------------------------------------------------------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        // Set on every view creation, so the static field points at whichever instance built its
        // view last and stays null until one has.
        sm_self = this;

        View rootView = inflater.inflate(R.layout.fragment_cloud_formula_my_formula, container, false);

        m_listView = rootView.findViewById(R.id.cloud_myrecipe_listview);

        // Read once here; the list is not reloaded unless the view is created again.
        List<ModelPersonalRecipe> data = ApiManager.getModuleSyncRecipes();

        // The adapter is handed the list view as well as the data.
        myRecipeAdapter = new CloudMyRecipeAdapter(getActivity(), m_listView, data);

        m_listView.invalidateViews();
        m_listView.refreshDrawableState();
        m_listView.setAdapter(myRecipeAdapter);

        return rootView;
    }

    /* Public Methods */
    /*----------------------------------------------------------------------------------------------------*/

    public static CloudFormulaMyFormulaFragment getInstance() {
        // Returns the last recorded instance, or null if no view has been created yet.
        return sm_self;
    }
}
