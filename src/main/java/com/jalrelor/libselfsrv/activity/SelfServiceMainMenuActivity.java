/*
 * Builds a sliding-menu screen: onCreate sets up a SlidingMenu with colors, drawables and a top
 * padding taken from the screen height, attaches a SelfServiceMainMenuAdapter to it and makes the
 * menu the content view. Static fields hold the live activity, the menu and the keyboard service,
 * and they are set only in onCreate. Launching and finishing add slide animations. The back key
 * opens the menu when it is hidden, and activity results go to the adapter's current page. A
 * progress dialog is created lazily and is created again after each dismissal.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jalrelor.libselfsrv.tools.DisplayUtil;
import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.mob.tools.utils.R;

import java.util.HashMap;

public class SelfServiceMainMenuActivity extends Activity implements Handler.Callback, View.OnClickListener {
    private static final String TAG = "SelfServiceMainMenuActivity";
    public static String TEST_IMAGE;
    public static String TEST_IMAGE_URL;
    public static HashMap<Integer, String> TEST_TEXT;
    /**
     * Static, so each new instance replaces it in onCreate; handleMessage, onKeyDown and
     * onConfigurationChanged all act on whichever menu was built last.
     */
    private static SlidingMenu menu;
    public static SelfServiceMainMenuActivity instance = null;

    private SelfServiceMainMenuAdapter adapter = null;
    private ProgressDialog progressDialog;
    /**
     * Static and fetched only while null, so the soft-input settings in onCreate apply only to the
     * window of the first instance created in the process.
     */
    public static InputMethodManager inputMethodManager = null;
    /**
     * Last known orientation, so that onConfigurationChanged refreshes the menu only on a real
     * rotation.
     */
    private int orientation;
    public static SelfServiceMainMenuActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        // The title feature must be requested before setContentView further down, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        orientation = getResources().getConfiguration().orientation;

        menu = new SlidingMenu(this);
        menu.setMenuActivity(this);
        menu.setMenuItemBackground(
                MResource.getIdByName(this, "color", "sliding_menu_item_down"),
                MResource.getIdByName(
                        this,
                        "color",
                        "sliding_menu_item_release"
                ));
        menu.setMenuBackground(MResource.getIdByName(this, "color", "sliding_menu_background"));
        // The title height is 44 dp converted to pixels for this device's density.
        menu.setTtleHeight(R.dipToPx(this, 44));
        menu.setBodyBackground(MResource.getIdByName(getApplication(), "color", "sliding_menu_body_background"));
        menu.setShadowRes(MResource.getIdByName(getApplication(), "drawable", "selfserivcesdk_sliding_menu_right_shadow"));
        menu.setMenuDivider(MResource.getIdByName(getApplication(), "drawable", "selfserivcesdk_sliding_menu_sep"));
        menu.setShadowRes(MResource.getIdByName(getApplication(), "drawable", "selfserivcesdk_sliding_menu_right_shadow"));
        menu.setMenuDivider(MResource.getIdByName(getApplication(), "drawable", "selfserivcesdk_sliding_menu_sep"));
        // Display info is initialized here before the height is read on the next line.
        DisplayUtil.initDisplayInfo(this);
        int displayHeight =DisplayUtil.getDisplayHeight();

        // Menu items start 20% down the screen; for example, a 1920-pixel-high display gives a top
        // padding of 384 pixels, and the cast drops any fraction.
        int paddingTop = (int) (0.2*displayHeight);
        menu.setMenuPadding(0, paddingTop, 0, 0);

        adapter = new SelfServiceMainMenuAdapter(menu);

        menu.setAdapter(adapter);
        setContentView(menu);
        activity = this;
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // This call replaces the mode set just above, leaving ADJUST_NOTHING combined with
            // STATE_HIDDEN.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, MResource.getIdByName(this, "style", "selfserivcesdk_waittingDialog"));
        }
        // The task only sleeps for one second in the background, and its onPostExecute is empty,
        // so the menu is not changed.
        new UpdateMenuTask().execute();
    }

    public void showWaitting() {
        if (progressDialog == null) {
            // Rebuilds the dialog if dismissWaitting cleared it.
            progressDialog = new ProgressDialog(this, MResource.getIdByName(this, "style", "selfserivcesdk_waittingDialog"));
        }
        // The isShowing check means repeated calls do not show the dialog twice. setContentView
        // runs after show, once the dialog exists, and replaces its default content with the
        // progress-bar layout.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_process_bar"));
        }
    }

    public void dismissWaitting() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // After dismissal the dialog reference is dropped, so showWaitting creates a new one
            // when it is next called.
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 暂停应用
     */
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message with what equal to 1 makes the menu trigger item (1, 1), and other codes are
        // ignored. Returning false lets the Handler's own handleMessage run too.
        switch (msg.what) {
            case 1:

                menu.triggerItem(1, 1);

                break;
        }

        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an actual orientation change refreshes the menu; other configuration changes leave
        // it alone.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            menu.refresh();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back pressed while the menu is hidden opens the menu and consumes the event; once the
        // menu is shown, the key falls through to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !menu.isMenuShown()) {
            menu.showMenu();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Codes 3, 4 and any value without a case return "UNKNOWN".
     */
    public static String actionToString(int action) {
        String res = "UNKNOWN";
        switch (action) {
            case 1:
                res = "ACTION_AUTHORIZING";
                break;
            case 2:
                res = "ACTION_GETTING_FRIEND_LIST";
                break;
            case 5:
                res = "ACTION_SENDING_DIRECT_MESSAGE";
                break;
            case 6:
                res = "ACTION_FOLLOWING_USER";
                break;
            case 7:
                res = "ACTION_TIMELINE";
                break;
            case 8:
                res = "ACTION_USER_INFOR";
                break;
            case 9:
                res = "ACTION_SHARE";
                break;

        }
        return res;
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means none, so only the closing screen's slide-out to the left
        // plays.
        overridePendingTransition(0, MResource.getIdByName(this, "anim", "selfserivcesdk_slide_out_to_left"));
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each launched activity slides in from the left while this screen runs the hold
        // animation.
        overridePendingTransition(MResource.getIdByName(this, "anim", "selfserivcesdk_slide_in_from_left"), MResource.getIdByName(this, "anim", "selfserivcesdk_hold"));
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(MResource.getIdByName(this, "anim", "selfserivcesdk_slide_in_from_left"), MResource.getIdByName(this, "anim", "selfserivcesdk_hold"));
    }


    public boolean isFirst() {
        // True before an adapter exists, or while the current page is a SelfServiceVoidActivity.
        return adapter == null || adapter.getCurPage() instanceof SelfServiceVoidActivity;
    }

    public void hideKeyboard() {
        // After onCreate, the first instance's mode is ADJUST_NOTHING | STATE_HIDDEN, which is not
        // equal to STATE_HIDDEN alone, so this check passes. A focused view is then still needed
        // to supply the window token.
        if (inputMethodManager != null
                && getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public class UpdateMenuTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                result = "update";
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
                // An interrupted sleep returns null instead of "update".
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    public SelfServiceMainMenuAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to whichever page the adapter currently shows; adapter is set in
        // onCreate before any result can arrive.
        adapter.getCurPage().onThisAcivityResult(requestCode, resultCode, data);
    }
}
