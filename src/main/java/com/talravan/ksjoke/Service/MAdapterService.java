/*
 * Shows one page of KJHData items at a time for a group and moves between pages, reading each page
 * from an SD-card file or queuing a network event when the file is missing. JokeInitData sets the
 * group, page count and direction, then opens the saved page or the first one. PreData, NextData,
 * SetPos and SetPosData all go through PosData. Download replies come back through the
 * INotifyDataSetChanged callback, which is posted to handler before it touches the list, the
 * status button or the saved position. With Order false, both the page numbering on screen and the
 * item order within a page are reversed.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talravan.ksjoke.Event.NetItemDataEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;
import java.util.HashMap;

public class MAdapterService implements INotifyDataSetChanged {
	private Activity m_context;
	private ArrayList<KJHData> m_ArrayData;
	int KCount = 1;
	private int groupid;
	private String fileName;
	private String fileFlag;

	/**
	 * m_LocalPos is the stored page now shown; m_DownLoadPos is the page last requested, which a
	 * download reply must match to be used.
	 */
	private int m_LocalPos = 0;
	private int m_DownLoadPos = 1;

	private View m_LoadView;
	private Button btStatus;

	private INotifyDataSetChanged m_INotifyDataSetChanged;

	private Object Object = new Object();
	private boolean Order = true;

	public int size() {
		return KCount;
	}

	/**
	 * e.g. KCount 10, m_LocalPos 3 and Order false show page 8; any result outside 1..KCount, as
	 * before a page loads, gives 1.
	 */
	public int getPagePos() {
		int tempPos = 1;
		if (Order == true) {
			tempPos = m_LocalPos;
		} else {
			tempPos = KCount - m_LocalPos + 1;
		}
		if (tempPos < 1 || KCount < tempPos) {
			tempPos = 1;
		}
		return tempPos;
	}

	public ArrayList<KJHData> Array() {
		return m_ArrayData;
	}

	public KJHData get(int pos) {
		KJHData ItemBean = null;
		if (m_ArrayData.size() > pos) {
			ItemBean = m_ArrayData.get(pos);
		}
		return ItemBean;
	}

	public MAdapterService(Activity context, View LoadView,
			Button btStatus) {
		m_context = context;
		m_LoadView = LoadView;
		this.btStatus = btStatus;
	}

	public static final int XML_PARSE_DOWNLOAD = 339;

	private boolean m_bFlag = false;
	private int m_DownLoadIndex = 0;

	/**
	 * Sets m_bFlag so the next refresh hands the listener the item at index. pos is a stored page
	 * number, and a pos past KCount opens page 1.
	 */
	public void SetPos(int pos, int index) {
		m_bFlag = true;
		m_DownLoadIndex = index;
		if (pos <= KCount) {
			PosData(pos);
		} else {
			PosData(1);
		}
	}

	/**
	 * pos is the page number as shown, e.g. KCount 10, pos 3 and Order false open stored page 8.
	 * When pos is out of range and Order is true, page KCount opens. With Order false, a pos past
	 * KCount opens page 1, and a pos below 1 falls through PosData to page KCount.
	 */
	public void SetPosData(int pos) {
		if (Order == true) {
			if (1 <= pos && pos <= KCount) {
				PosData(pos);
			} else {
				PosData(KCount);
			}
		} else {
			if (pos <= KCount) {
				PosData(KCount - pos + 1);
			} else {
				PosData(1);
			}
		}
	}

	/**
	 * With bFlag set, the listener gets the item at m_DownLoadIndex. That index is counted from
	 * the end when Order is false and clamped to the list, e.g. 5 items, index 1, Order false
	 * gives item 3. An empty page gives null.
	 */
	public void NotifyDataSetChanged(boolean bFlag) {
		if (m_INotifyDataSetChanged != null) {
			if (bFlag) {
				int tempCount = m_ArrayData.size();
				int tempIndex = 0;
				if (Order == true) {
					if (m_DownLoadIndex < tempCount) {
						tempIndex = m_DownLoadIndex;
					} else {
						tempIndex = Math.max(tempCount - 1, 0);
					}
				} else {
					if (m_DownLoadIndex < tempCount) {
						tempIndex = tempCount - m_DownLoadIndex - 1;
					} else {
						tempIndex = 0;
					}
				}
				// arg1 1 carries the chosen item; arg1 0 with null signals a plain list change.
				m_INotifyDataSetChanged.NotifyDataSetChanged(1,
						get(tempIndex));
			} else {
				m_INotifyDataSetChanged.NotifyDataSetChanged(0, null);
			}
		}
	}

	/**
	 * Always returns 1. A saved position below 1, including the default -1, opens the first page
	 * in reading order.
	 */
	public int JokeInitData(int type, int groupid, int count, boolean order,
			INotifyDataSetChanged m_INotifyDataSetChanged) {
		this.m_INotifyDataSetChanged = m_INotifyDataSetChanged;
		this.groupid = groupid;
		fileName = "A" + groupid;
		fileFlag = fileName + "pos";
		Order = order;
		if (count > 0) {
			KCount = count;
		} else {
			KCount = 1;
		}

		m_ArrayData = new ArrayList<KJHData>();
		int tempIndex = SaveData.readPreferencesInt(m_context, fileFlag, -1);

		btStatus.setText("");

		if (tempIndex < 1) {
			FirstData();
		} else {
			PosData(tempIndex);
		}
		return 1;
	}

	private void FirstData() {
		int tempindex = 1;
		if (Order == false) {
			tempindex = KCount;
		}
		PosData(tempindex);
	}

	private void ShowStatus(int pos, int count) {
		SaveData.writePreferencesInt(m_context, fileFlag, pos);
		String tempStr = "";
		if (Order == true) {
			tempStr = "(" + m_LocalPos + "/" + KCount + ")";
			btStatus.setText(tempStr);
		} else {
			int tempindex = KCount - m_LocalPos + 1;
			tempStr = "(" + tempindex + "/" + KCount + ")";
			btStatus.setText(tempStr);
		}
	}

	/**
	 * Only shows a toast while the loading view is visible, so just one page load runs at a time.
	 * An out-of-range pos falls back to FirstData, whose page is in range because KCount is at
	 * least 1.
	 */
	private void PosData(int pos) {
		if (m_LoadView.getVisibility() != View.VISIBLE) {
			if (pos <= KCount && pos >= 1) {
				m_DownLoadPos = pos;

				KItemParser hip = new KItemParser();
				ArrayList<KJHData> tempArrayData = null;
				// A complete page file is shown at once. Otherwise a partial "_ing" file, if there
				// is one, is shown meanwhile and a download is still queued; that path passes
				// false so that m_bFlag waits for the finished page.
				String Buffer = SDFile.ReadSDFile(fileName + "_" + pos);
				if (Buffer != null) {
					tempArrayData = hip.parseJokeByData(m_context,
							Buffer);
					AddItemData(tempArrayData);
					NotifyDataSetChanged(m_bFlag);
					m_bFlag = false;

					m_LocalPos = m_DownLoadPos;
					ShowStatus(m_LocalPos, KCount);
				} else {
					Buffer = SDFile.ReadSDFile(fileName + "_" + pos + "_ing");
					if (Buffer != null) {
						tempArrayData = hip.parseJokeByData(
								m_context, Buffer);
						AddItemData(tempArrayData);
						NotifyDataSetChanged(false);

						m_LocalPos = m_DownLoadPos;
						ShowStatus(m_LocalPos, KCount);
					}
					// With no network and no partial file, nothing changes on screen, although
					// m_DownLoadPos already points at pos.
					if (KCommand.isNetConnect(m_context)) {
						m_LoadView.setVisibility(View.VISIBLE);
						SysEng.getInstance().addEvent(
								new NetItemDataEvent(m_context, groupid,
										m_DownLoadPos, KCount, this));
					}
				}
			} else {
				FirstData();
			}
		} else {
			Toast.makeText(m_context,
					m_context.getString(R.string.DownLoading),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves one page back in reading order, which is stored page m_LocalPos + 1 when Order is
	 * false; past either end a toast is shown instead. NextData mirrors this going forward.
	 */
	public void PreData() {
		if (m_LoadView.getVisibility() != View.VISIBLE) {
			int tempindex = 0;
			if (Order == true) {
				tempindex = m_LocalPos - 1;
			} else {
				tempindex = m_LocalPos + 1;
			}
			if (tempindex <= KCount && tempindex >= 1) {
				PosData(tempindex);
			} else {
				String message = "已经到达第一条";
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(m_context,
					m_context.getString(R.string.DownLoading),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void NextData() {
		if (m_LoadView.getVisibility() != View.VISIBLE) {
			int tempindex = 0;
			if (Order == true) {
				tempindex = m_LocalPos + 1;
			} else {
				tempindex = m_LocalPos - 1;
			}

			if (tempindex <= KCount && tempindex >= 1) {
				PosData(tempindex);
			} else {
				String message = "到达最后一条";
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(m_context,
					m_context.getString(R.string.DownLoading),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With Order false the items are reversed, e.g. [a, b, c] becomes [c, b, a].
	 */
	public void AddItemData(ArrayList<KJHData> ItemBean) {
		m_ArrayData.clear();

		if (Order == true) {
			m_ArrayData.addAll(ItemBean);
		} else {
			for (int i = ItemBean.size() - 1; i >= 0; i--) {
				m_ArrayData.add(ItemBean.get(i));
			}
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the service, so posted replies run on that
	 * thread.
	 */
	private Handler handler = new Handler();

	/**
	 * value must be a HashMap with "id", "pos", "result" and "list". Replies for another group, or
	 * for a page no longer awaited, are dropped. Result 1 adopts the page. Results -1, -2 and -3
	 * only show a toast and keep the current page. Every accepted reply still updates the status,
	 * hides the loading view and notifies the listener.
	 */
	@Override
	public void NotifyDataSetChanged(final int arg1, final Object value) {
		handler.postDelayed(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				HashMap<String, Object> m_ReceiveMap = (HashMap<String, Object>) value;
				int id = (Integer) m_ReceiveMap.get("id");
				Integer pos = (Integer) m_ReceiveMap.get("pos");
				if (id == groupid && pos == m_DownLoadPos) {
					Integer result = (Integer) m_ReceiveMap.get("result");
					switch (result) {
					case 1:
						m_LocalPos = m_DownLoadPos;
						AddItemData((ArrayList<KJHData>) m_ReceiveMap
								.get("list"));
						break;
					case -1:
						Toast.makeText(m_context,
								"未找到可用网络，请稍候在试！", Toast.LENGTH_SHORT)
								.show();
						break;
					case -2:
						Toast.makeText(m_context,
								"出现异常，请稍候在试！", Toast.LENGTH_SHORT).show();
						break;
					case -3:
						Toast.makeText(m_context,
								"下载失败，请稍候在试！", Toast.LENGTH_SHORT).show();
						break;
					}
					ShowStatus(m_LocalPos, KCount);
					m_LoadView.setVisibility(View.GONE);
					NotifyDataSetChanged(m_bFlag);
					m_bFlag = false;

					SaveData.writePreferencesInt(m_context,
							fileFlag, m_LocalPos);
				}
			}
		}, 1);
	}
}
