/*
 * Lets the user pick a new avatar picture and upload it as the user's head picture. initView shows
 * the current avatar and name from intent extras. Choosing a picture starts SelectPicActivity with
 * request code 3; the bitmap it returns is shown, written to a JPEG in the external cache, and
 * enables the upload button. Pressing upload posts message 1, so the upload starts on the main
 * looper. UploadManager callbacks come back as messages 2, 4 and 5 to UpdateIconHandler, which
 * updates the button and closes the page when the server returns result 0.
 */
package com.android.sp.travel.ui.uc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.sp.travel.http.HttpUtils;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.SelectPicActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.UploadListener;
import com.android.sp.travel.ui.view.utils.UploadManager;
import com.android.sp.travel.view.CircleImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户头像
 */
public class UpdateUserIconActivity extends BaseActivity implements UploadListener {

    CircleImageView avatarView;

    Button updateButton;

    TextView nameView;

    String userId;

    private String iconPath = null;

    private File iconFile;

    private Handler messageHandler = new UpdateIconHandler(this);

    /**
     * Registers this activity as the singleton's listener before each upload, then sends iconFile
     * as form field "pic" along with the UserID parameter. It needs iconFile to have been set by
     * onActivityResult; the button that leads here is only enabled once that file exists.
     */
    final void uploadIcon() { // 上传头像信息
        UploadManager uploadManager = UploadManager.getInstance();
        uploadManager.setUploadListener(this);
        String url = HttpUtils.BASE_URL + "user/v1_8_01_UpLoadHeadPicture.aspx";
        Log.d("----88888888888888888888---------------", url);
        Map params = new HashMap();
        params.put("UserID", userId);
        uploadManager.uploadFile(iconFile.getAbsolutePath(), "pic", url, params);
    }

    /**
     * Writes the bitmap to icon.jpg in the external cache at JPEG quality 85, overwriting the
     * previous picture each time. It returns the file only when compress reports success. A failed
     * compress or any exception returns null, which leaves the upload button disabled.
     */
    public File saveIconFile(Bitmap bitmap) {
        try {
            File file = new File(getExternalCacheDir(), "icon.jpg");
            file.createNewFile();
            Log.d("------------ssssssssss--", new StringBuilder(String.valueOf(file.canRead())).toString());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
            try {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                    // The stream is closed before returning so the whole file is flushed to disk
                    // before the upload reads it.
                    out.close(); // 写完整个文件后再上传
                    return file;
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onUploadFailure(int responseCode) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = responseCode;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onUploadComplete(int taskId, String responseMessage, int responseCode) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = taskId;
        msg.obj = responseMessage;
        msg.arg2 = responseCode;
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.header_tv_text_content)).setText("更新用户图像");
        avatarView = (CircleImageView) findViewById(R.id.user_icon);
        nameView = (TextView) findViewById(R.id.user_name);
        updateButton = (Button) findViewById(R.id.update_img);
        Bundle bundle = getIntent().getExtras();
        // Reads the extras "img" (the avatar URL, which may be empty), "name" and "userID".
        String iconUrl = bundle.getString("img");
        String userName = bundle.getString("name");
        userId = bundle.getString("userID");
        nameView.setText(userName);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader imageLoader = UILApplication.getInstance().getImageLoader();
            // The icon drawable is shown both while the image loads and if loading fails.
            ImageListener listener = ImageLoader.getImageListener(
                    avatarView, com.android.sp.travel.ui.R.drawable.icon, com.android.sp.travel.ui.R.drawable.icon);
            // 随机后缀避免取到缓存的旧头像
            imageLoader.get(iconUrl + "#" + Math.random() * 10, listener);
        } else {
            // With no URL, the default avatar drawable is shown instead.
            avatarView.setImageResource(R.drawable.avatar);
        }
    }

    @Override
    public void onUploadProgress(int uploadProgress) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = uploadProgress;
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_usericon;
    }

    @Override
    public void finish() {
        // Returns RESULT_OK with an empty intent on every exit, whether or not an upload happened.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3 is the request code used when starting SelectPicActivity. The picked picture comes
        // back as a Bitmap parcelable under "photo_path".
        if (resultCode == RESULT_OK && requestCode == 3) {
            Bitmap ivBitmap = (Bitmap) data.getParcelableExtra("photo_path");
            avatarView.setImageBitmap(ivBitmap);
            // The preview is shown even if saving fails; only a saved file enables the upload
            // button.
            iconFile = saveIconFile(ivBitmap);
            if (iconFile != null) {
                Log.d("---------------", iconFile.getAbsolutePath());
                updateButton.setEnabled(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.backs) {
            onBackPressed();
        } else if (i == R.id.chocie_img) {
            Intent intent2 = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent2, 3);
        } else if (i == R.id.update_img) {
            // The upload is started through the handler rather than called directly, so it runs on
            // the main looper like the other upload events.
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 在主线程上处理上传：1 开始上传，2 上传完成（obj 为回复，arg2 为状态码），4 进度（arg1），
     * 5 上传失败（arg1 为状态码）。
     */
    static class UpdateIconHandler extends Handler {
        private final UpdateUserIconActivity activity;

        UpdateIconHandler(UpdateUserIconActivity activity) {
            // Bound to the main looper so handleMessage can touch views whatever thread the upload
            // callbacks arrive on.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The button is disabled during the upload so a second press cannot start
                    // another one.
                    activity.updateButton.setEnabled(false);
                    activity.uploadIcon();
                    break;
                case 2:
                    JSONObject reply;
                    // A reply that is not valid JSON becomes an empty object. Its result then
                    // reads as -1, so it takes the failure branch with the default message. For
                    // example, {"result":0} shows success and finishes the page, while
                    // {"result":1,"message":"x"} shows x and re-enables the button.
                    try {
                        reply = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        reply = new JSONObject();
                    }
                    if (reply.optInt("result", -1) == 0) {
                        activity.showMessage("头像上传成功！");
                        activity.finish();
                    } else {
                        activity.showMessage(reply.optString("message", "头像上传失败！"));
                        activity.updateButton.setText("上传");
                        activity.updateButton.setEnabled(true);
                    }
                    break;
                case 4:
                    activity.updateButton.setText("上传中 " + msg.arg1 + "%");
                    break;
                case 5:
                    activity.showMessage("头像上传失败（" + msg.arg1 + "）");
                    activity.updateButton.setText("上传");
                    activity.updateButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }
}
