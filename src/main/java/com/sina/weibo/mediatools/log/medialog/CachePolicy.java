/*
 * Retention limits that the log cache applies only to stashed files. The trim step first deletes
 * files at least maxAgeSeconds old, then deletes the oldest files beyond maxCount.
 */
package com.sina.weibo.mediatools.log.medialog;

public class CachePolicy {
    /**
     * 多媒体日志会缓存到文档目录中
     */
    public int maxCount;        // 最大缓存多少个文件
    public long maxAgeSeconds;  // 保存时间（秒）

    public CachePolicy(int maxCount, long maxAgeSeconds) {
        this.maxCount = maxCount;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    // 默认1000条或24小时
    public static CachePolicy DEFAULT = new CachePolicy(1000, 86400);
}
