/*
 * Shows the list of other downloadable games as one page of the shared ViewFlipper. showOtherGames
 * flattens the reader's game groups into the games list, sorts it, and builds one row per game
 * with buildItemView. Each row's button gets the game's ID as its view ID and the game as its tag.
 * A tap goes to itemClickListener, which registers a receiver holding downloadListener and then
 * broadcasts an install or a download command; downloadListener later finds the button by that ID
 * and relabels it. init must run before showOtherGames, and showOtherGames must run before any
 * tap, since it creates the FileService the listener reads.
 */
package com.norvavel.rendabex.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.GameDownListReader;
import com.rendabex.sdk.NetworkUtil;
import com.rendabex.sdk.OtherGameResult;
import com.rendabex.sdk.ScoreSubmitCallback;
import com.rendabex.sdk.ViewListAdapter;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.ServiceReceiver;
import com.norvavel.rendabex.Tool;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.model.OtherGameValue;
import com.norvavel.rendabex.utils.AndroidUtil;
import com.norvavel.rendabex.utils.DownFileMediumStoreManager;
import com.norvavel.rendabex.utils.FileService;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OtherGameView extends AbsView {
	private static final String OTHERGAME_INSTALL = " 安  装 ";
	private static final String OTHERGAME_DOWNLOAD = " 下  载 ";
	private static final String OTHERGAME_GAMECOUNT = "共有游戏(%d款)";
	/**
	 * 饿汉单例模式
	 */
	private static OtherGameView VIEW;
	
	/**
	 * Created on the first showOtherGames call, and the same instance is reused on later calls; it
	 * holds stored download sizes keyed by the file name cut from each download URL.
	 */
	private FileService fileService;
	
	List<OtherGameResult> gameGroups;
	/**
	 * Flattened and sorted games of the last shown list, searched by name in downloadListener. It
	 * is replaced only when the reader has at least one group, so an empty reader leaves the
	 * previous list in place.
	 */
	public List<OtherGameValue> games;
	
	private OtherGameView(){}
	
	static {
		// Created once when the class loads, so init only fills in game and flipper on this one
		// instance.
		VIEW = new OtherGameView();
	}
	
	/**
	 * Each call overwrites the game and flipper of the single shared instance, so every later show
	 * uses the activity and flipper from the last caller.
	 */
	public static synchronized OtherGameView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}
	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	protected Handler handler = new Handler();
    private ScoreSubmitCallback downloadListener = new ScoreSubmitCallback() {
		
    	@Override
    	public void onResult(String fileId, String filePath, String downUrl, int allSize, int percent, String desc, String status) {

    	// Matches on the game's name, not its ID: fileId must equal otherGameValueName, and the
    	// break means only the first match is updated. The button is found through its view ID,
    	// which buildItemView set to otherGameValueID, and downstate "2" marks the game as ready
    	// to install, as in buildItemView. The other callback arguments are not used.
    	for (OtherGameValue mOtherGameValue : games) {
    		if (mOtherGameValue.otherGameValueName.equals(fileId)) {
				try {					
					TextView view =(TextView) RendaBex._inst.findViewById(mOtherGameValue.otherGameValueID);
					view.setText(OTHERGAME_INSTALL);
					mOtherGameValue.downstate = "2";					
				}catch ( Exception e ) {
					e.printStackTrace();
				}
				break;
			}
		}
    }
};
    
    /**
     * 显示其他游戏列表
     */
	public void showOtherGames(GameDownListReader downListReader) {
		reset();
		gameGroups = downListReader.games;
		// Created only when missing, so stored sizes are read through the same instance on every
		// reload of this page.
		if(fileService == null)
		{
			fileService = new FileService(game);
		}
		LinearLayout layout = createLayout(-1, -1, LinearLayout.VERTICAL);
		
		View titleView = createTitleView(GetWelcome.gameDownlistTitle);
		layout.addView(titleView);
		
		// Groups that are null or have no games are skipped. If every group is empty, games ends
		// up empty and the list is still shown, with no rows.
		if(gameGroups != null && gameGroups.size() > 0){
			games = new ArrayList<OtherGameValue>();
			for (OtherGameResult otherGameResult : gameGroups) {	
				if(otherGameResult != null && otherGameResult.otherGames != null && otherGameResult.otherGames.size() >0)
				{
					for(OtherGameValue otherGame :otherGameResult.otherGames)
					{
						games.add(otherGame);
					}
			}
			}
			final int size = games.size();
			OtherGameValue temp = null;
			// Exchange sort, ascending by otherGameValueSort. Position i is swapped with any later
			// game that has a smaller sort value, so after pass i it holds the smallest remaining
			// value. Example: sorts 3,1,2 become 1,3,2 after i=0, then 1,2,3 after i=1.
			for (int i = 0; i < size - 1; i++) {
				for (int j = i + 1; j < size; j++) {
					if (games.get(i).otherGameValueSort > games.get(j).otherGameValueSort) {
						temp = games.get(i);
						games.set(i, games.get(j));
						games.set(j, temp);
					}
				}
			}
			TextView titleTV = new TextView(game);
			titleTV.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
			titleTV.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4);
			titleTV.setGravity(Gravity.CENTER_VERTICAL);
			titleTV.setTextColor(Color.WHITE);
			titleTV.setText(downListReader.header);
			/** 列表区 **/
			ListView listView = createListView();		
			// Every row view is built up front, before the adapter gets the finished list, so each
			// icon download starts here rather than when its row scrolls into view.
			ViewListAdapter adapter = new ViewListAdapter(buildItemViews(games));
			listView.setAdapter(adapter);
			/****其他设置*****/
			listView.setScrollingCacheEnabled(false);
			listView.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4);
			listView.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
			listView.setDivider(new ColorDrawable(Color.BLACK));
			listView.setDividerHeight(1);
			LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(-1, -1, 0.0f);
			listViewParams.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
			
			LinearLayout.LayoutParams titleTVParams = new LinearLayout.LayoutParams(-1, -2);
			titleTVParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
			layout.addView(titleTV, titleTVParams);
			layout.addView(listView, listViewParams);
		}else{
			// Used when the reader's group list is null or empty.
			TextView textView = new TextView(game);
			textView.setText("数据暂无!");
			textView.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-1, -1, 0.0f);
			textViewParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4);
			textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			textView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			layout.addView(textView);
		}
		// The finished page is appended to the flipper and shown by advancing one child.
		flipper.addView(layout);
		flipper.showNext();
	}
	
	/**
	 * 建立条目视图集合
	 */
	private List<View> buildItemViews(List<OtherGameValue> mItems) {
		// Null games are skipped, so the result can be shorter than mItems; a null mItems gives an
		// empty list.
		List<View> views = new Vector<View>();
		if (mItems != null) {
			for (OtherGameValue item : mItems) {
				if (item != null) {
					View view = buildItemView(item);
					views.add(view);
				}
			}
		}
		return views;
	}
	
	/**
	 * Loads one icon off the UI thread. doInBackground fetches and decodes the bytes from the URL
	 * given to the constructor, and the execute arguments are ignored. onPostExecute runs on the
	 * UI thread and puts the bitmap into the ImageView only when the load returned 0.
	 */
	class ImageLoadTask extends AsyncTask<String, Integer, Integer> {
		String url;
		Bitmap bitmap;
		ImageView view;

		public ImageLoadTask(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}

		protected Integer loadImage(String... urls) {
			try {
				byte[] data = AndroidUtil.fetchBytes(url);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
				e.printStackTrace();
				// 1 marks a failed fetch, so showResult leaves the placeholder icon in place.
				return 1;
			}
			return 0;
		}

		protected void showResult(Integer result) {
			if (result == 0) {
				view.setImageBitmap(bitmap);
			}					
			super.onPostExecute(result);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}

		@Override
		protected Integer doInBackground(String... params) {
			return loadImage(params);
		}
	}
	
	/**
	 * 建立条目视图
	 */
	private View buildItemView(OtherGameValue item) {
		/** 判断背景颜色 **/
		StateListDrawable states = new StateListDrawable();
		// Pressed and focused share the same drawable. The empty state set matches any state, so
		// it is added last; StateListDrawable uses the first match, and if this entry came earlier
		// it would hide the other two.
		states.addState(new int[] { android.R.attr.state_pressed }, Global.BACKGROUND_ITEM_MAIN_P);
		states.addState(new int[] { android.R.attr.state_focused }, Global.BACKGROUND_ITEM_MAIN_P);
		states.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);
		/*****条目区****/
		LinearLayout itemView = new LinearLayout(game);
		itemView.setBackgroundDrawable(states);
		AbsListView.LayoutParams itemViewParams = new AbsListView.LayoutParams(-1, Global.HEIGHT_MAIN_ITEM);
		itemView.setLayoutParams(itemViewParams);
		itemView.setOrientation(LinearLayout.HORIZONTAL);
		itemView.setGravity(Gravity.CENTER_VERTICAL);
		itemView.setPadding(Global.PADDING_MAIN, 0, Global.PADDING_MAIN, 0);
		/*****内容区****/
		LinearLayout contentView = new LinearLayout(game);
		LinearLayout.LayoutParams contViewParam = new LinearLayout.LayoutParams(-2, -2, 1.0f);
		contentView.setLayoutParams(contViewParam);
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		contentView.setOnClickListener(emptyClickListener);
		/***游戏图标区***/
		ImageView iconView = new ImageView(game);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-2, -2);
		ivParams.setMargins(0, 0, Global.PADDING_GLOBAL / 2, 0);
		// The placeholder stays until ImageLoadTask finishes, which may be after the row is
		// already on screen.
		iconView.setImageDrawable(Global.ICON_OTHERGAME);
		iconView.setLayoutParams(ivParams);
		iconView.setClickable(false);
		new ImageLoadTask(item.otherGameValueImg, iconView).execute();
	
		/***游戏详细信息区*/
		LinearLayout infoView = new LinearLayout(game);
		infoView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
		infoView.setOrientation(LinearLayout.VERTICAL);
		// Extra padding is added only when Global.WIDTH_SCREEN is 480 or less.
		if (Global.WIDTH_SCREEN <= 480) {
			infoView.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
		}
		// 游戏名称
		TextView nameView = new TextView(game);
		nameView.setText(item.otherGameValueName);
		nameView.setTextSize(18.0f);
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.getPaint().setFakeBoldText(true);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3.0f));
		infoView.addView(nameView);
		// 游戏下载次数
		TextView countView = new TextView(game);
		countView.setText("下载次数: " + item.otherGameValueDownCount);
		countView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2.0f));
		infoView.addView(countView);
		
		LinearLayout.LayoutParams downBtnParams = new LinearLayout.LayoutParams(-2, -2);
		downBtnParams.setMargins(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL * 2, 0);
		TextView btnView = new TextView(game);
		btnView.setGravity(Gravity.CENTER);
		// downloadListener uses this ID to find the button again through the activity.
		btnView.setId(item.otherGameValueID);
		DownFileMediumStoreManager mediumStoreManager = new DownFileMediumStoreManager(game, item.otherGameValueName);
		File file =mediumStoreManager.getFile();		
		System.out.print("Url:" + item.otherGameValueDownUrl);
		// Key for the stored size: the text between the last "/" and the first ".apk". Example: a
		// URL ending in "/games/run.apk" gives "run". The URL must contain ".apk" after its last
		// "/".
		String fileName = item.otherGameValueDownUrl.substring(item.otherGameValueDownUrl.lastIndexOf("/") + 1, item.otherGameValueDownUrl.indexOf(".apk"));
		long size = fileService.getStoredSize(fileName);
		// A game counts as downloaded only when its file exists and the stored size reaches
		// otherGameValueLength. itemClickListener applies the same test when it chooses between
		// install and download.
		if (file != null && file.exists() && size >= item.otherGameValueLength) {
			item.downstate = "2";
			btnView.setText(OTHERGAME_INSTALL);
		} else {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stored size is reset to 0, but downstate uses the size read before the reset. A
			// size of 0 or less gives "0", and a partial size gives "1". A size at or above the
			// length with a missing file leaves downstate unchanged.
			fileService.saveSize(fileName, 0);
			if (size <= 0) {
				item.downstate = "0";
			} else if (size < item.otherGameValueLength){
				item.downstate = "1";
			}
			btnView.setText(OTHERGAME_DOWNLOAD);
		}
		btnView.setTextColor(Color.WHITE);
		btnView.setTextSize(18);
		btnView.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		// The game is the tag of both the button and the info area, and itemClickListener reads it
		// from there; the icon has no tag.
		btnView.setTag(item);
		btnView.setOnClickListener(itemClickListener);
		contentView.addView(infoView);
		contentView .setTag(item);
		// Replaces the empty listener set earlier, so a tap on the info area also starts an
		// install or a download.
		contentView .setOnClickListener(itemClickListener);
		itemView.addView(iconView);
		itemView.addView(contentView);
		itemView.addView(btnView); 
		return itemView;
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a game tag are ignored.
			if (v.getTag() == null) {
				return;
			}
			String tempString = "";
			OtherGameValue item = (OtherGameValue) v.getTag();
			if (item.otherGameValueLength > 0) {
				double size = (double)item.otherGameValueLength / (1024 * 1024);
				DecimalFormat df = new DecimalFormat("#.00");
				tempString = tempString + "游戏大小：" + df.format(size) + "M\n";
			}
			// The receiver is created and registered only while the game activity has none, so
			// later taps reuse it. It is given downloadListener and filtered to the
			// package-prefixed download-finish action.
			if (getCurrent().game.getServiceReceiver() == null) {
				ServiceReceiver mDownloadReceiver = new ServiceReceiver(OtherGameView.getDownloadListener(OtherGameView.this));
				getCurrent().game.setServiceReceiver(mDownloadReceiver);
	    		IntentFilter intentFilter = new IntentFilter();    		
	    		intentFilter.addAction(Tool.getPackageName() + ServiceReceiver.ACTION_DOWNLOAD_FINISH);
	    		
	    		getCurrent().game.registerReceiver(mDownloadReceiver, intentFilter);
			}
			// Without a network nothing is sent, even when the file is already complete and could
			// be installed.
			if (NetworkUtil.isNetworkAvailable(getCurrent().game)) {
				DownFileMediumStoreManager mediumStoreManager = new DownFileMediumStoreManager(getCurrent().game, item.otherGameValueName);
				File file =mediumStoreManager.getFile();
				String fileName = item.otherGameValueDownUrl.substring(item.otherGameValueDownUrl.lastIndexOf("/") + 1, item.otherGameValueDownUrl.indexOf(".apk"));
				long size = getFileService(OtherGameView.this).getStoredSize(fileName);
				if (file != null && file.exists() && size >= item.otherGameValueLength) {
					// 安装下载的游戏
					Intent install = new Intent();
					// Both commands are broadcasts named with the package prefix, and the game
					// travels as the "DisplayInfo_Key" extra.
					install.putExtra("DisplayInfo_Key", item);
					install.setAction(Tool.getPackageName() + "CMD_INSTALLED_APK");
					getCurrent().game.sendBroadcast(install);
				} else {
					// 下载文件
					Intent download = new Intent();
					download.putExtra("DisplayInfo_Key", item);
					download.setAction(Tool.getPackageName() + "CMD_START_DOWNLOAD_TASK");
					getCurrent().game.sendBroadcast(download);
				}
			}
		}
	};

	@Override
	public String getPageId() {
		return "p09";
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}	
	
	public static OtherGameView getCurrent() {
		return VIEW;
	}
	
	public static ScoreSubmitCallback getDownloadListener(OtherGameView view) {
		return view.downloadListener;
	}
	
	/**
	 * Returns null until showOtherGames has run once.
	 */
	public static FileService getFileService(OtherGameView view) {
		return view.fileService;
	}
}
