/*
 * Shows a pageable list of "master" user cards for CloudBrowseActivity. The adapter reads
 * ApiManager.getModuleSearchResults_masters() directly on every call, so whatever fills that
 * shared list decides what is shown. Pulling up to load more increments a local page counter and
 * asks the activity for that page. notifyDataSetChanged and setLoadComplete post their work
 * through runOnUiThread, so they can be called from any thread; resetPage rewinds the counter for
 * a fresh listing.
 */
package com.landario.samantha.frag.cloud.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudBrowseActivity;
import com.landario.samantha.activity.cloud.CloudUserInfoActivity;
import com.landario.samantha.component.view.listview.PullUpRefreshListView;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelFollowUsers;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CloudMasterFragment extends Fragment {
    private View m_RootView;
    private PullUpRefreshListView m_pullUpListView;
    /**
     * Page 1 is taken to be loaded already. The first load-more requests page 2, the next requests
     * page 3, and so on.
     */
    private int m_defaultPage = 1;
    private MasterListAdapter m_masterAdapter = new MasterListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_RootView = inflater.inflate(R.layout.fragment_cloud_material_master,container,false);

        m_pullUpListView = (PullUpRefreshListView) m_RootView.findViewById(R.id.frag_cloud_material_master_list);
        m_pullUpListView.setAdapter(m_masterAdapter);
        m_pullUpListView.setOnLoadMoreListener(new PullUpRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                updateRecipeItems();
            }
        });

        return m_RootView;
    }

    private void updateRecipeItems(){
        // The counter is pre-incremented before the request. For example, from 1 the call becomes
        // updateMaster(2), and the counter stays at 2 even if that request returns nothing.
        getParentActivity().updateMaster(++m_defaultPage);
    }

    private CloudBrowseActivity getParentActivity() {
        return (CloudBrowseActivity.getInstance());
    }

    public void notifyDataSetChanged() {
        if (m_masterAdapter == null)
            return;

        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_masterAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setLoadComplete(final boolean isCompleted) {
        // The list view exists only after onCreateView has run, so calls made before then are
        // dropped.
        if(m_pullUpListView == null) {
            return;
        }

        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pullUpListView.setLoadCompleted(isCompleted);
            }
        });
    }

    public void resetPage() {
        // After a reset, the next load-more asks for page 2 again.
        m_defaultPage = 1;
    }

    /**
     * The row count comes from the shared search-result list. Item lookups return null and ids
     * return 0, so rows are reached by position only.
     */
    class MasterListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return  ApiManager.getModuleSearchResults_masters().size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh card is inflated for every row, and the recycled view passed in is not
            // reused.
            View userCardView = LayoutInflater.from(getParentActivity()).inflate(R.layout.comp_follow_list_content,null);
            CircleImageView userPic = (CircleImageView) userCardView.findViewById(R.id.comp_follow_content_pic);
            TextView userName = (TextView) userCardView.findViewById(R.id.comp_follow_content_username);
            Button btnFollow = (Button) userCardView.findViewById(R.id.comp_follow_content_follow_btn);
            RelativeLayout btnGotoUserInfo = (RelativeLayout) userCardView.findViewById(R.id.comp_follow_list_content_btn);

            final ModelFollowUsers m =  ApiManager.getModuleSearchResults_masters().get(i);
            userName.setText(m.getName());

            // The avatar is loaded only for a non-empty path; otherwise the layout's default image
            // is kept.
            if (!m.getAvatar().isEmpty()) {
                Picasso.get().load(m.getAvatar()).into(userPic);
            }

            // INVISIBLE hides the follow button but keeps its space, so the card layout does not
            // shift.
            btnFollow.setVisibility(View.INVISIBLE);

            // The row's model is captured as final, so the click opens the user-info screen with
            // the avatar, uuid and name of the user shown on that card.
            btnGotoUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(getParentActivity(), CloudUserInfoActivity.class);
                    it.putExtra("USER_AVATAR_PHOTO_PATH",m.getAvatar());
                    it.putExtra("USER_UUID",m.getUuid());
                    it.putExtra("USER_NAME",m.getName());
                    startActivity(it);
                }
            });

            return userCardView;
        }
    }
}
