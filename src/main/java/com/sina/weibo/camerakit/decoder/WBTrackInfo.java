/*
 * Probes a media file through a native library and holds its metadata as public fields. The
 * constructor zeroes the fields. If the path names an existing file, it records the file facts and
 * passes this object to the native getTrackInfo. Only when that returns 1 does it derive stream
 * sizes, display dimensions, total bitrate and the audio and video presence flags from the filled
 * fields. getErrorInfo turns the stored result code into a message, and getLogs and toString
 * expose the fields.
 */
package com.sina.weibo.camerakit.decoder;

import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

@KeepNotProguard
public class WBTrackInfo {
	/**
	 * Result of getTrackInfo; stays 0 when the path is null or the file is missing, so
	 * getErrorInfo then gives the code-0 message.
	 */
	private int trackInfoResult;
	private boolean flipHorizontal;
	@AutoRecord
	@KeepNotProguard
	//media
	public String file_path;

	@AutoRecord
	@KeepNotProguard
	public int file_type;

	//video

	@AutoRecord
	@KeepNotProguard
	public int video_framerate;

	public int video_natural_width;

	public int video_natural_height;

	@AutoRecord
	@KeepNotProguard
	public int video_rotation;

	@AutoRecord
	@KeepNotProguard
	public long video_bitrate;

	@AutoRecord
	@KeepNotProguard
	public long video_duration;


	@AutoRecord
	@KeepNotProguard
	public int audio_channel;

	@AutoRecord
	@KeepNotProguard
	public long audio_bitrate;

	@AutoRecord
	@KeepNotProguard
	public int audio_samplerate;

	@AutoRecord
	@KeepNotProguard
	public long audio_duration;



	@AutoRecord
	@KeepNotProguard
	public int video_track_count;

	@AutoRecord
	@KeepNotProguard
	public int audio_track_count;

	@AutoRecord
	@KeepNotProguard
	public String video_colortransfer;

	@AutoRecord
	@KeepNotProguard
	public String video_colorspace;

	@AutoRecord
	@KeepNotProguard
	public String video_colorrange;

	@AutoRecord
	@KeepNotProguard
	public String video_colorprimaries;

	@AutoRecord
	@KeepNotProguard
	public String video_codec;

	@AutoRecord
	@KeepNotProguard
	public String audio_codec;

	public String location;

	public String creationdate;

	@AutoRecord
	@KeepNotProguard
	public long video_frames;

	@AutoRecord
	@KeepNotProguard
	public String format_name;

	//local
	public String file_dir;
	public String file_name;
	public String file_hash;
	@AutoRecord
	@KeepNotProguard
	public long file_length;
	public long audio_frames;
	public long audio_stream_size;
	public long video_stream_size;

	public boolean FullRangeVideo;
	public int audio_channel_mask;

	//derived
	@AutoRecord
	@KeepNotProguard
	public int video_height;
	@AutoRecord
	@KeepNotProguard
	public int video_width;
	@AutoRecord
	@KeepNotProguard
	public float video_dar;
	@AutoRecord
	@KeepNotProguard
	public long video_wxh;
	@AutoRecord
	@KeepNotProguard
	public int video_shorter;
	@AutoRecord
	@KeepNotProguard
	public long total_bitrate;
	@AutoRecord
	@KeepNotProguard
	public long av_duration_diff;
	@AutoRecord
	@KeepNotProguard
	public long file_duration;

	public String video_colormatrix;

	public boolean hasAudio, hasVideo;

	/**
	 * Runs once when the class is first initialised, so the libraries are loaded and nativeInit
	 * has run before any constructor reaches the native getTrackInfo.
	 */
	static
	{
		System.loadLibrary("yuv");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("mediapro");
		nativeInit();
	}

    private static native void nativeInit();
    
	public WBTrackInfo(String path)
	{
		file_type = 0;
		video_framerate = 0;
		video_natural_width = 0;
		video_natural_height = 0;
		video_rotation = 0;
		video_bitrate = 0;
		video_duration = 0;
		audio_channel = 0;
		audio_bitrate = 0;
		audio_samplerate = 0;
		audio_duration = 0;
		video_track_count = 0;
		audio_track_count = 0;
		video_colortransfer = "";
		video_colorspace = "";
		video_colorrange = "";
		video_colorprimaries = "";
		video_codec = "";
		audio_codec = "";
		location = "";
		creationdate = "";
		video_frames = 0;

		audio_frames = 0;
		format_name = "";
		file_dir = "";
		file_name = "";
		file_hash = "";
		file_length = 0;
		audio_stream_size = 0;
		video_stream_size = 0;
		video_height = 0;
		video_width = 0;
		video_dar = 0;
		video_wxh = 0;
		video_shorter = 0;
		total_bitrate = 0;
		av_duration_diff = 0;
		file_duration = 0;
		audio_channel_mask = 0x10;
		hasAudio = false;
		hasVideo = false;
		// With a null or missing path every field keeps its zero or empty value, and file_path
		// stays null.
		if(path != null)
		{
			File filetest = new File(path);
			if(filetest.exists())
			{
				file_path = path;
				file_dir = filetest.getParent();
				file_name = filetest.getName();
				file_length = filetest.length();
				// Passes this object so the native side can fill its fields; the derived values
				// below read those fields.
				trackInfoResult = getTrackInfo(file_path, this);
				if(trackInfoResult == 1)
				{
					// Bitrate times duration divided by 1000, computed in float and then
					// truncated; for example, audio_bitrate 128000 and audio_duration 10000 give
					// 1280000.
					audio_stream_size = (long) ((audio_bitrate * audio_duration) / 1000.0f);
					video_stream_size = (long) ((video_bitrate * video_duration) / 1000.0f);
					// A quarter-turn rotation swaps the sides: natural 1920x1080 at rotation 90
					// gives width 1080 and height 1920. Negative values work too, since -90 % 180
					// is -90, not 0.
					if (video_rotation % 180 == 0) {
						video_width = video_natural_width;
						video_height = video_natural_height;
					} else {
						video_width = video_natural_height;
						video_height = video_natural_width;
					}

					// Uses natural sides, so rotation does not change it; the product is an int
					// widened to long.
					video_wxh = video_natural_height*video_natural_width;
					// The longer of the two durations, floored at 0.
					file_duration = Math.max(0, Math.max(audio_duration, video_duration));
					// Guards the division; for example, file_length 1000000 with file_duration
					// 10000 gives total_bitrate 800000.
					if(file_duration > 0)
					total_bitrate = (long) ((float) (file_length*8000L)/file_duration);
					video_shorter = Math.min(video_natural_height, video_natural_width);
					// With zero height the aspect ratio stays 0; the example above gives 1080/1920
					// = 0.5625.
					if (video_height > 0) {
						video_dar = video_width/(float)video_height;
					}
					av_duration_diff = Math.abs(video_duration - audio_duration);
					video_colormatrix = video_colorspace;
					// Each flag needs both a track and a positive duration.
					hasAudio = audio_track_count > 0 && audio_duration > 0;
					hasVideo = video_track_count > 0 && video_duration > 0;
				}
			}
		}
	}
	
	/**
	 * Returns an empty string only for result 1 with a video track and positive video duration;
	 * audio is not checked. Codes 0 and -1 have fixed messages, and any other code is reported by
	 * number.
	 */
	public String getErrorInfo()
	{
		if(trackInfoResult == 1)
		{
			if(video_track_count > 0 && video_duration > 0)
			{
				return "";
			}else
			{
				return "no video stream or video duration";
			}
		}else
		{
			if(trackInfoResult == 0)
			{
				return "no AVMEDIA_TYPE_VIDEO stream or no AVMEDIA_TYPE_AUDIO stream";
			}else
			if(trackInfoResult == -1)
			{
                return "context malloc failed";
			}else
			{
				return "error no " + trackInfoResult;
			}
		}
	}

	private native int getTrackInfo(String path,Object struct); 
	
	public HashMap<String, Object> getLogs()
	{
		return LogHelper.getLogs(this);
	}


	/**
	 * Lists each declared field with a non-null value as a name=value line. Null fields such as
	 * file_path for a missing file are skipped, and a failing field prints its stack trace and is
	 * skipped.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("WBTrackInfo ");
        Field[] fields;
		try {
			fields = this.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					if (fields[i] != null && fields[i].getName() != null) {
						if (fields[i].get(this) == null) {
							continue;
						}
						buffer.append(fields[i].getName() + "=" + fields[i].get(this).toString() + "\n");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (buffer.toString());
	}

}
