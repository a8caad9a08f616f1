/*
 * Runs face and action detection on each camera preview frame and keeps the latest result for the
 * renderer. setDataFromPreviewCallback adjusts the device direction for the camera facing and the
 * input rotation, detects on the NV21 data, rotates and mirrors the result, and publishes it.
 * provideInput and the setter are synchronized, so a reader always gets a fully built result.
 */
package com.sina.weibo.camerakit.sensear;

import android.graphics.Point;

import com.sensetime.stmobile.model.STHumanAction;
import com.sina.weibo.camerakit.capture.WBCameraSize;
import com.sina.weibo.camerakit.utils.Accelerometer;

public class SenseDoubleInputProvider implements SenseArInputProvider {
    private int mImageWidth;
    private int mImageHeight;
    private SenseARCVInput mSenseARCVInput;
    private byte[] rgbAData;

    @Override
    public Point getSize(int viewWidth, int viewHeight) {
        return new Point(mImageWidth, mImageHeight);
    }


    /**
     * Creating a provider initializes the shared detector, so SenseARHelper.init must already have
     * run.
     */
    public SenseDoubleInputProvider() {

        SenseARHelper.getInstance().initHumanAction();
    }

    @Override
    public synchronized SenseARCVInput provideInput(int viewWidth, int viewHeight, int orientation) {
        return mSenseARCVInput;
    }


    public synchronized void setDataFromPreviewCallback(byte[] data, int inputFormat, boolean isBack,WBCameraSize cameraSize){

        // Width and height are swapped: a 1280x720 camera size makes getSize return (720, 1280),
        // while detection receives the camera's own width and height.
        mImageHeight = cameraSize.getWidth();
        mImageWidth  = cameraSize.getHeight();

        if (mImageHeight == 0 || mImageWidth == 0) {
            return;
        }

        if(null==rgbAData)
        rgbAData = new byte[mImageWidth * mImageHeight * 3 / 2];

       int imageOrientationCanDetect = Accelerometer.getDirection();

        // For the front camera, directions 0 and 2 are exchanged; 1 and 3 are kept.
        if(!isBack&&imageOrientationCanDetect==0){
            imageOrientationCanDetect = 2;
        }else{
            if(!isBack&&imageOrientationCanDetect==2){
                imageOrientationCanDetect = 0;
            }
        }


        // XOR with 2 exchanges 0 with 2 and 1 with 3; for example, inputFormat 270 with direction
        // 1 gives 3, and inputFormat 90 with direction 2 gives 0.
        if(inputFormat==270&&(imageOrientationCanDetect&1)==1||inputFormat==90&&(imageOrientationCanDetect&1)==0)
        {imageOrientationCanDetect = imageOrientationCanDetect^2;}

        // 3: NV21 预览数据
        STHumanAction humanAction = SenseARHelper.getInstance().getStMobileHumanActionNative().humanActionDetect(data, 3,
                SenseARHelper.getInstance().getmHumanActionDetectConfig(), imageOrientationCanDetect, mImageHeight, mImageWidth);

        if(inputFormat==90) humanAction = STHumanAction.humanActionRotate(mImageHeight, mImageWidth, 1, true, humanAction);
        else if(inputFormat==270) humanAction = STHumanAction.humanActionRotate(mImageHeight, mImageWidth, 3, true, humanAction);
        if(isBack)
             humanAction = STHumanAction.humanActionMirror(mImageWidth, humanAction);
        SenseARCVInput output = new SenseARCVInput();
        output.stHumanAction = humanAction;
        mSenseARCVInput = output;
    }
    @Override
    public void release(){

    }
}
