// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

/**
 * A clip on a track: the file's part from trim in to trim out, played at a speed from its in point
 * on the timeline.
 */
public class NvsClip extends NvsObject {
    final NvsTrack track;
    final String filePath;
    final long fileDuration;
    long inPoint, trimIn, trimOut;
    double speed = 1;
    private NvsVolume volume = new NvsVolume(1, 1);

    NvsClip(NvsTrack track, String filePath, long fileDuration, long trimIn, long trimOut) {
        this.track = track;
        this.filePath = filePath;
        this.fileDuration = fileDuration;
        this.trimIn = Math.max(0, trimIn);
        this.trimOut = trimOut > this.trimIn ? trimOut : fileDuration;
    }

    long length() {
        return Math.round((trimOut - trimIn) / speed);
    }

    public String getFilePath() { return filePath; }
    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return inPoint + length(); }
    public long getTrimIn() { return trimIn; }
    public long getTrimOut() { return trimOut; }
    public double getSpeed() { return speed; }
    public int getIndex() { return track.clips.indexOf(this); }
    public int getType() { return track.type; }
    public int getFxCount() { return 0; }

    public void changeSpeed(double newSpeed) {
        changeSpeed(newSpeed, true);
    }

    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        if (newSpeed > 0) {
            long out = getOutPoint();
            speed = newSpeed;
            track.shift(getIndex() + 1, getOutPoint() - out);
        }
    }

    /** Returns the trim in point in force; with affectSibling the later clips follow the clip's end, else its start moves. */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        if (newTrimIn >= 0 && newTrimIn < trimOut) {
            long out = getOutPoint();
            trimIn = newTrimIn;
            if (affectSibling) {
                track.shift(getIndex() + 1, getOutPoint() - out);
            } else {
                inPoint = out - length();
            }
        }
        return trimIn;
    }

    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        if (newTrimOut > trimIn && newTrimOut <= fileDuration) {
            long out = getOutPoint();
            trimOut = newTrimOut;
            if (affectSibling) {
                track.shift(getIndex() + 1, getOutPoint() - out);
            }
        }
        return trimOut;
    }

    public NvsVolume getVolumeGain() { return new NvsVolume(volume.leftVolume, volume.rightVolume); }

    public void setVolumeGain(float left, float right) {
        volume = new NvsVolume(left, right);
    }
}
