// Stand-in for the ijkplayer fork's cache module (native; not served). Each cache key is a folder
// under the cache root holding the fetched bytes ("data") and the priority of the task that
// filled it (".priority"). Prefetch tasks fetch their byte range over HTTP on one background
// thread; destroying tasks cancels the ones not yet done.
package tv.danmaku.ijk.media.player.cache;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

public class WBCacheManager {
    public enum CacheModuleType { WeiboCache, MediaDownloader }

    private static final String DATA = "data";
    private static final String PRIORITY = ".priority";

    private final Map<String, WBCacheTaskInfo> pending = new ConcurrentHashMap<>();
    private final Map<String, String> directories = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String root;
    private int maxTasks = Integer.MAX_VALUE;

    public void createCacheManager(String rootPath, CacheModuleType type, int useWrapper) {
        root = rootPath;
    }

    public void destroyCacheManager() {
        pending.clear();
    }

    private File entry(String keyOrPath) {
        if (keyOrPath == null) return null;
        if (keyOrPath.startsWith("/")) return new File(keyOrPath);
        String dir = directories.get(keyOrPath);
        if (dir != null) return new File(dir, keyOrPath);
        return root != null ? new File(root, keyOrPath) : null;
    }

    public void setCacheDirectoryForKey(String key, String directory) {
        directories.put(key, directory);
    }

    public String getCacheFullPath(String key) {
        File dir = entry(key);
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public int checkCacheExist(String rootPath, String key) {
        File dir = rootPath != null && key != null ? new File(rootPath, key) : null;
        if (dir == null || new File(dir, DATA).length() <= 0) return 0;
        return readPriority(dir);
    }

    public int checkCacheType(String key) {
        File dir = entry(key);
        return dir != null && new File(dir, DATA).length() > 0 ? readPriority(dir) : 0;
    }

    private static int readPriority(File dir) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(new File(dir, PRIORITY).toPath()),
                    StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 1;
        }
    }

    public Bundle getCacheParameters(String keyOrPath) {
        File dir = entry(keyOrPath);
        if (dir == null || !new File(dir, PRIORITY).isFile()) return null;
        Bundle bundle = new Bundle();
        bundle.putInt("priority", readPriority(dir));
        bundle.putLong("size", new File(dir, DATA).length());
        return bundle;
    }

    public String getCacheTraceLogString(String key) {
        Bundle params = getCacheParameters(key);
        return params != null ? "priority=" + params.getInt("priority") + ",size=" + params.getLong("size") : "";
    }

    public int createNewCacheTasks(ArrayList<WBCacheTaskInfo> tasks) {
        int created = 0;
        for (WBCacheTaskInfo task : tasks) {
            if (task == null || task.key == null || task.url == null || pending.size() >= maxTasks) continue;
            pending.put(task.key, task);
            worker.execute(() -> fetch(task));
            created++;
        }
        return created;
    }

    private void fetch(WBCacheTaskInfo task) {
        if (pending.get(task.key) != task) return;
        File dir = entry(task.key);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            long end = task.rangeStart + task.rangeSize - 1;
            connection.setRequestProperty("Range", "bytes=" + task.rangeStart + "-" + (task.rangeSize > 0 ? end : ""));
            if (connection.getResponseCode() / 100 != 2) return;
            dir.mkdirs();
            File part = new File(dir, DATA + ".part");
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long left = task.rangeSize > 0 ? task.rangeSize : Long.MAX_VALUE;
                int n;
                while (left > 0 && pending.get(task.key) == task
                        && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            if (pending.get(task.key) != task) return;
            Files.write(new File(dir, PRIORITY).toPath(), String.valueOf(task.priority).getBytes(StandardCharsets.UTF_8));
            part.renameTo(new File(dir, DATA));
        } catch (IOException ignored) {
        } finally {
            if (connection != null) connection.disconnect();
            pending.remove(task.key, task);
        }
    }

    public String[] getAllUncompleteTaskIds() {
        return pending.keySet().toArray(new String[0]);
    }

    public void destroyCacheTask(int taskId, String key, int priority) {
        WBCacheTaskInfo task = key != null ? pending.get(key) : null;
        if (task != null && task.priority == priority) pending.remove(key);
    }

    public void destroyCacheTaskByPriority(int priority) {
        pending.values().removeIf(task -> task.priority == priority);
    }

    public void destroyCacheTasks(ArrayList<String> keys, int priority) {
        for (String key : keys) destroyCacheTask(-1, key, priority);
    }

    public int clearAllTask() {
        int count = pending.size();
        pending.clear();
        return count;
    }

    public void resetCacheForKey(String key) {
        File dir = entry(key);
        if (dir != null) new File(dir, DATA).delete();
    }

    public int createCacheEntryWithInfo(String key, String resourceIdentifier, String cacheId, long fileSize,
                                        long lastModified, ArrayList<WBCacheSegment> segments) {
        File dir = entry(key);
        return dir != null && dir.mkdirs() ? 0 : -1;
    }

    public StreamTrack[] getStreamTrackForUrl(String url) {
        return null;
    }

    public void setMaximumNumberOfCacheTask(int max) {
        maxTasks = max;
    }

    public void convertCacheFormatForKeys(String[] keys) {
    }

    public void setCacheTaskFirstInLastOutEnabled(int enable) {
    }

    public void setHttpOptions(String key, String value) {
    }

    public void setHttpOptionsLong(String key, int value) {
    }

    public void setDash3DemuxEnable(int enable) {
    }

    public void setDashPlaybackEnable(int enable) {
    }

    public void setDashDemuxRefactorEnable(int enable) {
    }

    public void setHlsCacheEnable(int enable) {
    }

    public void setHttpOpenAsyncEnable(int enable) {
    }

    public void enableHostResolutionCallback() {
    }

    public String[] getDownloaderFeatureKeys() {
        return new String[0];
    }

    public void setDownloaderFeatureValues(int[] values) {
    }
}
