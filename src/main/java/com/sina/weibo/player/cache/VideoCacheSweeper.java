/*
 * Deletes cached video directories, either all at once when the user asks or, on a background
 * thread, by trimming the prefetch and playback caches to set counts and removing entries whose
 * parameters cannot be read. Entries are sorted oldest first by modification time and grouped by
 * the priority in their cache parameters; download-priority entries are kept. An AtomicBoolean
 * lets only one background trim be queued or running at a time, and both paths also call
 * MpdSweeper for the manifest cache.
 */
package com.sina.weibo.player.cache;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.player.dash.MpdSweeper;
import com.sina.weibo.player.utils.FileUtils;
import com.sina.weibo.player.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCacheSweeper
{
	private static final int PREFETCH_VIDEO_CACHE_FILE_NUM = 100; //暂存视频的个数
	private static final int PLAYBACK_VIDEO_CACHE_FILE_NUM = 50;   //播放缓存的个数
	private static VideoCacheSweeper sInstance;
	/**
	 * True from the moment sweepRedundancy schedules a trim until that trim finishes.
	 */
	private AtomicBoolean clearing = new AtomicBoolean(false);

	private VideoCacheSweeper()
	{
	}

	public static VideoCacheSweeper getInstance()
	{
		if (sInstance == null)
		{
			synchronized (VideoCacheSweeper.class)
			{
				if (sInstance == null)
				{
					sInstance = new VideoCacheSweeper();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 用户手动清除缓存
	 */
	public void sweepCacheByUser()
	{
		// The manifest cache is cleared synchronously first. Only prefetch and player-cache tasks
		// are destroyed; tasks with download priority are left running.
		MpdSweeper.getInstance().clearSync();
		//销毁暂存和播放缓存任务
		VideoCacheManager.getInstance().destroyCacheTasks(VideoCacheManager.CACHE_TYPE_PREFETCH);
		VideoCacheManager.getInstance().destroyCacheTasks(VideoCacheManager.CACHE_TYPE_PLAYER_CACHE);

		// 删除所有缓存文件
		clearAll();
	}

	private void clearAll()
	{
		String cacheRootDirPath = VideoCacheHelper.ensureConfig().videoCachePath;
		if (TextUtils.isEmpty(cacheRootDirPath))
		{
			return;
		}
		File cacheRootDir = new File(cacheRootDirPath);

		// Deletes the whole video cache root; ensureConfig does not recreate it while a config
		// with both paths set is stored.
		FileUtils.delete(cacheRootDir);
	}

	/**
	 * 处理未管理的文件
	 */
	private void clearAll(List<File> list)
	{
		for (File file : list)
		{
			FileUtils.delete(file);
		}
	}

	/**
	 * 定期清理策略：暂存和播放缓存的数量超过上限时删减至上限的约2/3
	 */
	public void sweepRedundancy()
	{
		// getAndSet lets only the caller that flips false to true schedule a trim; callers that
		// find it already true skip it.
		if (!clearing.getAndSet(true))
		{
			ThreadPoolManager.execute(new Runnable()
			{
				@Override
				public void run()
				{
					clearRedundancy();
					clearing.set(false);
				}
			});
		}

        // MpdSweeper is called every time, even when a video trim is already running.
        MpdSweeper.getInstance().sweepRedundancy();
	}

	/**
	 * 清理视频缓存
	 */
	private void clearRedundancy()
	{
		String cacheRootDirPath = VideoCacheHelper.ensureConfig().videoCachePath; //获取缓存的根目录
		if (TextUtils.isEmpty(cacheRootDirPath))
		{
			return;
		}

		File cacheRootDir = new File(cacheRootDirPath); //缓存的根文件夹
		File[] subFiles = cacheRootDir.listFiles();
		if (subFiles == null || subFiles.length == 0)
		{
			return;
		}

		// Each file's lastModified is read once into a FileInfo, so every comparison during the
		// sort sees the same value.
		FileInfo[] fileInfos = new FileInfo[subFiles.length];
		for (int index = 0; index < subFiles.length; index++)
		{
			fileInfos[index] = new FileInfo(subFiles[index]);
		}
		// Sorts by ascending lastModified, so the lists below run oldest first and clearCacheByNum
		// deletes the oldest entries.
		Arrays.sort(fileInfos, new Comparator<FileInfo>()
		{
			@Override
			public int compare(FileInfo o1, FileInfo o2)
			{
				Long t1 = Long.valueOf(o1 != null ? o1.lastModified : 0);
				Long t2 = Long.valueOf(o2 != null ? o2.lastModified : 0);

				return t1.compareTo(t2);
			}
		});

		//获取缓存文件参数
		List<File> playBackCacheFiles = new ArrayList<>(); //播放缓存目录集合(最近清理策略)
		List<File> prefetchCacheFiles = new ArrayList<>(); //暂存缓存目录集合(最近清理策略)
		List<File> unspecifiedCacheFiles = new ArrayList<>(); //无法判定类型

		Bundle params;
		for (int i = 0, total = fileInfos.length; i < total; i++)
		{
			File du = fileInfos[i].file;
			// The .policy entry is neither grouped nor deleted.
			if (isPolicyFile(du))
			{
				continue;
			}

			params = null;

			try
			{
				// The entry's absolute path is used as the key; an exception here is treated the
				// same as missing parameters.
				params = VideoCacheManager.getInstance().getCacheParameters(du.getAbsolutePath());
			}
			catch (Exception ignored)
			{
			}

			if (params == null)
			{
				//无法判断缓存来源
				unspecifiedCacheFiles.add(du);
				continue;
			}

			// A missing priority gives -1, which lands in the default branch with PLAYER_CACHE
			// entries; DOWNLOAD entries are neither counted nor deleted.
			int priority = params.getInt("priority", -1);
			switch (priority)
			{
				case VideoCacheManager.PRIORITY_PREFETCH:
					prefetchCacheFiles.add(du);
					break;

				case VideoCacheManager.PRIORITY_DOWNLOAD:
					break;

				default:
					playBackCacheFiles.add(du);
					break;
			}
		}

		clearCacheByNum(prefetchCacheFiles, PREFETCH_VIDEO_CACHE_FILE_NUM); //判断视频暂存文件的个数
		clearCacheByNum(playBackCacheFiles, PLAYBACK_VIDEO_CACHE_FILE_NUM); //判断视频播放缓存的个数

		// Entries without readable parameters are always deleted, after the counted trims.
		clearAll(unspecifiedCacheFiles);
	}

	private void clearCacheByNum(List<File> directories, int n)
	{
		if (directories == null)
		{
			return;
		}
		int dirNum = directories.size();
		if (dirNum > n)
		{
			// Trims down to two thirds of the limit, using integer division: with n = 100 and 130
			// entries, 100*2/3 = 66, so 64 of the oldest are deleted and 66 remain. Nothing is
			// deleted while the count is at or below n.
			int clearNum = dirNum - n * 2 / 3;
			for (int i = 0; i < clearNum; i++)
			{
				File dir = directories.get(i);
				FileUtils.delete(dir);
			}
		}
	}

	private static boolean isPolicyFile(File file)
	{
		return TextUtils.equals(".policy", file.getName());
	}

	private static class FileInfo
	{
		final File file;
		final long lastModified;

		FileInfo(File file)
		{
			this.file = file;
			// A null file is given a time of 0 and sorts as the oldest.
			this.lastModified = file == null ? 0 : file.lastModified();
		}
	}
}
