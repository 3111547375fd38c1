/*
 * Loads the image named by the "path" intent extra into a crop view. On confirm, it saves the
 * cropped image to a file on a background thread and returns that file's path under the same
 * "path" key with RESULT_OK. A missing path, or an exception from loading, shows a toast and
 * closes the screen. Cancel returns result code 0 with no data.
 */
package com.belvalix.answer.home.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.views.photo.crop.ImageCropView;

import app.util.AppContextHolder;
import app.util.ImagePicker;
import app.util.Logger2;
import app.util.PermissionHelper;

import java.io.File;

/**
 * Crops the image passed in the "path" extra and returns the cropped file's path.
 */
public class ImageCropActivity extends AppBoxBaseActivity {

    private ImageCropView cropView;
    private ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("AppBoxCropActivity","执行");
        setContentView(R.layout.activity_crop);
        cropView = findViewById(org.litepal.R.id.image);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
       String path = getIntent().getStringExtra("path");
        Logger2.debug("AppBoxCropActivity","uri path = "+path);
        // The catch covers exceptions thrown by loadImage, so a bad path takes the same
        // toast-and-close route as a missing one.
        try {
            if(path!=null) {
                cropView.loadImage(path,loadingBar);
            } else {

                Toast.makeText(AppContextHolder.getContext(), "无法获取图片路径", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(AppContextHolder.getContext(), "无法获取图片路径", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void onCancle(View view) {
        // 0 is the value of Activity.RESULT_CANCELED, so callers see a cancelled crop.
        setResult(0);
        finish();
    }

    public void onSure(View view) {
        // A tap while the image is still loading is ignored.
        if (!cropView.isLoading()) {
            // Without storage permission the tap only requests it and returns; nothing retries
            // afterwards, so the user must tap again.
            if (!PermissionHelper.hasStoragePermission()) {
                PermissionHelper.requestStoragePermission();
                return;
            }
            loadingBar.setVisibility(View.VISIBLE);
            // Cropping and saving run off the main thread, and the loading bar stays visible until
            // one of the two outcomes below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = ImagePicker.saveToFile(cropView.getCroppedImage());
                    if (file != null) {
                        Intent intent = new Intent();
                        intent.putExtra("path", file.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The failure path touches views, so it switches back to the UI thread
                        // before hiding the bar and showing the toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                Toast.makeText(AppContextHolder.getContext(), "裁剪失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public String getPageId() {
        return "p_pic_crop";
    }
}
