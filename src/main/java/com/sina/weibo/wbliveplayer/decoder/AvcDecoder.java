/*
 * Tests whether the device's AVC decoder can be set up for one of four fixed frame sizes.
 * configure2 fills the byte arrays for an exact width and height through the matching writeParams
 * method. It builds a video/avc MediaFormat carrying them as codec-specific data, then creates,
 * configures and starts a MediaCodec decoder and waits for one input buffer. The decoder is only a
 * probe: on success it is stopped and released before true is returned. Each caught exception is
 * logged and turns into false, and below API 16 the method returns false at once.
 */
package com.sina.weibo.wbliveplayer.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class AvcDecoder {
    /**
     * Per-size parameter buffers, allocated with the instance and refilled by the matching
     * writeParams method each time configure2 selects that size.
     */
    private byte[] sps1920 = new byte[30];
    private byte[] pps1920 = new byte[10];
    private byte[] sps2048 = new byte[30];
    private byte[] pps2048 = new byte[10];
    private byte[] sps3000 = new byte[30];
    private byte[] pps3000 = new byte[10];
    private byte[] sps4096 = new byte[30];
    private byte[] pps4096 = new byte[10];
     /**
      * Built by configure2 and set back to null when building it or starting the codec fails.
      */
     private MediaFormat format = null;
     /**
      * Not assigned anywhere in this class, so it stays null and configure receives no output
      * surface.
      */
     private Surface surface = null;
     private MediaCodec codec = null;
     /**
      * Becomes true once codec.start() returns and tells the cleanup paths whether stop() must run
      * before release().
      */
     private boolean started = false;

    /**
     * Fills all 30 sps entries and all 10 pps entries with fixed values.
     */
    private void writeParams1920(byte[] sps, byte[] pps) {
        sps[0] = 0;
        sps[1] = 0;
        sps[2] = 0;
        sps[3] = 1;
        sps[4] = 103;
        sps[5] = 100;
        sps[6] = 0;
        sps[7] = 40;
        sps[8] = -84;
        sps[9] = -39;
        sps[10] = 64;
        sps[11] = 120;
        sps[12] = 7;
        sps[13] = -101;
        sps[14] = 1;
        sps[15] = 16;
        sps[16] = 0;
        sps[17] = 0;
        sps[18] = 3;
        sps[19] = 0;
        sps[20] = 16;
        sps[21] = 0;
        sps[22] = 0;
        sps[23] = 3;
        sps[24] = 3;
        sps[25] = -64;
        sps[26] = -15;
        sps[27] = -125;
        sps[28] = 25;
        sps[29] = 96;
        pps[0] = 0;
        pps[1] = 0;
        pps[2] = 0;
        pps[3] = 1;
        pps[4] = 104;
        pps[5] = -21;
        pps[6] = -29;
        pps[7] = -53;
        pps[8] = 34;
        pps[9] = -64;
    }

    /**
     * Fills sps entries 0 to 27 and pps entries 0 to 7 with fixed values.
     */
    private void writeParams2048(byte[] sps, byte[] pps) {
        sps[0] = 0;
        sps[1] = 0;
        sps[2] = 0;
        sps[3] = 1;
        sps[4] = 103;
        sps[5] = 77;
        sps[6] = 64;
        sps[7] = 51;
        sps[8] = -107;
        sps[9] = -96;
        sps[10] = 4;
        sps[11] = 0;
        sps[12] = 4;
        sps[13] = 6;
        sps[14] = -64;
        sps[15] = 68;
        sps[16] = 0;
        sps[17] = 0;
        sps[18] = 15;
        sps[19] = -96;
        sps[20] = 0;
        sps[21] = 3;
        sps[22] = 13;
        sps[23] = 66;
        sps[24] = 60;
        sps[25] = 112;
        sps[26] = -54;
        sps[27] = -128;
        pps[0] = 0;
        pps[1] = 0;
        pps[2] = 0;
        pps[3] = 1;
        pps[4] = 104;
        pps[5] = -18;
        pps[6] = 60;
        pps[7] = -128;
    }

    /**
     * Fills the same index ranges as writeParams2048.
     */
    private void writeParams3000(byte[] sps, byte[] pps) {
        sps[0] = 0;
        sps[1] = 0;
        sps[2] = 0;
        sps[3] = 1;
        sps[4] = 103;
        sps[5] = 77;
        sps[6] = 64;
        sps[7] = 51;
        sps[8] = -107;
        sps[9] = -96;
        sps[10] = 4;
        sps[11] = 0;
        sps[12] = 4;
        sps[13] = 6;
        sps[14] = -64;
        sps[15] = 68;
        sps[16] = 0;
        sps[17] = 0;
        sps[18] = 15;
        sps[19] = -96;
        sps[20] = 0;
        sps[21] = 3;
        sps[22] = 13;
        sps[23] = 66;
        sps[24] = 60;
        sps[25] = 112;
        sps[26] = -54;
        sps[27] = -128;
        pps[0] = 0;
        pps[1] = 0;
        pps[2] = 0;
        pps[3] = 1;
        pps[4] = 104;
        pps[5] = -18;
        pps[6] = 60;
        pps[7] = -128;
    }

    /**
     * Fills the same index ranges as writeParams2048.
     */
    private void writeParams4096(byte[] sps, byte[] pps) {
        sps[0] = 0;
        sps[1] = 0;
        sps[2] = 0;
        sps[3] = 1;
        sps[4] = 103;
        sps[5] = 77;
        sps[6] = 64;
        sps[7] = 51;
        sps[8] = -107;
        sps[9] = -96;
        sps[10] = 4;
        sps[11] = 0;
        sps[12] = 4;
        sps[13] = 6;
        sps[14] = -64;
        sps[15] = 68;
        sps[16] = 0;
        sps[17] = 0;
        sps[18] = 15;
        sps[19] = -96;
        sps[20] = 0;
        sps[21] = 3;
        sps[22] = 13;
        sps[23] = 66;
        sps[24] = 60;
        sps[25] = 112;
        sps[26] = -54;
        sps[27] = -128;
        pps[0] = 0;
        pps[1] = 0;
        pps[2] = 0;
        pps[3] = 1;
        pps[4] = 104;
        pps[5] = -18;
        pps[6] = 60;
        pps[7] = -128;
    }

    /**
     * Returns true only when the API level is 16 or later, the size matched, the format was built,
     * and the decoder started and supplied an input buffer. Trace for configure2(2048, 1024):
     * writeParams2048 fills sps2048 and pps2048, and the format becomes 2048×1024 with those
     * arrays as csd-0 and csd-1. If MediaCodec then starts and hands out a buffer, the codec is
     * torn down and the method returns true.
     */
    @TargetApi(16)
    public boolean configure2(int width, int height) {
        byte[] sps = null;
        byte[] pps = null;
        if (Build.VERSION.SDK_INT >= 16) {
            // Only exact width and height pairs match. For example, 1920×1080 matches none,
            // leaving sps null, so ByteBuffer.wrap(sps) throws and the catch below returns false.
            if (width == 1920 && height == 960) {
                writeParams1920(sps1920,pps1920);
                sps = sps1920;
                pps =pps1920;
            }
            else if (width == 2048 && height == 1024) {
                writeParams2048(sps2048,pps2048);
                sps = sps2048;
                pps =pps2048;
            }
            else if (width == 3000 && height == 1500) {
                writeParams3000(sps3000,pps3000);
                sps = sps3000;
                pps =pps3000;
            }
            else if (width == 4096 && height == 2048) {
                writeParams4096(sps4096,pps4096);
                sps = sps4096;
                pps =pps4096;
            }


            try {
                // create avc codec format; unsupported sizes leave sps/pps null and fail here
                this.format = MediaFormat.createVideoFormat("video/avc", width, height);
                // The selected arrays become the codec-specific data entries csd-0 and csd-1 that
                // MediaCodec reads when it is configured.
                this.format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                this.format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
                this.format.setInteger (MediaFormat.KEY_MAX_INPUT_SIZE, 0);

                // Because surface is always null here, the planar YUV 4:2:0 color format is
                // requested for buffer output.
                if (this.surface == null) {
                    // no output surface
                    this.format.setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                }
                if (Build.VERSION.SDK_INT == 16) {
                    this.format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                }
            }
            catch (Exception e) {
                 Log.e("MediaCodecDecoderTest", "" + e.getMessage());
                e.printStackTrace();
                this.format = null;
                return false;
            }

            // create codec
            try {
                // If creation throws, codec can still be null, hence the null check before release
                // in the catch block.
                codec = MediaCodec.createDecoderByType("video/avc");
                codec.configure(this.format, this.surface, null, 0);
                codec.start();
                // Set before getInputBuffers so that a failure there still stops the started codec
                // in the catch block.
                this.started = true;
                codec.getInputBuffers();

            } catch (Exception e) {
                Log.e("MediaCodecDecoderTest", "" + e.getMessage());
                e.printStackTrace();
                // The format is discarded on any codec failure; a later call builds a new one.
                this.format = null;
                // starting codec has failed
                // release codec
                if (this.started) {
                    try {
                        codec.stop();
                    } catch (Exception e2) {
                        Log.e("MediaCodecDecoderTest", "" + e2.getMessage());
                        e2.printStackTrace();
                        // stopping codec has also failed
                        // just ignore
                    }
                }
                if (codec != null) {
                    codec.release();
                }
                codec = null;
                return false;

            }

            try {
                // A negative timeout makes dequeueInputBuffer wait until an input buffer is free,
                // so this call can block; the returned index is not used.
                codec.dequeueInputBuffer(-1);
            } catch (Exception e) {
                Log.e("MediaCodecDecoderTest", "" + e.getMessage());
                e.printStackTrace();
                // getting buffer has failed
                // release codec
                if (this.started) {
                    try {
                        codec.stop();
                    } catch (Exception e2) {
                        Log.e("MediaCodecDecoderTest", "" + e2.getMessage());
                        e2.printStackTrace();
                        // stopping codec has also failed
                        // just ignore
                    }
                    codec.release();
                    codec = null;
                }

                return false;
            }

            // The probe is finished: the codec is stopped and released, codec is left null, and
            // success is reported.
            if (this.started) {
                try {
                    codec.stop();
                } catch (Exception e) {
                     Log.e("MediaCodecDecoderTest", "" + e.getMessage());
                    e.printStackTrace();
                    // stopping codec has also failed
                    // just ignore
                }
                codec.release();
                codec = null;
            }
            return true;
        }

        // not supported before API 16
        return false;
    }
}
