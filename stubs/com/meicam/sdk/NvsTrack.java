// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/** A track: its clips in timeline order, each starting where it was put, none overlapping. */
public abstract class NvsTrack extends NvsObject {
    public static final int TRACK_TYPE_VIDEO = 0;
    public static final int TRACK_TYPE_AUDIO = 1;

    final NvsTimeline timeline;
    final int type;
    final ArrayList<NvsClip> clips = new ArrayList<>();
    final HashMap<NvsClip, NvsFx> transitions = new HashMap<>();
    private NvsVolume volume = new NvsVolume(1, 1);

    NvsTrack(NvsTimeline timeline, int type) {
        this.timeline = timeline;
        this.type = type;
    }

    abstract NvsClip newClip(String path, long fileDuration, long trimIn, long trimOut);

    /** Pushes the clips after index right so that none overlaps the one before it. */
    void ripple(int index) {
        for (int i = Math.max(index, 0) + 1; i < clips.size(); i++) {
            long prevOut = clips.get(i - 1).getOutPoint();
            if (clips.get(i).inPoint < prevOut) {
                clips.get(i).inPoint = prevOut;
            }
        }
    }

    void shift(int fromIndex, long delta) {
        for (int i = fromIndex; i < clips.size(); i++) {
            clips.get(i).inPoint += delta;
        }
    }

    /** Puts a new clip of the file at index, starting at inPoint; null when the file can't be read. */
    NvsClip place(String path, long trimIn, long trimOut, int index, long inPoint, boolean pushLater) {
        NvsAVFileInfo info = NvsAVFileInfo.probe(path);
        if (info == null || (type == TRACK_TYPE_AUDIO && info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE)) {
            return null;
        }
        long fileDuration = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? Long.MAX_VALUE / 4 : info.getDuration();
        long out = trimOut > 0 ? trimOut : (info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? NvsAVFileInfo.IMAGE_DURATION : fileDuration);
        NvsClip clip = newClip(path, fileDuration, trimIn, Math.min(out, fileDuration));
        clip.inPoint = inPoint;
        index = Math.max(0, Math.min(index, clips.size()));
        if (pushLater) {
            shift(index, clip.length());
        }
        clips.add(index, clip);
        ripple(index);
        return clip;
    }

    NvsClip appendClipAt(String path, long trimIn, long trimOut) {
        return place(path, trimIn, trimOut, clips.size(), getDuration(), false);
    }

    NvsClip insertClipAt(String path, long trimIn, long trimOut, int index) {
        index = Math.max(0, Math.min(index, clips.size()));
        long in = index == 0 ? 0 : clips.get(index - 1).getOutPoint();
        return place(path, trimIn, trimOut, index, in, true);
    }

    NvsClip addClipAt(String path, long position, long trimIn, long trimOut) {
        int index = 0;
        while (index < clips.size() && clips.get(index).inPoint < position) {
            index++;
        }
        return place(path, trimIn, trimOut, index, position, false);
    }

    public int getClipCount() { return clips.size(); }

    public long getDuration() {
        long duration = 0;
        for (NvsClip clip : clips) {
            duration = Math.max(duration, clip.getOutPoint());
        }
        return duration;
    }

    public int getIndex() { return timeline.indexOf(this); }
    public int getType() { return type; }

    NvsClip clipAt(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    NvsClip clipAtPosition(long position) {
        for (NvsClip clip : clips) {
            if (clip.inPoint <= position && position < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    /** Without keepSpace the later clips move left by the removed clip's length. */
    public boolean removeClip(int index, boolean keepSpace) {
        NvsClip clip = clipAt(index);
        if (clip == null) {
            return false;
        }
        clips.remove(index);
        transitions.remove(clip);
        if (!keepSpace) {
            shift(index, -clip.length());
        }
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        transitions.clear();
        return true;
    }

    public boolean removeRange(long start, long end, boolean keepSpace) {
        if (end <= start) {
            return false;
        }
        for (int i = clips.size() - 1; i >= 0; i--) {
            NvsClip clip = clips.get(i);
            if (clip.inPoint >= start && clip.getOutPoint() <= end) {
                clips.remove(i);
                transitions.remove(clip);
            }
        }
        if (!keepSpace) {
            for (NvsClip clip : clips) {
                if (clip.inPoint >= end) {
                    clip.inPoint -= end - start;
                }
            }
        }
        return true;
    }

    /** Cuts the clip at a timeline position inside it into two clips. */
    public boolean splitClip(int index, long position) {
        NvsClip clip = clipAt(index);
        if (clip == null || position <= clip.inPoint || position >= clip.getOutPoint()) {
            return false;
        }
        long cut = clip.trimIn + Math.round((position - clip.inPoint) * clip.speed);
        NvsClip second = newClip(clip.filePath, clip.fileDuration, cut, clip.trimOut);
        second.speed = clip.speed;
        second.inPoint = position;
        clip.trimOut = cut;
        clips.add(index + 1, second);
        return true;
    }

    /** Moves a clip to another place in the order; the clips are laid end to end again. */
    public boolean moveClip(int index, int destIndex) {
        NvsClip clip = clipAt(index);
        if (clip == null || destIndex < 0 || destIndex >= clips.size()) {
            return false;
        }
        clips.remove(index);
        clips.add(destIndex, clip);
        long in = 0;
        for (NvsClip c : clips) {
            c.inPoint = in;
            in = c.getOutPoint();
        }
        return true;
    }

    public long changeInPoint(int index, long newInPoint) {
        NvsClip clip = clipAt(index);
        if (clip == null) {
            return -1;
        }
        clip.changeTrimInPoint(clip.trimIn + Math.round((newInPoint - clip.inPoint) * clip.speed), false);
        return clip.inPoint;
    }

    public long changeOutPoint(int index, long newOutPoint) {
        NvsClip clip = clipAt(index);
        if (clip == null) {
            return -1;
        }
        clip.changeTrimOutPoint(clip.trimIn + Math.round((newOutPoint - clip.inPoint) * clip.speed), true);
        return clip.getOutPoint();
    }

    public NvsVolume getVolumeGain() { return new NvsVolume(volume.leftVolume, volume.rightVolume); }

    public void setVolumeGain(float left, float right) {
        volume = new NvsVolume(left, right);
    }
}
