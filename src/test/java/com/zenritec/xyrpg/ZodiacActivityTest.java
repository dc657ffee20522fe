/*
 * Robolectric tests drive ZodiacActivity through its lifecycle and through the calls a Unity
 * script makes. Each test checks three things: the messages that reached Unity, what the
 * process-wide SDK core recorded (lastPay, roleReports, screenshot) and the state of Robolectric's
 * system-service shadows. setUp clears the manager's static field and Unity's static message list,
 * then builds a controller that has run no callback yet. Tests then either call launch(), which
 * runs the full start-up and discards its messages, or step the controller by hand. Because
 * callbacks are posted to the main looper, each action is followed by sent(), which idles the
 * looper before reading.
 */
package com.zenritec.xyrpg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.providers.media.MediaProvider;
import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.msdk.BelvaZoCore;
import com.unity3d.player.UnityPlayer;
import com.zenritec.xyrpg.thirdpart.threeseven.ThreeSevenManager;
import com.zenritec.xyrpg.tools.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZodiacActivityTest {
    /**
     * Parallel arrays: GRANTED[i] answers STORAGE[i] when both are handed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    /**
     * A single instance shared by all tests, so its recorded fields outlive a test; the role test
     * clears roleReports before it starts.
     */
    private final BelvaZoCore sdk = BelvaZoCore.getInstance();
    private ActivityController<ZodiacActivity> controller;
    private ZodiacActivity activity;

    @Before
    public void setUp() throws Exception {
        // every launch of the game starts with a fresh manager, as a new process would
        Field manager = ThreeSevenManager.class.getDeclaredField("mManager");
        // The field is private, so reflection must open it before writing.
        manager.setAccessible(true);
        // The receiver is null because the field is static.
        manager.set(null, null);
        // The list is static, so without this an earlier test's messages would show up in this
        // test's sent().
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(ZodiacActivity.class);
        // get() returns the activity before any lifecycle callback, which lets tests call it
        // before create.
        activity = controller.get();
    }

    private void launch() {
        // setup() runs create, start, postCreate, resume and visible in that order.
        controller.setup();
        // Drops the start-up messages (OnInitSuc and AppropriateCallBack) so that a test compares
        // only what its own calls caused.
        sent();
    }

    /** The messages that reached Unity since the last call, one "method(arg)" a line. */
    private static String sent() {
        // Runs everything posted to the main looper so that callbacks sent asynchronously are
        // already in the list.
        shadowOf(getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (String[] message : UnityPlayer.messages) {
            // Every message must target the "(sdk_callback)" object; a message to any other target
            // fails the test.
            assertEquals("(sdk_callback)", message[0]);
            // For example, {"(sdk_callback)", "OnLogout", ""} becomes "OnLogout()\n".
            text.append(message[1]).append('(').append(message[2]).append(")\n");
        }
        UnityPlayer.messages.clear();
        return text.toString();
    }

    private String loadedUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a BaseWebDialog that is still showing.
        assertTrue(dialog instanceof BaseWebDialog && dialog.isShowing());
        return shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void launchInitsTheSdkAndForwardsEventsToUnity() {
        controller.setup();
        // Init answers with exactly these two messages, in this order.
        assertEquals("OnInitSuc()\nAppropriateCallBack(" + BelvaZoCore.ageIconUrl + ")\n", sent());
        // Three #-separated fields: a 0, then two numbers.
        assertTrue(activity.getNotchSize().matches("0#\\d+#\\d+"));
        // turning the device keeps the activity: its player gets the configuration
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame proves the activity was kept rather than recreated for the new configuration.
        assertSame(activity, controller.configurationChange(landscape).get());

        controller.windowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        controller.pause().stop().destroy();
        // The list begins with the resume from setup; stop adds no entry, which is why pause is
        // followed directly by destroy.
        assertEquals("[resume, configuration, focus true, KeyEvent, MotionEvent, pause, destroy]", activity.mUnityPlayer.events.toString());
    }

    @Test
    public void aLoginBeforeInitIsAnsweredOnceInitSucceeds() {
        // Only onCreate runs, so init has not finished when login() is called below.
        controller.create();
        // Before any login both ids read -1.
        assertEquals("-1 -1", activity.getGID() + " " + activity.getPID());
        activity.login();
        controller.start().postCreate(null).resume().visible();
        // The login waits until init succeeds: OnLoginSuc comes after the two init messages and
        // carries a 32-character token, gid 1001 and pid 1.
        assertTrue(sent().matches("OnInitSuc\\(\\)\nAppropriateCallBack\\(.*\\)\nOnLoginSuc\\(\\{\"isSuc\":true,\"token\":\"\\w{32}\",\"gid\":\"1001\",\"pid\":\"1\"}\\)\n"));
        // After login the ids come from the login answer; the app id reads 50.
        assertEquals("1001 1 50", activity.getGID() + " " + activity.getPID() + " " + activity.getAppID());
    }

    @Test
    public void loginIsReplayedAndTheSdksAccountEventsReachUnity() {
        launch();
        activity.login();
        String login = sent();
        assertTrue(login.startsWith("OnLoginSuc({\"isSuc\":true,\"token\":"));
        activity.login();
        // A second login while already logged in replays the identical message, token included.
        assertEquals(login, sent());
        activity.logout();
        activity.switchAccount();
        // logout and switchAccount each produce exactly one OnLogout.
        assertEquals("OnLogout()\nOnLogout()\n", sent());

        sdk.switchAccountFromSdk();
        String switched = sent();
        assertTrue(switched.startsWith("OnLogout()\nOnLoginSuc({\"isSuc\":true,"));
        // A switch started on the SDK side logs out and then logs in again, with a message that
        // differs from the first login.
        assertFalse(switched.contains(login));
        sdk.backToGameLogin();
        String back = sent();
        assertTrue(back.startsWith("OnLogout()\nOnLoginSuc({\"isSuc\":true,"));
        // substring(10) drops the leading "OnLogout()", which is 10 characters, so the check is
        // that the new login line differs from the switch's login line.
        assertFalse(back.contains(switched.substring(10)));
    }

    @Test
    public void payHandsTheOrderToTheSdk() {
        launch();
        activity.pay("{\"productId\":\"p6\",\"productName\":\"60钻石\",\"dcn\":\"o-1\",\"serverId\":3,\"serverName\":\"三区\","
                + "\"extension\":\"ext\",\"roleId\":\"r9\",\"roleName\":\"阿青\",\"roleLevel\":12,\"price\":6}");
        assertEquals("OnPaySuc()\n", sent());
        // The SDK receives the fields in JSON order, with price as the double 6.0, followed by a
        // 10 that does not appear in the JSON.
        assertEquals("[p6, 60钻石, o-1, 3, 三区, ext, r9, 阿青, 12, 6.0, 10]", sdk.lastPay.toString());
    }

    @Test
    public void onlyRoleDataTypes2To4ReachTheSdk() {
        launch();
        // Drops any reports made during launch.
        sdk.roleReports.clear();
        String role = "\"serverId\":3,\"serverName\":\"三区\",\"roleId\":\"r9\",\"roleName\":\"阿青\",\"roleLevel\":12,"
                + "\"balance\":0,\"partyName\":\"\",\"vipLevel\":1,\"roleCTime\":100,\"roleLevelMTime\":200}";
        for (int type = 1; type <= 5; type++) {
            // Sends dataType 1 to 5 with identical role fields.
            activity.submitExtraData("{\"dataType\":" + type + "," + role);
        }
        // The keys appear in alphabetical order and dataType is not among them.
        String map = " {balance=0, partyName=, roleCTime=100, roleId=r9, roleLevel=12, roleLevelMTime=200, roleName=阿青,"
                + " serverId=3, serverName=三区, vipLevel=1}";
        // Only types 2, 3 and 4 reach the SDK, as creatRoleInfo, submitRoleInfo and
        // upgradeRoleInfo in that order; types 1 and 5 report nothing.
        assertEquals("[creatRoleInfo" + map + ", submitRoleInfo" + map + ", upgradeRoleInfo" + map + "]", sdk.roleReports.toString());
    }

    @Test
    public void sdkScreensOpenFromTheGame() {
        launch();
        activity.exit();
        // The exit dialog appears only after the looper runs.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        activity.quitGame();
        assertEquals("OnSDKQuitGame()\n", sent());
        activity.ageAppropriate();
        // Each web screen opens in a BaseWebDialog; loadedUrl() reads the URL its WebView loaded.
        assertEquals(BelvaZoCore.ageNoticeUrl, loadedUrl());
        activity.showUAgreement();
        assertEquals(BelvaZoCore.agreementUrl, loadedUrl());
        activity.showSQPush("{\"url\":\"https://h5.example/push\"}");
        assertEquals("https://h5.example/push", loadedUrl());

        // Whole seconds, taken before the call, to bound the time field of the URL.
        long before = System.currentTimeMillis() / 1000;
        activity.showQuestionnaire("{\"serverId\":3,\"roleId\":9,\"uid\":\"u7\",\"formId\":\"f2\",\"url\":\"https://h5.example/wj\"}");
        // The part after "?sojumpparm=" holds |-separated fields: roleId, serverId, gid, pid,
        // sign, time, uid, formId; for example 9|3|1001|1|<sign>|<time>|u7|f2.
        String[] parm = loadedUrl().split("\\?sojumpparm=")[1].split("\\|");
        assertEquals("9 3 1001 1 u7 f2", String.join(" ", parm[0], parm[1], parm[2], parm[3], parm[6], parm[7]));
        // The time field is at most one second later than the timestamp taken before the call.
        assertTrue(Long.parseLong(parm[5]) - before <= 1);
        // The sign is the MD5 of key=value pairs concatenated in alphabetical key order, with the
        // app key appended at the end.
        assertEquals(Util.toMD5("drid=9dsid=3gid=1001pid=1time=" + parm[5] + "uid=u7wjid=f2YOUR_SQ_APP_KEY"), parm[4]);
    }

    @Test
    public void theSdksScreenshotIsTheImageTheGameSaved() throws Exception {
        launch();
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 4 x 3 PNG, so the dimensions checked below can only come from this file.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tells the activity where the game saved its image.
        activity.screenShot(shot.getPath());
        // The SDK reads the screenshot on a separate thread.
        Thread request = sdk.requestScreenshot();
        // Waits at most 500 rounds of 10 ms real time; each round advances the looper 100 ms so
        // that work posted to it can finish.
        for (int i = 0; i < 500 && request.isAlive(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("OnCaptureScreen()\n", sent());
        assertEquals(4, sdk.screenshot.getWidth());
        // The SDK's bitmap was decoded from the saved file, since it matches its 4 x 3 size.
        assertEquals(3, sdk.screenshot.getHeight());
    }

    @Test
    public void clipboardRestartAndVibrator() {
        launch();
        activity.CopyToClipboard("邀请码 8848");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The pattern waits 0 ms, vibrates 200 ms, pauses 100 ms and vibrates 200 ms; a repeat
        // index of -1 means it plays once.
        activity.StartVibrator(new long[]{0, 200, 100, 200}, -1);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        long now = System.currentTimeMillis();
        // The delay is passed as a string of milliseconds.
        activity.DoRestart("2000");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm must fall 2000 ms ahead of the moment before the call, within a 1 s tolerance.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 2000) < 1000);
        // The pending intent relaunches this same activity.
        assertEquals(ZodiacActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Besides scheduling the relaunch, the restart finishes the activity and kills its own
        // process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void scanFilePutsTheImageInTheMediaStoreAndAPickReturnsItsPath() throws Exception {
        // Registers a media provider under the "media" authority so that MediaStore queries from
        // the activity resolve.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        launch();
        File photo = new File(activity.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // An empty path is refused and returns false.
        assertFalse(activity.scanFile("", "photo.png"));
        assertTrue(activity.scanFile(photo.getPath(), "photo.png"));

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Column indices 0 to 3 follow this projection: _id, _data, _display_name, mime_type.
        Cursor row = activity.getContentResolver().query(images, new String[]{"_id", "_data", "_display_name", "mime_type"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("photo.png image/png", row.getString(2) + " " + row.getString(3));
        String path = row.getString(1);
        // The stored file at the _data path holds the bytes written above.
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(Files.readAllBytes(new File(path).toPath())));

        // Request code 66 is a picked image: a result whose URI has a row sends that row's file
        // path.
        activity.onActivityResult(66, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(images, row.getString(0))));
        // A result with no intent sends an empty path.
        activity.onActivityResult(66, Activity.RESULT_OK, null);
        assertEquals("PicCallFunc(" + path + ")\nPicCallFunc()\n", sent());
    }

    @Test
    public void aPickWithNoFilePathSendsAnEmptyPath() {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        launch();
        // an item no longer in the store, and one from an app that answers no cursor
        activity.onActivityResult(66, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        // No provider answers this authority, so there is no cursor.
        activity.onActivityResult(66, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.other.app/1")));
        assertEquals("PicCallFunc()\nPicCallFunc()\n", sent());
    }

    @Test
    public void avatarAsksForPermissionsThenCropsAndSaves() throws Exception {
        launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.SetHeadImageParam(1, 1, true, 64);
        // The first request is for storage (1011); only after it is granted is the camera
        // requested (1010), and only after that is the capture started (101).
        activity.TakePhoto();
        assertEquals(1011, shadow.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1011, STORAGE, GRANTED);
        assertEquals(1010, shadow.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1010, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 101", camera.intent.getAction() + " " + camera.requestCode);
        activity.PickFromAlbum();
        // Picking from the album uses request code 102.
        assertEquals(102, shadow.getNextStartedActivityForResult().requestCode);

        activity.onActivityResult(101, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // A camera result starts a crop with request code 103 on the file-provider URI of
        // cache/temp.jpg.
        assertEquals("com.android.camera.action.CROP 103", crop.intent.getAction() + " " + crop.requestCode);
        assertEquals("content://com.zenritec.xyrpg.fileProvider/cache/temp.jpg", crop.intent.getDataString());
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // An album result crops the picked URI itself.
        assertEquals("content://media/external/images/media/5", shadow.getNextStartedActivityForResult().intent.getDataString());

        // The crop result is read from crop_temp.jpg in the external cache.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), "crop_temp.jpg"))) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File avatar = new File(activity.getExternalFilesDir(null), "headimage.jpg");
        assertTrue(avatar.mkdir()); // a directory in its place: the save fails
        // This save fails because a directory occupies the target path.
        activity.onActivityResult(103, Activity.RESULT_OK, null);
        assertTrue(avatar.delete());
        activity.onActivityResult(103, Activity.RESULT_OK, null);
        // The two crop results answer in order: first with the argument 1, then with an empty
        // argument.
        assertEquals("HeadImageCallBack(1)\nHeadImageCallBack()\n", sent());
        // Once the directory is gone, the second save writes a non-empty file.
        assertTrue(avatar.length() > 0);
    }
}
