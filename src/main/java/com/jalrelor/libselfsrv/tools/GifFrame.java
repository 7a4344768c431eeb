/*
 * Holds decoded GIF frames as Bitmaps with a cursor that cycles through them. CreateGifImage feeds
 * the bytes to GifDecoder frame by frame and collects each non-null bitmap.
 */
package com.jalrelor.libselfsrv.tools;

import android.graphics.Bitmap;

import java.util.Vector;

public class GifFrame {

    private Vector<Bitmap> frames;
    
    /**
     * Position of the current frame, starting at the first.
     */
    private int index = 0;
    
    public GifFrame() {
        this.frames = new Vector<Bitmap>(1);
    }

    public void addImage(Bitmap image) {
        this.frames.addElement(image);
    }

    public int size() {
        return this.frames.size();
    }

    public Bitmap getImage() {
        // Null when no frame was decoded.
        return size() == 0 ? null : (Bitmap) this.frames.elementAt(index);
    }
    
    public void nextFrame(){
        // Wraps to the start: with 3 frames the index runs 0, 1, 2, 0.
        if((index+1)<size()){
            index++;
        }
        else{
            index=0;
        }
    }
    
    /**
     * 创建gif动画
     * @param bgData  gif图片的byte流
     * @return  返回该gif动画
     */
    public static GifFrame CreateGifImage(byte[] bgData){
    	try {
            GifFrame image = new GifFrame();
            GifDecoder gde = new GifDecoder(bgData);
            while (gde.moreFrames()) {
                try {
                    Bitmap tmp = gde.decodeImage();
                    if (image != null && tmp != null) {
                        image.addImage(tmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decode error stops the loop but keeps the frames decoded so far; a failure
                    // outside it returns null.
                    break;
                }
                gde.nextFrame();
            }
            gde.clear();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
