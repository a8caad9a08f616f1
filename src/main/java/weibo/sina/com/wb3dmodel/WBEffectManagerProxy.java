/*
 * Java front end for a native effect renderer: the constructor obtains a handle from init(), and
 * each wrapper passes it into a static native method for drawing stickers, beauty, transitions or
 * several textures, setting sizes, loading assets and passing parameter maps. Most draw and setter
 * wrappers lock the instance so native calls from different threads do not overlap; setScreenSize,
 * setInputSize, initSubRender, resetSticker, release and getJsonLog do not lock. getJsonLog merges
 * three native JSON strings into one map through getMapForJson.
 */
package weibo.sina.com.wb3dmodel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import weibo.sina.com.wbCVmodel.WBCVAttachmentData;

public class WBEffectManagerProxy {
    private static final String TAG = "WBEffectManagerProxy ..";
    static {
        // Loading an already loaded library again is ignored, so this class and NativeRenderBridge
        // can both request it.
        System.loadLibrary("wb3dmodel");
    }


    private long nativeApplication = 0;

    private String stickerFolderPath;
    private String version="190114_debug";


    /**
     * Render option values passed to onDraw as renderOpt; RENDER_TYPE_EFFECT is the default for
     * the two-argument drawSticker.
     */
    public static int RENDER_TYPE_EFFECT = 6;
    public static int RENDER_TYPE_WUTA = 9;
    public static int RENDER_TYPE_EFT_WT_HYBRID = 10;



    public WBEffectManagerProxy(){
         nativeApplication = init();
    }



    public static native String getVersion();

    private static native long init();


    private static native int onDrawMultiTexture(long nativeApplication, int textures[]);

    private static native int onDrawTransitionFx(long nativeApplication,int fromTexture, int toTexture, long result);

    private static native int onDrawBeauty(long nativeApplication, int texture, Object info, byte[] depth);

    private static native void setScreenSize(long nativeApplication, int width, int height);

    private static native void setImageSize(long nativeApplication, int width, int height);

    private static native boolean setBeautyAssert(long nativeApplication, String assertPath, String subAssertName);

    private static native boolean initSubRender(long nativeApplication, int type , String path);

    private static native void setExtraData(long nativeApplication,HashMap<String, Object> data);

    private static native void resetSticker(long nativeApplication, String homeDir, String userDir, String config, int renderOpt, boolean watermark);

    private static native int onDraw(long nativeApplication, int texture, Object info, int renderOpt, byte[] depth);

    private static native void release(long nativeApplication);

    private static native String getJsonLog(long nativeApplication, int order);


    public int drawMultiTexture(int[] textures) {
        synchronized (this){
            return onDrawMultiTexture(nativeApplication,textures);
        }
    }


    public int drawTransitionFx(int fromTexture, int toTexture, WBCVAttachmentData wbcvAttachmentData) {
        synchronized (this){
            // Without attachment data the native side receives 0 instead of the result pointer.
            long result = 0;
            if(wbcvAttachmentData != null) {
                result = wbcvAttachmentData.cvResultPointer;
            }
            return onDrawTransitionFx(nativeApplication, fromTexture, toTexture, result);
        }
    }

    public int onDrawBeauty(int texture, Object info) {
        synchronized (this){
            // Java monitors are reentrant, so the overload it calls can lock the same instance
            // again.
            return onDrawBeauty(texture, info, null);
        }
    }

    /**
     * Sets image and screen to the same size, image first; only the image call locks.
     */
    public void setInputSize(int width, int height) {
        setImageSize(width,height);
        setScreenSize(width,height);

    }


    public void setScreenSize(int width, int height) {
        setScreenSize(nativeApplication, width, height);
    }

    public void setImageSize(int width, int height) {
        synchronized (this){
            setImageSize(nativeApplication, width, height);
        }
    }

    public boolean setBeautyAssert(String assertPath) {
        // Accepts only an existing directory and passes its absolute path with a trailing slash
        // plus its folder name, e.g. "/a/beauty" becomes "/a/beauty/" and "beauty".
        File file = new File(assertPath);
        if (file.exists() && file.isDirectory()) {
            return setBeautyAssert(nativeApplication, file.getAbsolutePath() + "/", file.getName());
        }
        return false;
    }

    public boolean setBeautyAssert(String assertPath, String subAssertName) {
        synchronized (this){
            return setBeautyAssert(nativeApplication, assertPath, subAssertName);
        }
    }

    public boolean initSubRender(int type , String homeDir) {
        return initSubRender(nativeApplication, type, homeDir);
    }

    public void setExtraData(HashMap<String, Object> data) {
        synchronized (this){
            setExtraData(nativeApplication, data);
        }
    }

    public void resetSticker(String homeDir, String userDir, String config, int renderOpt) {
        resetSticker(homeDir, userDir, config, renderOpt, false);
    }



    public void resetSticker(String homeDir, String userDir, String config, int renderOpt, boolean watermark) {
        // A null or nonexistent home directory returns silently without reaching native code.
        if (homeDir == null || !(new File(homeDir)).exists()) {
            return;
        }
        resetSticker(nativeApplication,homeDir, userDir, config, renderOpt, watermark);
    }

    public int drawSticker(int texture, Object info) {
        synchronized (this){
            return drawSticker(texture,info,RENDER_TYPE_EFFECT);
        }
    }

    public int drawSticker(int texture, Object info, int renderType) {
        synchronized (this){
            return onDraw(nativeApplication,texture,info,renderType,null);
        }
    }

    public int onDrawBeauty(int texture, Object info, byte[] depth) {
        synchronized (this){
            return onDrawBeauty(nativeApplication,texture,info,depth);
        }
    }

    public int drawSticker(int texture, Object info, WBCVAttachmentData attachmentData, int renderType) {
        synchronized (this){
            return onDraw(nativeApplication,texture,info,renderType,null);
        }
    }

    public int drawSticker(int texture, Object info, int renderType, byte[] depth){
        synchronized (this){
            return onDraw(nativeApplication,texture,info,renderType,depth);
        }
    }

    public void release() {
        release(nativeApplication);
    }


    public HashMap<String, Object> getJsonLog() {

        // Results are merged in the order 0, 6, -1, so a key repeated in a later log overwrites
        // the earlier value.
        HashMap<String, Object> data = new HashMap();

        String str1 = getJsonLog(nativeApplication, 0);

        String str2 = getJsonLog(nativeApplication, 6);

        String str3 = getJsonLog(nativeApplication, -1);

        getMapForJson(str1, data);
        getMapForJson(str2, data);
        getMapForJson(str3, data);

        return data;
    }


    public void setDefault() {
        // Fixed parameter values handed to native code through setExtraData under the instance
        // lock.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("eyeL", 1.02f);
        data.put("eyeV", 1.04f);
        data.put("cheek", 2.24f);
        data.put("cheekG", .16f);
        data.put("uniAlpha", 0.82f);
        data.put("sharpen", .66f);
        data.put("blurAlpha", 1f);
        setExtraData(data);
    }


    /**
     * Fills resultMap in place and returns it; a string that fails to parse, including null,
     * leaves the map unchanged and returns null, which getJsonLog ignores.
     */
    public static HashMap<String, Object> getMapForJson(String jsonStr,HashMap<String, Object> resultMap){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter= jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {

                key = keyIter.next();
                value = jsonObject.get(key);
                resultMap.put(key, value);
            }
            return resultMap;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
