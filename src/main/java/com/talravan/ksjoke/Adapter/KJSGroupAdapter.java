/*
 * Binds a list of StoreGroupBean items to rows inflated from listitem_store_group, filling in a
 * title and a description for each row. Rows are recycled through convertView, and every title is
 * drawn in the fixed TextColor. The delete-visibility flag is only stored and returned by its
 * setter and getter.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.bean.StoreGroupBean;

import java.util.ArrayList;

public class KJSGroupAdapter extends ArrayAdapter<StoreGroupBean>{
	private final LayoutInflater mInflater;
	private Context m_ctx;
	/**
	 * Opaque black in ARGB, which getView applies to every title.
	 */
	private int TextColor=0xff000000;

	public KJSGroupAdapter(Context context, ArrayList<StoreGroupBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx=context;				
	}

	
	private boolean isDelVisible=false;
	public void SetDelVisible(boolean visible){
		isDelVisible=visible;
	}
	public boolean GetDelVisible(){
		return isDelVisible;
	};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		final StoreGroupBean bean = this.getItem(position);		
		// 先判断是否已经创建该条目，没有创建（convertView为空）时才创建。
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_store_group, parent,
					false);
		}		
        
		// A recycled row still holds the previous item's text, so both views are rewritten on
		// every call.
		TextView ItemTitle=(TextView) convertView.findViewById(R.id.ItemTitle); 
		ItemTitle.setText(bean.getTitle());
		TextView ItemDesc=(TextView) convertView.findViewById(R.id.ItemDesc); 
		ItemDesc.setText(bean.getDesc());
		
		ItemTitle.setTextColor(TextColor);
		return convertView;

	}



}
