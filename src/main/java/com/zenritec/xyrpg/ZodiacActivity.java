/*
 * Runs a Unity player as the game's Android activity and hands most lifecycle, input,
 * configuration, permission and activity-result callbacks to the UnityPlayer, a ThreeSevenManager
 * singleton, or both. The manager's init runs asynchronously from onCreate, and the mSDKInited and
 * mStarted flags make sure its onStart still runs when the activity started before init finished.
 * Public methods such as login, pay, TakePhoto, PickFromAlbum, scanFile, CopyToClipboard,
 * DoRestart and StartVibrator take requests, and results go back to the engine through
 * UnitySendMessage to the object named by MESSAGE_OBJECT_NAME. The photo flow goes from a
 * storage-permission check to a MyHeadImage action, then through onActivityResult into crop and
 * save. It ends with a HeadImageCallBack message. When a permission request is needed,
 * onRequestPermissionsResult resumes the same action by request code.
 */
package com.zenritec.xyrpg;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;
import com.zenritec.xyrpg.notchtools.NotchTools;
import com.zenritec.xyrpg.notchtools.core.NotchProperty;
import com.zenritec.xyrpg.notchtools.core.OnNotchCallBack;
import com.zenritec.xyrpg.thirdpart.threeseven.ThreeSevenManager;
import com.zenritec.xyrpg.tools.MyFileProvider;
import com.zenritec.xyrpg.tools.MyHeadImage;
import com.zenritec.xyrpg.tools.PermissionsUtil;
import com.zenritec.xyrpg.tools.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnRequestPermissionsResultCallback so the results of
 * ActivityCompat.requestPermissions made here arrive in onRequestPermissionsResult below.
 */
public class ZodiacActivity extends Activity implements IUnityPlayerLifecycleEvents, ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Created in onCreate; the lifecycle methods null-check it, but the key and touch handlers
     * below assume onCreate has already run.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Set to this in onCreate and given to the UnityPlayer constructor, so onUnityPlayerQuitted
     * and onUnityPlayerUnloaded are delivered to this activity.
     */
    private IUnityPlayerLifecycleEvents mUnityPlayerEvents;
    private Context mContext;

    private boolean mSDKInitRunning = false;
    /**
     * Becomes true only when the init callback reports status 1; any other status leaves it false.
     */
    private boolean mSDKInited = false;
    /**
     * Records that onStart ran before init finished, so the init callback can replay
     * mThreeSevenManager.onStart.
     */
    private boolean mStarted = false;

    /**
     * Assigned during construction; the null checks below also cover any override that runs before
     * field initializers, when this is still null.
     */
    private ThreeSevenManager mThreeSevenManager = ThreeSevenManager.getInstance();

    /**
     * Target object for every UnitySendMessage call in this class.
     */
    private static final String MESSAGE_OBJECT_NAME = "(sdk_callback)";

    /**
     * Created in onCreate and recreated lazily by the photo entry points if it is ever null.
     */
    private MyHeadImage headImage = null;
    /**
     * Path and name kept by scanFile so savePhoto can repeat the same save after permission
     * request 101 is granted.
     */
    private String img_filePath = "";
    private String img_fileName = "";

    /**
     * Stays -1 until the NotchTools callback reports a top margin; getNotchSize returns it
     * unchanged.
     */
    private int notchheight = -1;

    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Only created on API 23 and above; when it is null, permission results are not forwarded to
     * it.
     */
    private PermissionsUtil permissionsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for CopyToClipboard, which fetches the clipboard service through it.
        mContext = this;
        mUnityPlayerEvents = this;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permissionsUtil = new PermissionsUtil(this);
        }

        // Init starts before super.onCreate and before the UnityPlayer exists, so its callback can
        // complete at any later time.
        mSDKInitRunning = true;
        mThreeSevenManager.init(this, new ThreeSevenManager.SDKCallback() {
            @Override
            public void onCompleted(int initStatus) {
                mSDKInited = (initStatus == 1);
                mSDKInitRunning = false;
                // Replays onStart when the activity was already started. For example, onStart
                // first sets mStarted, and status 1 then arrives, so onStart is called here.
                if (mSDKInited && mStarted){
                    mThreeSevenManager.onStart();
                }
                Util.logI("onCompleted:" + mSDKInited);
            }
        });


        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this, mUnityPlayerEvents);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        headImage = new MyHeadImage();

        // The callback reads the top margin and clamps it to at most 83. For example, a margin of
        // 120 becomes 83, while 60 stays 60.
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this, property -> {
            notchheight = property.getMarginTop();
            if(notchheight > 83) notchheight = 83;
            Util.logI("notchheight:"+notchheight);
        });
    }

    /**
     * Copies str as plain text with a null label. A calling thread that has no Looper gets one
     * prepared before the clipboard service is obtained.
     */
    public void CopyToClipboard(String str)
    {
        Util.logI("copy suc");
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        ClipboardManager cmb = (ClipboardManager)this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, str));
    }

    /**
     * Calls the manager's onStart at once when init has succeeded. Otherwise it sets mStarted so
     * the init callback makes the call later.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mThreeSevenManager != null){
            if(mSDKInited){
                mThreeSevenManager.onStart();
            } else{
                mStarted = true;
            }
        }
        // In resizable-window mode the player resumes here and pauses in onStop. Without that mode
        // it is driven by onResume and onPause instead.
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            if (mUnityPlayer != null) {
                mUnityPlayer.resume();
                // Forwards a gained focus to both the player and the manager, as
                // onWindowFocusChanged does.
                onWindowFocusChanged(true);
            }
        }
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if(mThreeSevenManager != null)  mThreeSevenManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only when windows are not resizable and the multi-window state saved in onPause
        // has not changed to true.
        if (!MultiWindowSupport.getAllowResizableWindow(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this)) {
            if (mUnityPlayer != null) {
                mUnityPlayer.resume();
            }
        }
        if(mThreeSevenManager != null)  mThreeSevenManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the multi-window state before pausing, and onResume reads it back to decide
        // whether to resume the player.
        MultiWindowSupport.saveMultiWindowMode(this);
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            if (mUnityPlayer != null) {
                mUnityPlayer.pause();
            }
        }
        if(mThreeSevenManager != null)  mThreeSevenManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            if (mUnityPlayer != null) {
                mUnityPlayer.pause();
            }
        }
        if(mThreeSevenManager != null)  mThreeSevenManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy, and the manager is told afterwards.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }

        super.onDestroy();
        if(mThreeSevenManager != null)  mThreeSevenManager.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is passed to the player as low memory; other levels
        // only reach super.
        if (mUnityPlayer != null && level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new one before the manager
        // and the player receive it.
        this.setIntent(intent);
        if(mThreeSevenManager != null)  mThreeSevenManager.onNewIntent(intent);
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
        if(mThreeSevenManager != null)  mThreeSevenManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
        if(mThreeSevenManager != null)  mThreeSevenManager.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Lets the manager supply the resources, starting from the base activity resources; the
        // class loader override below works the same way.
        if(mThreeSevenManager != null){

            return mThreeSevenManager.getResources(super.getResources());
        }
        return super.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        if(mThreeSevenManager != null){
            return mThreeSevenManager.getClassLoader(super.getClassLoader());
        }
        return super.getClassLoader();
    }

    @Override
    public void startActivity(Intent intent) {
        // The manager is only told about the launch; super still starts the activity in both
        // cases.
        if(mThreeSevenManager != null){
            mThreeSevenManager.startActivity(intent);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(mThreeSevenManager != null){
            mThreeSevenManager.startActivityForResult(intent, requestCode);
        }
        super.startActivityForResult(intent, requestCode);
        Util.logI(" startActivityForResult -" + requestCode);
    }

    //Inject key
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-key events go straight to the player. Other keys take normal dispatch, which
        // reaches onKeyDown and onKeyUp, and these also inject into the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return this.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return this.mUnityPlayer.injectEvent(event);
    }
    public boolean onTouchEvent(MotionEvent event)
    {
        return this.mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onUnityPlayerUnloaded() {
        // Moves the task to the background when the player unloads; the activity is not finished.
        moveTaskToBack(true);
    }

    /**
     * 检查权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Logs each permission in one of three ways: granted, denied while a rationale may still
        // be shown, or denied with no rationale to show.
        for (int i = 0; i < grantResults.length; i++){
            if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                //第 (i+1)个权限被赋予
                Util.logI("permission suc "+permissions[i]);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                //第(i+1)个权限被拒绝
                Util.logI("permission fail "+permissions[i]);
            } else {
                //第(i+1)个权限被拒绝,且被用户禁止
                Util.logI("permission fail and shouldshow "+permissions[i]);
            }
        }
        // Every result, whatever its request code, goes to the helper and the manager before the
        // photo cases below.
        if (permissionsUtil != null){
            permissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if(mThreeSevenManager != null)  mThreeSevenManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked. For 1011 and 1012, index 0 is READ_EXTERNAL_STORAGE, so
        // a grant of read storage alone resumes the action.
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Repeats the save using the path and name that the last scanFile call stored.
                    savePhoto();
                }
                break;
            }
            case 1011: {
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    headImage.takePhoto(this);
                }
                break;
            }
            case 1012: {
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    headImage.pickFromAlbum(this);
                }
                break;
            }
            case 1010: {
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    headImage.takePhotoEx(this);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager sees every result, including cancelled ones, before the early return for
        // results that are not OK.
        if(mThreeSevenManager != null)  mThreeSevenManager.onActivityResult(requestCode, resultCode, data);
        Log.d("Unity", "requestCode  " + requestCode + "  resultCode  " + resultCode + "  data " + (data == null ? 1 : 0));
        if (resultCode != RESULT_OK) {
            return;
        }
        if(headImage == null){
            headImage = new MyHeadImage();
        }

        switch (requestCode) {
            //从相册中返回，开始裁剪
            case 102:
                // After an album pick, the selected item's URI is passed on to cropping. A result
                // with no data is ignored.
                if (data != null) {
                    headImage.startPhotoZoom(this, data.getData());
                }

                break;
            //照相回来
            case 101:
                File mphoto = null;
                // The capture file is temp.jpg, in the app's external cache on API 29 and above
                // and in the external storage root below that.
                if(Build.VERSION.SDK_INT >= 29){
                    mphoto = new File(this.getExternalCacheDir(), "temp.jpg");
                }else{
                    mphoto = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                }
                headImage.startPhotoZoom(this, Uri.fromFile(mphoto));
                break;
            //裁剪返回
            case 103:
                try {
                    Log.i("TEST", "HEAD_IMAGE_CROP 1");
                    File f = null;
                    // Reads crop_temp.jpg from the same directory choice as temp.jpg, decodes it
                    // and saves it through MyHeadImage.
                    if(Build.VERSION.SDK_INT >= 29){
                        f = new File(this.getExternalCacheDir(), "crop_temp.jpg");
                    }else{
                        f = new File(Environment.getExternalStorageDirectory(), "crop_temp.jpg");
                    }
                    Log.i("TEST", "HEAD_IMAGE_CROP 2");
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                    Log.i("TEST", "HEAD_IMAGE_CROP 3");
                    headImage.SaveBitmap(this, bitmap);
                    Log.i("TEST", "HEAD_IMAGE_CROP 4");
                    // A null argument is sent as an empty string, which marks success; the
                    // IOException path sends "1" instead.
                    SendCallback("HeadImageCallBack", null);
                    Log.i("TEST", "HEAD_IMAGE_CROP 5");
                } catch (IOException e) {
                    e.printStackTrace();
                    SendCallback("HeadImageCallBack", "1");
                }
                break;
            case 66:
                if (data != null) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the picked item to its file path through the DATA column. Unity
                    // receives that path, or an empty string when no data came back or the
                    // provider has no such row or column.
                    Cursor actualimagecursor = this.getContentResolver().query(uri,proj,null,null,null);
                    String img_path = "";
                    if (actualimagecursor != null) {
                        int actual_image_column_index=actualimagecursor.getColumnIndex(proj[0]);
                        if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
                            img_path=actualimagecursor.getString(actual_image_column_index);
                        }
                        actualimagecursor.close();
                    }
                    UnityPlayer.UnitySendMessage(MESSAGE_OBJECT_NAME,"PicCallFunc",img_path);
                    Log.d("ChoiceVideo", "ChoiceVideo2");
                } else {
                    UnityPlayer.UnitySendMessage(MESSAGE_OBJECT_NAME,"PicCallFunc","");
                    Log.d("ChoiceVideo", "ChoiceVideo3");
                }
                break;
            // A successful result with 1011, 1012 or 1010 runs the same photo action as the
            // matching permission grant.
            case 1011: {
                headImage.takePhoto(this);
                break;
            }
            case 1012: {
                headImage.pickFromAlbum(this);
                break;
            }
            case 1010: {
                headImage.takePhotoEx(this);
                break;
            }
        }
    }

    /**
     * 延时重启应用
     */
    public void DoRestart(String param) {
        // param is a delay in milliseconds, and an empty string means 0. For example, "1500" sets
        // the alarm 1500 ms from now. A non-numeric string throws NumberFormatException before
        // anything is scheduled.
        int restartDelay = 0;
        if(!param.isEmpty()){
            restartDelay = Integer.valueOf(param);
        }
        Log.d("Unity", "========restart " + restartDelay);
        //启动activity
        Intent resultIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Wraps the package's launch intent so the alarm can start the app after this process has
        // ended.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        //设置闹钟
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time, and it does not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restartDelay, resultPendingIntent);
        //app结束
        finish();
        //杀掉启动的进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * On API 24 and above it returns a content URI from MyFileProvider, with an authority built
     * from the package name plus ".fileProvider". Older versions get a plain file URI.
     */
    private Uri getUriForFile(File file) {
        Objects.requireNonNull(file);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i("getPackageName", getPackageName());
            uri = MyFileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Stores the path and name before saving, so a later savePhoto can repeat this exact save.
     */
    public boolean scanFile(String filePath, String fileName) {
        this.img_filePath = filePath;
        this.img_fileName = fileName;
        return scanFileEx(filePath, fileName);
    }

    /**
     * Its result is ignored. If scanFile has never run, both values are empty and nothing is
     * saved.
     */
    public void savePhoto() {
        scanFileEx(img_filePath, img_fileName);
    }

    private boolean scanFileEx(String filePath, String fileName) {
        // A null or empty path returns false without touching storage. A copy or compress below
        // that fails, or an image that cannot be decoded, returns false too; otherwise true.
        if (filePath == null || filePath.equals("")) {
            return false;
        }else {
            File file = new File(filePath);
            String currentMimeType = this.getMimeType(file);
            // On API 29 and above the file bytes are copied unchanged into a new MediaStore image
            // row under DCIM. The MIME type is guessed from the file name and may be null.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, currentMimeType);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

                ContentResolver resolver = getContentResolver();
                Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if(insertUri == null) {
                    return false;
                }

                try (OutputStream os = resolver.openOutputStream(insertUri);
                     FileInputStream fis = new FileInputStream(file)) {
                    try {
                        byte[] buffer = new byte[4096];

                        int len;
                        // read returns -1 at end of file, which stops the loop; a 0-byte read just
                        // loops again.
                        while((len = fis.read(buffer)) >= 0) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        // Flushes even when a write throws, before try-with-resources closes the
                        // input stream and then the output stream.
                        os.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // the copy failed: drop the empty entry and report it
                    resolver.delete(insertUri, null, null);
                    return false;
                }
            }else {
                // Below API 29 the image is decoded and re-encoded as JPEG at quality 100,
                // whatever its original format. A file that cannot be decoded returns false.
                Bitmap bm = BitmapFactory.decodeFile(filePath);
                if (bm == null) {
                    return false;
                }
                File appDir = null;
                if(Build.VERSION.SDK_INT >= 29){
                    appDir = new File(this.getExternalCacheDir() + "/DCIM/Camera");
                }else {
                    appDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                }

                // mkdir creates only the last directory, and its result is not checked. If the
                // folder is still missing, opening the output file fails and the method returns
                // false.
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                File imgFile = new File(appDir, fileName);


                try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                // A failure here is only logged; the broadcast below still runs, and the method
                // returns true.
                try {
                    // 把文件插入到系统图库
                    MediaStore.Images.Media.insertImage(getContentResolver(), imgFile.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile));
                sendBroadcast(intent);
            }
            return true;
        }

    }

    /**
     * On API 23 and above, the first missing storage permission triggers one request for both with
     * code 1011, and the method returns. onRequestPermissionsResult continues the photo once read
     * access is granted.
     */
    public void TakePhoto() {
        if(headImage == null){
            headImage = new MyHeadImage();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needpermission = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (int i = 0; i < needpermission.length; i++) {
                if (ContextCompat.checkSelfPermission(this, needpermission[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有授予该权限，就去提示用户请求
                    ActivityCompat.requestPermissions(this, needpermission,
                            1011);
                    return;
                }
            }
        }
        headImage.takePhoto(this);
    }

    /**
     * Follows the same permission flow as TakePhoto but uses request code 1012, which leads to
     * pickFromAlbum.
     */
    public void PickFromAlbum() {
        if(headImage == null){
            headImage = new MyHeadImage();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needpermission = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            for (int i = 0; i < needpermission.length; i++) {
                if (ContextCompat.checkSelfPermission(this, needpermission[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有授予该权限，就去提示用户请求
                    ActivityCompat.requestPermissions(this, needpermission,
                            1012);
                    return;
                }
            }
        }
        headImage.pickFromAlbum(this);
    }

    /**
     * Makes sure a MyHeadImage exists so these settings can be given before any photo flow starts.
     */
    public void SetHeadImageParam(int aspectX, int aspectY, boolean bFixaspectXY, int maxpicsize) {
        if(headImage == null){
            headImage = new MyHeadImage();
        }
        headImage.SetHeadImageParam(aspectX, aspectY, bFixaspectXY, maxpicsize);
    }

    /**
     * Looks up the MIME type from the file name's extension in the JDK file-name map. For example,
     * "a.png" gives "image/png", and an unknown extension gives null.
     */
    public static String getMimeType(File file){
        FileNameMap map= URLConnection.getFileNameMap();
        return map.getContentTypeFor(file.getName());
    }


    /**
     * An inner instance tied to this activity that collects the permissions it still needs; an
     * empty list counts as having them all.
     */
    public class PermissionCB implements PermissionsUtil.PermissionCallback {

        /**
         * Public fields that callers set directly; they start at 0 and the empty string.
         */
        public int mRequestId = 0;
        public String mParam = "";
        private List<String> mPermissions =  null;

        PermissionCB(){
            mPermissions = new ArrayList<>();
        }

        @Override
        public boolean hasPermissions() {
            if(mPermissions.isEmpty()){
                return true;
            }else{
                return false;
            }
        }

        @Override
        public List<String> getPermissions() {
            return mPermissions;
        }

        @Override
        public void clearPermissions() {
            mPermissions.clear();
        }

        @Override
        public void addPermissoin(String permission) {
            mPermissions.add(permission);
        }

        @Override
        public void onRequestPermissionsResult(PermissionsUtil.ePermissionState state) {
            if (state == PermissionsUtil.ePermissionState.FOBIDDEN) {

            } else if (state == PermissionsUtil.ePermissionState.DENIED){

            } else{

            }
        }
    };

    /**
     * Like the account, payment and display methods below, this only forwards to the manager and
     * does nothing when it is null.
     */
    public void login(){
        if(mThreeSevenManager != null)  mThreeSevenManager.login();
    }

    public void logout(){
        if(mThreeSevenManager != null) mThreeSevenManager.logout();
    }

    public void switchAccount(){
        if(mThreeSevenManager != null) mThreeSevenManager.switchAccount();
    }

    public void pay(String orderInfoJson){
        if(mThreeSevenManager != null) mThreeSevenManager.pay(orderInfoJson);
    }

    public void exit(){
        if(mThreeSevenManager != null) mThreeSevenManager.exit();
    }

    /**
     * Fixed answers: exit and logout are supported, and the account center is not.
     */
    public boolean isSupportExit(){return true;}

    public boolean isSupportAccountCenter(){return false;}

    public boolean isSupportLogout(){return true;}

    /**
     * Sends OnSDKQuitGame with an empty argument to the callback object without involving the
     * manager.
     */
    public void quitGame(){
        UnityPlayer.UnitySendMessage(MESSAGE_OBJECT_NAME, "OnSDKQuitGame", "");
    }

    public void submitExtraData(String extrainfo){
        if(mThreeSevenManager != null) mThreeSevenManager.submitData(extrainfo);
    }

    public void ageAppropriate(){
        if(mThreeSevenManager != null) mThreeSevenManager.ageAppropriate();
    }

    public void showUAgreement(){
        if(mThreeSevenManager != null) mThreeSevenManager.showUAgreement();
    }

    public void showQuestionnaire(String param){
        if(mThreeSevenManager != null) mThreeSevenManager.showQuestionnaire(param);
    }

    public void showSQPush(String param){
        if(mThreeSevenManager != null) mThreeSevenManager.showSQPush(param);
    }

    public int getAppID(){
        return 50;
    }

    /**
     * Returns "-1" for both IDs when there is no manager.
     */
    public String getGID(){
        return mThreeSevenManager != null? mThreeSevenManager.getGID() : "-1";
    }

    public String getPID(){
        return mThreeSevenManager != null? mThreeSevenManager.getPID() : "-1";
    }

    public void screenShot(String param){
        if(mThreeSevenManager != null) mThreeSevenManager.screenShot(param);
    }

    /**
     * Passes arg exactly as given, while SendCallback below turns null into an empty string.
     */
    public void UnitySendMessage(String method, String arg){
        UnityPlayer.UnitySendMessage(MESSAGE_OBJECT_NAME, method, arg);
    }

    public void SendCallback(String method, String arg){
        UnityPlayer.UnitySendMessage(MESSAGE_OBJECT_NAME, method, arg == null ? "" : arg);
    }

    /**
     * Returns "notch#width#height". Each dimension is the largest of the real display metrics and,
     * on API 23 and above, of every supported mode's physical size. For example, metrics 1080x2340
     * with a 1440x3120 mode and notch 83 give "83#1440#3120".
     */
    public String getNotchSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (Display.Mode mode : display.getSupportedModes()) {
                width = Math.max(width, mode.getPhysicalWidth());
                height = Math.max(height, mode.getPhysicalHeight());
            }
        }
        return Integer.toString(notchheight) + "#" + Integer.toString(width) + "#" + Integer.toString(height);
    }

    /**
     * data alternates off and on durations in milliseconds, starting with an off period. repeat is
     * the index to loop from, or -1 to play once. Any current vibration is cancelled first.
     */
    public void StartVibrator(long[] data, int repeat){
        Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        if(vibrator.hasVibrator()){
            vibrator.cancel();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(data, repeat);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(data, repeat);
        }
    }
}
