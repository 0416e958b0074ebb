/*
 * Feeds a paged book list to an AbsListView, taking each page from an SD-card cache when one
 * exists and otherwise requesting it on a background thread. InitData loads page 1 and resets
 * paging. Scrolling to the bottom shows the loading view, and once the scroll goes idle with that
 * view visible, page KIndex is loaded through ReadFile or ThreadDownLoad. Every result reaches
 * myHandler, which appends pages, advances KIndex and hides the view. KIndex, PageCount and
 * m_ArrayData are shared by all these paths.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KBookListParser;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.util.KCommand;

import java.io.InputStream;
import java.util.ArrayList;

public class KBookListService implements AbsListView.OnScrollListener {
	private View m_LoadView;
	private Activity m_context;
	private int PageCount = 1;
	private int KIndex = 2;
	private ArrayList<KBookListBean> m_ArrayData = new ArrayList<KBookListBean>();
	private ThreadDownLoad m_downThread = new ThreadDownLoad();
	public static final int XML_PARSE_DOWNLOAD = 339;

	private String url;
	private String FileDay = "Day";
	private String param;
	private String FileData;
	private int tag;

	public KBookListService(Activity context, View LoadView) {
		m_context = context;
		m_LoadView = LoadView;
	}

	private KBookListParser hip = new KBookListParser();

	private INotifyDataSetChanged m_INotifyDataSetChanged;

	/**
	 * Must run before scrolling, because it sets the request parameters, cache names and listener
	 * used by every later load. Page 1 comes from cache file "BL" + groupid + "1" when present,
	 * which leaves KIndex at 2. Otherwise an empty list is returned and myHandler fills it in
	 * place. The cached path swaps in the parser's list, so callers must use the returned
	 * reference.
	 */
	public ArrayList<KBookListBean> InitData(int type, int groupid, int tag,
			INotifyDataSetChanged m_INotifyDataSetChanged) {
		this.m_INotifyDataSetChanged = m_INotifyDataSetChanged;
		// run appends the page number and "|", e.g. type 3, groupid 7 and page 2 give
		// "value=3|7|2|".
		param = "code=1&uid=0&key=1429&value=" + type + "|" + groupid + "|";
		this.tag = tag;
		FileDay = "BL" + groupid + FileDay;
		FileData = "BL" + groupid;

		KIndex = 1;
		PageCount = 1;

		String Buffer = null;
		try {
			Buffer = SDFile.ReadSDFile(FileData + KIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_ArrayData.clear();
		if (Buffer != null) {
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			PageCount = hip.GetPageCount();
			KIndex = 2;
		} else {
			KIndex = 1;
			m_downThread.Start(KIndex);
		}

		return m_ArrayData;
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XML_PARSE_DOWNLOAD:
				// arg1 1 means a page loaded, 2 means no network, and anything else means a failed
				// download.
				if (msg.arg1 == 1) {
					// A downloaded page joins the list here, on the list's own thread: page 1
					// replaces it. ReadFile has added its page already.
					if (msg.obj != null) {
						if (msg.arg2 == 1) {
							m_ArrayData.clear();
						}
						m_ArrayData.addAll((ArrayList<KBookListBean>) msg.obj);
					}
					NotifyDataSetChanged();
					KIndex++;
				} else if (msg.arg1 == 2) {
					String message = "无可用网络，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
							.show();
				} else {
					String message = "下载失败，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
							.show();
				}
				m_LoadView.setVisibility(View.GONE);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public void NotifyDataSetChanged() {
		if (m_INotifyDataSetChanged != null) {
			m_INotifyDataSetChanged.NotifyDataSetChanged(0, null);
		}
	}

	/**
	 * A pos at or past the end gives null.
	 */
	public KBookListBean get(int pos) {
		KBookListBean ItemBean = null;
		if (m_ArrayData.size() > pos) {
			ItemBean = m_ArrayData.get(pos);
		}
		return ItemBean;
	}

	/**
	 * Reads page index from its cache file and reports whether the file existed; page 1 clears the
	 * list even on a miss. On a hit the items are added here, and a message with a null obj still
	 * goes to myHandler so that KIndex advances and the listener is told.
	 */
	public boolean ReadFile(int index) {
		boolean bFlag = false;
		String Buffer = null;
		try {
			Buffer = SDFile.ReadSDFile(FileData + index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (index == 1) {
			m_ArrayData.clear();
		}
		if (Buffer != null) {
			ArrayList<KBookListBean> ItemBean = hip.parseJokeByData(m_context,
					Buffer);
			m_ArrayData.addAll(ItemBean);
			PageCount = hip.GetPageCount();

			Message msg = new Message();
			msg.what = XML_PARSE_DOWNLOAD;
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
			bFlag = true;
		}

		return bFlag;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The loading view doubles as the pending-load flag that onScrollStateChanged reads, so it
		// is shown only when the last row is visible and pages remain.
		if ((totalItemCount != 0)
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& m_LoadView.getVisibility() != View.VISIBLE
				&& KIndex <= PageCount && KCommand.isNetConnectNoMsg(m_context)) {
			m_LoadView.setVisibility(View.VISIBLE);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& m_LoadView.getVisibility() == View.VISIBLE) {
			// A cache miss starts a download, and the download's handler message later hides the
			// view.
			if (ReadFile(KIndex) == false)
				m_downThread.Start(KIndex);
			else
				m_LoadView.setVisibility(View.GONE);
		}
	}

	/**
	 * Allows one download at a time: isThread, guarded by lock, makes Start a no-op while a
	 * download runs, and run clears it after posting its result.
	 */
	class ThreadDownLoad implements Runnable {
		private int Index = 0;
		private Object lock = new Object();
		private boolean isThread;

		public void Start(int index) {
			synchronized (lock) {
				if (isThread == true) {
					return;
				} else {
					isThread = true;
				}
			}
			// Set only by the call that starts a download, so a running one keeps its page.
			Index = index;

			m_LoadView.setVisibility(View.VISIBLE);
			url = KCommand.WebSide(m_context) + param;
			url = url + Index;
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		public void run() {
			ArrayList<KBookListBean> ItemBean = null;
			Message msg = new Message();
			if (KCommand.isNetConnectNoMsg(m_context)) {

				try {
					// Exceptions here are caught, which leaves ItemBean null and sends the message
					// with arg1 0.
					InputStream is = KHttpPost.doPost(
							KCommand.WebSide(m_context), param + Index + "|");
					ItemBean = hip.parseJokeByStream(is);
					if (hip.GetPageCount() > 0) {
						PageCount = hip.GetPageCount();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (ItemBean != null && ItemBean.size() > 0) {
					// The handler adds the page to the list.
					msg.obj = ItemBean;
					msg.arg2 = Index;

					// Pages before the last are always cached under FileData plus the page number;
					// the last page is cached only when tag is 1.
					if (Index < PageCount) {
						SDFile.WriteSDFile(hip.GetBuffer(), FileData + Index);
					} else {
						if (tag==1) {
							SDFile.WriteSDFile(hip.GetBuffer(), FileData + Index);
						}
					}

					msg.arg1 = 1;
				} else {
					msg.arg1 = 0;
				}
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
				synchronized (lock) {
					isThread = false;
				}
			} else {
				msg.arg1 = 2;
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
				synchronized (lock) {
					isThread = false;
				}
			}
		}
	}
}
