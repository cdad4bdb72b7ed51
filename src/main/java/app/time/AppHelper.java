/*
 * Static helpers for an Android app that talks to Bluetooth battery devices: they build the
 * Unicorn customer-service SDK options and user profile, notifications, intents and pickers, and
 * they wrap common Bluetooth, location and service checks. initUnicornSession ties the chat pieces
 * together: it sets the language, applies buildYsfOptions (which calls the three private UI
 * builders), then sends the profile JSON from buildUserInfoJson. The last connected device address
 * is shared through SPUtils under one key, written by saveLastConnectMac and read by
 * getLastConnectMac and the profile builder. Most helpers use MyApp.getInstance() as their
 * context, so the application object must exist before they run.
 */
package app.time;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.db.BatteryDao;
import permission.PermissionUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Constants;
import com.dalsatro.bt2000_app.mvp.model.YSFUser;
import com.dalsatro.bt2000_app.mvp.view.web.WebActivity;
import com.dalsatro.bt2000_app.util.glide.GlideGifLoader;
import com.dalsatro.bt2000_app.util.glide.GlideImageEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.OnBotEventListener;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.customization.action.AlbumAction;
import com.qiyukf.unicorn.api.customization.action.BaseAction;
import com.qiyukf.unicorn.api.customization.action.CameraAction;
import com.qiyukf.unicorn.api.customization.action.CloseSessionAction;
import com.qiyukf.unicorn.api.customization.action.PickFileAction;
import com.qiyukf.unicorn.api.customization.action.TakeVideoAction;
import com.qiyukf.unicorn.api.customization.action.VideoAlbumAction;
import com.qiyukf.unicorn.api.customization.input.ActionListProvider;
import com.qiyukf.unicorn.api.customization.input.ActionPanelOptions;
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions;
import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

import preview.ImagePreviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own; every member is static and reads shared settings through SPUtils or
 * the application instance.
 */
public class AppHelper {

    /**
     * Styles the chat screen for buildYsfOptions; avatars are given as resource URIs rather than
     * drawables.
     */
    private static UICustomization buildCustomization() {
        UICustomization ui = new UICustomization();
        ui.titleBarStyle = 0;

        ui.titleCenter = true;

        ui.hideKeyboardOnEnterConsult = true;

        ui.priorityWebAvatar = true;
        ui.leftAvatar = "android.resource://" + MyApp.getInstance().getPackageName() + "/" + R.mipmap.ic_service_avatar;
        ui.rightAvatar = "android.resource://" + MyApp.getInstance().getPackageName() + "/" + R.mipmap.ic_launcher;
        ui.avatarShape = 0;

        return ui;
    }

    /**
     * Collects a diagnostic snapshot (saved device addresses, permission and service states,
     * GATT-connected devices, phone details) into a list of YSFUser entries and serialises it with
     * Gson into a JSON array. initUnicornSession passes the stored email as both name and email.
     */
    public static String buildUserInfoJson(Context context, String name, String email) {
        StringBuilder sbMac = new StringBuilder();
        List<BatteryInfo> batteryList = BatteryDao.getInstance().getAllBatteries();
        if (batteryList != null && batteryList.size() > 0) {
            for (BatteryInfo battery : batteryList) {
                // Each address is followed by a comma, so two batteries give "AA,BB," and trim()
                // keeps that trailing comma because it only strips whitespace.
                sbMac.append(battery.getMac()).append(",");
            }
        }

        StringBuilder permissionsInfo = new StringBuilder();
        boolean hasLocationPermission = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsInfo.append("定位权限:").append(hasLocationPermission ? "已开启" : "未开启");

        // Starts as true because background location is not a separate permission before Android
        // 10, so older phones report it as granted.
        boolean hasBackgroundPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasBackgroundPermission = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        permissionsInfo.append("\n后台权限:").append(hasBackgroundPermission ? "已开启" : "未开启");

        boolean gpsEnabled = isLocationEnabled(context);
        permissionsInfo.append("\n定位服务:").append(gpsEnabled ? "已开启" : "未开启");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothEnabled = bluetoothAdapter.isEnabled();
        permissionsInfo.append("\n蓝牙状态:").append(bluetoothEnabled ? "已开启" : "未开启");

        StringBuilder bluetoothDevicesInfo = new StringBuilder();
        // On Android 12 and later the device list is filled only when BLUETOOTH_CONNECT is
        // granted; without it, and on every older version, the builder stays empty and
        // connected_mac is sent as "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            } else {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                // Lists devices the system holds GATT connections to, which can include devices
                // connected by other apps.
                List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                bluetoothDevicesInfo.append("数量:").append(connectedDevices.size()).append("\n");
                if (connectedDevices.size() > 0) {
                    for (BluetoothDevice device : connectedDevices) {
                        // Colons are removed from each address, so "AA:BB:CC:DD:EE:FF" is written
                        // as "AABBCCDDEEFF".
                        bluetoothDevicesInfo.append("名字:").append(device.getName()).append(" Mac:").append(device.getAddress().replaceAll(":", "")).append("\n");
                    }
                }
            }
        }

        List<YSFUser> userList = new ArrayList<>();
        YSFUser nameUser = new YSFUser("real_name", name);
        YSFUser emailUser = new YSFUser("email", email);
        YSFUser avatarUser = new YSFUser("avatar", "https://cdn.example/logo/bt2000.png");

        // Entries from here on also pass an integer running 0 to 5 and a label string, alongside
        // their key and value.
        YSFUser productUser = new YSFUser("product", "BT2000", 0, "产品名字", "https://cdn.example/logo/bt2000.png");

        // getLastConnectMac defaults to "", so trim() here never sees null.
        YSFUser lastConnectMac = new YSFUser("current_mac", AppHelper.getLastConnectMac().trim(), 1, "选择设备", null);
        YSFUser allMac = new YSFUser("all_mac", sbMac.toString().trim(), 2, "所有设备", null);
        YSFUser permissionUser = new YSFUser("status", permissionsInfo.toString().trim(), 3, "手机状态", null);
        YSFUser bleDevicesUser = new YSFUser("connected_mac", bluetoothDevicesInfo.toString().trim(), 4,
                "已连其它设备", null);
        // Produces four lines, for example "品牌:X\n型号:Y\n系统:13\nApp版本:1.2.0", taken from Build
        // fields and the installed version name.
        String phoneInfo = "品牌:" + Build.BRAND + "\n型号:" + Build.MODEL + "\n系统:" + Build.VERSION.RELEASE + "\nApp版本:" + AppUtils.getAppVersionName();
        YSFUser phoneModelUser = new YSFUser("phone_model", phoneInfo.trim(), 5, "手机信息", null);

        // The order of these adds is the element order of the resulting JSON array.
        userList.add(nameUser);
        userList.add(emailUser);
        userList.add(avatarUser);
        userList.add(productUser);
        userList.add(lastConnectMac);
        userList.add(allMac);
        userList.add(permissionUser);
        userList.add(bleDevicesUser);
        userList.add(phoneModelUser);
        return new Gson().toJson(userList);
    }

    /**
     * Builds the minimum-priority notification used while the Bluetooth reconnect service runs;
     * tapping it opens MainActivity through buildMainPendingIntent.
     */
    public static Notification buildForegroundNotification(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(buildMainPendingIntent())
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.mipmap.icon_bt2000);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle()
                .bigText(context.getString(R.string.ble_reconnect_desc));
        builder.setStyle(bigTextStyle);
        builder.setColor(context.getResources().getColor(R.color.back_ground_yellow));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is the package name plus ".Service". Creating a channel that already
            // exists does not change its importance, so repeated calls are harmless.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName() + ".Service", context.getString(R.string.app_label), NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setShowBadge(false);
            notificationChannel.setBypassDnd(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // On Android 8 and later a notification whose channel id matches no created channel is
            // not shown, so this id must equal the one created above.
            builder.setChannelId(context.getPackageName() + ".Service");
        }

        return builder.build();
    }

    /**
     * Supplies the icons for the chat title bar's quit and evaluation buttons.
     */
    private static TitleBarConfig buildTitleBarConfig() {
        TitleBarConfig config = new TitleBarConfig();
        config.titleBarRightQuitBtnBack = R.drawable.icon_close_chat;
        config.titleBarRightEvaluatorBtnBack = R.drawable.icon_online_evaluator;

        return config;
    }

    /**
     * Downloads a URL into targetFile over GET and returns the file on HTTP 200. It returns null
     * on any other status or on an IOException.
     */
    public static File downloadFile(String urlString, File targetFile) {
        // The file and its parent folders are created before the request, so an empty file can
        // remain after a failed download.
        com.blankj.utilcode.util.FileUtils.createOrExistsFile(targetFile);

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Times are in milliseconds: a 5 s limit between reads and a 10 s limit to connect.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length; here the value is
                // only logged and never checked against the bytes written.
                long length = connection.getContentLength();
                Log.e("tag", "target.length=" + targetFile.length());
                Log.e("tag", "contentLength=" + length);
                byte[] buffer = new byte[1024 * 8]; // 8 KB buffer
                inputStream = connection.getInputStream();
                // Opened without append, so any earlier content of targetFile is overwritten.
                outputStream = new FileOutputStream(targetFile);

                int bytesRead;
                // read() may fill less than the 8 KB buffer, so only bytesRead bytes are written
                // each pass, and -1 marks the end of the stream.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    outputStream.flush(); //刷新
                }
                Log.e("tag", "文件下载成功！");
                // The finally block still closes both streams after this return.
                return targetFile;
            } else {
                Log.e("TAG", "文件下载失败！");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("tag", "downloadFile: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException, since both branches of the status check return.
        Log.e("TAG", "文件下载失败！");
        return null;

    }



    /**
     * Opens this app's system details page. NEW_TASK lets it start from a non-Activity context.
     */
    public static Intent buildAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
        return intent;
    }

    // 获取渠道名称
    public static String getChannelName() {
        // Starts as "", but Bundle.getString returns null when the meta-data key is absent, so
        // callers can get either "" or null; any exception leaves "".
        String value = "";
        try {
            PackageManager pm = MyApp.getInstance().getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(MyApp.getInstance().getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        value = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getLastConnectMac() {
        // Returns "" when nothing has been saved; it shares the key with saveLastConnectMac.
        return SPUtils.getInstance().getString("last_connect_mac", "");
    }

    /**
     * Request code 0 with the same intent reuses one PendingIntent. Android 12 and later require a
     * mutability flag, so FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT below.
     */
    public static PendingIntent buildMainPendingIntent() {
        Context context = MyApp.getInstance();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Shows a toast and stops if WeChat is missing; otherwise it sends an OAuth authorization
     * request. The response comes back asynchronously through the SDK, not from this method.
     */
    public static void loginWithWechat(Activity context) {
        if (!isWeChatInstalled(context)) {
            ToastUtils.showShort(R.string.login_wechat_not_installed);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is returned with the authorization response, so the receiver can match
        // it to this request.
        req.state = "wechat_auth_bt2000";
        api.sendReq(req);
    }

    /**
     * Assembles every SDK option in one object: status-bar notification settings, GIF loading,
     * link handlers and the UI, title-bar and input-panel builders. initUnicornSession applies it
     * on each session start.
     */
    public static YSFOptions buildYsfOptions() {
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig config = new
                StatusBarNotificationConfig();
        config.notificationSmallIconId = R.mipmap.icon_bt2000;
        config.notificationEntrance = ServiceMessageActivity.class;
        config.titleOnlyShowAppName = false;
        config.customTitleWhenTeamNameEmpty = "BT2000客服系统";
        options.gifImageLoader = new GlideGifLoader(MyApp.getInstance());

        options.statusBarNotificationConfig = config;
        options.onBotEventListener = new OnBotEventListener() {
            @Override
            public boolean onUrlClick(Context context, String url) {
                // Bot links open in whatever app handles ACTION_VIEW, and the method returns true
                // after starting it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        };
        options.onMessageItemClickListener = new OnMessageItemClickListener() {
            @Override
            public void onURLClicked(Context context, String url) {
                // Only the exact link text "question" (any case) is handled; it opens the FAQ page
                // whose address is Constants.FAQ followed by the localized lang_tag string. Other
                // URLs do nothing here.
                if ("question".equalsIgnoreCase(url))
                    WebActivity.startWebActivityInNewTask(context,
                            context.getString(R.string.constants_bt2000_upgrade_faq),
                            Constants.FAQ + context.getString(R.string.lang_tag)
                    );
            }
        };

        options.uiCustomization = buildCustomization();
        options.titleBarConfig = buildTitleBarConfig();
        options.inputPanelOptions = buildInputPanelOptions();

        return options;
    }

    /**
     * Turns on the chat action panel with six actions in fixed order: album, camera, record video,
     * video album, file and close session.
     */
    private static InputPanelOptions buildInputPanelOptions() {
        InputPanelOptions inputPanelOptions = new InputPanelOptions();
        inputPanelOptions.showActionPanel = true;

        ActionPanelOptions actionPanelOptions = new ActionPanelOptions();
        actionPanelOptions.actionListProvider = new ActionListProvider() {
            @Override
            public List<BaseAction> getActionList() {
                // A new list is built on each call, so labels are read from resources at that
                // moment and follow the current language.
                List<BaseAction> list = new ArrayList<>();

                list.add(new AlbumAction(R.drawable.selector_input_menu_picture_bg, MyApp.getInstance().getString(R.string.ysf_action_photo)));
                list.add(new CameraAction(R.drawable.selector_input_menu_camera_bg, MyApp.getInstance().getString(R.string.ysf_action_camera)));
                list.add(new TakeVideoAction(R.drawable.selector_input_menu_video_bg, MyApp.getInstance().getString(R.string.ysf_action_video_title)));
                list.add(new VideoAlbumAction(R.drawable.selector_input_menu_video_album_bg, MyApp.getInstance().getString(R.string.ysf_action_video)));
                list.add(new PickFileAction(R.drawable.selector_input_menu_file_bg, MyApp.getInstance().getString(R.string.ysf_action_file)));
                list.add(new CloseSessionAction(R.drawable.selector_input_menu_close_bg, MyApp.getInstance().getString(R.string.ysf_action_close)));

                return list;
            }
        };

        inputPanelOptions.actionPanelOptions = actionPanelOptions;
        return inputPanelOptions;
    }

    public static boolean isNotChineseLocale() {
        Locale locale = Locale.getDefault(); // 获取当前Locale
        String language = locale.getLanguage(); // 获取语言代码
        // Compares only the language code with "zh", so zh_TW and zh_CN both count as Chinese
        // (false), while en_US returns true.
        return !language.equals(Locale.CHINA.getLanguage());
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    /**
     * 检查手机蓝牙是否开启
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 如果设备不支持蓝牙，则直接返回 false
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Matches the fully qualified class name against running services. On Android 8 and later
     * getRunningServices lists only this app's own services, which is enough to check BleService.
     */
    private static boolean isServiceRunning(String serviceName) {
        ActivityManager activityManager =
                (ActivityManager) MyApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services =
                activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null || services.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机是否安装微信App
     */
    private static boolean isWeChatInstalled(Context context) {
        // When the SDK reports WeChat missing, the installed-package list is scanned for its
        // package name as a second check. That list only contains packages visible to this app.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            for (int i = 0; i < packageInfos.size(); i++) {// 循环遍历
                if (packageInfos.get(i).packageName.equals("com.tencent.mm"))
                    return true; // 判断是否包含目标应用包名
            }
            return false;
        }
        return true;
    }

    public static boolean isDarkTheme() {
        // True only when the stored user_theme equals "2"; an unset key does not match.
        return "2".equalsIgnoreCase(SPUtils.getInstance().getString("user_theme"));
    }

    /**
     * Removes a null from the caller's own list before previewing. List.remove(Object) drops only
     * the first null, so [a, null, b, null] becomes [a, b, null].
     */
    public static void previewImages(Context context, int currentPosition, List<String> urls) {
        if (urls != null && urls.size() > 0) {
            urls.remove(null); // 移除空的图片链接
        }
        if (urls == null || urls.size() == 0) {
            return;
        }

        ImagePreviewer.getInstance().setContext(context)
                .setIndex(currentPosition)
                .setImageList(urls)
                .setCloseOnClick(true)
                .setCloseOnDrag(true)
                .setCloseOnDragUp(true)
                .start();
    }

    /**
     * An empty or null input is treated as 0, giving 32. The product is truncated toward zero
     * before adding 32: "25" gives 45.0, then 77; "37" gives 66.6, then 66 + 32 = 98; "-3" gives
     * -5.4, then -5 + 27... that is, -5 + 32 = 27. Non-integer text throws NumberFormatException.
     */
    public static int convertCelsiusToFahrenheit(String celsius) {
        if (TextUtils.isEmpty(celsius)) {
            celsius = "0";
        }
        return (int) (Integer.valueOf(celsius) * 1.8f) + 32;
    }

    public static void openImagePicker(Activity activity, int maxSelectNum,
                                       List<LocalMedia> selectedMedia, OnResultCallbackListener<LocalMedia> listener) {

        // Opens an image-only gallery with Glide loading and Luban compression. The picker
        // language is chosen from isNotChineseLocale, single-select mode is used when maxSelectNum
        // is 1 and multi-select otherwise, and selectedMedia is preselected. The chosen items go
        // to listener.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance()) // 图片加载(Glide)
                .setCompressEngine(new ImageCompressEngine())
                // 国际化
                .setLanguage(AppHelper.isNotChineseLocale() ? 2 : 0)
                .isPageStrategy(false) // 是否开启分页模式
                .setRecyclerAnimationMode(-1) // 列表动画
                .isMaxSelectEnabledMask(true) // 达到最大选择数时显示遮罩蒙层
                .setMaxSelectNum(maxSelectNum) // 设置最大选择数
                .setMinSelectNum(1) // 设置最小选择数
                .setImageSpanCount(4) // 每行显示数量
                .isEmptyResultReturn(false) // 没有选择时禁止直接返回
                .setRequestedOrientation(-1) // 屏幕方向
                .setSelectionMode(
                        maxSelectNum == 1 ? 1 : 2) // 单选或多选
                .isDirectReturnSingle(true) // 单选时跳过选择列表直接返回用户选择的结果
                .isPreviewImage(true) // 图片是否可以预览
                .isPreviewVideo(true) // 视频是否可以预览
                .isDisplayCamera(true) // 列表顶部是否显示拍照卡片
                .isPreviewZoomEffect(true) // 大图的预览效果
                .isCameraRotateImage(true) // 拍照是否进行图片反转角度补偿
                .isGif(false) // 是否支持GIF
                .isOpenClickSound(false) // 拍照声音
                //已有数据
                .setSelectedData(selectedMedia)
                .forResult(listener);
    }

    //压缩图片
    private static class ImageCompressEngine implements CompressFileEngine {

        /**
         * Passes the selected files to Luban, which leaves files under 100 KB uncompressed. Each
         * outcome is reported through listener, keyed by the source path: the compressed file's
         * path on success, null on error.
         */
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source,
                                    OnKeyValueResultCallbackListener listener) {
            Luban.with(context)
                    .load(source)
                    .ignoreBy(100)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            String fileExtension = "";
                            // The extension is taken from the last dot in the path, so
                            // "/x/photo.png" becomes the generated "CMP_" name plus ".png". A path
                            // with no dot gets ".jpg".
                            int lastIndex = filePath.lastIndexOf(".");
                            if (lastIndex != -1) {
                                fileExtension = filePath.substring(lastIndex);
                            } else {
                                fileExtension = ".jpg";
                            }
                            return DateUtils.getCreateFileName("CMP_") + fileExtension;

                        }
                    })
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String url) {
                            // && binds tighter than ||, so this reads (local image) OR (not a
                            // GIF); any non-GIF URL passes on the second term alone.
                            return PictureMimeType.isUrlHasImage(url)
                                    && !PictureMimeType.isHasHttp(url)
                                    || !PictureMimeType.isUrlHasGif(url);
                        }
                    })
                    .setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(String source, Throwable throwable) {
                            if (listener != null) {
                                listener.onCallback(source, null);
                            }
                        }

                        @Override
                        public void onSuccess(String source, File compressFile) {
                            if (listener != null) {
                                listener.onCallback(source, compressFile.getAbsolutePath());
                            }
                        }
                    }).launch();
        }
    }

    /**
     * 启用蓝牙
     */
    public static void enableBluetooth() {
        // On Android 12 and later it returns silently unless BLUETOOTH_CONNECT is granted. From
        // Android 13 it asks the user with the system enable dialog; below that it turns the
        // adapter on directly through enable().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MyApp.getInstance(),
                    android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ActivityUtils.startActivity(enableBtIntent);
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.enable();
            }
        }
    }

    public static void showForegroundNotification() {
        // Uses the fixed id 116, so repeated calls replace the same notification instead of adding
        // new ones.
        AppNotifier.getInstance().getNotificationManager().notify(116, buildForegroundNotification(MyApp.getInstance()));
    }

    /**
     * Sets the whole window's opacity, where 0 is fully transparent and 1 is opaque; a null
     * activity is ignored.
     */
    public static void setWindowAlpha(Activity mActivity, float alpha) {
        if (mActivity == null) return;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }



    /*保存连接的设备*/
    public static void saveLastConnectMac(String lastConnectMac) {
        // Written under the same key that getLastConnectMac and buildUserInfoJson read.
        SPUtils.getInstance().put("last_connect_mac", lastConnectMac);
    }

    /**
     * Call order matters: the chat language and options are applied before user info, so the SDK
     * starts with this configuration. A stored language code of "sys" is the default when none is
     * saved.
     */
    public static void initUnicornSession(Context context,
                                          RequestCallback<Void> callback) {
        // 设置语言
        Locale locale = LanguageLocale.getLocale(SPUtils.getInstance().getString("language_code",
                "sys"));
        Unicorn.setLocalLanguage(locale.getLanguage(), locale.getCountry());
        Unicorn.updateOptions(AppHelper.buildYsfOptions());

        String session = SPUtils.getInstance().getString("user_ssid");
        String userId = SPUtils.getInstance().getString("user_id", "BT2000");
        String email = SPUtils.getInstance().getString("user_email");

        // With a saved session the user is identified by user_id (default "BT2000") plus the
        // profile JSON; without one, null user info is sent with the same callback.
        if (!TextUtils.isEmpty(session)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = userId;
            userInfo.data = AppHelper.buildUserInfoJson(context,
                    email, email);
            Unicorn.setUserInfo(userInfo, callback);
        } else {
            Unicorn.setUserInfo(null, callback);
        }
    }

    /**
     * Shares only the files that exist, as URIs from UriUtils, and shows a toast when the list is
     * empty or none of the files exist. Read permission is granted so the receiving app can open
     * those URIs.
     */
    public static void shareFiles(Context context, List<File> fileList) {
        if (fileList == null || fileList.size() == 0) {
            ToastUtils.showShort("fileList == null || fileList.size() == 0");
            return;
        }

        ArrayList<Uri> uriList = new ArrayList<>();
        for (File file : fileList) {
            if (file.exists()) {
                uriList.add(UriUtils.file2Uri(file));
            }
        }

        if (uriList.size() == 0) {
            ToastUtils.showShort("分享文件不存在");
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.setType("text/plain"); // 文件的MIME类型
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_log)));
    }

    public static void startBleService(Context context) {
        // 蓝牙服务检查
        try {
            // Starts BleService only when it is not already running. On Android 8 and later it
            // uses startForegroundService, which requires the service to call startForeground soon
            // after it starts.
            if (!isServiceRunning(BleService.class.getName())) {
                // 打开服务
                Intent startServiceIntent = new Intent(context, BleService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(startServiceIntent);
                } else {
                    context.startService(startServiceIntent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            com.blankj.utilcode.util.LogUtils.i("IBeacon not allow start foregroundService");
        }
    }
}
