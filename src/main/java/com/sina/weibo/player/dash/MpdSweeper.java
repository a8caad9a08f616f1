/*
 * Trims the mpd cache folder. A lazily created singleton starts a SweepTask on the thread pool
 * through clear or sweepRedundancy, unless the last task it started is still running. clearSync
 * runs the same body on the caller's thread. In sync mode the task deletes every entry except
 * ".policy" and reports the count. Otherwise, once the folder holds more than 500 entries, it
 * deletes the entries with the oldest modification times until 250 remain. The result reaches an
 * optional callback held by weak reference.
 */
package com.sina.weibo.player.dash;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.weibo.player.cache.VideoCacheHelper;
import com.sina.weibo.player.utils.FileUtils;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MpdSweeper {
    private static final String TAG = MpdSweeper.class.getSimpleName();
    private static final String POLICY_FILE_NAME = ".policy";
    private static final int MPD_FOLDER_CAPACITY = 500;
    private static MpdSweeper sInstance;

    public static MpdSweeper getInstance(){
        if(sInstance == null){
            synchronized (MpdSweeper.class) {
                if(sInstance == null){
                    sInstance = new MpdSweeper();
                }
            }
        }
        return sInstance;
    }

    /**
     * This is the last task started, used only to refuse a new sweep while that one is RUNNING.
     * The check and the assignment are not synchronized.
     */
    private SweepTask mTask;

    private static class SweepTask extends AsyncTask<Boolean, Void, Integer> {

        /**
         * A weak reference means a running task does not keep the callback's owner alive. If the
         * callback has been collected, no notification is sent.
         */
        private WeakReference<SweepCallback> wrCallback;

        private File[] getMpdFiles(){
            String folder = VideoCacheHelper.ensureConfig().mpdCachePath;
            VLogger.d(TAG, "folder", folder);
            if(TextUtils.isEmpty(folder)) {
                return null;
            }
            File folderFile = new File(folder);
            if( !folderFile.exists() ) {
                return null;
            }
            // listFiles returns null on an I/O error or when the path is not a directory. The
            // result includes subfolders and the ".policy" file.
            File[] files = folderFile.listFiles();
            return files;
        }

        /**
         * Returns null at or below capacity. For 620 entries the target is 250 and redundant is
         * 370, so the 370 oldest are returned. ".policy" counts toward the total but is never
         * deleted, so one entry fewer may actually go.
         */
        private List<File> calRedundant(List<File> list){
            if(list == null) {
                return null;
            }
            int count = list.size();
            int capacity = MPD_FOLDER_CAPACITY;
            if(count <= capacity) {
                VLogger.d(TAG, "current count = " + count, "capacity = " + capacity);
                return null;
            }
            int targetSize = capacity / 2;
            int redundant = count - targetSize;
            List<File> sortedList = findLowestK(list, redundant, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    //按最后修改时间升序
                    long diffValue = o1.lastModified() - o2.lastModified();
                    if(diffValue > 0) return 1;
                    if(diffValue < 0) return -1;
                    return 0;
                }
            });
            return sortedList;
        }

        /*
            找到列表里最小的k个元素，用二分法插入排序
         */
        private <T> List<T> findLowestK(List<T> inputList, int k, Comparator<T> comparator){
            //参数校验
            if(inputList == null || inputList.isEmpty() || k <= 0 || k > inputList.size()){
                return null;
            }
            if(comparator == null){
                return null;
            }
            if(k == inputList.size()){
                return inputList;
            }
            //初始化结果列表
            LinkedList<T> sortedList = new LinkedList();
            for(T t : inputList){
                int insertIndex = 0;
                //二分法找到插入点
                if(!sortedList.isEmpty()) {
                    int low = 0;
                    int high = sortedList.size() - 1;
                    while (low <= high) {
                        int middle = (low + high) / 2;
                        T compareData = sortedList.get(middle);
                        int result = comparator.compare(t, compareData);
                        if (result < 0) {
                            high = middle - 1;
                        } else {
                            // Equal elements land after existing ones, so ties keep their input
                            // order.
                            low = middle + 1;
                            insertIndex = low;
                        }
                    }
                }
                //往插入点执行插入操作
                sortedList.add(insertIndex, t);
                // Dropping the last element removes the current largest, which may be the element
                // just inserted.
                if(sortedList.size() > k){
                    sortedList.removeLast();
                }
            }
            return sortedList;
        }

        private void sweep(List<File> filesSweep) {
            if (filesSweep == null) {
                return;
            }
            VLogger.d(TAG, "sweep file size = " + filesSweep.size());
            for (File file : filesSweep) {
                if (file == null) {
                    continue;
                }
                if (!TextUtils.equals(POLICY_FILE_NAME, file.getName())) {
                    FileUtils.delete(file);
                }
            }
        }

        public void setCallback(SweepCallback callback){
            wrCallback = new WeakReference<SweepCallback>(callback);
        }

        @Override
        protected Integer doInBackground(Boolean[] params) {
            boolean sync = false;
            if (params != null && params.length == 1 && params[0] != null) {
                sync = params[0];
            }
            File [] files = getMpdFiles();
            if(files == null || files.length <= 0) {
                return null;
            }
            if (sync) {
                // The count is taken before deleting and includes ".policy" and any entries whose
                // deletion fails.
                Integer size = new Integer(files.length);
                sweep(Arrays.asList(files));
                return size;
            } else {
                List<File> filesSweep = calRedundant(Arrays.asList(files));
                sweep(filesSweep);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (wrCallback != null) {
                SweepCallback callback = wrCallback.get();
                if(callback != null) {
                    callback.onFinish(integer);
                }
            }
        }
    }

    public void clear(SweepCallback callback) {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            VLogger.d(this, "sweep is Running");
            return;
        }
        mTask = new SweepTask();
        mTask.setCallback(callback);
        ThreadPoolManager.execute(mTask, true);
    }

    public void clearSync() {
        // Blocks the caller until deletion finishes. It neither checks nor updates mTask, so it
        // can overlap a pooled sweep.
        new SweepTask().doInBackground(new Boolean[]{true});
    }

    public void sweepRedundancy() {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            VLogger.d(this, "sweep is Running");
            return;
        }
        mTask = new SweepTask();
        // Passes no parameter, so the task only trims past capacity and reports to no callback.
        ThreadPoolManager.execute(mTask);
    }

    public interface SweepCallback {
        /**
         * fileCount is null when the folder was empty or missing, and also after capacity
         * trimming.
         */
        void onFinish(Integer fileCount);
    }
}
