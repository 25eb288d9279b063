/*
 * Captures a view as a bitmap and saves it to the device photo album under the given user name.
 * The snapshot is taken before any permission check. The save then runs either at once or from the
 * WRITE_EXTERNAL_STORAGE grant callback, and a denial only logs. The outcome of the save is shown
 * as a toast.
 */
package com.zenrotor.sdkcore.util;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkjar.util.AppContextHelper;

import java.util.List;

public class ViewUtil {
    
    //用于将CardView保存为图片
    /**
     * 申请读写存储权限，并保存图片到相册（保存的是缓存图片）
     */
    public static void applyStoragePermissionAndSavePic(View view,String userName){
        Log.i("ViewUtil", "applyStoragePermissionAndSavePic" );

        // view 生成 cacheBmp
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        view.setDrawingCacheBackgroundColor(0x00000000);
        Bitmap cacheBmp = loadBitmapFromView(view);

        //再保存to本地后要destroy掉
        view.destroyDrawingCache();

        if (PluginPermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            savePicToAlbum(cacheBmp,userName);
        } else {

            PluginPermissionUtils.applyPermission(view.getContext().getString(R.string.huo_sdk_permission_tips), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PluginPermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    savePicToAlbum(cacheBmp,userName);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    // Denial neither retries nor tells the user anything beyond this log entry.
                    LogUtils.e("user Permission denied");
                }
            });


        }

    }

    /**
     * 保存图片到相册
     * @param bitmap
     */
    private static void savePicToAlbum(Bitmap bitmap,String userName) {
        try
        {
            //判断记录card是否存在
            boolean cardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            // If external storage is not mounted, nothing is inserted and the failure toast is
            // shown.
            if (cardExist)
            {
                // insertImage returns the new content URI as a string, or null when the insert
                // fails. The title is the user name and the description is empty.
                String url = MediaStore.Images.Media.insertImage(AppContextHelper.contentResolver(), bitmap, userName, "");
                //发送广播刷新相册
                try {
                    // Broadcasting the returned URI asks the media scanner to index it. Any
                    // exception here is swallowed, so the result toast below still appears.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Utils.getApp().sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Utils.getApp(), url != null ? R.string.huo_sdk_save_account : R.string.huo_sdk_save_to_ablum_fail, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(Utils.getApp(),R.string.huo_sdk_save_to_ablum_fail,Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取CardView的截图，用于保存为图片
     * @param view
     * @return
     */
    private static Bitmap loadBitmapFromView(View view) {

        // 2.1 实例化一个和卡片一样大的bitmap
        int w = view.getWidth();
        int h = view.getHeight();
        // A view that has not been laid out yet has width or height 0, and createBitmap then
        // throws IllegalArgumentException, which propagates to the caller.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // 2.2 利用bitmap生成画布
        Canvas canvas = new Canvas(bmp);

        // 放置控件，避免空控件的出现
        view.layout(0, 0, w,h);
        // The layout(0, 0, w, h) call just before this moves the view to the origin with its
        // current size, so draw paints it into the bitmap starting at its top-left corner.
        view.draw(canvas);

        return bmp;

    }
}
