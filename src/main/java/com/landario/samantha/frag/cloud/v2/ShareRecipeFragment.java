/*
 * Shows the account's public recipes that were not downloaded from others, using a
 * ShareRecipeAdapter. In onCreateView it keeps the synced recipes whose m_public equals
 * MY_PUBLIC_RECIPE. It then drops any recipe whose id appears in ApiManager.getDownloadRecipeID().
 * The list is built only once per view creation. getInstance() returns the last fragment that
 * created a view, or null before that.
 */
package com.landario.samantha.frag.cloud.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.adapter.ShareRecipeAdapter;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;
import java.util.List;

public class ShareRecipeFragment extends Fragment {
    private ListView m_listView;
    /**
     * The m_public value that marks a recipe as public.
     */
    private final int MY_PUBLIC_RECIPE = 1;

    private static ShareRecipeFragment sm_self;
    private ShareRecipeAdapter m_shareRecipeAdapter;

    public ShareRecipeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sm_self = this;
        View view = inflater.inflate(R.layout.fragment_cloud_formula_share_formula,container,false);
        m_listView = (ListView)view.findViewById(R.id.cloud_public_recipe);

        List<ModelPersonalRecipe> modules = ApiManager.getModuleSyncRecipes();
        List<Long> downloadIds = ApiManager.getDownloadRecipeID();
        List<ModelPersonalRecipe> public_recipes = new ArrayList<>();
        // A null entry from optGet is skipped, as is any recipe whose m_public value differs from
        // 1.
        for (int i = 0; i < modules.size(); i++) {
            ModelPersonalRecipe m = Lst.of(modules).optGet(i).getNullable();

            if (m != null && m.getM_public() == MY_PUBLIC_RECIPE) {
                public_recipes.add(m);
            }
        }

        // Example: public ids [5, 7, 9] with downloads [7]; at i=1 the 7 is removed, leaving [5,
        // 9], and i steps back so index 1 is checked again and 9 is kept.
        for (int i = 0; i < public_recipes.size(); i++) {
            for (long id : downloadIds) {
                ModelPersonalRecipe m = Lst.of(public_recipes).optGet(i).getNullable();

                if (m != null && m.getId() == id) {
                    public_recipes.remove(i);
                    // re-check the recipe that moved into this index
                    i--;
                    // The element at i has changed, so the inner loop stops and the outer loop
                    // re-checks that index against all download ids.
                    break;
                }
            }
        }

        m_shareRecipeAdapter = new ShareRecipeAdapter(getActivity(),m_listView,public_recipes);
        m_listView.setAdapter(m_shareRecipeAdapter);
        return view;
    }

    public static ShareRecipeFragment getInstance() {
        return sm_self;
    }
}
