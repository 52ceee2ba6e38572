/*
 * Hosts the app's four bottom tabs and handles start and exit. onCreate reads the "select" extra,
 * builds the tabs, then posts device details to the welcome endpoint; when the reply reports
 * result 0, the DownLoad task fetches the returned image and saves it as a JPEG under external
 * storage. A second Back press within two seconds clears saved preferences and ends the process.
 * onResume and onPause report page visibility to MobclickAgent under one page name.
 */
package com.android.sp.travel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.sp.travel.bean.ActivateData;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.home.HomeActivity;
import com.android.sp.travel.ui.sale.SaleIndexActivity;
import com.android.sp.travel.ui.setting.SettingActivity;
import com.android.sp.travel.ui.uc.UcActivity;
import com.android.sp.travel.ui.uc.UserSettingActivity;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.mytextview.HandyTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @说明 : 首页列表
 * 
 */

public class MainTabActivity extends TabActivity {
	private String TAG = MainTabActivity.class.getSimpleName();
	private TabHost mTabHost;

	private long mExitTime;
	/**
	 * Window in milliseconds within which a second Back press counts as an exit.
	 */
	private long EXIT_TIME_QUANTUM = 2000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabhost);

		// Index of the tab to open, 0 to 3 in the order the tabs are added (home, sale, user
		// centre, settings); it is 0 when the extra is absent.
		select = getIntent().getIntExtra("select", 0);
		initTabHost();
		initViews();
		MobclickAgent.updateOnlineConfig(this);
		activateData();
	}

	/**
	 * 初始化tabhost
	 */
	private void initTabHost() {
		mTabHost = getTabHost();
	}

	private final String mPageName = "MainTabActivity";

	private void initViews() {
		LayoutInflater mInflater = LayoutInflater.from(this);

		/* 首页导航 */
		View nearbyView = mInflater.inflate(R.layout.common_bottom_tab_home, null);
		// Each tab is tagged with an activity's class name and launches an activity as its
		// content.
		TabHost.TabSpec nearbyTabSpec = mTabHost.newTabSpec(HomeActivity.class.getName()).setIndicator(nearbyView);
		nearbyTabSpec.setContent(new Intent(MainTabActivity.this, HomeActivity.class));
		mTabHost.addTab(nearbyTabSpec);

		/* 特卖导航 */
        View sessionView = mInflater.inflate(R.layout.common_bottom_tab_order, null);
        TabHost.TabSpec sessionListTabSpec = mTabHost.newTabSpec(SaleIndexActivity.class.getName()).setIndicator(sessionView);
        sessionListTabSpec.setContent(new Intent(MainTabActivity.this, SaleIndexActivity.class));
        mTabHost.addTab(sessionListTabSpec);
		
		
		/* 个人中心导航 */
		View ucView = mInflater.inflate(R.layout.common_bottom_tab_uc, null);
		TabHost.TabSpec ucTabSpec = mTabHost.newTabSpec(UcActivity.class.getName()).setIndicator(ucView);
		ucTabSpec.setContent(new Intent(MainTabActivity.this, UcActivity.class));
		mTabHost.addTab(ucTabSpec);

		/* 设置导航 */
		View settingView = mInflater.inflate(R.layout.common_bottom_tab_setting, null);
		// This tab is tagged with SettingActivity's name while its content launches
		// UserSettingActivity.
		TabHost.TabSpec contactTabSpec = mTabHost.newTabSpec(SettingActivity.class.getName()).setIndicator(settingView);
		contactTabSpec.setContent(new Intent(MainTabActivity.this, UserSettingActivity.class));
		mTabHost.addTab(contactTabSpec);

		// Runs after all four tabs exist, so any index from 0 to 3 can be selected.
		mTabHost.setCurrentTab(select);
	}

	/**
	 * Sends IMEI, MAC address, model, brand, app version, channel and the page transition from
	 * InitActivity to MainTabActivity; HttpClient.post prefixes BASE_URL to the relative path.
	 */
	private void activateData() {
	    RequestParams rp = new RequestParams();
        rp.put("imem", Util.getIMEI(getApplicationContext()));
        rp.put("macAddr", Util.getLocalMacAddress(getApplicationContext()));
        rp.put("model", Util.getPhoneModel());
        rp.put("brand", Util.getVendor());
        rp.put("version", Util.getVersionName(getApplicationContext()));
        rp.put("channelName", "cfd13");
        rp.put("pageFromID", "1");
        rp.put("pageFromName", InitActivity.class.getSimpleName());
        rp.put("pageToID", "2");
        rp.put("pageToName", MainTabActivity.class.getSimpleName());
        
        HttpClient.getInstance().post("API_welcome.aspx?", rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                ActivateData mActivateData = ActivateData.getActivateData(response.toString());
                // Only a parsed reply with result 0 starts the download; a null parse or any other
                // result does nothing.
                if(mActivateData != null && mActivateData.result == 0){
                    DownLoad t1 = new DownLoad();  
                    t1.execute(mActivateData.imgUrl);  
                }
               
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure only shows the net_error toast; no retry is made.
                showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
	}
	
	private int select = 0;

	/**
	 * Resolved once, when the class loads, under the external storage root.
	 */
	static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/cfd/";

	private String mFileName = "cfd_wc.jpg";

	/**
	 * Creates only the last directory level and overwrites the same cfd_wc.jpg on each call, so
	 * just the newest image is kept; JPEG quality is 80 of 100.
	 */
	public void saveFile(Bitmap bm) throws IOException {  
        File dirFile = new File(ALBUM_PATH);  
        if(!dirFile.exists()){  
            dirFile.mkdir();  
        }  
        File myCaptureFile = new File(ALBUM_PATH + mFileName);  
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
            bos.flush();  
        } finally {
            bos.close();  
        }
    } 
	
	/**
	 * Blocking network call that must run off the main thread, as DownLoad does; the connect
	 * timeout is 5 seconds, and any status other than 200 yields null after the stream is closed.
	 */
	public byte[] getImage(String path) throws Exception{    
        URL url = new URL(path);    
        HttpURLConnection conn =  (HttpURLConnection)url.openConnection();    
        conn.setConnectTimeout(5 * 1000);    
        conn.setRequestMethod("GET");    
        InputStream inStream = conn.getInputStream();    
        try {
            if(conn.getResponseCode() == 200){    
                return Util.IS2ByteArray(inStream);    
            }    
        } finally {
            inStream.close();
        }
        return null;    
    } 
	
	/**
	 * Runs getImage and saveFile on a background thread; the other callbacks only log.
	 */
	private class DownLoad extends AsyncTask<String, Integer, String> {  
        @Override  
        protected void onPreExecute() {  
            Logg.i(TAG, "onPreExecute() enter");  
        }  
      
        @Override  
        protected String doInBackground(String... params) {  
            Logg.i(TAG, "doInBackground(String... params) enter");  
            // Any exception, including one from a null bitmap when the bytes cannot be decoded, is
            // logged and swallowed, so the task always returns "ok".
            try{
                String path = new String(params[0]);
                byte[] data = getImage(path);
                if (data != null) {
                    saveFile(BitmapFactory.decodeByteArray(data, 0, data.length));
                }
            }catch(Exception e){
                e.printStackTrace(); 
                Logg.d(TAG, e.getMessage());
            }
            
            return "ok";  
        }  
      
        @Override  
        protected void onProgressUpdate(Integer... progresses) {  
            Logg.i(TAG, "onProgressUpdate(Integer... progresses) enter");  
          
        }  
      
        @Override  
        protected void onPostExecute(String result) {  
            Logg.i(TAG, "onPostExecute(Result result) called");  
          
        }  
      
        @Override  
        protected void onCancelled() {  
            Logg.i(TAG, "onCancelled() called");  
        }  
    } 
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-up of Back is acted on and consumed, so each press counts once.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// mExitTime starts at 0, so the first press always shows the hint; e.g. presses at
			// 10000 and 11500 ms differ by 1500 < 2000 and exit, while 10000 and 12500 differ by
			// 2500, show the hint again and restart the window.
			if ((currentTime - mExitTime) < EXIT_TIME_QUANTUM) {
				// Hotel and city preferences are wiped before the process is killed, so the next
				// launch starts without them.
				SharedPreferences shares = getSharedPreferences("hotel_sharePf", 0);
				shares.edit().clear().commit();
				SharedPreferences share = Util.getCityPreferences(getApplicationContext());
				share.edit().clear().commit();
				MobclickAgent.onKillProcess(this);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				showCustomToast("再按一次返回键,可直接退出程序");
				mExitTime = currentTime;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds a short, centred toast from the common_toast layout, with the text shown in its
	 * HandyTextView.
	 */
	protected void showCustomToast(String txt) {
		View container = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
		HandyTextView description = (HandyTextView) container.findViewById(R.id.toast_text);
		description.setText(txt);
		Toast mToast = new Toast(this);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(container);
		mToast.show();
	}

}
