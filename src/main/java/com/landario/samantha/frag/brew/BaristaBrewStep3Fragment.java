/*
 * Shows the finished barista brew: the brew info and total time held by the parent activity, plus
 * a list of the steps recorded on the previous screen. Saving builds a recipe from those steps,
 * the activity's temperature and the stored powder/water pair, and posts it to the ADD_RECIPE
 * endpoint with a 15-second timeout. On success the returned recipe is appended to the synced
 * list, the formula screen opens and the activity finishes. The Bluetooth callbacks are empty
 * because this screen only reads state collected earlier.
 */
package com.landario.samantha.frag.brew;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BaristaActivity;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.landario.samantha.adapter.FormulaStepAdapter;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.landario.samantha.database.sp.SpPWRatio;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.util.JSONUtil;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.DateUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaristaBrewStep3Fragment extends BLESamanthaFragment implements View.OnClickListener
{
    /**
     * Prefix of the generated recipe name, followed by DateUtil.now().
     */
    private final String            TAG_BARISTA = "Barista_";
    /**
     * Replaced in onCreateView by the activity's own list, so the adapter and the saved recipe use
     * the list Step2 filled.
     */
    private ArrayList<FormulaStepModel> m_baristaBrewSteps;
    private FormulaStepAdapter      m_baristaStepAdapter;

    private AppBarLayout            m_appBarLayout;
    private TextView                m_tvFinishTitle;
    private TextView                m_tvSaveBtn;
    private TextView                m_tvStepsInfo;
    private TextView                m_tvTotalTime;
    private RecyclerView            m_rlvRecipeStepsView;
    private ImageView               m_imgBackHome;


    public BaristaBrewStep3Fragment()
    {
        m_baristaBrewSteps          = new ArrayList<>();
    }

    @Override
    protected void onInitBLE()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_barista_step3, container, false);

        m_appBarLayout  = view.findViewById(R.id.frag_barista_step3_appbar);

        m_imgBackHome   = view.findViewById(R.id.frag_barista_step3_home_imb);
        m_tvSaveBtn     = view.findViewById(R.id.frag_barista_step3_save_imb);
        m_rlvRecipeStepsView    = view.findViewById(R.id.frag_barista_step3_steps_rlv);
        m_tvFinishTitle = view.findViewById(R.id.frag_barista_step3_finish_brew_title);
        m_tvStepsInfo   = view.findViewById(R.id.frag_barista_step3_info_tv);
        m_tvTotalTime   = view.findViewById(R.id.frag_barista_step3_time_tv);

        m_tvSaveBtn  .setText( getString(R.string.SAVE) );
        m_imgBackHome    .setOnClickListener( this );
        m_tvSaveBtn      .setOnClickListener( this );

        m_tvFinishTitle.setText( getString(R.string.FINISHED) + " " );
        m_tvStepsInfo.setText( getParentActivity().getBrewInfo() );
        m_tvTotalTime.setText( StrUtil.convertTimestampToLabel(getParentActivity().getTotalBrewTime()));
        m_baristaBrewSteps = getParentActivity().getBaristaSteps();
        // The adapter gets that same list object, so rows appear in the order the steps were
        // added.
        m_baristaStepAdapter = new FormulaStepAdapter(getParentActivity(), m_baristaBrewSteps);

        m_rlvRecipeStepsView.setLayoutManager(new LinearLayoutManager( getParentActivity() ));
        m_rlvRecipeStepsView.setAdapter( m_baristaStepAdapter );

        getParentActivity().setTabLayoutVisible(false);

        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Leaves through the activity's back handling without saving anything.
            case (R.id.frag_barista_step3_home_imb):
            {
                getParentActivity().onBackPressed();
                break;
            }
            case (R.id.frag_barista_step3_save_imb):
            {
                saveRecipe();
                break;
            }
        }
    }

    private BaristaActivity getParentActivity()
    {
        return BaristaActivity.getInstance();
    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> arr)
    {
    }

    @Override
    public void onConnectionStateUpdate(int state)
    {
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha)
    {

    }

    private ModelPersonalRecipe getBaristaResult()
    {
        ModelPersonalRecipe personalRecipe = new ModelPersonalRecipe();
        // The name is generated from the prefix and the current date, not entered by the user.
        personalRecipe.setName( TAG_BARISTA + DateUtil.now());
        personalRecipe.setTemperature(getParentActivity().getBaristaTemperature());
        personalRecipe.setSteps( m_baristaBrewSteps );

        // k() of the stored pair is taken as grams and v() as water; casting to int drops
        // fractions, e.g. 15.7 becomes 15.
        int gram = (int) SpPWRatio.get().k();
        int water = (int) SpPWRatio.get().v();
        personalRecipe.setBean_gram( gram );

        personalRecipe.setStep_water(water);

        return personalRecipe;
    }

    private void saveRecipe()
    {
        showProgressDialog( getString(R.string.RECIPE_SAVE_NOW) );

        final ModelPersonalRecipe m = getBaristaResult();

        // Stays 0, 0 with no location flag when the application has no location.
        double lat = 0.0;
        double lng = 0.0;
        boolean hasLocation = false;

        if (SamanthaApplication.getInstance().getLocation() != null)
        {
            lat = SamanthaApplication.getInstance().getLocation().getLatitude();
            lng = SamanthaApplication.getInstance().getLocation().getLongitude();

            // Coordinates are sent only when at least one of them is non-zero, so 0, 0 is not.
            if (lat != 0.0 || lng != 0.0)
            {
                hasLocation = true;
            }
        }

        // Kept in a final local so the response callback can log its tag.
        final HttpDef httpDef = HttpDef.ADD_RECIPE;

        // The request runs in the background and answers on the activity's main thread. Only name,
        // temperature, steps, bean gram and step water were set in getBaristaResult, so the other
        // parameters carry whatever the fresh model holds, passed through the _OptUtil helpers.
        httpDef.init()
            .post()
            .timeout( S.SEC_15 )
            .requestInBackground()
            .responseOnMainThread( getParentActivity() )
            .addParam("token", AccountManager.getToken())
            .addParam("origin_recipe_id", "0")
            .addParam("name", _OptUtil.getString(m.getName()))
            .addParam("temperature", _OptUtil.getInt(m.getTemperature()) + "")
            .addParam("bean_gram", new Double(_OptUtil.getDouble(m.getBean_gram()) + "").intValue() + "")
            .addParam("bean_degree", _OptUtil.getDouble(m.getBean_degree()) + "")
            .addParam("step", _OptUtil.getString(JSONUtil.stepToJson(m.getSteps()).toString()))
            .addParam("dripper", _OptUtil.getString(m.getNote_dripper()))
            .addParam("grinder", _OptUtil.getString(m.getNote_grinder()))
            .addParam("process", m.getNote_process() == 0 ? "0" : _OptUtil.getInt(m.getNote_process()) + "")
            .addParam("origin", _OptUtil.getString(m.getNote_origin()))
            .addParam("roast", m.getNote_roast() != 0 ? _OptUtil.getInt(m.getNote_roast()) + "" : "0")
            .addParam("flavor", m.getFlavors())
            .addParam("aftertaste", _OptUtil.getDouble(m.getAftertaste()) + "")
            .addParam("sweet", _OptUtil.getDouble(m.getSweet()) + "")
            .addParam("acidity", _OptUtil.getDouble(m.getAcidity()) + "")
            .addParam("aroma", _OptUtil.getDouble(m.getAroma()) + "")
            .addParam("body", _OptUtil.getDouble(m.getBody()) + "")
            .addParam("description", _OptUtil.getString(m.getDescription()))
            .addParam("public", m.getM_public() + "")
            .addParamIf(hasLocation, "latitude", _OptUtil.getDouble(lat) + "")
            .addParamIf(hasLocation, "longitude", _OptUtil.getDouble(lng) + "")
            .request(new HttpDef.HttpDefResponse()
             {
                 @Override
                 public void response(String response, JSONObject jsObj)
                 {
                     // An empty or null body is reported to the user as a time out, not as a
                     // server failure.
                     if (response == null || response.isEmpty())
                     {
                         String message = httpDef.getTag() + " Response is null or empty";
                         LogUtil.e(BaristaBrewStep3Fragment.class, message);

                         getParentActivity().dismissProgressDialog();
                         getParentActivity().showToast("Time Out");
                         return;
                     }

                     try
                     {
                         // getBoolean throws JSONException when "success" is missing or not a
                         // boolean, and the catch below turns that into the same "Fail" toast.
                         boolean success = jsObj.getBoolean("success");

                         if (success)
                         {
                             String message = httpDef.getTag() + " Response = " + response;
                             LogUtil.d(BaristaBrewStep3Fragment.class, message);

                             // Rebuilt from the server's "result" object, so the synced list
                             // receives the server's copy rather than the local model.
                             ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));

                             // Runs before the toast and dismissal; it starts the formula screen
                             // and finishes this activity.
                             doAfterAddApiRecipe(module);

                             getParentActivity().showToast( getString(R.string.ADD_SUCCESSED) );
                             getParentActivity().dismissProgressDialog();
                         }
                         else
                         {
                             String message = httpDef.getTag() + " Response = " + response;
                             LogUtil.e(BaristaBrewStep3Fragment.class, message);

                             getParentActivity().showToast("Fail");
                             getParentActivity().dismissProgressDialog();
                         }
                     }
                     catch (JSONException e)
                     {
                         e.printStackTrace();
                         String message = httpDef.getTag() + " Error = " + e.getMessage();
                         LogUtil.e(BaristaBrewStep3Fragment.class, message);

                         getParentActivity().showToast("Fail");
                         getParentActivity().dismissProgressDialog();
                     }
                 }
             });

        // Runs right after the request is queued, not after the response, and passes the same
        // 15-second value used for the timeout.
        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
    }

    private void doAfterAddApiRecipe(ModelPersonalRecipe model)
    {
        // Read, append and write back, so the new recipe goes after the recipes already in the
        // synced list.
        List<ModelPersonalRecipe> ms =  ApiManager.getModuleSyncRecipes();
        ms.add(model);
        ApiManager.setModuleSyncRecipes(ms);

        // The activity is finished after starting the formula screen, so back does not return to
        // the brew flow.
        getParentActivity().startActivity(new Intent(getParentActivity(), FormulaActivity2.class));
        getParentActivity().finish();
    }
}
