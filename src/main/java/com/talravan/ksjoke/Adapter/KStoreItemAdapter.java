/*
 * Binds StoreItemBean items to rows with an icon, a title and a description. Icons come from
 * AsyncIcoLoader: a drawable returned at once is shown directly, otherwise the ico_product
 * placeholder is shown until the callback replaces it. The ImageView's tag holds the URL the row
 * currently wants, and a late callback only paints when its URL still matches that tag.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.util.AsyncIcoLoader;

import java.util.ArrayList;

public class KStoreItemAdapter extends ArrayAdapter<StoreItemBean>{
	private final LayoutInflater mInflater;
	private Context m_ctx;
	/**
	 * Obtained once from AsyncIcoLoader.GetObject in the constructor and used for every row.
	 */
	private AsyncIcoLoader imageLoader=null;
	private int TextColor=0xff000000;

	public KStoreItemAdapter(Context context, ArrayList<StoreItemBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx=context;		
		imageLoader= AsyncIcoLoader.GetObject(m_ctx);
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
		final StoreItemBean bean = this.getItem(position);		
		// 先判断是否已经创建该条目，没有创建（convertView为空）时才创建。
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_store_item, parent,
					false);
		}
		final ImageView ItemImage=(ImageView) convertView.findViewById(R.id.ItemImage);
		TextView ItemTitle=(TextView) convertView.findViewById(R.id.ItemTitle); 
		ItemTitle.setText(bean.getTitle());
		TextView ItemDesc=(TextView) convertView.findViewById(R.id.ItemDesc); 
		ItemDesc.setText(bean.getDesc());
		
		ItemTitle.setTextColor(TextColor);
		Drawable drawImage=null;
		// A reused row takes a late icon only if it still shows the item that asked for it.
		ItemImage.setTag(bean.getLogoUrl());
		// A null or empty URL skips the loader, so the row keeps the placeholder and its tag
		// cannot match the non-empty URL of a pending callback.
		if(bean.getLogoUrl()==null||bean.getLogoUrl().equals("")) {
			drawImage=null;
		}else{
			drawImage=imageLoader.loadDrawable(bean.getLogoUrl(), new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// The callback may arrive after this row was rebound; e.g. a row asked for
					// a.png, was reused for b.png, and then a.png arrives: the tag is now b.png,
					// so the stale icon is dropped.
					if(imageDrawable!=null&&imageUrl.equals(ItemImage.getTag()))
					{
						try{
							ItemImage.setImageDrawable(imageDrawable);
						}catch(Exception e) {
							e.printStackTrace();
							// If setting the drawable throws, the placeholder is put back so the
							// row still shows an icon.
							ItemImage.setImageResource(R.drawable.ico_product);
						}
					}
					
				}
			});
		}
		if (drawImage != null) {
			
			ItemImage.setImageDrawable(drawImage);
		} else {
			ItemImage.setImageResource(R.drawable.ico_product);
		}
		return convertView;

	}



}
