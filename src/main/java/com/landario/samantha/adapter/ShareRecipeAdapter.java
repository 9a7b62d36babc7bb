/*
 * Lists the user's shared recipes in a ListView. Each row is freshly inflated and shows the name,
 * the temperature in °C with total water summed over all steps, and the photo loaded with Picasso;
 * the download and share icons are hidden. Tapping a row opens CloudRecipeDetailActivity with the
 * recipe id and the share-tab marker. Long-pressing opens a cancel-share dialog whose confirm
 * calls ApiShareRecipe.cancelShare, drops the recipe from the list and redraws. Both listeners are
 * attached to the ListView itself from getView.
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

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudRecipeDetailActivity;
import com.landario.samantha.component.api.ApiShareRecipe;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.view.RoundRectangleImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShareRecipeAdapter extends BaseAdapter {
    private ListView m_listView;
    private List<ModelPersonalRecipe> m_modules;
    private Activity m_ctx;
    private ViewHolder m_viewHoler;
    private IOSAlertDialog m_caDialog; // 取消分享
    /**
     * Sent as the "where" extra when a detail screen is opened from this list.
     */
    public final static String SHARE_RECIPE_TAB = "share_recipe_tab";

    public ShareRecipeAdapter(Activity context, ListView listView, List<ModelPersonalRecipe> modules) {
        m_ctx = context;
        m_listView = listView;
        m_modules = modules;
        // One dialog instance is reused for every long-press; each press resets its title and
        // content.
        m_caDialog = new IOSAlertDialog();
    }

    @Override
    public int getCount() {
        return m_modules.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // 初始化介面元件
        View mView = LayoutInflater.from(m_ctx).inflate(R.layout.layout_cloud_my_formula_fragment_item, null);

        ModelPersonalRecipe module = m_modules.get(position);

        // A new holder is built for every row and kept only in a field; it is not stored as a view
        // tag.
        m_viewHoler = new ViewHolder(
                (LinearLayout) mView.findViewById(R.id.cloud_llview), // 背景
                (TextView) mView.findViewById(R.id.layout_cloud_my_formula_frag_item_formula_name_textView), //標題
                (TextView) mView.findViewById(R.id.layout_cloud_my_formula_frag_item_info_textView), //敘述
                (ImageView) mView.findViewById(R.id.layout_cloud_my_formula_frag_item_downloaded_imageView),
                (ImageView) mView.findViewById(R.id.layout_cloud_my_formula_frag_item_shared_imageButton),
                (RoundRectangleImage) mView.findViewById(R.id.layout_cloud_my_formula_frag_item_imageView)  //照片
        );

        m_viewHoler.imgDownload.setVisibility(View.GONE);
        m_viewHoler.imgShare.setVisibility(View.GONE);

        // Steps of 30, 100 and 120 ml give 250, so a recipe at 92 degrees reads "92℃ / 250ml". A
        // recipe with no steps shows 0ml.
        int water = 0;
        for (FormulaStepModel model : module.getSteps()) {
            water = water + model.getWaterUsed();
        }
        String sInfo = module.getTemperature() + "\u2103 / " + water + "ml";
        String sName = module.getName();
        String sPicUrl = module.getPhoto_url();

        // Re-run on every row build, but the same two listener objects are set each time, so
        // repeated calls change nothing.
        m_listView.setOnItemClickListener(itemClickListener);
        m_listView.setOnItemLongClickListener(onItemLongClickListener);

        m_viewHoler.tName.setText(sName);
        m_viewHoler.tInfo.setText(sInfo);
        // set image to the picture
        if (sPicUrl.isEmpty()) {
            m_viewHoler.imgPic.setRoundPx(0);
        } else {
            Picasso.get().load(sPicUrl).into(m_viewHoler.imgPic);
        }

        return mView;
    }

    /**
     * Long-press always returns true so the press is consumed and no ordinary click follows.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            m_caDialog.setContent(
                    m_ctx,
                    m_ctx.getString(R.string.RECIPE_CANCEL_SHARE_TITLE),
                    m_ctx.getString(R.string.RECIPE_CANCEL_SHARE)
            );

            m_caDialog.show(new IOSAlertDialog.OnClickEvent() {
                @Override
                public void confirm() {
                    // The id is read before the entry is removed, because after remove(position)
                    // that index points to the next recipe.
                    ApiShareRecipe.cancelShare(m_ctx, m_modules.get(position).getId());
                    m_listView.invalidateViews();
                    m_listView.refreshDrawableState();
                    // This removes the entry from the same list object the caller passed to the
                    // constructor.
                    m_modules.remove(position);
                    notifyDataSetChanged();
                    m_caDialog.dismiss();
                }

                @Override
                public void cancel() {
                    m_caDialog.dismiss();
                }
            });
            return true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is used directly as the index into m_modules.
            Intent it = new Intent(m_ctx, CloudRecipeDetailActivity.class)
                    .putExtra("id", m_modules.get(position).getId())
                    .putExtra("where", SHARE_RECIPE_TAB);
            m_ctx.startActivity(it);
        }
    };

    class ViewHolder {
        private LinearLayout llview;
        private TextView tName;
        private TextView tInfo;
        private ImageView imgDownload;
        private ImageView imgShare;
        private RoundRectangleImage imgPic;

        ViewHolder(LinearLayout llview,
                   TextView tName,
                   TextView tInfo,
                   ImageView imgDownload,
                   ImageView imgShare,
                   RoundRectangleImage imgPic
        ) {
            this.llview = llview;
            this.tName = tName;
            this.tInfo = tInfo;
            this.imgDownload = imgDownload;
            this.imgShare = imgShare;
            this.imgPic = imgPic;
        }
    }
}
