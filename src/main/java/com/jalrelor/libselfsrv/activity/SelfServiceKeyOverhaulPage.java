/*
 * A one-tap device check page inside the sliding menu that runs a chain of diagnostics and lists
 * each result as a row. It checks network connectivity, the app's version against a remote query,
 * a per-package cache-size scan, and the camera permission. The steps are chained through
 * mHandler: check() posts NET_CHECK, and each step posts the next one when it finishes, either
 * directly or from an async callback. The final step, showClearCache, restores the buttons. Rows
 * with status 0 (problem) are inserted at the top and status 1 (OK) rows are appended, so problems
 * list first. The page also relays share-platform callbacks as toasts and offers a dialog that
 * opens the wireless settings screen.
 */
package com.jalrelor.libselfsrv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalrelor.data.infos.KeyOverhaulInfo;
import com.jalrelor.libselfsrv.adapter.KeyOverhaulAdapter;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.AppVersionQueryLogic;
import com.jalrelor.libselfsrv.tools.NetUtil;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.mob.tools.utils.UIHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfServiceKeyOverhaulPage extends SelfServiceSlidingMenuPage implements
        View.OnClickListener, PlatformActionListener {
    protected static final String TAG = "SelfServiceSurveyPage";
    /**
     * NET_CHECK, APP_VERSION and APP_CACHE are mHandler message codes for the diagnostic chain,
     * and APP_VERSION also serves as the checkResult key for the version row.
     */
    private final static int NET_CHECK = 3;
    private final static int APP_VERSION = 5;
    private final static int APP_CACHE = 9;
    /**
     * Request code passed to startActivityForResult when opening wireless settings; any result
     * returning to this page triggers a full re-check.
     */
    private final static int CODE_RECOVER_NET = 1;
    private static final int CAMERA_PERMISSION = 7;
    /**
     * Static, so every instance shares it and the most recently constructed page overwrites it.
     */
    private static SlidingMenu menu;
    private SelfServiceMainMenuActivity mainMenuActivity;
    private LinearLayout llBack;
    private RelativeLayout rlTitle;
    private RelativeLayout rlCheck;
    private AppVersionQueryLogic appVersionQueryLogic;
    private ListView pro_list;
    private Button mCheckBtn;
    private Button mRecoveryBtn;
    private ProgressBar mCheckProcess;
    private TextView mCheckState;
    private KeyOverhaulAdapter adapter;
    private ProgressDialog pd;
    AnimationDrawable frameAnimation;
    
    /**
     * Resolves every view by resource name through MResource rather than generated R ids, wires
     * the click listeners, then starts the first diagnostic pass immediately.
     */
    public SelfServiceKeyOverhaulPage(SlidingMenu menu) {
        super(menu);
        SelfServiceKeyOverhaulPage.menu = menu;
        mainMenuActivity = SelfServiceMainMenuActivity.activity;
        View page = getPage();
        rlTitle = (RelativeLayout) page.findViewById(MResource.getIdByName(getContext(), "id",
                "top_bar"));

        TextView title = (TextView) rlTitle.findViewById(MResource.getIdByName(getContext(), "id",
                "name"));
        title.setText("一键检修");

        llBack = (LinearLayout) rlTitle.findViewById(MResource.getIdByName(getContext(), "id",
                "back"));
        llBack.setOnClickListener(this);

        rlCheck = (RelativeLayout) page.findViewById(MResource.getIdByName(getContext(), "id",
                "check_layout"));

        mCheckBtn = (Button) rlCheck
                .findViewById(MResource.getIdByName(getContext(), "id", "check_btn"));
        mCheckBtn.setOnClickListener(this);

        mRecoveryBtn = (Button) rlCheck.findViewById(MResource.getIdByName(getContext(), "id",
                "recovery_btn"));

        mCheckProcess = (ProgressBar) rlCheck.findViewById(MResource.getIdByName(getContext(),
                "id", "process_bar"));

        mCheckState = (TextView) rlCheck.findViewById(MResource.getIdByName(getContext(), "id",
                "checkstate"));
        mRecoveryBtn.setOnClickListener(this);

        pro_list = (ListView) page
                .findViewById(MResource.getIdByName(getContext(), "id", "pro_list"));
        CommonUtils.makeTransparent(pro_list);
        // The list starts empty; rows are added only by the diagnostic steps, and check() clears
        // it before each pass.
        adapter = new KeyOverhaulAdapter(mainMenuActivity, new ArrayList<KeyOverhaulInfo>());
        pro_list.setAdapter(adapter);
        pro_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "prolist click Item");

            }
        });
        // Returning false lets the ListView still handle the touch (scrolling, item clicks) while
        // the keyboard is hidden on every touch.
        pro_list.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mainMenuActivity.hideKeyboard();
                return false;
            }
        });
        // pm must be set before any scan runs, because scanAppCache's worker thread reads it.
        pm = mainMenuActivity.getPackageManager();
        check();
    }

    @Override
    protected View initPage() {
        return LayoutInflater.from(getContext()).inflate(
                MResource.getIdByName(getContext(), "layout", "selfservicesdk_page_keyoverhaul"),
                null, false);
    }

    /**
     * Toggles the sliding menu: hides it if shown, otherwise shows it, and always hides the soft
     * keyboard.
     */
    public void back(View v) {

        if (isMenuShown()) {
            hideMenu();
        } else {
            showMenu();
        }
        SelfServiceMainMenuActivity.activity.hideKeyboard();
    }

    /**
     * Codes posted by the cache-scan worker and the stats observers; their values 1 and 2 stay
     * distinct from NET_CHECK (3), APP_VERSION (5) and APP_CACHE (9), which share this handler.
     */
    private final int SCANING_FINISH = 1;
    private final int SCANNING = 2;
    private PackageManager pm;
    /**
     * Holds the latest result per step: key 3 is the network row and key APP_VERSION the version
     * row. It is never cleared, so each pass overwrites the previous entries.
     */
    private Map<Integer, KeyOverhaulInfo> checkResult = new HashMap<Integer, KeyOverhaulInfo>();
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the page. This lets worker-thread and binder-thread messages touch the views safely.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SCANING_FINISH:// finish scaning
                    Log.d(TAG, "--- 扫描完成  ---");
                    // The result is routed to this instance, so a finished scan adds its rows
                    // even if the user has moved to another page.
                    showClearCache(1);
                break;

                case SCANNING:
                    // Sent by MyObserver for each package; its sizes are only logged, and nothing
                    // is summed across packages.
                    MyPackageInfo info = (MyPackageInfo) msg.obj;
                    Log.d(TAG, "--- 正在扫描:" + info.packName + " ---");
                    if (info.cacheSize > 0) {
                        Log.d(
                                TAG,
                                "--- name="
                                        + info.packName
                                        + ",缓存大小:"
                                        + Formatter.formatFileSize(
                                                SelfServiceKeyOverhaulPage.this.mainMenuActivity
                                                        .getApplicationContext(), info.cacheSize)
                                        + ",数据大小"
                                        + Formatter.formatFileSize(
                                                SelfServiceKeyOverhaulPage.this.mainMenuActivity
                                                        .getApplicationContext(), info.dataSize)
                                        + " ---");
                    }
                break;
                // The check button stays disabled from here until showClearCache re-enables it, so
                // that button cannot start a second pass mid-chain.
                case NET_CHECK:
                    mCheckBtn.setEnabled(false);
                    mCheckBtn.setText("网络连接");
                    int status = getNetConnStatus();
                    KeyOverhaulInfo k = new KeyOverhaulInfo();
                    k.setStatus(status);
                    k.setTitle("网络连接");
                    // A failed network check (status 0) goes to index 0 so it lists above OK rows.
                    if (status == 0) {
                        adapter.add(0, k);
                    } else {
                        adapter.add(k);
                    }
                    checkResult.put(3, k);
                    // The unqualified sendMessage is this handler's own, so the version step runs
                    // on a later turn of the same looper.
                    Message message = new Message();
                    message.what = APP_VERSION;
                    sendMessage(message);
                break;
                case APP_VERSION:
                    mCheckBtn.setText("软件版本");
                    int versionStatus = 1;
                    KeyOverhaulInfo netResult = checkResult.get(3);
                    KeyOverhaulInfo version = new KeyOverhaulInfo();
                    version.setStatus(versionStatus);
                    version.setTitle("软件版本");
                    // The remote version query runs only when the network row is OK. Offline, the
                    // row is added as OK (status 1) and the chain moves straight to the cache
                    // step.
                    if (netResult != null && netResult.getStatus() == 1) {
                        checkRecentVersion(version);
                    } else {
                        adapter.add(version);
                        checkResult.put(APP_VERSION, version);
                        Message message1 = new Message();
                        message1.what = APP_CACHE;
                        sendMessage(message1);
                    }
                break;
                // scanAppCache returns at once; the chain continues only when its worker posts
                // SCANING_FINISH.
                case APP_CACHE:
                    mCheckBtn.setText("垃圾清理");
                    scanAppCache();
                break;

                default:
                break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        // The ids are looked up by name on every click and compared against the clicked view's id;
        // views without a matching id are ignored.
        int id = v.getId();
        int idBack = MResource.getIdByName(getContext(), "id", "back");
        int idCheck = MResource.getIdByName(getContext(), "id", "check_btn");
        int idRecovery = MResource.getIdByName(getContext(), "id", "recovery_btn");
        if (id == idBack) {
            back(v);
        } else if (id == idCheck) {
            check();
        } else if (id == idRecovery) {
            recovery();
        }
    }

    /**
     * This method and onCancel and onError below post to UIHandler with arg1 set to 1 (complete),
     * 3 (cancel) or 2 (error) and arg2 set to the action, so handleMessage can build the toast on
     * the UI thread.
     */
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    public void onCancel(Platform palt, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        UIHandler.sendMessage(msg, this);
    }

    public void onError(Platform palt, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = palt;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Builds a toast text from the platform name, the outcome in arg1 and the action name. For an
     * arg1 other than 1, 2 or 3, only the action string is shown.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Platform plat = (Platform) msg.obj;
        String text = SelfServiceMainMenuActivity.actionToString(msg.arg2);
        switch (msg.arg1) {
            case 1: {
                text = plat.getName() + " completed at " + text;
            }
            break;
            case 2: {
                text = plat.getName() + " caught error at " + text;
            }
            break;
            case 3: {
                text = plat.getName() + " canceled at " + text;
            }
            break;
        }
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Resets the list and UI to the in-progress state and kicks off the chain with NET_CHECK. It
     * runs from the constructor, the check button and any returning activity result.
     */
    private void check() {
        adapter.clear();
        mRecoveryBtn.setVisibility(View.GONE);
        mCheckBtn.setText("正在检测");
        mCheckProcess.setVisibility(View.VISIBLE);
        mCheckState.setVisibility(View.VISIBLE);
        Message message = new Message();
        message.what = NET_CHECK;
        mHandler.sendMessage(message);
    }

    /**
     * do recovery operation
     */
    private void recovery() {
        // Both buttons are disabled and then re-enabled within this same call, before the dialog
        // opens, and the results list is emptied; the dialog alone decides what happens next.
        mRecoveryBtn.setEnabled(false);
        mCheckBtn.setEnabled(false);
        adapter.clear();
        Button button = (Button) findViewById(MResource.getIdByName(getContext(), "id",
                "check_btn"));
        if (frameAnimation != null) {
            frameAnimation = null;
        }
        mRecoveryBtn.setEnabled(true);
        mCheckBtn.setEnabled(true);
        recoverNet();
    }

    /**
     * Asks whether to open network settings. Only the positive button launches an activity, and
     * its result later re-runs check(); cancelling only dismisses the dialog and leaves the list
     * empty after recovery().
     */
    public void recoverNet() {
        new AlertDialog.Builder(getContext()).setTitle("网络状态提示").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // Above API level 10 the public wireless-settings action is used; on older
                        // releases the settings component is targeted explicitly by package and
                        // class name.
                        if (android.os.Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction(Intent.ACTION_VIEW);
                        }
                        SelfServiceMainMenuActivity.activity.startActivityForResult(intent,
                                CODE_RECOVER_NET);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Final step of the chain. It adds the cleanup row with the given status (the scan always
     * passes 1), then the camera-permission row, then returns the buttons and progress views to
     * the idle state.
     */
    public void showClearCache(int clrSta) {
        KeyOverhaulInfo clearCache = new KeyOverhaulInfo();
        clearCache.setTitle("垃圾清理");
        int clearStatus = clrSta;
        clearCache.setStatus(clearStatus);
        if (clearStatus == 0) {
            adapter.add(0, clearCache);
        } else {
            adapter.add(clearCache);
        }
        mCheckBtn.setText("照片权限");

        KeyOverhaulInfo pic = new KeyOverhaulInfo();
        pic.setTitle("照片权限");
        int cameraPer = getCameraPermission();
        pic.setStatus(cameraPer);
        if (cameraPer == 0) {
            adapter.add(0, pic);
        } else {
            adapter.add(pic);
        }

        // The SD card text is read and logged and its row object built, but this method adds only
        // the cleanup and camera rows to the adapter.
        KeyOverhaulInfo sdCard = new KeyOverhaulInfo();
        String strSD = CommonUtils.getSDCardInfo();
        Log.d(TAG, "--- " + strSD + " ---");
        sdCard.setTitle(strSD);
        int sdStatus = 1;
        sdCard.setStatus(sdStatus);

        mCheckProcess.setVisibility(View.GONE);
        mCheckState.setVisibility(View.GONE);
        mCheckBtn.setText("重新检测");
        mCheckBtn.setEnabled(true);
        // The recovery button appears only when the stored network result failed (status 0);
        // otherwise it keeps whatever visibility it had, and check() hides it at the start of each
        // pass.
        if (checkResult.get(3) != null && checkResult.get(3).getStatus() == 0) {
            mRecoveryBtn.setVisibility(View.VISIBLE);
        }
        mRecoveryBtn.setEnabled(true);
    }

    /**
     * Re-runs the full check for any request and result code, including a cancelled settings
     * screen.
     */
    @Override
    public void onThisAcivityResult(int requestCode, int resultCode, Intent data) {
        check();
    }

    /**
     * Returns 1 when NetUtil reports a Wi-Fi or mobile data connection and 0 otherwise, matching
     * the row status convention.
     */
    public int getNetConnStatus() {
        int status = 1;
        boolean netAvaliable = NetUtil.getInstance().isWifiOrGprsConn();
        if (!netAvaliable) {
            status = 0;
        }
        return status;
    }

    /**
     * Queries the latest published version asynchronously. The row is added and APP_CACHE posted
     * only inside the callback, so the chain stalls at this step until the callback fires.
     */
    public void checkRecentVersion(final KeyOverhaulInfo version) {
        if (appVersionQueryLogic == null) {
            appVersionQueryLogic = new AppVersionQueryLogic();
        }
        // A request already in flight only forces the status to 1 here; a new query is still
        // issued below.
        if (appVersionQueryLogic.isRequesting()) {
            version.setStatus(1);
        }
        String appId = LibSelfSrvSDKUtils.applicationID;
        AbsCallback absCallback = new AbsCallback() {
            // Id 1 carries the latest version string; id -1 and any other id leave the row marked
            // OK. For example, a remote "2.1.0" against a local "2.1" is not equal, so the row
            // becomes status 0 with "2.1.0" as its message and goes to the top.
            protected void onResult(int id, Object data) {
                if (id == 1) {
                    version.setStatus(1);
                    String recentVersion = (String) data;
                    if (recentVersion.equals(LibSelfSrvSDKUtils.appVersion)) {
                        version.setStatus(1);
                    } else {
                        version.setStatus(0);
                        version.setMessage(recentVersion);
                    }
                } else if (id == -1) {
                    version.setStatus(1);
                }
                if (version.getStatus() == 0) {
                    adapter.add(0, version);
                } else {
                    adapter.add(version);
                }
                checkResult.put(APP_VERSION, version);
                Message message = new Message();
                message.what = APP_CACHE;
                mHandler.sendMessage(message);
            }
        };
        // The 1 and -1 passed here line up with the callback ids handled in onResult above.
        appVersionQueryLogic.query(appId, absCallback, 1, -1);
    }

    /**
     * Get camera permission
     */
    public int getCameraPermission() {
        // Checks the CAMERA permission for this app's own package through PackageManager and
        // returns 1 if granted, 0 if not.
        int status = 1;
        boolean permission = true;
        String packageName = mainMenuActivity.getPackageName();
        Log.i("!!!!!", "getCameraPermission:packageName= " + packageName);
        if (mainMenuActivity.getPackageManager().checkPermission(
                "android.permission.CAMERA", packageName) == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        } else {
            permission = false;
        }
        if (!permission) {
            status = 0;
        }
        return status;
    }

    /**
     * Runs on a new thread so that listing every installed package and issuing one size request
     * per package stays off the UI thread. The thread itself touches no views.
     */
    public void scanAppCache() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<PackageInfo> appliList = pm.getInstalledPackages(0);
                for (PackageInfo info : appliList) {
                    getPackageSize(info.packageName);
                }
                // Posted once the loop has issued every request; nothing here waits for the
                // observers, so some SCANNING messages may arrive after SCANING_FINISH.
                Message message = Message.obtain();
                message.what = SCANING_FINISH;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /*
     * 获取缓存大小
     */
    private void getPackageSize(String packName) {
        // Calls getPackageSizeInfo through reflection with a per-package observer. Any failure,
        // such as the method not being found or the call being refused, is printed and that
        // package is skipped without stopping the scan.
        try {
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            method.invoke(pm, packName, new MyObserver(packName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives one package's stats off the UI thread and forwards them to mHandler as a SCANNING
     * message. The succeeded flag is not checked, so the sizes are forwarded as reported.
     */
    private class MyObserver extends IPackageStatsObserver.Stub {
        private String packName;

        public MyObserver(String packName) {
            this.packName = packName;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            MyPackageInfo myPackageInfo = new MyPackageInfo();
            myPackageInfo.dataSize = pStats.dataSize;
            myPackageInfo.cacheSize = pStats.cacheSize;
            myPackageInfo.packName = packName;
            Message message = Message.obtain();
            message.obj = myPackageInfo;
            message.what = SCANNING;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Plain holder carrying one package's name and its cache and data byte counts from the
     * observer to the handler.
     */
    private class MyPackageInfo {
        long cacheSize;
        long dataSize;
        String packName;
    }

    /**
     * Builds the same version-dependent settings intent as recoverNet but starts it without a
     * request code, so returning from it does not trigger a re-check.
     */
    public void gotoNetWorkPage() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_VIEW);
        }
        startActivity(intent);
    }
}
