/*
 * Shows the users the signed-in account follows and lets each one be unfollowed. The list is
 * copied from ApiManager.getFollowUserModels() into m_followList, and the inner adapter draws that
 * list. A row's button calls unFollow, which posts an UNFOLLOW_USER request. On success it
 * re-syncs follow users through AccountManager, then removes the row. update() reloads the list
 * from ApiManager, and checkEmpty swaps between the list and an empty placeholder. Progress
 * dialogs, toasts and UI-thread posting all go through the CloudBrowseActivity instance returned
 * by getParentActivity.
 */
package com.landario.samantha.frag.cloud.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudBrowseActivity;
import com.landario.samantha.activity.cloud.CloudUserInfoActivity;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelFollowUsers;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InfoFollowFragment extends Fragment {
    /**
     * Shared by the adapter and unFollow; it is refilled in place with clear/addAll so the adapter
     * keeps reading the same list object.
     */
    private List<ModelFollowUsers> m_followList = new ArrayList<>();
    private ListView m_listView;
    /**
     * Created with the fragment, before any view exists; it reads m_followList directly instead of
     * holding its own copy.
     */
    private FollowListAdapter m_followAdapter = new FollowListAdapter();
    private TextView m_emptyText;
    private LinearLayout m_emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info_follower, container, false);

        m_listView = rootView.findViewById(R.id.activity_info_follow_list_lv);
        m_emptyText = rootView.findViewById(R.id.activity_ble_brew_formula_empty);
        m_emptyLayout = rootView.findViewById(R.id.frag_my_formula_empty_layout);

        // Clearing first keeps a recreated view from appending the cached users a second time.
        m_followList.clear();
        m_followList.addAll(ApiManager.getFollowUserModels());
        m_listView.setAdapter(m_followAdapter);

        // Must run after the three views above are found, since checkEmpty sets their visibility
        // and text.
        checkEmpty();

        return rootView;
    }

    /**
     * The position is the adapter index captured when the row was drawn, and it is used both to
     * read the uuid and later to remove the row.
     */
    private void unFollow(final int position) {

        // optGet yields no value for an index outside the list, and getOr then supplies a blank
        // model; a null or empty uuid returns before any dialog or request, so nothing needs
        // cleaning up.
        if (Lst.of(m_followList).optGet(position).getOr(new ModelFollowUsers()).getUuid() == null ||
                Lst.of(m_followList).optGet(position).getOr(new ModelFollowUsers()).getUuid().isEmpty())
            return;

        final String user_uuid = Lst.of(m_followList).optGet(position).getOr(new ModelFollowUsers()).getUuid();

        // The dialog is dismissed on each failure path of the callback and after the local removal
        // on success.
        getParentActivity().showProgressDialog();

        HttpDef httpDef = HttpDef.UNFOLLOW_USER;
        final String tag = httpDef.getTag();
        // POST with a 15-second timeout and an internet check; the request runs in the background
        // and its response is delivered on the parent activity's main thread, sending the session
        // token and the target uuid.
        httpDef.init()
                .post().timeout(S.SEC_15).checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(getParentActivity())
                .addParam("token", AccountManager.getToken())
                .addParam("follow_user_uuid", user_uuid + "")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {
                        // A null or empty body is reported to the user as a time out, and the
                        // dialog is closed before returning.
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(InfoFollowFragment.class, tag + " response is empty or null");
                            getParentActivity().showToast("Time Out");
                            getParentActivity().dismissProgressDialog();
                            return;
                        }
                        LogUtil.d(InfoFollowFragment.class, tag + " response = " + response);
                        // A missing or non-boolean "success" key counts as failure.
                        boolean success = jsObj.optBoolean("success", false);
                        getParentActivity().showToast(success ? "Success" : "Fail");

                        if (!success) {
                            getParentActivity().dismissProgressDialog();
                            return;
                        }

                        // The server-side unfollow succeeded, so the cached follow list is synced
                        // again before the row is removed locally.
                        AccountManager.syncFollowUsers(new AccountManager.SyncUserInfoCallBack() {
                            @Override
                            public void preStart() {

                            }

                            @Override
                            public void onError(String errMsg) {
                                getParentActivity().showToast("Fail");
                                getParentActivity().dismissProgressDialog();
                            }

                            @Override
                            public void onFinish() {
                                // List mutation and adapter notification are posted to the UI
                                // thread because the adapter reads m_followList while drawing.
                                getParentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Removes by the captured index, so the adapter drops that
                                        // row without reloading from ApiManager.
                                        m_followList.remove(position);
                                        m_followAdapter.notifyDataSetChanged();
                                        checkEmpty();
                                        getParentActivity().dismissProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                });

        // Called right after the request is queued rather than from inside the callback, passing
        // the S.Ptv.SEC_15 value to the parent's dismissProgressDialog.
        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
    }


    /**
     * Reaches the host through CloudBrowseActivity's static instance rather than getActivity().
     */
    private CloudBrowseActivity getParentActivity(){
        return CloudBrowseActivity.getInstance();
    }

    /**
     * Lets the host refresh the list after the cached follow users change, using the same clear,
     * notify and empty-check order as onCreateView.
     */
    public void update (){

        m_followList.clear();
        m_followList.addAll(ApiManager.getFollowUserModels());
        m_followAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    /**
     * Only getCount and getView read data; getItem returns null and getItemId returns 0 for every
     * row.
     */
    class FollowListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_followList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A new row is inflated on every call, and the recycled view v is ignored.
            View view = LayoutInflater.from(getParentActivity()).inflate(R.layout.comp_follow_list_content, null);
            CircleImageView userPic = view.findViewById(R.id.comp_follow_content_pic);
            TextView userName = view.findViewById(R.id.comp_follow_content_username);
            Button btnFollow = view.findViewById(R.id.comp_follow_content_follow_btn);
            RelativeLayout btnGotoUserInfo = view.findViewById(R.id.comp_follow_list_content_btn);
            final ModelFollowUsers m = m_followList.get(position);

            userName.setText(m.getName());
            if(!m.getAvatar().isEmpty()) {        // 空字串沒資料等同null無法載入
                Picasso.get().load(m.getAvatar()).into(userPic);
            }

            // The button always reads as unfollow because every user in this list is already
            // followed.
            btnFollow.setText(getString(R.string.UN_FOLLOW_USER));
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unFollow(position);
                }
            });

            btnGotoUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry avatar path, uuid and name so the user info screen can show
                    // the header before it loads anything else.
                    Intent it = new Intent(getParentActivity(), CloudUserInfoActivity.class);

                    it.putExtra("USER_AVATAR_PHOTO_PATH", m.getAvatar()); // public user data
                    it.putExtra("USER_UUID",m.getUuid());                 //public user uuid
                    it.putExtra("USER_NAME",m.getName());                 //顯示抬頭使用

                    startActivity(it);
                }
            });
            return view;
        }
    }

    /**
     * With zero users the list is set INVISIBLE, keeping its layout space, and the placeholder
     * shows NOT_FOLLOW_YET; otherwise the placeholder is hidden and the list shown.
     */
    public void checkEmpty(){
        if (m_followList.size() == 0) {
            m_emptyLayout.setVisibility(View.VISIBLE);
            m_listView.setVisibility(View.INVISIBLE);
            m_emptyText.setText(getString(R.string.NOT_FOLLOW_YET));
        } else {
            m_emptyLayout.setVisibility(View.INVISIBLE);
            m_listView.setVisibility(View.VISIBLE);
        }
    }
}
