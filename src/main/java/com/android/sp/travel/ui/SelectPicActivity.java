/*
 * Presents a choice between taking a photo with the camera and picking one from the gallery, then
 * sends the chosen image through the system crop activity and returns the cropped Bitmap to the
 * caller. A tap on the take or pick button starts request 1 (camera, writing into a newly inserted
 * media row) or request 2 (gallery picker). onActivityResult hands successful results to
 * handleResult, which starts the crop as request 3; when the crop comes back, it puts the Bitmap
 * on the launching Intent, sets RESULT_OK and finishes. photoUri is the state shared between these
 * steps and is carried across recreation through onSaveInstanceState and onCreate. A tap on the
 * background or the cancel button, or any touch the activity handles itself, closes it without
 * setting a result.
 */
package com.android.sp.travel.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Description: 对话框的形式显示相册和相机选择选择.
 */

public class SelectPicActivity extends Activity implements View.OnClickListener {
    /**
     * 对话框.
     */
    private LinearLayout dialogLayout;

    /**
     * 拍照进行裁剪.
     */
    private Button takePhotoBtn;

    /**
     * 从相册选择照片.
     */
    private Button pickPhotoBtn;

    /**
     * 取消.
     */
    private Button cancelBtn;

    /**
     * 照片URI.
     */
    private Uri photoUri;

    /**
     * 自身Intent.
     */
    private Intent launchIntent;

    /**
     * 初始化控件.
     */
    private void initViews() {
        // The background layout is clickable too, so a tap outside the buttons reaches onClick and
        // finishes the activity.
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        dialogLayout.setOnClickListener(this);
        takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
        takePhotoBtn.setOnClickListener(this);
        pickPhotoBtn = (Button) findViewById(R.id.btn_pick_photo);
        pickPhotoBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        // The launching Intent is kept so the crop result can be sent back on it, together with
        // whatever extras the caller put there.
        launchIntent = getIntent();
    }

    /**
     * Called only for RESULT_OK results; the request code says which step just ended: 1 is the
     * camera, 2 the gallery and 3 the crop.
     */
    private void handleResult(int requestCode, Intent data) {

        if (requestCode == 2) // 从相册中选择的图片.
        {
            Log.d("=====111=========", requestCode + "-----------" + photoUri);
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            } else {
                // The gallery returns the picked image as the Intent's data URI, which replaces
                // any earlier photoUri and becomes the crop input.
                photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                } else {
                    cropPhoto(photoUri);
                }
            }
        } else if (requestCode == 1) {

            Log.d("=======22========", requestCode + "-----------" + photoUri);
            // The camera returns no URI of its own here, because it wrote to the EXTRA_OUTPUT URI.
            // This branch depends on photoUri being set by takePhoto, or restored from the saved
            // state when the activity was recreated meanwhile.
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            } else {
                // 对照片进行裁剪.
                cropPhoto(photoUri);
            }
        } else if (requestCode == 3) {
            // With no data Intent the crop result is dropped and the chooser stays open.
            if (data != null) {
                Log.d("======333=========", requestCode + "-----------" + photoUri);
                System.out.println("--------------------------------");
                // Because cropPhoto sets return-data to true, the cropped image comes back in
                // memory as a Bitmap under the "data" extra rather than as a file.
                Bitmap bitmap = data.getParcelableExtra("data");
                // The Bitmap is stored under "photo_path" on the caller's own Intent, which then
                // becomes the result.
                launchIntent.putExtra("photo_path", bitmap);
                this.setResult(Activity.RESULT_OK, launchIntent);
                finish();
            }
        }
    }

    /**
     * 将选择的图片进行裁剪.
     *
     * @param uri 照片的Uri
     */
    private void cropPhoto(Uri uri) {
        // Builds the implicit crop request for the given image: a square 1:1 frame scaled to 250
        // by 250 pixels, JPEG output, no face detection, with the bitmap returned in the result;
        // the answer arrives as request 3.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // 不进行人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 拍照获取照片.
     */
    private void takePhoto() {
        // 先要确保SD卡中已经插入SD卡了.
        if (!isSdCardMounted()) {
            // Without mounted external storage no media row is inserted and no camera is started.
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
            return;
        }

        // 照相.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 定义图片的URI.
        ContentValues values = new ContentValues();
        // Inserting an empty ContentValues creates a new row in the external images table; its URI
        // is passed as EXTRA_OUTPUT so the photo is written there, and it is kept in photoUri for
        // the request-1 branch of handleResult.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }

    /**
     * 检查SD卡是否已经安装.
     *
     * @return true SD卡已安装 false SD卡未安装
     */
    private boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only or shared card returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 从相册中选取照片.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request 2; the picker returns the chosen image's URI as the result Intent's data.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the chooser open; a cancelled camera shot drops its
        // empty media row.
        if (resultCode == Activity.RESULT_OK) {
            handleResult(requestCode, data);
        } else if (requestCode == 1 && photoUri != null) {
            getContentResolver().delete(photoUri, null, null);
            // Clearing the field keeps a later result or a saved state from pointing at the
            // deleted row.
            photoUri = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case of its own and falls into default, which finishes like a
        // background tap.
        switch (v.getId()) {
            case R.id.dialog_layout:
                finish();
                break;
            case R.id.btn_take_photo: {
                // 拍照获取相片.
                takePhoto();
                break;
            }
            case R.id.btn_pick_photo: {
                // 从相册中获取照片.
                pickPhoto();
                break;
            }
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_pic_layout);

        initViews();
        if (savedInstanceState != null) {
            // Restores the camera target URI, so a camera result delivered to a recreated activity
            // can still be cropped.
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; getParcelable then gives null back on restore.
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event that no child view consumes closes the chooser.
        finish();
        return super.onTouchEvent(event);
    }
}
