/*
 * Fills the player's frame queue for the render thread. About every 40 ms while player.playing is
 * true, it asks the native player for a picture in a buffer of four bytes per pixel of the current
 * video size. It queues the buffer only when the returned length matches the reported width and
 * height. The first accepted frame fixes videoWidth, videoHeight and the source and destination
 * rectangles used for drawing. An interrupt during the sleep ends the thread.
 */
package com.dranovan.framework.videoplayer;

import android.graphics.Rect;

import com.dranovan.framework.LOG;

class DranovanPlayer$PictureGetThread implements Runnable {
    private DranovanPlayer player;

    DranovanPlayer$PictureGetThread(DranovanPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            while (true) {

                if (player.playing) // 避免暂停播放时 空浪费cpu
                {
                    LOG.d("DranovanPlayer", "0>>");
                    int fragment = player.videoWidth * player.videoHeight;
                    // The buffer is sized from the current video dimensions; for example, 320x240
                    // gives 307,200 bytes.
                    byte[] pixels = new byte[fragment << 2]; 
                    int[] wRet = new int[1];
                    int[] hRet = new int[1];
                    int res = 0;
                    // 从so中获取数据
                    res = player.player.getpicture(pixels,
                            pixels.length, wRet, hRet);
                    int wRetValue = wRet[0];
                    int hRetValue = hRet[0];
                    LOG.d("DranovanPlayer", "JNI getpicture result:" + res + " W:"
                            + wRetValue + " H:" + hRetValue);
                    // A frame counts only if the result equals width times height times four; for
                    // example, 640x480 must return 1,228,800, and anything else or a non-positive
                    // result is dropped.
                    if (res > 0 && res == ((wRetValue * hRetValue) << 2)) {
                        if (player.frameCount == 0) {
                            player.videoWidth = wRetValue;
                            player.videoHeight = hRetValue;
                            // With this layout order, both rectangles keep width by height; any
                            // other order swaps width and height in both.
                            if (player.layoutOrder
                                    .equals("_width,_height,_x,_y")) {
                                player.srcRect = new Rect(0, 0,
                                        wRetValue, hRetValue);
                                player.dstRect = new Rect(0, 0,
                                        player.width, player.height);
                            } else {
                                player.srcRect = new Rect(0, 0,
                                        hRetValue, wRetValue);
                                player.dstRect = new Rect(0, 0,
                                        player.height, player.width);
                            }
                        }
                        player.frameCount++;

                        player.frameQueue.add(pixels);
                        // Once the backlog passes 50 frames, the whole queue is emptied instead of
                        // trimmed, so playback skips ahead.
                        if (player.frameQueue.size() > 50) {
                            player.frameQueue.clear();
                        }

                        LOG.d("DranovanPlayer", ">>0");

                    }
                }

                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // 被Stop中断时结束线程
                    return;
                }

            }
        } catch (Exception e) {

        }
    }
}
