/*
 * Runs the main list as a small state machine: mode picks the adapter, onItemClick moves from a
 * category or a page to its jokes, and the menu and status button move to the other lists. Each
 * list's data belongs to a service that fills it and calls NotifyDataSetChanged, which copies it
 * into the adapter's list on the UI thread. Votes and comments go out as SysEng events whose
 * answers come back through NotifyDataSetChanged and KNetStatusResult. The field joke names the
 * joke they concern, so it is set before any of them is sent.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KJSGroupAdapter;
import com.talravan.ksjoke.Adapter.KStoreItemAdapter;
import com.talravan.ksjoke.Adapter.KbookListAdapter;
import com.talravan.ksjoke.Dialog.AboutDialog;
import com.talravan.ksjoke.Dialog.CommentDialog;
import com.talravan.ksjoke.Dialog.DownProgressDialog;
import com.talravan.ksjoke.Event.NetAddItemCommnetEvent;
import com.talravan.ksjoke.Event.NetAddTotalEvent;
import com.talravan.ksjoke.Event.NetCheckUpdateEvent;
import com.talravan.ksjoke.Event.NetCommentEvent;
import com.talravan.ksjoke.Event.NetStatusEvent;
import com.talravan.ksjoke.Event.StartLoadEvent;
import com.talravan.ksjoke.Interface.INetItemStatus;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.Service.KBookListService;
import com.talravan.ksjoke.Service.MAdapterService;
import com.talravan.ksjoke.Service.ObjectService;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.bean.StoreGroupBean;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: one list showing the joke categories, a category's jokes page by page, its
 * page list or the recommended items, with the services' loading view, a tools bar (Pre, status,
 * Next) and an options menu. The list shows a copy of the service's data, renewed on each notice.
 * Tapping a joke comments on it, a long press votes for it; the results come back from SysEng.
 */
public class Main extends Activity implements INotifyDataSetChanged, INetItemStatus,
		KActivityStatus, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {

	/**
	 * List modes kept in mode; JOKES is the only one with the tools bar, and the only one where a
	 * tap comments and a long press votes.
	 */
	private static final int GROUPS = 1, STORE = 2, JOKES = 3, PAGES = 4;
	/**
	 * The menu item ids are these indexes, 0 to 6, which onPrepareOptionsMenu and
	 * onOptionsItemSelected rely on.
	 */
	private static final String[] Menus = { "分类", "推荐", "页列表", "全部下载", "检查更新", "设置",
			"关于" };

	private ListView lvMain;
	private View lyLoad, lyTools;
	private MAdapterService adapterService;
	/**
	 * The list that the current service fills; the adapter never holds it directly.
	 */
	private ArrayList<Object> live;
	/**
	 * Snapshot of live that the adapter shows, refilled only on the UI thread so the adapter's
	 * count matches its data between notices.
	 */
	private ArrayList<Object> shown;
	private ArrayAdapter<?> adapter;
	private int mode;
	/**
	 * Category last chosen in GROUPS; it stays null until then, which hides the page list and
	 * download-all menu items.
	 */
	private StoreGroupBean group;
	/**
	 * Joke last tapped or long-pressed; the comment, vote and status answers use its id.
	 */
	private KJHData joke;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		lvMain = (ListView) findViewById(R.id.lvMain);
		lyLoad = findViewById(R.id.lyLoad);
		lyTools = findViewById(R.id.lyTools);
		Button btStatus = (Button) findViewById(R.id.btStatus);
		adapterService = new MAdapterService(this, lyLoad, btStatus);
		findViewById(R.id.btPre).setOnClickListener(this);
		findViewById(R.id.btNext).setOnClickListener(this);
		btStatus.setOnClickListener(this);
		lvMain.setOnItemClickListener(this);
		lvMain.setOnItemLongClickListener(this);
		ShowList(GROUPS);
	}

	/** Back from the settings, the jokes show in the new font size and colour, and the tools bar. */
	@Override
	protected void onResume() {
		super.onResume();
		if (mode == JOKES) {
			Show(JOKES, live, null);
		}
	}

	/**
	 * The categories (GROUPS) or the recommended items (STORE), from page 1. Each list starts with
	 * the loading view hidden, since a list's services show it while more pages remain.
	 */
	private void ShowList(int list) {
		lyLoad.setVisibility(View.GONE);
		ObjectService service = new ObjectService(this, lyLoad);
		// GROUPS and STORE share ObjectService and differ only in the group or store key and the
		// mode passed to it.
		Show(list, service.InitData(list == GROUPS ? "group" : "store", "_listDay",
				"_listData", list, this), service);
	}

	private void ShowPages() {
		lyLoad.setVisibility(View.GONE);
		KBookListService service = new KBookListService(this, lyLoad);
		// Asks for the chosen category's pages. group is set here, because the page list can only
		// be reached after a category was picked.
		Show(PAGES, service.InitData(2, group.getID(), 0, this), service);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void Show(int mode, ArrayList<?> live, AbsListView.OnScrollListener scroll) {
		this.mode = mode;
		this.live = (ArrayList<Object>) live;
		// The copy keeps the adapter apart from live; NotifyDataSetChanged later refills it from
		// live.
		shown = new ArrayList<Object>(live);
		if (mode == GROUPS) {
			adapter = new KJSGroupAdapter(this, (ArrayList) shown);
		} else if (mode == STORE) {
			adapter = new KStoreItemAdapter(this, (ArrayList) shown);
		} else if (mode == PAGES) {
			adapter = new KbookListAdapter(this, (ArrayList) shown);
		} else {
			// Jokes use a plain text row showing KJHData.toString, title then content, restyled
			// with the current colour and size on every getView.
			adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, shown) {
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					view.setTextColor(KCommand.getTextColor());
					view.setTextSize(KCommand.getTextFontSize());
					return view;
				}
			};
		}
		lyTools.setVisibility(mode == JOKES && KCommand.GetToolsVisible(this) ? View.VISIBLE
				: View.GONE);
		// A null listener removes the previous list's listener, so the old service no longer
		// reacts to scrolling.
		lvMain.setOnScrollListener(scroll);
		lvMain.setAdapter(adapter);
	}

	/** 13: a comment was posted, 12: comments came, 10: a vote was posted; else new data. */
	public void NotifyDataSetChanged(final int arg1, final Object value) {
		// Codes 13 and 10 only queue a follow-up SysEng event for the same joke, so they need no
		// UI thread.
		if (arg1 == 13) {
			SysEng.getInstance().addEvent(new NetCommentEvent(this, joke.getID(), 1, this));
		} else if (arg1 == 10) {
			SysEng.getInstance().addEvent(new NetStatusEvent(this, joke.getID(), this));
		} else {
			runOnUiThread(new Runnable() {
				@SuppressWarnings("unchecked")
				public void run() {
					if (arg1 == 12) {
						ShowComments((ArrayList<Object>) ((HashMap<String, Object>) value).get("list"));
					} else {
						// The list is refilled rather than replaced, because the adapter holds
						// shown itself and must see the new rows.
						shown.clear();
						shown.addAll(live);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void ShowComments(ArrayList<Object> comments) {
		// An empty comment list gives a dialog with only its title and button.
		String[] items = new String[comments.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = comments.get(i).toString();
		}
		new AlertDialog.Builder(this).setTitle("评论").setItems(items, null)
				.setPositiveButton("确定", null).show();
	}

	public void KNetStatusResult(int id, final KJHData ItemBean) {
		runOnUiThread(new Runnable() {
			public void run() {
				// For 5 votes for, 1 against and 3 comments, the toast reads 顶5 踩1 评论3.
				Toast.makeText(Main.this, "顶" + ItemBean.getGood() + " 踩" + ItemBean.getBad()
						+ " 评论" + ItemBean.getComments(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The comment chosen in CommentDialog is posted with the user name from the settings. */
	public boolean KActivityResult(int cmd, int msg, int arg1, String arg2) {
		// Only arg2, the comment text, is used; cmd and msg are ignored.
		SysEng.getInstance().addEvent(new NetAddItemCommnetEvent(this, joke.getID(),
				SaveData.readPreferencesString(this, "UserName"), arg2, this));
		return true;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mode == JOKES) {
			joke = (KJHData) shown.get(position);
			SysEng.getInstance().addEvent(new NetAddTotalEvent(this, joke.getID(), 1, this));
		}
		// True consumes the press only for jokes; in the other modes it is left unhandled.
		return mode == JOKES;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = shown.get(position);
		if (mode == JOKES) {
			joke = (KJHData) item;
			new CommentDialog().ShowDialog(this, this);
			return;
		}
		// The loading view is hidden before the next list's service takes it over.
		lyLoad.setVisibility(View.GONE);
		if (mode == GROUPS) {
			group = (StoreGroupBean) item;
			// Starts the category's jokes from page 1 with its page count and order. Array is the
			// service's list that later notices copy from.
			adapterService.JokeInitData(1, group.getID(), group.getCount(), group.getOrder(), this);
			Show(JOKES, adapterService.Array(), null);
		} else if (mode == PAGES) {
			// Moves the same jokes service to the tapped page, so the category chosen in GROUPS
			// still applies.
			adapterService.SetPosData(((KBookListBean) item).getID());
			Show(JOKES, adapterService.Array(), null);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btPre:
			adapterService.PreData();
			break;
		case R.id.btNext:
			adapterService.NextData();
			break;
		// The only other view with this listener is btStatus, which opens the current category's
		// page list.
		default:
			ShowPages();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < Menus.length; i++) {
			menu.add(0, i, i, Menus[i]);
		}
		return true;
	}

	/** The page list and download all need a chosen category. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(2).setVisible(group != null);
		menu.findItem(3).setVisible(group != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			ShowList(GROUPS);
			break;
		case 1:
			ShowList(STORE);
			break;
		case 2:
			ShowPages();
			break;
		case 3:
			// Category 7 gives the prefix A7_; count and order are passed as the category holds
			// them.
			new DownProgressDialog().ShowDialog(this, "A" + group.getID() + "_", group.getTitle(),
					group.getCount(), group.getOrder());
			break;
		case 4:
			SysEng.getInstance().addEvent(new StartLoadEvent(this, new Dialog(this), "正在检查更新…", 3000));
			SysEng.getInstance().addEvent(new NetCheckUpdateEvent(this));
			break;
		case 5:
			// Coming back from the settings runs onResume, which redraws the jokes with the new
			// settings.
			startActivity(new Intent(this, kjokesetting.class));
			break;
		case 6:
			AboutDialog.showdialog(this);
			break;
		}
		return true;
	}
}
