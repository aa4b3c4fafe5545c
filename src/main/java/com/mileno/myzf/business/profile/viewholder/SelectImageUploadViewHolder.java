/*
 * Drives a camera, album and cancel chooser that returns an image to the host Activity. A camera
 * or album click first checks permissions through PermissionManager. If they are held, the
 * matching intent is started with startActivityForResult on the activity, so the result reaches
 * that activity's onActivityResult with request code 3 for the album or 4 for the camera. If they
 * are missing, a request is made with code 3001 or 3004. The system's answer comes back through
 * onRequestPermissionsResult to EasyPermissions, which calls the granted or denied callbacks here.
 */
package com.mileno.myzf.business.profile.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;

import butterknife.OnClick;

import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.utils.DialogUtils;
import com.mileno.myzf.business.utils.PermissionConstants;
import com.mileno.myzf.business.utils.PermissionManager;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SelectImageUploadViewHolder implements EasyPermissions.PermissionCallbacks {
    /**
     * Each button closes the dialog, but camera and album run their permission task first, so the
     * request or launch is already started when dismissDialog runs.
     */
    @OnClick({R.id.tv_camera, R.id.tv_album, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_camera:
                permissionCameraTask();
                DialogUtils.dismissDialog();
                break;
            case R.id.tv_album:
                permissionWriteAndReadTask();
                DialogUtils.dismissDialog();
                break;
            case R.id.tv_cancel:
                DialogUtils.dismissDialog();
                break;
        }
    }


    private Activity activity;
    /**
     * Part of the camera's temporary file name: a suffix of "_id" gives temp_id.jpg inside
     * MyApplication.businessDir, so holders with different suffixes write different files.
     */
    private String tempSuffix;

    public SelectImageUploadViewHolder(Activity mContext,String tempSuffix){
        this.activity   = mContext;
        this.tempSuffix = tempSuffix;
    }

    /**
     * 3001 must match the code given to requestPermission below. EasyPermissions calls this
     * method again once every permission is granted.
     */
    @AfterPermissionGranted(3001)
    public void permissionWriteAndReadTask() {
        //读写权限
        if (PermissionManager.checkPermission(activity, PermissionConstants.PERMS_WRITE_READ)) {
            pickImage();
        } else {
            PermissionManager.requestPermission(activity, "为了正常使用，请允许文件读写权限!", 3001, PermissionConstants.PERMS_WRITE_READ);
        }
    }

    /***选择图片*/
    private void pickImage() {
        Intent intentPickImage = new Intent(Intent.ACTION_PICK, null);
        intentPickImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intentPickImage, 3);
    }

    /**
     * 3004 must match the camera request code below.
     */
    @AfterPermissionGranted(3004)
    public void permissionCameraTask() {
        if (PermissionManager.checkPermission(activity, PermissionConstants.PERMS_CAMERA)) {
            captureImage();
        } else {
            PermissionManager.requestPermission(activity, "为了正常使用，请允许相机权限和文件读写权限!", 3004, PermissionConstants.PERMS_CAMERA);
        }
    }


    /***照相*/
    private void captureImage() {
        // The same path is built on every capture, so a new photo with the same suffix replaces
        // the previous one.
        File file = new File(MyApplication.businessDir, "temp" + tempSuffix + ".jpg");

        //指定照相保存路径
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no installed app handles ACTION_IMAGE_CAPTURE, nothing is started and no message is
        // shown.
        if (getImageByCamera.resolveActivity(activity.getPackageManager()) != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity.getApplicationContext(), "com.mileno.myzf.business.fileprovider", file));
                getImageByCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
            }
            activity.startActivityForResult(getImageByCamera, 4);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Only shows the request code in a toast; the album or camera launch happens in the
        // annotated task methods, not here.
        ToastUtils.showText("onPermissionsGranted_requestCode" + requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        ToastUtils.showText("onPermissionsDenied_requestCode" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions splits the results into granted and denied lists for the two callbacks
        // above, using this object as the receiver of the annotated tasks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
