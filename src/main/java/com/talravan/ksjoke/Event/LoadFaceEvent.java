/*
 * Loads the emoticon set from the face/config.xml asset and fills the application-wide face
 * caches. ok() opens the asset and hands it to an XmlParserManager built with this object as its
 * XmlCallBack, and xmlcallback turns each item node into a FaceItem with a scaled drawable. Each
 * face is stored in ZLApplication.facecache by id, and in ZLApplication.facecacheid under its
 * English, Chinese and generated hotkeys, so any of the three text forms resolves to the same id.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.talravan.ksjoke.application.ZLApplication;
import com.talravan.ksjoke.data.FaceItem;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.struct.XmlCallBack;
import com.talravan.ksjoke.util.Const;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.T;
import com.talravan.ksjoke.util.XmlParserManager;

import java.io.InputStream;
import java.util.Hashtable;

public class LoadFaceEvent extends AbsEvent implements XmlCallBack{
	
	
	XmlParserManager xmlparse = new XmlParserManager(this);
	
	public LoadFaceEvent(Context cx){
		super(cx);
	}

	@Override
	public void ok() {
		// A failure opening or parsing the config is only logged, and the caches keep whatever was
		// added before the error.
		try {
			InputStream stream = T.getAssetFile(ctx,"face/config.xml");
			xmlparse.ParserXml(stream);
		} catch(Exception e){
			 e.printStackTrace();
			 P.v("read error="+e.toString());
		}
		
	}
	
	
	

	@Override
	public void xmlcallback(String node,Object obj){
		try {
			Hashtable hash = (Hashtable)obj;
			if (node.equals("item")){
				FaceItem faceitem = new FaceItem();
				// A missing attribute falls back to a default, but a non-numeric id or a type
				// outside -128..127 throws, and the outer catch then skips the whole item.
				int id =Integer.parseInt(hash.containsKey("id")?(String)hash.get("id"):"0");
				faceitem.id=id;
				byte type = Byte.parseByte(hash.containsKey("type")?(String)hash.get("type"):"0");
				faceitem.type=type;
				String pic_name = hash.containsKey("pic_name")?(String)hash.get("pic_name"):"f001.png";
				faceitem.pic_name = pic_name;
				String en_hotkey=hash.containsKey("en_hotkey")?(String)hash.get("en_hotkey"):"/wx";
				faceitem.en_hotkey=en_hotkey;
				String cn_hotkey=hash.containsKey("cn_hotkey")?(String)hash.get("cn_hotkey"):"/微笑";
				faceitem.cn_hotkey=cn_hotkey;
				// The hotkey is generated from the id, so id 7 gives "[Emote:{7}]".
				String ot_hotkey="[Emote:{"+faceitem.id+"}]";
				faceitem.ot_hotkey=ot_hotkey;
				String tip = hash.containsKey("tip")?(String)hash.get("tip"):"表情";
				faceitem.tip=tip;
				 Bitmap bm =null;
				 String ppath = "face/"+faceitem.pic_name;
				 try {
					
					 InputStream in = T.getAssetFile(ctx,ppath);
					 bm = BitmapFactory.decodeStream(in);
					 in.close();
					
				 } catch (Exception e) {
					P.v("U","bm=="+bm+" p="+ppath+" "+e.toString());
					 e.printStackTrace();
				 }
				
				 // Each face is scaled to a 28 dp square, converted to pixels for the current
				 // screen density.
				 int zpx = T.dip2px(ctx,28);
				 P.v("zpx="+zpx);
				 Drawable drawable = T.bitmap2drawable(T.zoomBitmap(bm, zpx, zpx));
				
				// A new drawable has zero-size bounds, so its intrinsic size is set here or it
				// would draw nothing.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				faceitem.drawable=drawable;
				ZLApplication.facecacheid.put(en_hotkey, faceitem.id);
				ZLApplication.facecacheid.put(cn_hotkey, faceitem.id);
				ZLApplication.facecacheid.put(ot_hotkey, faceitem.id);
				ZLApplication.facecache.put(faceitem.id,faceitem);
				P.v("en hot key="+faceitem.en_hotkey+" id="+faceitem.id+" de"+"-"+ Const.density+" dw="+ Const.densityDpi);
			} 
		}catch (Exception e){
			e.printStackTrace();
			P.v("xmlcallback error"+e.toString());
		}
	}
	
}
