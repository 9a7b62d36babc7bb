/*
 * List adapter for bookmarked cloud recipes. Each row shows the recipe name, the author's user
 * name and a photo loaded by Picasso, with the share and download icons hidden. getView also
 * installs the list's click and long-click listeners. A tap opens the recipe detail screen by id.
 * A long press asks for confirmation and deletes the bookmark through the API. On success it
 * re-syncs bookmarks, removes the row and asks CollectFragment to check for an empty list. The
 * caller's list is kept by reference, so removals change that list too.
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
import com.landario.samantha.component.api.ApiBookmarkRecipe;
import com.landario.samantha.component.api.ApiSyncBMRecipe;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.frag.cloud.v2.CollectFragment;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.library.android_common.component.view.RoundRectangleImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BMRecipeAdapter extends BaseAdapter {
    private Activity                            m_ctx;
    private List<ModelBookMarkRecipe>           m_modules;
    /**
     * Overwritten on every getView call, so it only refers to the holder of the row built last.
     */
    private ViewHolder                          m_viewHoler;
    private MyRecipeDBA                         m_myRecipeDBA;
    private ListView                            m_listView;
    /**
     * One dialog instance is shared by every long press; its content is reset each time before it
     * is shown.
     */
    private IOSAlertDialog                      m_caDialog;

    public BMRecipeAdapter(Activity context, ListView listView, List<ModelBookMarkRecipe> models) {
        m_ctx           = context;
        m_listView      = listView;
        m_modules       = models;
        m_myRecipeDBA   = new MyRecipeDBA(context);
        m_caDialog      = new IOSAlertDialog();
    }

    @Override
    public int getCount() {
        // Follows the backing list, so it drops by one after each successful bookmark deletion.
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
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // The convertView argument is replaced with a fresh inflation on each call, so every row
        // builds its own holder.
        view = LayoutInflater.from(m_ctx).inflate(R.layout.layout_cloud_my_formula_fragment_item, null);

        ModelBookMarkRecipe model = m_modules.get(pos);

        m_viewHoler = new ViewHolder (
                view.findViewById(R.id.cloud_llview),
                view.findViewById(R.id.layout_cloud_my_formula_frag_item_formula_name_textView),
                view.findViewById(R.id.layout_cloud_my_formula_frag_item_info_textView),
                view.findViewById(R.id.layout_cloud_my_formula_frag_item_downloaded_imageView),
                view.findViewById(R.id.layout_cloud_my_formula_frag_item_shared_imageButton),
                view.findViewById(R.id.layout_cloud_my_formula_frag_item_imageView)
        );

        /* Bookmark 不需要分享功能 */
        m_viewHoler.imgShare.setVisibility(View.GONE);
        /* Bookmark 沒有下載功能 */
        m_viewHoler.imgDownload.setVisibility(View.GONE);

        // Reassigned on every getView call, but it is always the same two listener fields, so the
        // effect is the same as setting them once.
        m_listView.setOnItemClickListener(itemClickListener);
        m_listView.setOnItemLongClickListener(onItemLongClickListener);

        m_viewHoler.tName.setText(model.getName());
        m_viewHoler.tInfo.setText(model.getUser_name());

        // getPhoto_url must not be null, since isEmpty is called on it. With an empty URL nothing
        // is loaded and the corner radius is set to 0.
        if (!model.getPhoto_url().isEmpty()) {
            Picasso.get().load(model.getPhoto_url()).into(m_viewHoler.imgPic);
        } else {
            /* 沒圖片不需要圓角 */
            m_viewHoler.imgPic.setRoundPx(0);
        }

        return view;
    }

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // Dialog title and message come from string resources, using the activity as context.
            m_caDialog.setContent (
                    m_ctx,
                    m_ctx.getString(R.string.RECIPE_CANCEL_BOOK_TITLE),
                    m_ctx.getString(R.string.RECIPE_CANCEL_BOOK));

            m_caDialog.show(new IOSAlertDialog.OnClickEvent() {
                @Override
                public void confirm() {
                    /* 呼叫 API 取消書籤 */
                    ApiBookmarkRecipe.delete(m_ctx, m_modules.get(position).getId(), new ApiBookmarkRecipe.OnBKResponseListener() {
                        @Override
                        public void onSuccess() {
                            /* 從新取得Bookmark 而且更新資料 */
                            ApiSyncBMRecipe.sync(m_ctx);
                            m_listView.invalidateViews();
                            m_listView.refreshDrawableState();
                            m_modules.remove(position);
                            BMRecipeAdapter.this.notifyDataSetChanged();
                            /* 假如刪除完之後沒有資料就動態顯示 NO DATA */
                            CollectFragment.getInstance().checkEmpty();
                        }
                    });

                    // Runs right after the delete request is issued, so the dialog closes without
                    // waiting for the response.
                    m_caDialog.dismiss();
                }

                @Override
                public void cancel() {
                    m_caDialog.dismiss();
                }
            });

            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent it = new Intent(m_ctx, CloudRecipeDetailActivity.class);
            // The detail screen receives "where" set to "normal", plus the author's user name and
            // the recipe id, under these keys.
            it.putExtra("where", "normal");
            it.putExtra("user_name", m_modules.get(position).getUser_name());
            it.putExtra("id", m_modules.get(position).getId());
            m_ctx.startActivity(it);
        }
    };

    /**
     * Non-static inner holder. The constructor's tItem parameter is stored as tInfo.
     */
    class ViewHolder {
        private LinearLayout   llview;
        private TextView       tName, tInfo;
        private ImageView      imgDownload, imgShare;
        private RoundRectangleImage imgPic;

        ViewHolder(
                LinearLayout    llview,
                TextView        tName,
                TextView        tItem,
                ImageView       imgDownload,
                ImageView       imgShare,
                RoundRectangleImage imgPic
        )
        {
            this.llview     = llview;
            this.tName      = tName;
            this.tInfo      = tItem;
            this.imgDownload= imgDownload;
            this.imgShare   = imgShare;
            this.imgPic     = imgPic;
        }
    }
}
