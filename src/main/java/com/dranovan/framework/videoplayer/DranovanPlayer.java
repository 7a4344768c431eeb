/*
 * Wraps the native gtplayer video client for page script calls and places its picture inside a
 * given AbsoluteLayout. The constructor only stores connection settings and normalises the display
 * and render modes; nothing is shown until SetVideoScreen has built a container and view. Play
 * initialises the native player, starts it with retries and launches a frame-fetching thread.
 * Pause and Replay only flip the shared playing flag, and Stop interrupts that thread before
 * stopping and releasing the native player. Layout geometry is kept in x, y, width, height and
 * rotation, and layoutOrder records whether the current layout params use swapped axes.
 */
package com.dranovan.framework.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.dranovan.framework.LOG;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 视频播放器，非原生html js调用
 * 
 */
public class DranovanPlayer {

    private final static String TAG = "DranovanPlayer";
    boolean playing = false;

    private int x = 0, y = 0; // view坐标
    int width = 0, height = 0; // view分辨率

    private int rotation = 0;

    Queue frameQueue = new ConcurrentLinkedQueue();

    Rect srcRect, dstRect;
    Bitmap frameBitmap;

    private Thread pictureThread;

    /**
     * Default source frame size, copied into srcRect by SetVideoScreen with the two values
     * exchanged when the layout is in swapped order.
     */
    int videoWidth = 704;
    int videoHeight = 576;

    public long playchecktime = 0; // 最近一次渲染时间

    private RelativeLayout conta = null;
    private DranovanPlayer$MyView videoView;
    private ViewGroup.LayoutParams layoutParams;
    private RelativeLayout.LayoutParams rlLayoutParams;
    public Activity activity = null;
    gtplayer player;
    private AbsoluteLayout absLayout = null;

    int frameCount = 0;
    String layoutOrder = "";

    private String serverAddress;
    private String serverPort;
    private String channelId;
    private String deviceId;

    /**
     * Starts at -1 so the first SetVideoScreen call always takes the rotation branch.
     */
    private int lastRotation = -1; //上次的rotation
    private String displayMode = "0";
    private String renderMode = "0";
    private String userName = "";
    private String password = "";
    private int streamType = 1;
    private int deviceType = 0;
    private Matrix rotateMatrix;

    /**
     * 供js调用的构造函数
     * @param activity 传入app主界面，以添加view到主界面
     * @param absLayout 承载视频view的布局
     */
    public DranovanPlayer(Activity activity, AbsoluteLayout absLayout,
            String serverAddress, String serverPort, String channelId,
            String deviceId, String displayMode, String renderMode,
            String userName, String password, int streamType, int deviceType) {
        this.activity = activity;
        this.absLayout = absLayout;
        rotateMatrix = new Matrix();
        player = new gtplayer();
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.channelId = channelId;
        this.deviceId = deviceId;
        // Display mode accepts only "0" or "1" and falls back to "0"; render mode accepts "0"
        // through "3" and falls back to "1".
        if (displayMode.equals("0") || displayMode.equals("1")) {
            this.displayMode = displayMode;
        } else {
            this.displayMode = "0";
        }
        if (renderMode.equals("0") || renderMode.equals("1")
                || renderMode.equals("2") || renderMode.equals("3")) {
            this.renderMode = renderMode;
        } else {
            this.renderMode = "1";
        }
        this.userName = userName;
        this.password = password;
        this.streamType = 1;
        this.deviceType = deviceType;

    }

    /**
     * 根据视频的显示要求，重置layoutparams
     * @param swap 是否交换宽高及坐标
     */
    private void updateLayoutParams(boolean swap)
    {
        // layoutOrder is empty only before the first layout, so the first call picks the order
        // from rotation, with 0 and 3 normal and 1 and 2 swapped. After that, swap flips the
        // current order. For example, with width 640, height 360, x 10 and y 20 in normal order,
        // swap=true yields a 360 by 640 view at (20,10).
        if (layoutOrder.length() == 0) {
            if (rotation == 0 || rotation == 3) {
                layoutParams = new AbsoluteLayout.LayoutParams(width, height,
                        x, y);
                layoutOrder = "_width,_height,_x,_y";
            } else {
                layoutParams = new AbsoluteLayout.LayoutParams(height, width, y,
                        x);
                layoutOrder = "_height,_width,_y,_x";
            }
        } else if (layoutOrder.equals("_width,_height,_x,_y")) {
            if (!swap) {
                layoutParams = new AbsoluteLayout.LayoutParams(width, height,
                        x, y);
                layoutOrder = "_width,_height,_x,_y";
            } else {
                layoutParams = new AbsoluteLayout.LayoutParams(height, width, y,
                        x);
                layoutOrder = "_height,_width,_y,_x";
            }
        } else if (layoutOrder.equals("_height,_width,_y,_x")) {
            if (!swap) {
                layoutParams = new AbsoluteLayout.LayoutParams(height, width, y,
                        x);
                layoutOrder = "_height,_width,_y,_x";
            } else {
                layoutParams = new AbsoluteLayout.LayoutParams(width, height,
                        x, y);
                layoutOrder = "_width,_height,_x,_y";
            }
        }

    }

    /**
     * 页面调用，云台控制
     */
    public int ControlPtz(int cmd, int status, int iSpeed) {
        int result = -1;
        // Without a player the result is -1; otherwise it is the native return code.
        if (player != null) {
            result = player.controlptz(cmd, status, iSpeed);
            LOG.d(TAG, "ControlPtz result:" + result + " type:" + cmd + " step:"
                    + status + " scale:" + iSpeed);
        } else {
            result = -1;
        }

        return result;
    }

    public long GetPlayLastActivteTime() {
        return playchecktime;
    }

    public int GetPlayStatus() {
        // A one-element array is handed to the native call and then discarded; only the return
        // value reaches the page.
        int[] age = new int[1];
        return player.getplaystate(age);
    }



    public void Pause() {
        // Only clears the flag; the native stream keeps running, and Replay sets the flag back.
        playing = false;
    }

    /**
     * 页面调用，开始播放
     */
    public int Play() {
        // start is attempted only when init returns 0, and otherwise the init code is returned as
        // is.
        int result = player.init();
        LOG.d(TAG, "JNI init result:" + result);
        if (result == 0) {

            result = player.start(this.serverAddress, this.serverPort,
                    this.channelId, this.deviceId, this.displayMode,
                    this.renderMode, this.userName, this.password,
                    this.streamType, this.deviceType);
            LOG.d(TAG, "JNI start result:" + result);
            // Gives up to three retries after the first start: at i = 0, 1 and 2 a failed result
            // triggers another start, and at i = 3 the loop ends. The frame thread starts and
            // playing becomes true only on a 0 result.
            for (int i = 0; i <= 3; i++) {
                if (result == 0) {
                    pictureThread = new Thread(new DranovanPlayer$PictureGetThread(this));
                    pictureThread.setName("pictrueGetThread");
                    pictureThread.start();

                    playing = true;

                    break;
                } else if (i < 3) {
                    LOG.d(TAG, "JNI start retry:" + (i + 1) + " result:" + result);
                    result = player.start(this.serverAddress, this.serverPort, this.channelId, this.deviceId,
                            this.displayMode, this.renderMode, this.userName, this.password, this.streamType,
                            this.deviceType);

                }
            }
        }
        return result;
    }




    /**
     * 页面调用，继续播放
     */
    public void Replay() {
        playing = true;
    }

    /**
     * 设置视频显示区域及旋转方向
     */
    public void SetVideoScreen(int rotation, int x, int y, int width,
            int height) {
        // Every call replaces the container, so the old view and its layout are discarded before
        // the new geometry is applied.
        if (conta != null) {
            absLayout.removeView(conta);
        }
        conta = new RelativeLayout(activity);
        absLayout.addView(conta);

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // A rotation outside 0 to 3 is ignored and the previous value stays.
        if (rotation >= 0 && rotation <= 3) {
            this.rotation = rotation;
        }

        if(lastRotation != this.rotation)
        {
            // Cases 0 and 3 ask for a swap only when the layout is currently swapped, and cases 1
            // and 2 only when it is normal. So 0 and 3 always end in normal order and 1 and 2 in
            // swapped order; postRotate composes each turn onto the matrix's existing rotation.
            switch (this.rotation) {
            case 0: {
                rotateMatrix.postRotate(0);
                updateLayoutParams(layoutOrder.equals("_height,_width,_y,_x"));
                conta.setLayoutParams(layoutParams);
                this.lastRotation = this.rotation;
                break;
            }
            case 1: {
                rotateMatrix.postRotate(90);
                updateLayoutParams(layoutOrder.equals("_width,_height,_x,_y"));
                conta.setLayoutParams(layoutParams);
                this.lastRotation = this.rotation;
                break;
            }
            case 2: {
                rotateMatrix.postRotate(-90);
                updateLayoutParams(layoutOrder.equals("_width,_height,_x,_y"));
                conta.setLayoutParams(layoutParams);
                this.lastRotation = this.rotation;
                break;
            }
            case 3: {
                rotateMatrix.postRotate(180);
                updateLayoutParams(layoutOrder.equals("_height,_width,_y,_x"));
                conta.setLayoutParams(layoutParams);
                this.lastRotation = this.rotation;
                break;
            }
            default: {
                this.rotation = 0;
                rotateMatrix.postRotate(0);
                updateLayoutParams(false);
                conta.setLayoutParams(layoutParams);
                this.lastRotation = this.rotation;
            }
            }

        } else {
            // Same rotation as last time: the order is kept and the params are rebuilt from the
            // new position and size.
            updateLayoutParams(false);
            conta.setLayoutParams(layoutParams);

        }

        // Only runs once the rectangles exist. In swapped order the 704 by 576 source becomes 576
        // by 704 and the target uses height by width, matching the rotated container.
        if (srcRect != null && dstRect != null) {
            if (layoutOrder.equals("_width,_height,_x,_y")) {
                srcRect.set(0, 0, videoWidth, videoHeight);
                dstRect.set(0, 0, this.width, this.height);
            } else {
                srcRect.set(0, 0, videoHeight, videoWidth);
                dstRect.set(0, 0, this.height, this.width);
            }
        }

        if (conta != null) {
            conta.removeAllViews();
        }
        // A new view is made on each call and pinned to the top of the container, centred
        // horizontally; -1 is RelativeLayout's value for true.
        videoView = new DranovanPlayer$MyView(DranovanPlayer.this, activity);
        rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        conta.addView(videoView, rlLayoutParams);
    }

    /**
     * 页面调用，抓拍
     */
    public int Snap(String filePath) {
        return player.snap(filePath);
    }

    public void Stop() {

        playing = false;
        playing = false;
        
        // 取图线程
        if (pictureThread != null && !pictureThread.isInterrupted()) {
            pictureThread.interrupt();
            pictureThread = null;
        }
        // stop comes before release, and a later Play calls init again before starting.
        player.stop();
        player.release();
    }


}
