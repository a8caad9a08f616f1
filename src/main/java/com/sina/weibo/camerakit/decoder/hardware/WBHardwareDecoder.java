/*
 * Wraps up to four readers behind WBBaseDecoder, one for video and one for audio, each either a
 * decoder built from the source and edit config when the source asks for decoding, or a
 * WBTrackDecoder that passes compressed samples through. popVideoFrame and popAudioFrame ask
 * whichever reader exists for that stream. prepare, seek, startDecoder and stopDecoder forward to
 * every reader that is present.
 */
package com.sina.weibo.camerakit.decoder.hardware;

import android.graphics.SurfaceTexture;

import com.sina.weibo.camerakit.decoder.WBBaseDecoder;
import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.edit.EditConfig;

public class WBHardwareDecoder implements WBBaseDecoder {
    private WBMediaSource mWBMediaSource = null;
    private WBAudioDecoder mAudioDecoder = null;
    private WBVideoDecoder mVideoDecoder = null;
    /**
     * For each stream at most one of its decoder or track reader is set; both stay null when the
     * source lacks that stream.
     */
    private WBTrackDecoder mTrackDecoder = null;
    private WBTrackDecoder mAudioTrackDecoder = null;

    /**
     * Building a WBTrackDecoder already starts its reading thread, but it reads nothing until
     * start is called.
     */
    public WBHardwareDecoder(WBMediaSource mediaSource, EditConfig editConfig) throws Exception {
        mWBMediaSource = mediaSource;
        if (mWBMediaSource.hasVideo()) {
            if (mWBMediaSource.isNeedDecodeVideo()) {
                mVideoDecoder = new WBVideoDecoder(mWBMediaSource,editConfig);
            } else {
                mTrackDecoder = new WBTrackDecoder(mWBMediaSource, WBSampleInfo.SampleType.VIDEO);
            }
        }
        if (mWBMediaSource.hasAudio()) {
            if (mWBMediaSource.isNeedDecodeAudio()) {
                mAudioDecoder = new WBAudioDecoder(mWBMediaSource, editConfig);
            } else{
                mAudioTrackDecoder = new WBTrackDecoder(mWBMediaSource, WBSampleInfo.SampleType.AUDIO);
            }
        }
    }

    /**
     * Returns null when neither audio reader exists, as after stopDecoder; a track reader also
     * returns null while its queue is empty.
     */
    public WBSampleInfo popAudioFrame() throws Exception {
        WBSampleInfo sample = null;
        if (mAudioDecoder!=null){
            sample = mAudioDecoder.getNextSampleInfo();
        } else if (mAudioTrackDecoder!=null){
            sample = mAudioTrackDecoder.getNextSampleInfo();
        }
        return sample;
    }

    public WBSampleInfo popVideoFrame() throws Exception {
        WBSampleInfo sample = null;
        if (mVideoDecoder!=null){
            sample = mVideoDecoder.getNextSampleInfo();
        } else if (mTrackDecoder!=null){
            sample = mTrackDecoder.getNextSampleInfo();
            if (sample != null) {
                // Track samples are still compressed, so they are flagged as packed.
                sample.setPackedData(true);
            }
        }
        return sample;
    }

    /**
     * Only the decoders have a prepare step; track readers need none.
     */
    public void prepare(SurfaceTexture surfaceTexture) throws Exception {
        if (mVideoDecoder!=null) {
            mVideoDecoder.prepare(surfaceTexture);
        }
        if (mAudioDecoder!=null) {
            mAudioDecoder.prepare();
        }
    }

    @Override
    public void seek(long timeMs) {
        if (mVideoDecoder!=null) {
            mVideoDecoder.seek(timeMs);
        }
        if (mAudioDecoder!=null) {
            mAudioDecoder.seek(timeMs);
        }
        if (mTrackDecoder!=null){
            mTrackDecoder.seek(timeMs);
        }
        if (mAudioTrackDecoder!=null){
            mAudioTrackDecoder.seek(timeMs);
        }
    }

    @Override
    public boolean startDecoder() throws Exception {
        if (mVideoDecoder!=null) {
            mVideoDecoder.start();
        }
        if (mAudioDecoder!=null) {
            mAudioDecoder.start();
        }
        if (mTrackDecoder!=null) {
            mTrackDecoder.start();
        }
        if (mAudioTrackDecoder!=null) {
            mAudioTrackDecoder.start();
        }
        return true;
    }

    @Override
    public boolean stopDecoder(boolean finished) {
        if (mAudioDecoder !=null){
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }
        if (mVideoDecoder !=null){
            mVideoDecoder.stop();
            mVideoDecoder = null;
        }
        if (mTrackDecoder!=null){
            mTrackDecoder.stop();
            mTrackDecoder = null;
        }
        if (mAudioTrackDecoder!=null){
            mAudioTrackDecoder.stop();
            mAudioTrackDecoder = null;
        }
        return true;
    }

    @Override
    public boolean release() {
        return true;
    }
}
