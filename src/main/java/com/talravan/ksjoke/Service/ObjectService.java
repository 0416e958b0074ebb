/*
 * Feeds a paged list of parsed objects to an AbsListView, fetching pages by URL on a background
 * thread. Page 1 is cached in a RAM file along with the day of the month it was saved. InitData
 * picks a KStoreParser and shows the cached page 1; it downloads page 1 again when there is no
 * cache or the saved day differs from today. Scrolling to the bottom shows the loading view, and
 * once the scroll goes idle, page KIndex is downloaded. myHandler then appends the page, advances
 * KIndex and hides the view.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.ObjectParser;
import com.talravan.ksjoke.net.KStoreParser;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;
import java.util.Calendar;

public class ObjectService implements AbsListView.OnScrollListener {
	private View m_LoadView;
	private Activity m_context;
	private int PageCount = 1;
	private int KIndex = 2;
	private ArrayList<Object> m_ArrayData = new ArrayList<Object>();
	private ThreadDownLoad m_downThread = new ThreadDownLoad();
	public static final int XML_PARSE_DOWNLOAD = 339;

	private String url;

	private String szFileName = "";
	private String FileDay = "_listDay";
	private String FileData = "_listData";

	private ObjectParser hip = null;

	private INotifyDataSetChanged m_INotifyDataSetChanged;

	public ObjectService(Activity context, View LoadView) {
		m_context = context;
		m_LoadView = LoadView;
	}

	/**
	 * FileDay and FileData are suffixes that get appended to szFileName. Parser values other than
	 * 1 and 2 return null before anything is read. Parser 1 reads categories, 2 recommended items;
	 * each downloaded page is reported to m_INotifyDataSetChanged.
	 */
	public ArrayList<Object> InitData(String szFileName, String FileDay,
			String FileData, int Parser, INotifyDataSetChanged m_INotifyDataSetChanged) {
		// Must run before scrolling, because every later load uses the names, parser and listener
		// set here. A cached page 1 leaves KIndex at 2. A stale cache is still returned and shown
		// until the download of page 1 replaces it. The cached path swaps in the parser's list, so
		// callers must keep the returned reference.
		this.m_INotifyDataSetChanged = m_INotifyDataSetChanged;
		this.szFileName = szFileName;
		this.FileDay = szFileName + FileDay;
		this.FileData = szFileName + FileData;

		switch (Parser) {
		case 1:
		case 2:
			break;
		default:
			return null;	
		}
		hip = new KStoreParser(Parser);

		PageCount = 1;

		String Buffer = null;
		try {
			Buffer = SDFile.ReadRAMFile(m_context, this.FileData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_ArrayData.clear();
		boolean bFlag = true;
		if (Buffer != null) {
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			PageCount = hip.GetPageCount();
			KIndex = 2;

			Calendar day = Calendar.getInstance();
			int NowDay = day.get(Calendar.DAY_OF_MONTH);
			// e.g. a cache written on the 14th and opened on the 15th fails this check, so page 1
			// is downloaded again.
			int OldDay = SaveData.readPreferencesInt(m_context, this.FileDay);

			// cached list is refreshed once per day
			if (NowDay != OldDay)
				bFlag = false;
		} else {
			bFlag = false;
		}

		if (bFlag == false) {
			KIndex = 1;
			m_downThread.Start(KIndex);
		}

		return m_ArrayData;
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XML_PARSE_DOWNLOAD:
				// arg1 1 means a page arrived, 2 means no network, and anything else means no list
				// came back.
				if (msg.arg1 == 1) {
					// The page joins the list here, on the list's own thread: page 1 replaces it.
					if (msg.arg2 == 1) {
						m_ArrayData.clear();
					}
					m_ArrayData.addAll((ArrayList<?>) msg.obj);
					KIndex++;
					m_INotifyDataSetChanged.NotifyDataSetChanged(0, null);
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

	/**
	 * A pos at or past the end gives null.
	 */
	public Object get(int pos) {
		Object ItemBean = null;
		if (m_ArrayData.size() > pos) {
			ItemBean = m_ArrayData.get(pos);
		}
		return ItemBean;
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
			// Every later page comes from the network, since only page 1 is cached.
			m_downThread.Start(KIndex);
		}
	}

	/**
	 * Allows one download at a time: isThread, guarded by lock, makes Start a no-op while a
	 * download runs, and run clears it after posting the result.
	 */
	class ThreadDownLoad implements Runnable {
		private int Index = 0;

		private boolean isThread;
		private Object lock = new Object();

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

			// The URL is fixed here before the thread starts, e.g. page 3 fetches WebSide +
			// szFileName + "3.xml".
			url = KCommand.WebSide(m_context);
			url = url + szFileName + Index + ".xml";

			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		public void run() {
			Message msg = new Message();
			if (KCommand.isNetConnectNoMsg(m_context)) {

				ArrayList<Object> ItemBean = hip.parseJokeByUrl(m_context, url);
				// PageCount changes only when the parser reports a positive count.
				if (hip.GetPageCount() > 0) {
					PageCount = hip.GetPageCount();
				}

				// An empty list still counts as a page here; only null reports a failure.
				if (ItemBean != null) {
					// Only page 1 is cached. It records today's day of the month for the freshness
					// check; the handler adds the page to the list.
					if (Index == 1) {
						SDFile.WriteRAMFile(m_context, hip.GetBuffer(),
								FileData);

						Calendar day = Calendar.getInstance();
						int NowDay = day.get(Calendar.DAY_OF_MONTH);
						SaveData.writePreferencesInt(m_context, FileDay, NowDay);
					}
					msg.obj = ItemBean;
					msg.arg2 = Index;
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
