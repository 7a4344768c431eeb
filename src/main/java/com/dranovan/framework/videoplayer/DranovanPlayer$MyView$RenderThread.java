/*
 * Runs the drawing loop for the player's surface view. While the view's running flag stays set, it
 * polls raw frames queued by the picture-get thread and copies each into a new ARGB_8888 bitmap
 * sized to the video. It then draws that bitmap from srcRect to dstRect on the locked canvas,
 * stamps playchecktime and recycles the bitmap. The loop stops when surfaceDestroyed clears
 * running.
 */
package com.dranovan.framework.videoplayer;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dranovan.framework.LOG;

import java.nio.ByteBuffer;
import java.util.Date;

// 播放 渲染线程
class DranovanPlayer$MyView$RenderThread implements Runnable {
    private DranovanPlayer$MyView view;

    DranovanPlayer$MyView$RenderThread(DranovanPlayer$MyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Paint paint = new Paint();
            // poll returns null when the queue is empty; in that case nothing is drawn and the
            // loop checks running again.
            while (view.running) {
                byte[] drawbuffer = (byte[]) view.player.frameQueue
                        .poll();
                if (drawbuffer != null) {
                    view.player.frameBitmap = null;
                    try {
                        view.player.frameBitmap = Bitmap.createBitmap(
                                view.player.videoWidth,
                                view.player.videoHeight,
                                Bitmap.Config.ARGB_8888);
                    } catch (IllegalArgumentException e) {

                    }

                    if (view.player.frameBitmap == null) {
                        LOG.d("DranovanPlayer", "bmp create error!");
                    } else {
                        // Shifting left by two multiplies by four bytes per ARGB pixel; for
                        // example, 640x480 gives 1,228,800 bytes.
                        int buff_size = (view.player.videoWidth
                                * view.player.videoHeight) << 2;
                        ByteBuffer byteBuffer = ByteBuffer.wrap(
                                drawbuffer, 0, buff_size);
                        view.player.frameBitmap
                                .copyPixelsFromBuffer(byteBuffer);
                    }
                    view.canvas = view.holder.lockCanvas(null);
                    // lockCanvas can return null when the surface is not ready; that frame is then
                    // dropped without drawing.
                    if (null != view.canvas) {
                        view.canvas.drawBitmap(view.player.frameBitmap,
                                view.player.srcRect,
                                view.player.dstRect, paint);
                        view.player.playchecktime = new Date().getTime(); // 记录渲染时间,用于看门狗
                        view.player.frameBitmap.recycle();

                        view.holder.unlockCanvasAndPost(view.canvas);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends the loop, and the thread stays stopped until the surface is
            // created again.
            e.printStackTrace();
        }
    }
}
