/*
 * Shows a list of personal recipes and lets the user open or delete one. Recipes named "header"
 * (any case) are drawn as a white-on-drawable collection title. Other recipes are drawn as a row
 * with name, info line and photo. Every getView call attaches the same click and long-click
 * listeners to the whole ListView. Both listeners and getView index m_modules by ListView
 * position, so that list is the shared state. A click stores the recipe in ApiManager and opens
 * MyRecipeBrewDevActivity. A long press asks for confirmation and posts a delete request; an
 * errcode of 403 or a "success" key removes the row and triggers a recipe sync.
 */
package com.landario.samantha.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.brew.MyRecipeBrewDevActivity;
import com.landario.samantha.component.api.ApiSyncMyRecipe;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class BrewMyRecipeAdapter extends BaseAdapter
{
    /**
     * Backing list whose positions match ListView positions; header marker rows are included, and
     * the 403 delete path replaces this reference.
     */
    private List<ModelPersonalRecipe> m_modules;
    private List<ModelBookMarkRecipe> m_bm_modules;

    private Activity m_activity;
    /**
     * Holds the most recent confirmation dialog so its confirm and cancel callbacks can dismiss
     * it.
     */
    private IOSAlertDialog m_cAlertDialog;
    private ListView m_listView;
    /**
     * Overwritten on every getView call, so it only ever refers to the views of the last row
     * built.
     */
    private ViewHolder m_viewHoler;

    public BrewMyRecipeAdapter(Activity context, ListView listView, List<ModelPersonalRecipe> modules)
    {
        m_activity = context;
        m_listView = listView;
        m_modules = modules;
    }

    @Override
    public int getCount()
    {
        // Header marker rows are counted as ordinary items.
        return m_modules.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Rows are not looked up through the adapter; the listeners read m_modules by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup)
    {
        // A new row is inflated on every call; the recycled view passed in is never reused.
        View itemView = LayoutInflater.from(m_activity).inflate(R.layout.layout_cloud_my_formula_fragment_item, null);
        final ModelPersonalRecipe model = m_modules.get(pos);

        // A row whose name is "header" in any case, for example "Header", returns the header
        // layout instead of a recipe row.
        if(model.getName().equalsIgnoreCase("header"))
        {
            View headerView = LayoutInflater.from(m_activity).inflate(R.layout.layout_cloud_my_formula_fragment_header, null);
            TextView tHeader = headerView.findViewById(R.id.my_formula_header_name);
            tHeader.setText(R.string.MY_COLLECTION);
            tHeader.setTextColor(Color.WHITE);
            tHeader.setBackground(m_activity.getDrawable(R.drawable.component_formula_machine_heating));
            return headerView;
        }

        // A new holder is built for each row and is not stored on the view as a tag.
        m_viewHoler = new ViewHolder((LinearLayout) itemView.findViewById(R.id.my_formula_name_background),(TextView) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_formula_name_textView), (TextView) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_info_textView), (RoundRectangleImage) itemView.findViewById(R.id.layout_cloud_my_formula_frag_item_imageView));
        // For example, temperature 92 and waters 250 give "92℃ / 250ml".
        final String sInfo =  model.getTemperature()+"℃ / "+model.getWaters()+"ml";

        m_viewHoler.tName.setText(model.getName().trim());
        // Only a positive water amount shows the temperature/water text; zero or less shows the
        // user name instead.
        if(model.getWaters()>0){
            m_viewHoler.tInfo.setText(sInfo);
        }else{
            m_viewHoler.tInfo.setText(model.getUser_name());
        }
        // An empty photo URL skips loading and sets the corner radius to 0.
        if(!model.getPhoto_url().isEmpty()){
            Picasso.get().load(model.getPhoto_url()).into(m_viewHoler.imgPic);
        }else{
            m_viewHoler.imgPic.setRoundPx(0);
        }
        // The listener fields are the same objects each time, so setting them per row keeps one
        // handler per ListView.
        m_listView.setOnItemLongClickListener(onItemLongClickListener);
        m_listView.setOnItemClickListener(itemClickListener);
        return itemView;
    }

    class ViewHolder{
        private LinearLayout itemView;
        private TextView tName;
        private TextView tInfo;
        private RoundRectangleImage imgPic;

        ViewHolder( LinearLayout llview, TextView tName, TextView tInfo, RoundRectangleImage imgPic){
            this.itemView = llview;
            this.tName = tName;
            this.tInfo = tInfo;
            this.imgPic = imgPic;
        }
    }

    /**
     * On confirmation, posts a delete for the pressed recipe and updates the list from the
     * response.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l)
        {
            m_cAlertDialog = new IOSAlertDialog(m_activity, m_activity.getString(R.string.RECIPE_DELETE_TITLE), m_activity.getString(R.string.RECIPE_DELETE));
            m_cAlertDialog.show(new IOSAlertDialog.OnClickEvent()
            {
                @Override
                public void confirm()
                {
                    ((BaseActivity)m_activity).showProgressDialog();
                    // The id is read when the user confirms, so it reflects whatever recipe is at
                    // that position at that moment.
                    final long id = m_modules.get(position).getId();

                    // Posts DELETE_RECIPE with the account token and id, with a 15-second timeout;
                    // the response callback runs on the main thread.
                    HttpDef.DELETE_RECIPE
                            .init().post().timeout(S.SEC_15).requestInBackground()
                            .responseOnMainThread(m_activity)
                            .addParam("token", AccountManager.getToken()).addParam("id", id + "")
                            .request(new HttpDef.HttpDefResponse()
                            {
                                @Override
                                public void response(String response, JSONObject jsObj)
                                {
                                    // With no response body, only the progress dialog is hidden
                                    // and the list stays as it was.
                                    if(response==null || response.isEmpty())
                                    {
                                        LogUtil.e(BrewMyRecipeAdapter.class, " response is null or empty.");
                                        ((BaseActivity)m_activity).dismissProgressDialog();
                                        return;
                                    }

                                    LogUtil.d(BrewMyRecipeAdapter.class," response = "+response);
                                    // On errcode 403, the recipe id is synced with -1 in both
                                    // local tables, then the row is dropped and a full recipe sync
                                    // is started.
                                    if(jsObj.optInt("errcode")==403)
                                    {
                                        MyRecipeDBA myRecipeDBA = new MyRecipeDBA(m_activity);
                                        DLRecipeDBA dlRecipeDBA=new DLRecipeDBA(m_activity);

                                        myRecipeDBA.sync(-1, id);
                                        dlRecipeDBA.sync(-1,id);

                                        // This branch builds a new list from Lst instead of
                                        // removing in place, so m_modules now refers to that
                                        // result.
                                        m_modules = Lst.of(m_modules).remove(position).toList();

                                        notifyDataSetChanged();
                                        ApiSyncMyRecipe.sync(m_activity);
                                        ((BaseActivity)m_activity).dismissProgressDialog();
                                        Toast.makeText(m_activity, m_activity.getString(R.string.FORMULA_ALREADY_DELETE), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The "success" path removes the row in place; a response with
                                    // neither 403 nor "success" changes nothing.
                                    if(jsObj.has("success"))
                                    {
                                        ApiSyncMyRecipe.sync(m_activity);
                                        ((BaseActivity)m_activity).dismissProgressDialog();
                                        m_modules.remove(position);
                                        notifyDataSetChanged();
                                        Toast.makeText(m_activity, m_activity.getString(R.string.FORMULA_ALREADY_DELETE), Toast.LENGTH_SHORT).show();
                                    }

                                    ((BaseActivity)m_activity).dismissProgressDialog(S.Ptv.SEC_15);
                                }
                            });

                    // The dialog closes as soon as the request is queued, before any response
                    // arrives.
                    m_cAlertDialog.dismiss();

                }

                @Override
                public void cancel()
                {
                    m_cAlertDialog.dismiss();
                }
            });

            // Returning true consumes the long press, so the item click does not also fire.
            return true;

        }


    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l){

            // Taps on header rows do nothing.
            if(m_modules.get(position).getName().equalsIgnoreCase("header"))
                return;

            // Every recipe sharing the tapped id is stored in turn, so with duplicate ids the last
            // match is the one kept.
            for(ModelPersonalRecipe m : m_modules){
                if(m.getId() == m_modules.get(position).getId()){
                    ApiManager.setEditBrewRecipeDetail(m);
                }
            }

            // The brew activity receives a "where" tag, the list position and the recipe id.
            Intent it = new Intent(m_activity, MyRecipeBrewDevActivity.class);
            it.putExtra("where", "from_my_list_detail_recipe");
            it.putExtra("recipe_position",position);
            it.putExtra("recipe_id",m_modules.get(position).getId());
            m_activity.startActivity(it);
            ((BaseActivity)m_activity).transitionAnimRightIn();
        }
    };
}
