/*
 * Shows the user's cloud recipes with share, cancel-share and delete actions. Rows named "header"
 * become a title row; the MY_COLLECTION text is set only when the header's id equals
 * SHARED_RECIPE. Recipe rows total their steps' water for the info line and show a share button
 * only while unpublished. getView rebinds the item click, long-click and share-button listeners on
 * every row it builds, and all of them resolve the recipe by position in m_modules. A click opens
 * CloudRecipeDetailActivity. The share button confirms, calls ApiShareRecipe, marks the model
 * public and forwards to OnShareFinishListener. A long press either cancels sharing or deletes
 * through DELETE_RECIPE, depending on published and downloaded state. setRecipes swaps the backing
 * list without triggering a refresh.
 */
package com.landario.samantha.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.cloud.CloudRecipeDetailActivity;
import com.landario.samantha.component.api.ApiShareRecipe;
import com.landario.samantha.component.api.ApiSyncMyRecipe;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.frag.cloud.v2.MyRecipeFragment;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class CloudMyRecipeAdapter extends BaseAdapter
{
    /**
     * Passed as the "where" extra so the detail screen knows it was opened from this list.
     */
    public  static final String MY_RECIPE_TAB="my_reciepe_tab";

    /**
     * Backing list indexed by ListView position; optGet lets getView and the share handler
     * tolerate a missing entry.
     */
    private Lst<ModelPersonalRecipe> m_modules;

    private Activity m_activity;
    private IOSAlertDialog m_cAlertDialog;
    /**
     * Replaced on every getView call, so it only holds the last row's views.
     */
    private ViewHolder m_viewHoler;
    private ListView m_listView;

    /**
     * A header row with this id gets the MY_COLLECTION title.
     */
    private final int SHARED_RECIPE = 1;
    /**
     * Stays null until setOnFinishListener is called; the share callback checks for null before
     * calling it.
     */
    private OnShareFinishListener m_onShareFinishListener = null;

    public CloudMyRecipeAdapter(Activity context, ListView listView, List<ModelPersonalRecipe> modules)
    {
        m_activity = context;
        m_listView = listView;
        m_modules = Lst.of(modules);
    }

    @Override
    public int getCount()
    {
        // Header marker rows are counted like recipes.
        return m_modules.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Rows are not looked up through the adapter; listeners read m_modules directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // A fresh row is inflated on every call, and the recycled view is ignored.
        View itemView = LayoutInflater.from(m_activity).inflate(R.layout.layout_cloud_my_formula_fragment_item, null);
        ModelPersonalRecipe model = m_modules.optGet(position).getNullable();
        // When no model is found at the position, the blank inflated row is logged and returned.
        if (model == null)
        {
            LogUtil.e(CloudMyRecipeAdapter.class, " pos =  " + position + "  model is null ");
            return itemView;
        }
        if (model.getName().equalsIgnoreCase("header"))
        {
            View headerView = LayoutInflater.from(m_activity).inflate(R.layout.layout_cloud_my_formula_fragment_header, null);
            // Headers with any other id keep the text defined in the header layout.
            if(model.getId() ==SHARED_RECIPE)
                ((TextView) headerView.findViewById(R.id.my_formula_header_name)).setText(R.string.MY_COLLECTION);


            return headerView;
        }

        String name = model.getName();
        boolean isShared = model.isPublished();
        LogUtil.d(CloudMyRecipeAdapter.class, "model, pos = " + position + ", name = " + name + ", is Shared = " + isShared);
        m_viewHoler = new ViewHolder((LinearLayout)itemView.findViewById(R.id.cloud_llview),
                (TextView) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_formula_name_textView),
                (TextView) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_info_textView),
                (ImageView) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_downloaded_imageView),
                (ImageView) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_shared_imageButton),
                (RoundRectangleImage)itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_imageView));
        // The download icon is always hidden, even though it still gets a listener below.
        m_viewHoler.imgDownload.setVisibility(View.GONE);

        // Published recipes hide the share button, so only unpublished ones can be shared from a
        // row.
        if (model.isPublished())
        {
            m_viewHoler.imgShare.setVisibility(View.GONE);
        }
        else
        {
            m_viewHoler.imgShare.setVisibility(View.VISIBLE);
        }

        // Water is the sum of each step's water used. For example, steps of 50, 100 and 150 at
        // temperature 93 give "93℃ / 300ml". With null steps, the info text keeps its layout
        // default.
        if(model.getSteps()!=null)
        {
            int water=0;
            for(FormulaStepModel step : model.getSteps()){
                water += step.getWaterUsed();
            }
            String sInfo =  model.getTemperature()+"℃ / "+water+"ml";
            // A total of zero or less shows the recipe's user name instead of the
            // temperature/water text.
            if(water>0){
                m_viewHoler.tInfo.setText(sInfo);
            }else{
                m_viewHoler.tInfo.setText(model.getUser_name());
            }

        }



        String sName = model.getName();
        String sPicUrl = model.getPhoto_url();
        // A new item click listener object is created and set on the ListView for every row built.
        listItemClickListener();
        m_listView.setOnItemLongClickListener(onItemLongClickListener);
        // Each button's listener captures this row's position; only the share button's id is acted
        // on.
        m_viewHoler.imgShare.setOnClickListener(onClickListener(position));
        m_viewHoler.imgDownload.setOnClickListener(onClickListener(position));

        m_viewHoler.tName.setText(sName);
        // An empty photo URL sets the corner radius to 0 instead of loading an image.
        if(sPicUrl.isEmpty()){
            m_viewHoler.imgPic.setRoundPx(0);
        }else{
            Picasso.get().load(sPicUrl).into(m_viewHoler.imgPic);
        }

        return itemView;
    }

    /**
     * Header rows are ignored on tap; other rows open the detail screen with the recipe id and
     * MY_RECIPE_TAB.
     */
    private void listItemClickListener(){
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l){
                if(m_modules.get(position).getName().equalsIgnoreCase("header"))
                    return;

                Intent it = new Intent(m_activity, CloudRecipeDetailActivity.class);
                it.putExtra("id", m_modules.get(position).getId());
                it.putExtra("where", MY_RECIPE_TAB);
                m_activity.startActivity(it);
            }
        });
    }

    /**
     * Returns a handler bound to one list position; a click on any view other than the share
     * button does nothing.
     */
    private View.OnClickListener onClickListener(final int pos){

        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (view.getId() == R.id.layout_cloud_my_formula_frag_item_shared_imageButton){
                        // The recipe is looked up again at click time; if none is at that
                        // position, the click is logged and ignored.
                        final ModelPersonalRecipe m =m_modules.optGet(pos).getNullable();

                        if(m ==null){
                            LogUtil.e(CloudMyRecipeAdapter.class," Share Recipe Position is null");
                            return;
                        }
                        final long id = m.getId();

                        final IOSAlertDialog iosAlertDialog = new IOSAlertDialog(m_activity,
                                m_activity.getString(R.string.SHARE_RECIPE_TITLE),
                                m_activity.getString(R.string.SHARE_RECIPE));
                        iosAlertDialog.show(new IOSAlertDialog.OnClickEvent()
                        {
                            @Override
                            public void confirm()
                            {
                                // Only a successful share marks the model public and notifies the
                                // listener; onError leaves the model unpublished and does nothing
                                // else.
                                ApiShareRecipe.share(m_activity, id, new ApiShareRecipe.OnShareFinishListener()
                                {
                                    @Override
                                    public void onFinish() {
                                        m.setM_public(1);
                                        if (m_onShareFinishListener != null) {
                                            m_onShareFinishListener.onFinish();
                                        }
                                    }
                                    @Override
                                    public void onError() {
                                    }
                                });
                                // The dialog closes right after the share request starts, not when
                                // it finishes.
                                iosAlertDialog.dismiss();
                            }

                            @Override
                            public void cancel()
                            {
                                iosAlertDialog.dismiss();
                            }
                        });
                }
            }
        };

        return listener;
    }

    /**
     * Chooses between a cancel-share dialog and a delete dialog for the pressed row.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l)
        {
            // The model's id is checked against the downloaded-recipe id list held by ApiManager.
            final ModelPersonalRecipe model = m_modules.optGet(position).getNullable();
            List<Long> mDownloadID =  ApiManager.getDownloadRecipeID();
            Boolean isDownload=false;
            if(mDownloadID.contains(model.getId()))
                isDownload = true;

            // Only a published recipe that is not in the downloaded list gets the cancel-share
            // dialog; every other row gets the delete dialog.
            if(model.isPublished() && !isDownload)
            {   //共享中,且尚未被下載
                m_cAlertDialog = new IOSAlertDialog(m_activity, m_activity.getString(R.string.RECIPE_CANCEL_SHARE_TITLE), m_activity.getString(R.string.RECIPE_CANCEL_SHARE));
                m_cAlertDialog.show(new IOSAlertDialog.OnClickEvent()
                {
                    @Override
                    public void confirm() {

                        // The cancel-share request is started and the model is marked unpublished
                        // right away, without waiting for a result.
                        ApiShareRecipe.cancelShare(m_activity,m_modules.get(position).getId());

                        m_listView.invalidateViews();
                        m_listView.refreshDrawableState();
                        model.setM_public(0);
                        notifyDataSetChanged();
                        m_cAlertDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        m_cAlertDialog.dismiss();
                    }
                });

            }else
            {   //未共享 || 別人分享的配方
                m_cAlertDialog = new IOSAlertDialog(m_activity, m_activity.getString(R.string.RECIPE_DELETE_TITLE), m_activity.getString(R.string.RECIPE_DELETE));
                m_cAlertDialog.show(new IOSAlertDialog.OnClickEvent()
                {
                    @Override
                    public void confirm()
                    {
                        ((BaseActivity)m_activity).showProgressDialog();
                        // The id is read at confirmation time from whatever recipe then sits at
                        // that position.
                        final long id = m_modules.get(position).getId();

                        // Posts DELETE_RECIPE with the account token and id, with a 15-second
                        // timeout; the callback runs on the main thread.
                        HttpDef.DELETE_RECIPE
                                .init().post().timeout(S.SEC_15).requestInBackground()
                                .responseOnMainThread(m_activity)
                                .addParam("token", AccountManager.getToken()).addParam("id", id + "")
                                .request(new HttpDef.HttpDefResponse()
                                {
                                    @Override
                                    public void response(String response, JSONObject jsObj)
                                    {
                                        // With no response body, only the progress dialog is
                                        // hidden and the list is left unchanged.
                                        if(response==null || response.isEmpty())
                                        {
                                            LogUtil.e(BrewMyRecipeAdapter.class, " response is null or empty.");
                                            ((BaseActivity)m_activity).dismissProgressDialog();
                                            return;
                                        }

                                        LogUtil.d(BrewMyRecipeAdapter.class," response = "+response);
                                        // On errcode 403, the id is synced with -1 in both local
                                        // recipe tables, the row is removed in place and a full
                                        // recipe sync is started.
                                        if(jsObj.optInt("errcode")==403)
                                        {
                                            MyRecipeDBA myRecipeDBA = new MyRecipeDBA(m_activity);
                                            DLRecipeDBA dlRecipeDBA=new DLRecipeDBA(m_activity);

                                            myRecipeDBA.sync(-1, id);
                                            dlRecipeDBA.sync(-1,id);
                                            m_listView.invalidateViews();
                                            m_listView.refreshDrawableState();
                                            m_modules.remove(position);
                                            notifyDataSetChanged();
                                            ApiSyncMyRecipe.sync(m_activity);
                                            ((BaseActivity)m_activity).dismissProgressDialog();
                                            Toast.makeText(m_activity, m_activity.getString(R.string.FORMULA_ALREADY_DELETE), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The "success" path also asks MyRecipeFragment to
                                        // re-check whether the list is empty; the 403 path does
                                        // not.
                                        if(jsObj.has("success"))
                                        {
                                            ApiSyncMyRecipe.sync(m_activity);
                                            ((BaseActivity)m_activity).dismissProgressDialog();
                                            m_modules.remove(position);
                                            notifyDataSetChanged();
                                            Toast.makeText(m_activity, m_activity.getString(R.string.FORMULA_ALREADY_DELETE), Toast.LENGTH_SHORT).show();
                                            MyRecipeFragment.getInstance().checkEmpty();
                                        }

                                        ((BaseActivity)m_activity).dismissProgressDialog(S.Ptv.SEC_15);
                                    }
                                });

                        // The dialog closes as soon as the request is sent.
                        m_cAlertDialog.dismiss();
                    }

                    @Override
                    public void cancel()
                    {
                        m_cAlertDialog.dismiss();
                    }
                });
            }
            // Returning true consumes the long press so the item click does not also fire.
            return true;
        }
    };

    /**
     * Registers the callback run after a share completes successfully; passing null turns it off.
     */
    public void setOnFinishListener(OnShareFinishListener listener) {
        this.m_onShareFinishListener = listener;
    }

    class ViewHolder{
        private LinearLayout llview;
        private TextView tName;
        private TextView tInfo;
        private ImageView imgDownload;
        private ImageView imgShare;
        private RoundRectangleImage imgPic;
        ViewHolder(LinearLayout llview, TextView tName, TextView tInfo, ImageView imgDownload, ImageView imgShare, RoundRectangleImage imgPic){
            this.llview = llview;
            this.tName = tName;
            this.tInfo = tInfo;
            this.imgDownload = imgDownload;
            this.imgShare = imgShare;
            this.imgPic = imgPic;
        }
    }

    /**
     * Called after ApiShareRecipe reports that a share finished and the model has been marked
     * public.
     */
    public interface OnShareFinishListener {
        void onFinish();
    }

    /**
     * Replaces the list reference only; the ListView is redrawn only when notifyDataSetChanged is
     * called.
     */
    public void setRecipes(Lst<ModelPersonalRecipe> ms)
    {
        m_modules =ms;
    }
}
