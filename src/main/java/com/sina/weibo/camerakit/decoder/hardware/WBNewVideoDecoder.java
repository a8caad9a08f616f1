/*
 * Decodes the video track of a media file and renders each frame into a caller-supplied
 * SurfaceTexture, one frame per getNextSampleInfo call. prepare picks the first track whose MIME
 * starts with "video/", wraps the SurfaceTexture in a Surface and starts a MediaCodec that outputs
 * to it. Decoding feeds extractor samples to the codec until a frame is released to the Surface.
 * It then waits for onFrameAvailable, guarded by mFrameSyncObject, and latches the frame with
 * updateTexImage. seek either flushes or rebuilds the codec. stop releases codec, Surface,
 * SurfaceTexture and extractor, so prepare must come before every other call.
 */
package com.sina.weibo.camerakit.decoder.hardware;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class WBNewVideoDecoder implements SurfaceTexture.OnFrameAvailableListener {

	private final static String TAG = "WBNewVideoDecoder";

	/**
	 * Result codes of the decode and seek paths: a frame or seek succeeded, the stream ended or
	 * decoding gave up, or an error occurred.
	 */
	private final static int ERROR_OK = 0;
	private final static int ERROR_EOF = 1;
	private final static int ERROR_FAIL = 2;

	private MediaCodec.BufferInfo mBufferInfo = null;
	private MediaCodec mDecoder = null;
	/**
	 * Buffers from the array-based getInputBuffers call, indexed by the value dequeueInputBuffer
	 * returns; null whenever the codec is stopped.
	 */
	private ByteBuffer[] mInputBuffer = null;
	private int mTrackIndex = -1;

	private boolean mDecoderStarted = false;
	private long mDuration = 0;
	private MediaExtractor mExtractor = null;
	private MediaFormat mFormat = null;
	private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
	/**
	 * Set by onFrameAvailable and cleared by the decode thread; read and written only while
	 * holding mFrameSyncObject.
	 */
	private boolean mFrameAvailable = false;
	private Object mFrameSyncObject = new Object();

	/**
	 * True once an end-of-stream input buffer has been queued.
	 */
	private boolean mSawInputEOS = false;
	/**
	 * True once the codec has emitted a buffer flagged end-of-stream; isEOF and isRunning read it.
	 */
	private boolean mSawOutputEOS = false;
	/**
	 * True when a sample has been queued since the last flush, so a flush is needed before
	 * repositioning or stopping.
	 */
	private boolean mInputBufferQueued = false;
	
	/**
	 * One object reused for every returned sample, backed by mBufferInfo.
	 */
	private WBSampleInfo mVideoSampleInfo;

	public WBNewVideoDecoder() {
		mBufferInfo = new MediaCodec.BufferInfo();
        mVideoSampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.VIDEO, mBufferInfo);
	}

	/**
	 * Returns true only after updateTexImage has latched a new frame. If the 3 s wait ends without
	 * the flag being set, the loop condition is false and it returns false, as it does on
	 * interruption or a latch failure. updateTexImage must run on the thread that owns the
	 * texture's GL context.
	 */
	private boolean awaitNewImage() {
		synchronized (mFrameSyncObject) {
			do {
				if (mFrameAvailable) {
					mFrameAvailable = false;
					try {
						mSurfaceTexture.updateTexImage();
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
						e.printStackTrace();
						return false;
					}
					return true;
				} else {
					try {
						// wait releases the lock so onFrameAvailable can set the flag and notify.
						mFrameSyncObject.wait(3000);
					} catch (InterruptedException e) {
						Log.e(TAG, "" + e.getMessage());
						e.printStackTrace();
						return false;
					}
				}
			} while (mFrameAvailable);
		}
		return false;
	}

	/**
	 * On any exception stopDecoder nulls mDecoder, so isValid turns false and later
	 * getNextSampleInfo calls return null.
	 */
	private int decodeToFrame() {
		try {
			return doDecodeToFrame();
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		stopDecoder();
		return ERROR_FAIL;
	}

	/**
	 * Each pass queues at most one sample, then polls output once. A rendered and latched frame
	 * gives ERROR_OK. An unexpected status or failed latch gives ERROR_FAIL. Output end-of-stream
	 * gives ERROR_EOF, and so does giving up after too many polls without a frame.
	 */
	private int doDecodeToFrame() {
		int attemptToDecode = 0;
		while (!mSawOutputEOS) {

			if (!mSawInputEOS) {
				// Timeout is in microseconds, 4000 = 4 ms; with no free buffer this pass only
				// polls output.
				int inputBufIndex = mDecoder.dequeueInputBuffer(4000);
				if (inputBufIndex >= 0) {
					int sampleSize = mExtractor.readSampleData(mInputBuffer[inputBufIndex], 0);
					// A negative size means the extractor is past its last sample; an empty buffer
					// with the end-of-stream flag lets the codec emit what it still holds.
					if (sampleSize < 0) {
						mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						mSawInputEOS = true;
					} else {
						// Advance only after queuing, so the next pass reads the following sample.
						mDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, mExtractor.getSampleTime(), 0);
						mInputBufferQueued = true;
						mExtractor.advance();
					}
				}
			}

			int outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 4000);
			attemptToDecode++;
			// TRY_AGAIN_LATER and OUTPUT_BUFFERS_CHANGED only count toward the attempt limit.
			if (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER && outputBufIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					mDecoder.getOutputFormat();
				} else if (outputBufIndex < 0) {
					Log.e(TAG, "Unexpected result from decoder.dequeueOutputBuffer: " + outputBufIndex);
					return ERROR_FAIL;
				} else {

					boolean render = false;
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						mSawOutputEOS = true;
					}
					// The end-of-stream buffer is released unrendered; its flags are copied into
					// the sample info.
					if (mSawOutputEOS) {
						mVideoSampleInfo.setBufferInfo(mBufferInfo);
					} else {
						// Clearing the flag under the lock before releasing with render=true makes
						// only the callback for this frame count.
						synchronized (mFrameSyncObject) {
							mFrameAvailable = false;
							render = true;
							attemptToDecode = 0;
						}
					}

					// With render=true the buffer goes to the Surface, which later triggers
					// onFrameAvailable.
					mDecoder.releaseOutputBuffer(outputBufIndex, render);

					if (render) {
						if (awaitNewImage()) {
							mVideoSampleInfo.setBufferInfo(mBufferInfo);
							return ERROR_OK;
						} else {
							Log.e(TAG, "Render decoded frame to surface texture failed!");
							return ERROR_FAIL;
						}
					}
				}
			}
			// The counter resets only when a frame is rendered. With 101 polls in a row and no
			// frame, the loop ends with ERROR_EOF even though mSawOutputEOS stays false.
			if (attemptToDecode > 100) {
				Log.e(TAG, "We have tried too many times and can't decode a frame!");
				break;
			}
		}
		return ERROR_EOF;
	}

	/**
	 * After input end-of-stream, discards output unrendered until the codec signals end-of-stream.
	 * It gives up on an unexpected status or after more than 100 polls in a row without a buffer.
	 */
	private void drainOutputBuffers() {
		if (mSawInputEOS && !mSawOutputEOS) {
			int attemptToDecode = 0;
			while (!mSawOutputEOS) {
				int outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 4000);
				attemptToDecode++;
				if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				} else if (outputBufIndex < 0) {
					Log.e(TAG, "DrainDecoderBuffers(): Unexpected result from decoder.dequeueOutputBuffer: " + outputBufIndex);
					break;
				} else {
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						mSawOutputEOS = true;
					}

					mDecoder.releaseOutputBuffer(outputBufIndex, false);

					// Resets only when a real buffer arrives; status codes keep counting.
					attemptToDecode = 0;
				}
				if (attemptToDecode > 100) {
					Log.e(TAG, "DrainDecoderBuffers(): We have tried too many times and can't decode a frame!");
					break;
				}
			}
		}
	}

	private boolean isValid() {
		return mDecoder != null;
	}

	/**
	 * Seeks the extractor, then resets the codec. After either end-of-stream flag, the codec is
	 * torn down and rebuilt, which also clears the flags. Otherwise it flushes only if input was
	 * queued. A negative position skips the extractor seek.
	 */
	@SuppressLint("WrongConstant")
    private int seekInternal(long position) {
		try {
			if (position >= 0) {
				// Lands on the sync frame at or before the position (microseconds). With key
				// frames at 0 and 2 s, seeking to 2.5 s resumes decoding at 2 s.
				mExtractor.seekTo(position, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			}
			if (mSawInputEOS || mSawOutputEOS) {
				stopDecoder();
				if (!setupDecoder(mFormat.getString(MediaFormat.KEY_MIME))) {
					return ERROR_FAIL;
				}
			} else {
				if (mInputBufferQueued) {
					mDecoder.flush();
					mInputBufferQueued = false;
				}
			}
			return ERROR_OK;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		return ERROR_FAIL;
	}

	/**
	 * Needs mFormat and mSurface already set by prepare. On any failure stopDecoder releases the
	 * partly built codec and it returns false.
	 */
	private boolean setupDecoder(String mime) {
		try {
			mDecoder = MediaCodec.createDecoderByType(mime);
			mDecoder.configure(mFormat, mSurface, null /*MediaCrypto*/, 0 /*flags*/);
			mDecoder.start();
			mDecoderStarted = true;
			mInputBuffer = mDecoder.getInputBuffers();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		stopDecoder();
		return false;
	}

	/**
	 * Order: drain pending output, flush queued input, stop, then release. Errors in the first
	 * three are logged and release still runs. The end-of-stream flags reset even when no codec
	 * exists.
	 */
	private void stopDecoder() {
		if (mDecoder != null) {
			if (mDecoderStarted) {
				try {
					if (mSawInputEOS && !mSawOutputEOS) {
						drainOutputBuffers();
					}
					if (mInputBufferQueued) {
						mDecoder.flush();
						mInputBufferQueued = false;
					}
					mDecoder.stop();
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
				}
				mDecoderStarted = false;
				mInputBuffer = null;
			}
			mDecoder.release();
			mDecoder = null;
		}
		mSawInputEOS = false;
		mSawOutputEOS = false;
	}

	/**
	 * Returns null when not prepared or when no frame could be decoded. Otherwise it always
	 * returns the same sample info object, so callers check isEOF.
	 */
	public synchronized WBSampleInfo getNextSampleInfo() {
		if (!isValid()) {
			return null;
		}
		// ERROR_EOF also returns the shared object, including the give-up case where isEOF stays
		// false.
		return decodeToFrame() == ERROR_FAIL ? null : mVideoSampleInfo;
	}

	public boolean isEOF() {
		return mSawOutputEOS;
	}

	public boolean isRunning() {
		// The exact complement of isEOF; after stop it reports true because stopDecoder clears the
		// flag.
		return !mSawOutputEOS;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		synchronized (mFrameSyncObject) {
			if (mFrameAvailable) {
				Log.e(TAG, "mFrameAvailable already set, frame could be dropped!");
			}
			mFrameAvailable = true;
			mFrameSyncObject.notifyAll();
		}
	}

	/**
	 * Returns false without changes if already prepared. On any failure stop runs, which also
	 * releases the caller's SurfaceTexture, since the decoder takes ownership of it. Duration is
	 * read in microseconds from KEY_DURATION.
	 */
	public boolean prepare(String path, SurfaceTexture surfaceTexture) {
		if (isValid()) {
			return false;
		}

		try {
			mExtractor = new MediaExtractor();
			mExtractor.setDataSource(path);

			String mime;
			int numTracks = mExtractor.getTrackCount();
			for (int i = 0; i < numTracks; i++) {
				MediaFormat format = mExtractor.getTrackFormat(i);

				mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					mTrackIndex = i;
					break;
				}
			}

			// No video track: stop releases the extractor.
			if (mTrackIndex < 0) {
				stop();
				return false;
			}

			mExtractor.selectTrack(mTrackIndex);
			mFormat = mExtractor.getTrackFormat(mTrackIndex);
			mDuration = mFormat.getLong(MediaFormat.KEY_DURATION);
			mime = mFormat.getString(MediaFormat.KEY_MIME);

			try {
				mSurfaceTexture = surfaceTexture;
				// Registered before the codec starts, so the first frame's callback reaches this
				// listener.
				mSurfaceTexture.setOnFrameAvailableListener(this);
				mSurface = new Surface(mSurfaceTexture);

				if (setupDecoder(mime)) {
					return true;
				} else {
					stop();
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
				stop();
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
			stop();
		}
		return false;
	}

	/**
	 * Negative positions clamp to 0. Any position at or past the duration returns ERROR_EOF
	 * without touching the codec; e.g. seek(-5) seeks to 0.
	 */
	public int seek(long position) {
		if (!isValid()) {
			return ERROR_FAIL;
		}
		position = Math.max(position, 0L);
		if (position >= mDuration) {
			return ERROR_EOF;
		}
		return seekInternal(position);
	}

	/**
	 * Only checks that prepare succeeded; decoding happens lazily in getNextSampleInfo.
	 */
	public boolean start() {
		if (!isValid()) {
			return false;
		}
		return true;
	}

	/**
	 * Each release is skipped when its field is already null, so repeated calls do nothing more.
	 * Track fields reset only when an extractor existed.
	 */
	public synchronized void stop() {
		stopDecoder();

		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}

		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}

		if (mExtractor != null) {
			mExtractor.release();
			mExtractor = null;

			mTrackIndex = -1;
			mFormat = null;
			mDuration = 0;
			
		}
	}
}
