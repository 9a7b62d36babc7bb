/*
 * Lists the account's synced recipes, which ApiManager.getModuleSyncRecipes() supplies, through a
 * CloudMyRecipeAdapter. onCreateView stores this fragment in a static field, so other code can
 * reach it through getInstance() and call update() after the recipe cache changes. checkEmpty
 * swaps between the list and an empty placeholder.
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
import com.landario.samantha.adapter.CloudMyRecipeAdapter;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;

import java.util.ArrayList;
import java.util.List;

public class MyRecipeFragment extends Fragment {
    private ListView m_listView;
    /**
     * Set in onCreateView, so getInstance() returns null until the first view has been created.
     */
    private static MyRecipeFragment sm_self;
    private CloudMyRecipeAdapter m_recipeAadapter;
    /**
     * A copy of the cached list, handed to the adapter once and then refilled in place, so the
     * adapter never needs a new list reference.
     */
    private List<ModelPersonalRecipe> m_models = new ArrayList<>();
    private LinearLayout m_emptyLayout;
    private TextView m_emptyText;

    public MyRecipeFragment() {
    }

    public static MyRecipeFragment getInstance() {
        return sm_self;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sm_self = this;
        View rootView = inflater.inflate(R.layout.fragment_cloud_formula_my_formula, container, false);
        m_listView = (ListView) rootView.findViewById(R.id.cloud_myrecipe_listview);
        m_emptyText = (TextView) rootView.findViewById(R.id.activity_ble_brew_formula_empty);
        m_emptyLayout = (LinearLayout) rootView.findViewById(R.id.frag_my_formula_empty_layout);
        m_models.clear();
        m_models.addAll(ApiManager.getModuleSyncRecipes());

        m_recipeAadapter = new CloudMyRecipeAdapter(getActivity(), m_listView, m_models);
        // When a share finishes, the list is invalidated and the adapter notified so the rows
        // redraw with the updated state.
        m_recipeAadapter.setOnFinishListener(new CloudMyRecipeAdapter.OnShareFinishListener() {
            @Override
            public void onFinish() {
                m_listView.invalidateViews();
                m_listView.refreshDrawableState();
                m_recipeAadapter.notifyDataSetChanged();
            }
        });
        checkEmpty();
        m_listView.invalidateViews();
        m_listView.refreshDrawableState();
        m_listView.setAdapter(m_recipeAadapter);

        return rootView;
    }

    /**
     * Requires onCreateView to have run first, because it uses the adapter and the views it
     * creates.
     */
    public void update(){
        m_models.clear();
        m_models.addAll(ApiManager.getModuleSyncRecipes());
        m_recipeAadapter.notifyDataSetChanged();
        checkEmpty();
    }

    /**
     * Tests ApiManager's list rather than m_models; the two hold the same entries right after
     * onCreateView or update.
     */
    public void checkEmpty(){

        if (ApiManager.getModuleSyncRecipes().size() == 0) {
            m_emptyLayout.setVisibility(View.VISIBLE);
            m_listView.setVisibility(View.INVISIBLE);
            m_emptyText.setText(getString(R.string.NOT_FOLLOW_YET));
        } else {
            m_emptyLayout.setVisibility(View.INVISIBLE);
            m_listView.setVisibility(View.VISIBLE);
        }
    }

}
