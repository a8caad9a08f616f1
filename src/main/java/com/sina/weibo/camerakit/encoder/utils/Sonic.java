package com.sina.weibo.camerakit.encoder.utils;

import java.io.ByteArrayOutputStream;

/**
 * Changes the speed of 16-bit PCM audio without changing its pitch: the input is cut into 20 ms
 * grains, and a grain is taken every speed x 20 ms of input, so grains are skipped when faster and
 * repeated when slower.
 */
public class Sonic {
    private final int mFrameBytes;
    private final int mGrainBytes;
    private float mSpeed = 1f;
    private ByteArrayOutputStream mInput = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
    /** Where the next grain starts, in input bytes (may be fractional). */
    private double mReadPosition;

    public Sonic(int sampleRate, int channels) {
        mFrameBytes = 2 * Math.max(1, channels);
        mGrainBytes = Math.max(1, sampleRate / 50) * mFrameBytes;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    public void putBytes(byte[] buffer, int length) {
        mInput.write(buffer, 0, length);
        byte[] input = mInput.toByteArray();
        int position = alignedPosition();
        while (position + mGrainBytes <= input.length) {
            mOutput.write(input, position, mGrainBytes);
            mReadPosition += mGrainBytes * mSpeed;
            position = alignedPosition();
        }
        // Drop the input that no later grain reads.
        int consumed = Math.min(position, input.length);
        mInput = new ByteArrayOutputStream();
        mInput.write(input, consumed, input.length - consumed);
        mReadPosition -= consumed;
    }

    private int alignedPosition() {
        int position = (int) mReadPosition;
        return position - position % mFrameBytes;
    }

    public int availableBytes() {
        return mOutput.size();
    }

    /** Moves up to length bytes of output into the buffer; returns how many. */
    public int receiveBytes(byte[] buffer, int length) {
        byte[] output = mOutput.toByteArray();
        int count = Math.min(length, output.length);
        System.arraycopy(output, 0, buffer, 0, count);
        mOutput.reset();
        mOutput.write(output, count, output.length - count);
        return count;
    }

    public void close() {
        mInput.reset();
        mOutput.reset();
    }
}
