/*
 * A SurfaceView that ties the render thread's lifetime to its surface. surfaceCreated sets running
 * and starts a new render thread over this view. surfaceDestroyed clears running and interrupts
 * that thread. The render thread reads the canvas, holder and player fields directly.
 */
package com.dranovan.framework.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放view
 * 
 */
class DranovanPlayer$MyView extends SurfaceView implements SurfaceHolder.Callback {
    Canvas canvas;
    private Thread renderThread;
    DranovanPlayer player;

    SurfaceHolder holder;

    /**
     * This flag is the render loop's only stop condition; it is set on surface creation and
     * cleared on destruction.
     */
    public boolean running = true;

    public DranovanPlayer$MyView(DranovanPlayer player, Context context) {
        super(context);
        this.player = player;
        holder = this.getHolder();
        // Registering as the holder's callback is what makes the create and destroy hooks below
        // start and stop rendering.
        holder.addCallback(this);
        this.setFocusable(true);
    }

    @Override
    // 并不是一定会触发的
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    // 创建时触发
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        renderThread = new Thread(new DranovanPlayer$MyView$RenderThread(this));
        renderThread.setName("canvesThread");
        renderThread.start();

    }

    @Override
    // 销毁时触发
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (renderThread != null && !renderThread.isInterrupted()) {
            renderThread.interrupt();
            renderThread = null;
        }

    }
}
