/*
 * Settings screen that loads two preference files, builds its views, registers with the WeChat API
 * and quietly asks the server for the latest version to show or hide an update badge. A single
 * onClick compares the clicked view with stored fields; dialogs are built on demand and their
 * buttons saved in fields so that later clicks on them can be matched. In the update flow, a
 * version check fills the dialog, and OK starts a background thread that downloads updateURL to
 * external storage. That thread posts progress codes to handler on the main thread, which drives
 * the progress bar and finally opens the file with ACTION_VIEW. The checkbox listeners save each
 * toggle to its own preference file.
 */
package com.android.sp.travel.ui.uc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.sp.travel.bean.VersionBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.DataCleanManager;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

// 设置界面
public class UserSettingActivity extends TravelActivity implements IWXAPIEventHandler{
	/**
	 * Used both to create the API instance and to register it in regW.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// UI 相关
	
	private LinearLayout mInittitleLL;
	private TextView mHeaderTvTextContent;
	private Button mLogOut;
	private ImageButton mBack;
	private CheckBox mNet;
	private CheckBox mGetPush;
	private LinearLayout mCache;			// 清理缓存
	private LinearLayout mUpdate;			// 版本号更新
	private LinearLayout mGuida;			// 使用指南
	private LinearLayout mClientSupprot;			// 客户端客服
	private LinearLayout mFollowWechat;			// 关注我们
	private LinearLayout mWechat;			// 我们的微信
	private LinearLayout mRecommendFriend;			// 推荐给好友
	private LinearLayout mRecommendApps;			// 推荐应用
	private LinearLayout mLogoutLayout;
	private LayoutInflater inflater;
	
	/**
	 * Dialog buttons stay null until their dialog is first built, so their branches in onClick
	 * cannot match before then.
	 */
	private Button mCacheCancel;			// 清除缓存对话框取消
	private Button mCacheOk;				// 清除缓存对话框确定
	private TextView mUpdateMessage;
	/**
	 * One shared dialog reference: each menu action replaces it, and every cancel or OK branch
	 * dismisses whichever dialog it currently holds.
	 */
	private Dialog mDialog;
	private Button mUpdateCancel;
	private Button mUpdateOk;
	private View mUpdateLine;
	
	private Button mClientSupprotCancel;
	private Button mClientSupprotOk;
	private Button mWechatCancel;
	private Button mWechatOk;
	private Button mLogoutCancel;
	private Button mLogoutOk;
	private TextView mPregText;
	private ImageView mIversionImage;
	
	private Context mContext;
	
	/**
	 * Two separate preference files, each written with one boolean key by the matching checkbox
	 * listener.
	 */
	private SharedPreferences mNetPreferences;
	private SharedPreferences mPushPreferences;
	/**
	 * Filled by each successful updateVersion response; the download thread reads updateURL from
	 * it, so the update OK button depends on an earlier successful check.
	 */
	private VersionBean mVersionBean;
	
	private ProgressBar pb;
	/**
	 * Taken from the response Content-Length; it is the progress bar maximum and the divisor for
	 * the percentage.
	 */
	int fileSize;// 文件大小 
		
	/**
	 * Written by the download thread and read by handler on the main thread when each progress
	 * message arrives.
	 */
	int downLoadFileSize;// 已下载文件大小 
	private String fileNa;// 文件名  
	/**
	 * Destination of the download, set in down_file and opened when message 2 is handled.
	 */
	File file;
	
	private IWXAPI api;
	@Override
	protected void initData() {
		// The inflater and preferences must exist before initView, because click handling inflates
		// dialogs and the listeners write preferences.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNetPreferences = getSharedPreferences("user_setting_3G", MODE_PRIVATE);
		mPushPreferences = getSharedPreferences("user_setting_get_push", MODE_PRIVATE);
		mContext = this;
		initView();
		regW();
	}

	private void regW() {
		// The third argument false turns off signature checking when the API instance is created.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent; handleIntent then routes
		// WeChat callbacks to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	
	private void initView() {
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("更   多");

		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setImageResource(R.drawable.transparent);
		mBack.setBackgroundResource(R.drawable.bt_bg);
		mBack.setOnClickListener(this);
		
		mNet = (CheckBox) findViewById(R.id.user_settings_23G);
		mGetPush = (CheckBox) findViewById(R.id.user_settings_get_push);
		// Initial checkbox states come from Util.
		mNet.setChecked(Util.get3Gnet(this));
		mGetPush.setChecked(Util.getPush(this));
		
		mLogOut = (Button) findViewById(R.id.user_setting_logout);
		mLogOut.setOnClickListener(this);
		
		mLogoutLayout = (LinearLayout) findViewById(R.id.user_setting_logout_layout);
		// 缓存
		mCache = (LinearLayout) findViewById(R.id.user_settings_cache);
		// 版本更新
		mUpdate = (LinearLayout) findViewById(R.id.user_settings_update);
		// 使用指南
		mGuida = (LinearLayout) findViewById(R.id.user_settings_use_guide);
		// 客户端客服
		mClientSupprot = (LinearLayout) findViewById(R.id.user_settings_client_supprot);
		// 关注我们
		mFollowWechat = (LinearLayout) findViewById(R.id.user_settings_follow_us);
		// 我们的微信
		mWechat = (LinearLayout) findViewById(R.id.user_settings_our_wechat);
		// 推荐给好友
		mRecommendFriend = (LinearLayout) findViewById(R.id.user_settings_recommend_friend);
		// 推荐应用
		mRecommendApps = (LinearLayout) findViewById(R.id.user_settings_recommend_apps);
		
		mIversionImage = (ImageView) findViewById(R.id.iv_version_image);
		
		
		mCache.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mGuida.setOnClickListener(this);
		mClientSupprot.setOnClickListener(this);
		mFollowWechat.setOnClickListener(this);
		mWechat.setOnClickListener(this);
		mRecommendFriend.setOnClickListener(this);
		mRecommendApps.setOnClickListener(this);
		// Runs the version check in badge mode: it only toggles mIversionImage and never touches
		// the update dialog views.
		updateVersion(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a login made on another screen shows the logout row when the
		// user comes back.
		if (!Util.isEmpty(UserData.getUserID(mContext))) {
			mLogoutLayout.setVisibility(View.VISIBLE);
		} else {
			mLogoutLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "home_tab_user");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initOnClicker() {
		// Listeners write the current checked state of their own checkbox whenever it changes.
		mNet.setOnCheckedChangeListener(new mNetCheckedChanged());
		mGetPush.setOnCheckedChangeListener(new mGetPushCheckedChanged());
	}

	@Override
	public void onClick(View v) {
		// Dispatch works by reference identity between v and the stored views and dialog buttons;
		// the first match wins.
		super.onClick(v);
		if (mBack == v) {
			finish();
		}else if (mCache == v) {
			mDialog = new Dialog(this,R.style.Trdialog);
			View view = inflater.inflate(R.layout.user_clean_cache, null);
			mCacheCancel = (Button) view.findViewById(R.id.user_clean_cache_cancel);
			mCacheOk = (Button) view.findViewById(R.id.user_clean_cache_ok);
			mCacheCancel.setOnClickListener(this);
			mCacheOk.setOnClickListener(this);
			mDialog.setContentView(view);
			mDialog.show();
		}else if (mUpdate == v) {
			mDialog = new Dialog(this,R.style.Trdialog);
			// 更新版本
			View view = inflater.inflate(R.layout.user_update_version, null);
			mUpdateMessage = (TextView) view.findViewById(R.id.user_update_version_message);
			pb = (ProgressBar) view.findViewById(R.id.user_update_version_prog);
			mPregText = (TextView) view.findViewById(R.id.user_update_version_prog_text);
			mUpdateCancel = (Button) view.findViewById(R.id.user_update_version_cancel);
			mUpdateOk = (Button) view.findViewById(R.id.user_update_version_ok);
			mUpdateLine = view.findViewById(R.id.user_update_line);
			mUpdateCancel.setOnClickListener(this);
			mUpdateOk.setOnClickListener(this);
			mDialog.setContentView(view);
			// The dialog is shown only when a network is available, but the version check below
			// still runs, and on failure it shows the network error toast.
			if (!mDialog.isShowing() && Util.CheckNetwork(mContext)) {
				mDialog.show();
			}
			updateVersion(true);
		}else if (mGuida == v) {
				
		}else if (mClientSupprot == v) {
			mDialog = new Dialog(this,R.style.Trdialog);
			View view = inflater.inflate(R.layout.user_client_supprot, null);
			mClientSupprotCancel = (Button) view.findViewById(R.id.user_client_supprot_cancel);
			mClientSupprotOk = (Button) view.findViewById(R.id.user_client_supprot_ok);
			mClientSupprotCancel.setOnClickListener(this);
			mClientSupprotOk.setOnClickListener(this);
			mDialog.setContentView(view);
			mDialog.show();
		}else if (mFollowWechat == v) {
			Intent intent = new Intent();
			intent.putExtra("microblogURL", "http://weibo.com/u/1234567890");
			intent.setClass(mContext, MicroblogActivity.class);
			startActivity(intent);
		}else if (mWechat == v) {
			mDialog = new Dialog(this,R.style.Trdialog);
			View view = inflater.inflate(R.layout.user_wechat, null);
			mWechatCancel = (Button) view.findViewById(R.id.user_wechat_cancel);
			mWechatOk = (Button) view.findViewById(R.id.user_wechat_ok);
			mWechatCancel.setOnClickListener(this);
			mWechatOk.setOnClickListener(this);
			mDialog.setContentView(view);
			mDialog.show();
		}else if (mRecommendFriend == v) {
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "share");
			intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.user_settings_share));
			startActivity(Intent.createChooser(intent, "share"));
		}else if (mRecommendApps == v) {
			Intent i = new Intent();
			i.setClass(this, RecommendAppsActivity.class);
			startActivity(i);
		}else if (mCacheCancel == v) {
			mDialog.dismiss();
		}else if (mCacheOk == v) {
			DataCleanManager.cleanExternalCache(getApplicationContext());
			DataCleanManager.cleanInternalCache(getApplicationContext());
			mDialog.dismiss();
		}else if (mClientSupprotCancel == v || mClientSupprotOk == v) {
			mDialog.dismiss();
		}else if (mWechatCancel == v) {
			mDialog.dismiss();
		}else if (mWechatOk == v) {
			// 打开微信
			if (api.isWXAppInstalled()) {
				api.openWXApp();
			}else {
				showCustomToast("您还未安装微信！");
			}
			mDialog.dismiss();
		}else if (mLogOut == v) {
			mDialog = new Dialog(this,R.style.Trdialog);
			View view = inflater.inflate(R.layout.user_logout_user, null);
			mLogoutCancel = (Button) view.findViewById(R.id.user_logout_user_cancel);
			mLogoutOk = (Button) view.findViewById(R.id.user_logout_user_ok);
			mLogoutCancel.setOnClickListener(this);
			mLogoutOk.setOnClickListener(this);
			mDialog.setContentView(view);
			mDialog.show();
		}else if (mLogoutCancel == v) {
			mDialog.dismiss();
		}else if (mLogoutOk == v) {
			// The row is hidden at once; onResume would hide it as well, because the user ID check
			// then fails.
			UserData.isLogOut(getApplicationContext());
			mLogoutLayout.setVisibility(View.GONE);
			mDialog.dismiss();
		}else if (mUpdateCancel == v) {
			pb.setVisibility(View.GONE);
			mPregText.setVisibility(View.GONE);
			mDialog.dismiss();
		}else if (mUpdateOk == v) {
			// Returning true consumes every key, including Back, so the dialog cannot be dismissed
			// by keys while the download runs; the cancel button is hidden too.
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			mUpdateLine.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			mUpdateOk.setVisibility(View.GONE);
			mPregText.setVisibility(View.VISIBLE);
			mUpdateCancel.setVisibility(View.GONE);
			// Network I/O runs off the main thread; any exception reaches the UI as message -1
			// carrying the net_error string.
			new Thread(){

				@Override
				public void run() {
					try {
						down_file(mVersionBean.updateURL);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = -1;
						msg.getData().putString("error", getString(R.string.net_error));
						handler.sendMessage(msg);
					}
				}
				
			}.start();
		}
	}
	
	/**
	 * Posts type=0 to the version endpoint and parses the reply into mVersionBean. compareVersion
	 * below zero means the installed versionName is older than currentVersion. With showUpdate,
	 * that result shows the server message and both buttons; otherwise it shows the up-to-date
	 * text with a single button relabeled. Without showUpdate, it only shows or hides the badge.
	 */
	private void updateVersion(final boolean showUpdate) {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(0));
		HttpClient.getInstance().post("API_v1_checkVersion.aspx", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				mVersionBean = VersionBean.getVersionBean(response.toString());
				if (showUpdate) {
					if (Util.compareVersion(intgetVerCode(mContext), mVersionBean.currentVersion) < 0) {
						mUpdateMessage.setText(mVersionBean.message);
						mUpdateOk.setVisibility(View.VISIBLE);
						mUpdateCancel.setVisibility(View.VISIBLE);
					}else {
						mUpdateCancel.setVisibility(View.VISIBLE);
						mUpdateMessage.setText("当前已是最新版本!");
						mUpdateOk.setVisibility(View.GONE);
						mUpdateLine.setVisibility(View.GONE);
						mUpdateCancel.setText("确定");
					}
				}else {
					if (Util.compareVersion(intgetVerCode(mContext), mVersionBean.currentVersion) < 0) {
						mIversionImage.setVisibility(View.VISIBLE);
					}else {
						mIversionImage.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
		});
	}

	/**
	 * Returns the versionName of the named package; if the package is not found, the trace is
	 * printed and null is returned.
	 */
	public String intgetVerCode(Context context) {
		String strver=null;
		try {
			strver = context.getPackageManager().getPackageInfo("com.android.sp.travel.ui",0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strver;
	}
	
	
	/**
	 * Saves the 3G checkbox state under user_setting_net; commit writes synchronously.
	 */
	class mNetCheckedChanged implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			mNetPreferences.edit().putBoolean("user_setting_net", mNet.isChecked()).commit();
		}
	}

	/**
	 * Saves the push checkbox state under user_setting_push in its own preference file.
	 */
	class mGetPushCheckedChanged implements
	android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			mPushPreferences.edit().putBoolean("user_setting_push", mGetPush.isChecked()).commit();
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_settings_layout;
	}

	/**  
	* 下载文件 
	* @param url 文件地址 
	* @throws Exception 
	*/  
	public void down_file(String url) throws Exception {
		// The name is the text between the last '/' and the last '.' of updateURL, and the
		// extension comes from MimeTypeMap. For example, ".../pkg/travel.apk" gives fileNa
		// "travel" and ext "apk", saved as cfd/travel.apk under external storage.
		String ext = MimeTypeMap.getFileExtensionFromUrl(mVersionBean.updateURL);
		fileNa = mVersionBean.updateURL.substring(mVersionBean.updateURL.lastIndexOf("/") + 1,mVersionBean.updateURL.lastIndexOf("."));

		File sdroot = Environment.getExternalStorageDirectory();
		// 保存文件路径  
		File confListFolder = new File(sdroot, "/cfd/");
		if (!confListFolder.exists()) {
			confListFolder.mkdirs();
		}
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		try {
		this.fileSize = conn.getContentLength();// 根据响应获取文件大小   
		// An unknown or zero length throws; the caller's catch turns this into message -1.
		if (this.fileSize <= 0) {
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		file = new File(confListFolder,fileNa+"."+ext);

		FileOutputStream fos = new FileOutputStream(file);
		try {

		// Reads 1024-byte chunks. Message 0 first sets the progress maximum, each chunk adds to
		// downLoadFileSize and posts 1, and end of stream posts 2. The nested finally blocks close
		// the output file and then the input stream.
		byte[] buf = new byte[1024];
		downLoadFileSize = 0;
		sendMsg(0);
		while (true) {
			int numread = is.read(buf);
			if (numread == -1) {
				//下载完成  
				mDialog.dismiss();
				sendMsg(2);
				break;
			}
			fos.write(buf, 0, numread);
			downLoadFileSize += numread;// 更新已下载大小  
			sendMsg(1);// 发送消息到handler  
		}
		} finally {
			fos.close();
		}
		} finally {
		try {
			is.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
		}
	}

	/**
	 * Each message carries only its code; the handler reads the progress values from the shared
	 * fields.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and can
	 * update views posted from the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// There is no break here: case 0 falls through to case 1, so the first message
					// both sets the maximum and shows 0%.
					pb.setMax(fileSize);// 设置进度条的最大刻度为文件的长度  
					// 继续刷新进度
				case 1:
					pb.setProgress(downLoadFileSize);// 设置进度条的进度  
					// 设置百分比  
					int result = (int) (downLoadFileSize * 100L / fileSize);
					mPregText.setText(result + "%");
					break;
				case 2:
					showCustomToast("文件下载完成");
					mDialog.dismiss();
					// 取消ProgressDialog  
					openFile(file);
					break;
				case -1:
					// The error text comes from the Bundle attached by the download thread's catch
					// block.
					String error = msg.getData().getString("error");
					showCustomToast(error);
					mDialog.dismiss();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the downloaded file with ACTION_VIEW, using a file Uri and a MIME type guessed from
	 * the extension; NEW_TASK is added to the flags.
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		// 设置Intent的Action属性  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		//获得文件类型  
		String type = getMIMEType(f);
		// 设置Intent的data和type属性  
		intent.setDataAndType(Uri.fromFile(f), type);
		// 跳转  
		startActivity(intent);

	}

	private String getMIMEType(File f) {
		//获取扩展名  
		String type;
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg")  
				|| end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")  
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}
	
}
