/*
 * Drives the avatar flow across activity results: takePhoto or pickFromAlbum starts a capture or
 * pick, the activity passes the resulting image URI to startPhotoZoom, and the cropped bitmap goes
 * to SaveBitmap. The aspect and size fields set by SetHeadImageParam apply to the next crop and
 * save.
 */
package com.zenritec.xyrpg.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像: photo from the camera (request 101) or the album (102), cropped (103) into crop_temp.jpg and saved as the
 * avatar <external files dir>/headimage.jpg, no larger than the max size. temp.jpg and crop_temp.jpg lie where
 * the activity reads them: the external cache dir on API 29+, the external storage root below.
 */
public class MyHeadImage {
    /**
     * The defaults ask for a fixed 1:1 crop and a 256 px longest side.
     */
    private int mAspectX = 1;
    private int mAspectY = 1;
    private boolean mFixAspectXY = true;
    private int mMaxPicSize = 256;

    public void SetHeadImageParam(int aspectX, int aspectY, boolean fixAspectXY, int maxPicSize) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        mFixAspectXY = fixAspectXY;
        mMaxPicSize = maxPicSize;
    }

    /**
     * Asks for the camera permission first (request 1010; the activity goes on with takePhotoEx once granted).
     */
    public void takePhoto(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1010);
            return;
        }
        takePhotoEx(activity);
    }

    public void takePhotoEx(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to temp.jpg instead of returning a thumbnail; the write
        // grant lets it write through the content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, new File(getDir(activity), "temp.jpg")));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 101);
    }

    public void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 102);
    }

    public void startPhotoZoom(Activity activity, Uri uri) {
        // A file URI is rewrapped as a content URI on API 24+, which the crop app needs in order
        // to read it.
        if ("file".equals(uri.getScheme())) {
            uri = getUri(activity, new File(uri.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // With a free aspect no ratio extras are sent, leaving the ratio open.
        if (mFixAspectXY) {
            intent.putExtra("aspectX", mAspectX);
            intent.putExtra("aspectY", mAspectY);
        }
        // False makes the crop app save to EXTRA_OUTPUT instead of returning the bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, new File(getDir(activity), "crop_temp.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Read for the source image, write for crop_temp.jpg.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 103);
    }

    /**
     * Saves the cropped image as the avatar, scaled down to the max size; a missing image is an IOException.
     */
    public void SaveBitmap(Activity activity, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no cropped image");
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scales only when a positive max is exceeded: 1024x768 with max 256 gives scale 0.25 and
        // 256x192; a max of 0 or below keeps the original size.
        if (mMaxPicSize > 0 && longest > mMaxPicSize) {
            float scale = (float) mMaxPicSize / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // try-with-resources closes the stream even when compress or the write fails, and any
        // existing headimage.jpg is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "headimage.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private File getDir(Activity activity) {
        return Build.VERSION.SDK_INT >= 29 ? activity.getExternalCacheDir() : Environment.getExternalStorageDirectory();
    }

    private Uri getUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return MyFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
