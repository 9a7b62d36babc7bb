/*
 * Lists the user's synced recipes that are marked public and have not been downloaded.
 * onCreateView pulls all synced recipes and the downloaded recipe ids from ApiManager, keeps the
 * public ones, removes those whose id is among the downloads, and binds the rest through a
 * ShareRecipeAdapter. The fragment also stores itself in a static field reachable through
 * getInstance.
 */
package com.landario.samantha.frag.cloud.v2;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landario.samantha.R;
import com.landario.samantha.adapter.ShareRecipeAdapter;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;

import java.util.ArrayList;
import java.util.List;

public class CloudFormulaShareFormulaFragment extends Fragment{

    /* Static Instance */
    /*----------------------------------------------------------------------------------------------------*/

    private static CloudFormulaShareFormulaFragment sm_self;

    /* Private Data Member */
    /*----------------------------------------------------------------------------------------------------*/

    private ListView m_listView;
    /**
     * Value of getM_public that marks a recipe as public; recipes with any other value are
     * filtered out below.
     */
    private final int MY_PUBLIC_RECIPE = 1;
    private ShareRecipeAdapter m_shareRecipeAdapter;

    /* Override Methods */
    /*----------------------------------------------------------------------------------------------------*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Static reference to the instance that last built its view; null until then.
        sm_self = this;

        View rootView = inflater.inflate(R.layout.fragment_cloud_formula_share_formula, container, false);

        m_listView = rootView.findViewById(R.id.cloud_public_recipe);
        List<ModelPersonalRecipe> myRecipe = ApiManager.getModuleSyncRecipes();
        List<Long> downLoadRecipeId = ApiManager.getDownloadRecipeID();
        // A separate filtered list, so the removals below leave the list returned by ApiManager
        // untouched.
        List<ModelPersonalRecipe> myPublicRecipe = new ArrayList<>();

        for(int i = 0;i < myRecipe.size();i++){
            if(myRecipe.get(i).getM_public() == MY_PUBLIC_RECIPE){
                myPublicRecipe.add(myRecipe.get(i));
            }
        }

        // Drop public recipes that were already downloaded
        for(int i = 0 ; i < myPublicRecipe.size();i ++){
            for(long id : downLoadRecipeId){
                if(myPublicRecipe.get(i).getId() == id){
                    myPublicRecipe.remove(i);
                    // Removal shifts later items left, so the index steps back to recheck the same
                    // slot: with [A, B, C] and B downloaded, B goes at index 1, i drops to 0, the
                    // loop raises it to 1 and C is checked next.
                    i--;
                    // Stops the id scan for this slot, which now holds a different item or lies
                    // past the end; the outer loop restarts the scan with the full id list.
                    break;
                }
            }
        }

        m_shareRecipeAdapter = new ShareRecipeAdapter(getActivity(), m_listView, myPublicRecipe);
        m_listView.setAdapter(m_shareRecipeAdapter);

        return rootView;
    }

    /* Public Methods */
    /*----------------------------------------------------------------------------------------------------*/

    public static CloudFormulaShareFormulaFragment getInstance() {
        return sm_self;
    }

}
