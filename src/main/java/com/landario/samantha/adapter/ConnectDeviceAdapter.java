/*
 * Shows a list of SamanthaDevice entries in an AdapterView, inflating a fresh row for each one
 * with the trimmed device name and a lock icon when the device reports a password. resetAllStatus
 * sets a one-shot flag and asks for a redraw. The first row built after that gets a transparent
 * background and grey text, and then the flag clears. setDevices swaps the list without notifying
 * the view.
 */
package com.landario.samantha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;

public class ConnectDeviceAdapter extends BaseAdapter {

	private Context m_ctx;
	private Lst<SamanthaDevice> m_bleDevices = Lst.of();
	private ConnViewHolder m_viewHolder;
	private boolean m_bIsResetAllStatus = false;

	/**
	 * Grey text colour applied to a row when a reset is pending.
	 */
	private final String DEFAULT_TEXT_CODE = "#808080";
	private String m_defaultColorCode ="";
	
	public ConnectDeviceAdapter( Context ctx, Lst<SamanthaDevice> devices) {
		this.m_ctx = ctx;
		this.m_bleDevices = devices;
	}

	@Override
	public int getCount() {
		return m_bleDevices.size();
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
	public View getView(int iPosition, View rootView, ViewGroup parent) {

		// 初始化介面元件
		View mView = LayoutInflater.from(m_ctx).inflate(R.layout.comp_conn_device_item_view, null);
		FrameLayout llvBackGround = (FrameLayout) mView.findViewById(R.id.comp_conn_device_item_llv);
		TextView tvTitle = (TextView) mView.findViewById(R.id.comp_conn_device_item_name_tv);
		ImageView imgLockIcon = (ImageView) mView.findViewById(R.id.comp_conn_device_item_lock_icon);

		// The holder is rebuilt on every call and kept only in a field; the recycled rootView is
		// ignored, so each row is newly inflated.
		m_viewHolder = new ConnViewHolder(llvBackGround, tvTitle, imgLockIcon);
		// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
		// device has a password.
		m_viewHolder.lockIcon.setVisibility(m_bleDevices.get(iPosition).hasPassword() ?  View.VISIBLE : View.INVISIBLE);
		m_viewHolder.title.setText(m_bleDevices.get(iPosition).getDevice().getName().trim());

		//重設狀態時 刷新顏色
		if(m_bIsResetAllStatus){
			mView.setBackgroundColor(Color.TRANSPARENT);
			m_viewHolder.title.setTextColor(Color.parseColor(DEFAULT_TEXT_CODE));
			m_bIsResetAllStatus = false;
		}
		
		return mView;
	}

	public void resetAllStatus(){
		// Setting the flag before notifyDataSetChanged makes the redraw pass pick it up.
		m_bIsResetAllStatus = true;
		notifyDataSetChanged();
	}
	
	/**
	 * No notifyDataSetChanged here; the caller must trigger a redraw for the new list to show.
	 */
	public void setDevices( Lst<SamanthaDevice> devices){
		this.m_bleDevices = devices;
	}
	
	class ConnViewHolder{
		private FrameLayout	 background;
		private TextView title;
		private ImageView lockIcon;
		public ConnViewHolder( 
				FrameLayout llvBackground, 
				TextView tvTitle,
				ImageView imgLockIcon)
		{
			background = llvBackground;
			title = tvTitle;
			lockIcon = imgLockIcon;
		}
	}
}
