/*
 * Collects counters, timings, a final status and exceptions for one export run and turns them into
 * a flat key-value log map. Callers call setStartTime first and feed frame counts through the
 * setters. They record failures with setException, then call setNew_final_state, which stamps the
 * end time and, on Success, derives compression ratios and frames per second. getLogs copies
 * everything into the mLogs map, which is kept across calls, and runs checkLog on it to add a
 * LOG_ERROR entry and the decode-minus-encode frame differences. getLogs returns null until a
 * final state has been set.
 */
package com.sina.weibo.camerakit.log;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportModel {

	// write the error message for client when export failed.
	private static final String ERROR_MSG = "error_msg";
	/**
	 * Key for the stack-trace text; like ERROR_MSG, it gets an index suffix for the second and
	 * later exceptions.
	 */
	private static final String ERROR_MSG_DETAIL = "error_msg_detail";

	/**
	 * checkLog writes the reason a log failed its check under this key.
	 */
	public static final String LOG_ERROR = "log_error_performance";
	private static final String FINAL_FINAL_STATE = "final_state";
	// define success pf log key
	private static final String FINAL_DECODE_VIDEO_FRAMES = "final_decode_video_frames";
	private static final String FINAL_ENCODE_VIDEO_FRAMES = "final_encode_video_frames";
	private static final String FINAL_DECODE_AUDIO_FRAMES = "final_decode_audio_frames";
	private static final String FINAL_ENCODE_AUDIO_FRAMES = "final_encode_audio_frames";
	private static final String FINAL_VIDEO_COMPRESS_RATIO = "final_final_video_comporess_ratio";
	private static final String FINAL_AUDIO_COMPRESS_RATIO = "final_audio_compress_ratio";
	private static final String ERROR_DIFF_VIDEO_FRAME_COUNT = "error_diff_video_frame_count";
	private static final String ERROR_DIFF_AUDIO_FRAME_COUNT = "error_diff_audio_frame_count";
	private static final String FINAL_TRANSCODE_SPEED = "final_transcode_speed";
	private static final String FINAL_TRANSCODE_TIME = "final_transcode_time";
	/**
	 * On success both this key and TRANSCODE_FPS receive the same transcode_fps value.
	 */
	private static final String FINAL_TRANSCODE_FPS ="final_transcode_fps";
	private static final String TRANSCODE_FPS ="transcode_fps";

	private static final String FINAL_TRANS_THREAD_FRAMES="final_trans_thread_frames";

	private int decode_video_frames;

	private int encode_video_frames;
	private int encode_audio_frames;
	private int decode_audio_frames;
	private int trans_thread_frames;

	private float video_compress_ratio ,audio_compress_ratio;
	private int transcode_fps ;

	private long startTime,endTime;
	/**
	 * Stays null until setNew_final_state runs, and getLogs returns null while it is null.
	 */
	private Status new_final_state;

	/**
	 * Each setException call appends here, so failures are kept in order; getException reads the
	 * last one.
	 */
	private List<Exception> exceptions = new ArrayList<>();

	/**
	 * The same map is reused by every getLogs call, so keys written earlier, such as the compress
	 * ratios, stay unless a later call overwrites them.
	 */
	private HashMap<String,Object> mLogs = new HashMap<>();
	private int retry_count;
	private int tempAudioFrames;
	private int tempVideoFrames;

	/**
	 * Returns true only when the state key is absent or equals "success" and the decode and encode
	 * video frame counts are both present and equal. Example: decode 300 and encode 298 append a
	 * mismatch message and return false.
	 */
	public boolean checkLog(HashMap<String,Object> log) {
		StringBuffer errorMsg = new StringBuffer();
		boolean isOK = false;
		if (log.containsKey(FINAL_FINAL_STATE)) {
			// A non-success state returns here under the LOG_ERROR key, so the
			// frame-diff entries below are not written.
			if(!log.get(FINAL_FINAL_STATE).toString().equals(Status.Success.name().toLowerCase())) {
				log.put(LOG_ERROR, "final_state error+");
				return isOK;
			}
		}

		if (log.containsKey(FINAL_ENCODE_VIDEO_FRAMES) && log.containsKey(FINAL_DECODE_VIDEO_FRAMES)) {
			// The int casts assume the values are boxed Integers, as getLogs writes them.
			if ((int)log.get(FINAL_DECODE_VIDEO_FRAMES) != (int)log.get(FINAL_ENCODE_VIDEO_FRAMES)) {
				errorMsg.append("final_encode_video_frames not equals final_decode_video_frames+");
			} else {
				isOK = true;
			}
		}else{
			errorMsg.append("final_decode_video_frames or final_encode_video_frames is empty+");
		}

		if(!isOK){
			if (log.containsKey(LOG_ERROR)){
				errorMsg.append(mLogs.get(LOG_ERROR));
			}
			log.put(LOG_ERROR, errorMsg.toString());
		}

		// These differences come from the fields, not from the map passed in; decode 300 and
		// encode 298 give 2.
		log.put(ERROR_DIFF_VIDEO_FRAME_COUNT, decode_video_frames - encode_video_frames);
		log.put(ERROR_DIFF_AUDIO_FRAME_COUNT, decode_audio_frames - encode_audio_frames);

		return isOK;
	}


	/**
	 * After setStartTime and before setNew_final_state, endTime is 0, so this is negative; the > 0
	 * checks elsewhere then skip the speed and fps values.
	 */
	public long getDuration() {
		return endTime - startTime;
	}

	/**
	 * Returns a fresh placeholder instead of null when nothing was recorded.
	 */
	public Exception getException() {
		if (exceptions.size() > 0) {
			return exceptions.get(exceptions.size() - 1);
		} else {
			return new Exception("no exception");
		}

	}

	public HashMap<String, Object> getLogs(WBEditBuilder builder) {
		if (new_final_state == null) {
			return null;
		}
		mLogs.put(FINAL_DECODE_VIDEO_FRAMES, decode_video_frames);
		mLogs.put(FINAL_ENCODE_VIDEO_FRAMES, encode_video_frames);
		mLogs.put(FINAL_DECODE_AUDIO_FRAMES, decode_audio_frames);
		mLogs.put(FINAL_ENCODE_AUDIO_FRAMES, encode_audio_frames);

		mLogs.put(FINAL_TRANS_THREAD_FRAMES,trans_thread_frames);
		if (new_final_state == Status.Success) {
			mLogs.put(FINAL_VIDEO_COMPRESS_RATIO, Utils.ThreeDecimalFormat(video_compress_ratio));
			mLogs.put(FINAL_AUDIO_COMPRESS_RATIO, Utils.ThreeDecimalFormat(audio_compress_ratio));
			mLogs.put(FINAL_TRANSCODE_FPS,transcode_fps);
			mLogs.put(TRANSCODE_FPS,transcode_fps);

			// Frames per second from milliseconds: 300 frames in 10,000 ms gives (300 / 10000) *
			// 1000 = 30.
			if (getDuration() > 0)
				mLogs.put(FINAL_TRANSCODE_SPEED, (int) (((float) encode_video_frames / getDuration()) * 1000));
		}
		mLogs.put("final_retry_count", retry_count);
		mLogs.put("final_temp_audio_frames", tempAudioFrames);
		mLogs.put("final_temp_video_frames", tempVideoFrames);

		// builder must be non-null; the hardware path is logged as 1 and the software path as 0.
		mLogs.put("final_trans_strategy", builder.isHardWareTranscode() ? 1 : 0);
		mLogs.put(FINAL_TRANSCODE_TIME, getDuration());
		mLogs.put(FINAL_FINAL_STATE, new_final_state.name().toLowerCase());

		// the first exception uses the plain keys, later ones get their index appended
		for (int i = 0; i < exceptions.size(); i++) {
			String  key = "";
			// The first exception uses "error_msg"; the second uses "error_msg1", and so on.
			if(i>0)key = ""+i;
			mLogs.put(ERROR_MSG+key, TextUtils.isEmpty(exceptions.get(i).getMessage()) ? "no error msg" : exceptions.get(i).getMessage());
			StringBuffer buff = new StringBuffer();
			for (StackTraceElement element : exceptions.get(i).getStackTrace()) {
				// Each stack frame goes on its own line, prefixed by CRLF and a tab.
				buff.append("\r\n\t");
				buff.append(element);
			}
			mLogs.put(ERROR_MSG_DETAIL+key, buff.toString());
		}
		// The boolean result is ignored here; only the entries that checkLog writes into mLogs
		// matter.
		checkLog(mLogs);
		return mLogs;
	}

	public enum Status {
		Init, Running, Fail, Success, Cancel
	}


	public Status getStatus() {
		return new_final_state;
	}

	/**
	 * endTime is stamped only when it is 0, so a second state change after one start keeps the
	 * first end time. setStartTime resets it.
	 */
	public ExportModel setNew_final_state(WBEditBuilder builder, Status status) {
		this.new_final_state = status;
		if (endTime == 0) {
			endTime = System.currentTimeMillis();
		}
		switch (status) {
			case Success:
				// Reads the bitrates of the first media source's file and of the output file to
				// compare them.
				WBTrackInfo inputMetaData = new WBTrackInfo(builder.getMediaSources().getPath());
				WBTrackInfo outputMetadata = new WBTrackInfo(builder.getOutputPath());

				// When the output or input bitrate is not positive, the ratio keeps its previous value,
				// which starts at 0. Example: 2,000,000 / 8,000,000 gives 0.25.
				if (outputMetadata.video_bitrate > 0 && inputMetaData.video_bitrate > 0) {
					video_compress_ratio = (float) outputMetadata.video_bitrate / inputMetaData.video_bitrate;
				}

				if (outputMetadata.audio_bitrate > 0 && inputMetaData.audio_bitrate > 0) {
					audio_compress_ratio = (float) outputMetadata.audio_bitrate / inputMetaData.audio_bitrate;
				}

				// Uses the same formula as the speed in getLogs. A non-positive duration leaves
				// transcode_fps at its previous value.
				if (getDuration() > 0)
					transcode_fps = (int) (((float) encode_video_frames / getDuration()) * 1000);
				break;
			case Fail:
				break;
		}
		return this;
	}

	public ExportModel setStartTime() {
		this.startTime = System.currentTimeMillis();
		// Clearing endTime lets the next setNew_final_state stamp a fresh end time for this run.
		this.endTime = 0;
		return this;
	}

	public ExportModel setDecode_video_frames(int decode_video_frames) {
		this.decode_video_frames = decode_video_frames;
		return this;
	}

	public ExportModel setDecode_Audio_frames(int decodeAudioFrames) {
		this.decode_audio_frames = decodeAudioFrames;
		return this;
	}

	public ExportModel setEncode_video_frames(int encode_video_frames) {
		this.encode_video_frames = encode_video_frames;
		return this;
	}

	public ExportModel setEncode_Audio_frames(int encode_audio_frames) {
		this.encode_audio_frames = encode_audio_frames;
		return this;
	}
	public void setException(Exception e) {
		// A null argument is still recorded, as a placeholder exception, so every call adds one
		// entry.
		if (e != null) {
			exceptions.add(e);
		} else {
			exceptions.add(new Exception("null exception"));
		}
	}

	public void setRetry_count(int count) {
		retry_count = count;
	}
	public void setTrans_thread_frames(int frames){
		trans_thread_frames=frames;
	}


	public void setTemp_encode_video_frames(int _encode_video_frames) {
		tempVideoFrames = _encode_video_frames;
	}
	public void setTemp_encode_audio_frames(int _encode_audio_frames) {
		tempAudioFrames = _encode_audio_frames;
	}
}
