/*
 * Manages the face-tracking SDK license and the shared human-action detector. auth runs an
 * AsyncTask that reads a license text from shared preferences and, unless only the network license
 * was asked for, falls back to the bundled asset. It checks the license against an activation code
 * cached in private preferences, and generates and saves a new code when needed; onPostExecute
 * hands the result to the callback. init must store a context before initHumanAction builds the
 * detector from an asset model. SenseDoubleInputProvider then reads the detector and its config
 * through the singleton.
 */
package com.sina.weibo.camerakit.sensear;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sensetime.stmobile.STMobileAuthentificationNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sina.weibo.camerakit.utils.Accelerometer;
import com.sina.weibo.camerakit.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SenseARHelper {


    private static final String LICENSE_NAME = "SenseME.lic";
    private static final String TAG = "SenseARHelper2";
    private static final String PREF_ACTIVATE_CODE = "activate_code";
    private static final String PREF_ACTIVATE_CODE_FILE = "activate_code_file";

    private static final String FACE_DETECT_MODEL_NAME = "senseme/M_SenseME_Face_Video_5.3.3.model"; // 人脸检测、人脸优化模型
    /**
     * Holder class: the JVM creates the singleton the first time getInstance touches it, so
     * creation is lazy and happens once.
     */
    private static class InstanceHelper {
        private static SenseARHelper instance = new SenseARHelper();
    }

    private Context context;

    /**
     * SenseDoubleInputProvider passes this detection config to humanActionDetect on every frame;
     * the setter affects the frames that follow.
     */
    private long mHumanActionDetectConfig = 1L;
    private STMobileHumanActionNative stMobileHumanActionNative = new STMobileHumanActionNative();
    /**
     * Set only after the detector is created successfully, so initHumanAction also uses it as the
     * initialized flag.
     */
    private Accelerometer accelerometer;

    public STMobileHumanActionNative getStMobileHumanActionNative() {
        return stMobileHumanActionNative;
    }

    public long getmHumanActionDetectConfig() {
        return mHumanActionDetectConfig;
    }

    public void setmHumanActionDetectConfig(long mHumanActionDetectConfig) {
        this.mHumanActionDetectConfig = mHumanActionDetectConfig;
    }

    public interface AuthCallBack {
        void auth(boolean result);
    }


    private SenseARHelper() {

    }

    public static SenseARHelper getInstance() {
        return InstanceHelper.instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Checks the network license first and then the asset license; the callback gets the combined
     * result.
     */
    public void auth(Context context,AuthCallBack authCallBack) {
        new SenseClientCheckTask(authCallBack).execute(context);
    }

    /**
     * With onlyCheckNet true the asset fallback is skipped, so a missing or rejected stored
     * license yields false.
     */
    public void auth(Context context,boolean onlyCheckNet,AuthCallBack authCallBack) {
        new SenseClientCheckTask(authCallBack,onlyCheckNet).execute(context);
    }



    private static class SenseClientCheckTask extends AsyncTask<Context, Void, Boolean> {

        private AuthCallBack mAuthCallBack;
        private boolean onlyCheckNet;

        public SenseClientCheckTask(AuthCallBack mAuthCallBack) {
            this.mAuthCallBack = mAuthCallBack;
        }

        public SenseClientCheckTask(AuthCallBack mAuthCallBack,boolean onlyCheckNet) {
            this.mAuthCallBack = mAuthCallBack;
            this.onlyCheckNet = onlyCheckNet;
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {

            Context context = contexts[0].getApplicationContext();

            //优先使用网络授权
            String netLicense = getNetLicense(context);
            // An empty network license, which is the default when nothing is stored, makes
            // checkLicense return false, so control goes on to the fallback.
            if(checkLicense(context, netLicense)){
                return true;
            }

            //Fallbak到默认授权
            if(!onlyCheckNet) {
                String localLicense = getLocalLicense(context);
                return checkLicense(context, localLicense);
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // onPostExecute runs on the main thread, so the callback is invoked there; with a null
            // callback the result is discarded.
            if (null != mAuthCallBack) {
                mAuthCallBack.auth(aBoolean);
            }
        }
    }

    /**
     * Returns true when the cached activation code matches the license, or when a new code can be
     * generated and saved. Both license sources share one preference key, so checking the other
     * license rechecks the stored code and replaces it if it fails.
     */
    private static boolean checkLicense(Context context,String licenseData){

        if (licenseData.length() == 0) {
            LogUtil.e(TAG, "read license data error");
            return false;
        }

        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        String activeCode = preferences.getString(PREF_ACTIVATE_CODE, null);
        if (activeCode != null) {
            // A return of 0 means the stored code is valid for this license data; any other value
            // falls through to regeneration.
            int ret = STMobileAuthentificationNative.checkActiveCodeFromBuffer(context,
                    licenseData, licenseData.length(), activeCode, activeCode.length());
            if (ret == 0) {//激活码正确
                LogUtil.e(TAG, "activeCode: valid");
                return true;
            }
        }

        LogUtil.e(TAG, "activeCode: " + (activeCode == null));
        activeCode = STMobileAuthentificationNative.generateActiveCodeFromBuffer(context,
                licenseData, licenseData.length());

        if ((activeCode != null) && (activeCode.length() > 0)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREF_ACTIVATE_CODE, activeCode);
            editor.commit();
            return true;
        }

        LogUtil.e(TAG, "generate license error: -1");
        return false;

    }


    /**
     * Reads the asset license line by line and adds a newline after each line, so non-empty text
     * ends with one. On an IOException it returns whatever was read so far, possibly an empty
     * string, which checkLicense rejects.
     */
    private static String getLocalLicense(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(LICENSE_NAME));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    private static String getNetLicense(Context context){
       // The network license is the text stored under this preference file and key; an empty
       // string is returned when nothing is stored.
       SharedPreferences preferences = context.getSharedPreferences("senseme_version", Context.MODE_PRIVATE);
       String content = preferences.getString("senseme_content","");
       return content;
    }

    /**
     * init must already have set the context. After a success, later calls do nothing; a failed
     * creation leaves accelerometer null, so the next call tries again.
     */
    public void initHumanAction() {
        if (accelerometer != null) {
            return;
        }
        int result = stMobileHumanActionNative.createInstanceFromAssetFile(FACE_DETECT_MODEL_NAME, 131184, context.getAssets());
        if (result == 0) {
            accelerometer = new Accelerometer(context.getApplicationContext());
        }
    }

}
