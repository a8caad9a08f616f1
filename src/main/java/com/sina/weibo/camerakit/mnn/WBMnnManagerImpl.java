/*
 * Wraps a native neural-network model behind the WbMnnManager interface: the constructor calls
 * nativeSetUp, init hands the model path to native code, and convertBitmap scales a bitmap to the
 * model's input size, runs it natively and rebuilds an ARGB bitmap from the float output. The long
 * mInstance field is checked by checkValid before model work. The Java code here only ever sets it
 * to zero, so any non-zero value has to be written from outside this Java code. Both native
 * libraries are loaded in a static block when the class is initialised, before any native method
 * can run.
 */
package com.sina.weibo.camerakit.mnn;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import com.sina.weibo.camerakit.util.L;

public class WBMnnManagerImpl implements WbMnnManager {
    private static final String TAG = "WBMnnManager";
    /**
     * Handle to the native instance; checkValid throws while it is zero.
     */
    private long mInstance;

    public WBMnnManagerImpl() {
        nativeSetUp();
    }

    @Override
    public void init(String modelPath) throws WbMnnException {
        // Reset to zero before nativeInit, so checkValid rejects prepareLoadModel and
        // convertBitmap until a non-zero value is stored.
        mInstance = 0;
        nativeInit(modelPath);
    }

    @Override
    public boolean prepareLoadModel() {
        checkValid();
        return nativePrepareLoadModel();
    }

    @Override
    public Size resizeModelInput(Size inputSize) {
        // The native side writes the model's width and height for the requested size into
        // outputSize[0] and outputSize[1].
        int[] outputSize = new int[2];
        nativeGetModelInputSize(new int[]{inputSize.getWidth(), inputSize.getHeight()}, outputSize);
        return new Size(outputSize[0], outputSize[1]);
    }

    private void checkValid() {
        if (mInstance == 0) {
            throw new RuntimeException(
                    "MNNNetInstance native pointer is null, it may has been released");
        }
    }

    /**
     * Parameters come height first. The result is (int)(nowHeight/nowWidth*400) pixels wide and
     * nowWidth pixels tall. For example, a 200x100 bitmap with nowHeight 1280 and nowWidth 720
     * gives a width of (int)711.1 = 711, so wScale is 3.555 and hScale is 7.2, for roughly
     * 711x720.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int nowHeight, int nowWidth) {
        int tempWidth = bitmap.getWidth();
        int tempHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        int EXPECT_WIDTH = 400;
        float wScale = (int) ((nowHeight / (float) nowWidth) * EXPECT_WIDTH) / (float) tempWidth;
        float hScale = nowWidth / (float) tempHeight;
        matrix.postScale(wScale, hScale);
        Bitmap covertBitmap = Bitmap.createBitmap(bitmap, 0, 0, tempWidth, tempHeight, matrix, true);
        // Bitmap.createBitmap can hand back the source itself, so the source is recycled only when
        // a separate bitmap was made.
        if (bitmap != null && !bitmap.equals(covertBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return covertBitmap;
    }


    @Override
    public Bitmap convertBitmap(Bitmap bitmap) throws WbMnnException {
        checkValid();
        Size modelSize = resizeModelInput(new Size(bitmap.getWidth(), bitmap.getHeight()));
        long start = System.currentTimeMillis();
        Matrix matrix = new Matrix();
        // For example, a 1000x500 bitmap and a 250x125 model size give scales of 0.25 on both
        // axes.
        float scaleX = modelSize.getWidth() / (float) bitmap.getWidth();
        float scaleY = modelSize.getHeight() / (float) bitmap.getHeight();
        matrix.postScale(scaleX, scaleY);
        // Inverted in place, so the matrix sent to native code maps model coordinates back to
        // bitmap coordinates (0.25 becomes 4).
        matrix.invert(matrix);
        float[] matrixArr = new float[9];
        // getValues writes the 3x3 matrix row by row into nine floats.
        matrix.getValues(matrixArr);
        nativeProcessBitmap(bitmap, matrixArr, new int[]{modelSize.getWidth(), modelSize.getHeight()});
        // The return value of the null call is used as the output length, and zero is reported as
        // failure.
        int size = getResultData(null);
        if (size == 0) {
            throw new WbMnnException("convertBitmap error: processed bitmap data size is 0");
        }
        float[] output = new float[size];
        Bitmap bitmapF = null;
        try {
            // dataToBitmap reads three planes of width*height floats, so a shorter result throws
            // there and is rethrown as WbMnnException.
            this.getResultData(output);
            bitmapF = dataToBitmap(output, modelSize.getWidth(), modelSize.getHeight());
        } catch (Exception e) {
            L.e(TAG, "coverBitmap error: " + e.getMessage());
            throw new WbMnnException(e);
        }
        long end = System.currentTimeMillis();
        L.i(TAG, "covertBitmap time cost: " + (end - start));
        return bitmapF;
    }


    /**
     * Data is planar: the first len floats are red, the next len are green and the last len are
     * blue. Each value is clamped to 0..255 and packed with full alpha into row-order ARGB ints.
     * For a 2x1 image, data[0], data[2] and data[4] form the first pixel.
     */
    public Bitmap dataToBitmap(float[] data, int inputWidth, int inputHeight) {

        L.i(TAG, "dataToBitmap InputWidth: " + inputWidth + " InputHeight: " + inputHeight);
        int len = inputWidth * inputHeight;
        int[] resultColor = new int[len];
        int alpha = 0xFF << 24;
        for (int i = 0; i < len; ++i) {
            resultColor[i] = alpha;
            resultColor[i] |= (float2int(data[i]) << 16);
            resultColor[i] |= (float2int(data[len + i]) << 8);
            resultColor[i] |= (float2int(data[len * 2 + i]));
        }
        return Bitmap.createBitmap(resultColor, inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Truncates toward zero and then clamps: 255.9 gives 255, -0.5 gives 0 and 300 gives 255.
     */
    private int float2int(float f) {
        int s = (int) f;
        if (s > 255) s = 255;
        if (s < 0) s = 0;
        return s;
    }

    @Override
    public void release() {
        nativeRelease();
    }


    protected native void nativeSetUp();

    protected native void nativeInit(String modelPath) throws WbMnnException;

    protected native int nativeProcessBitmap(Bitmap bitmap, float[] matrices, int[] modelSize) throws WbMnnException;

    private native boolean nativePrepareLoadModel();

    private native void nativeGetModelInputSize(int[] inputSize, int[] outputSize);

    protected native int getResultData(float[] array);

    protected native void nativeRelease();


    static {
        // Runs when the class is initialised, so both libraries are loaded before the constructor
        // calls nativeSetUp; a missing library raises UnsatisfiedLinkError at that point.
        System.loadLibrary("wbface_effect");
        System.loadLibrary("MNN");
    }

}
