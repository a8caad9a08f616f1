// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * What the SDK reads from a media file: MP4/MOV/M4A through their movie header (duration) and
 * track headers (video size and rotation), images through BitmapFactory. Anything else is not a
 * media file. The host's media answers (MediaMetadataRetriever, MediaPlayer) read movies here too.
 */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_UNKNOWN = -1;
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_AUDIO = 1;
    public static final int AV_FILE_TYPE_IMAGE = 2;
    /** An image stands for this long on a track (microseconds). */
    static final long IMAGE_DURATION = 4_000_000L;

    private int type = AV_FILE_TYPE_UNKNOWN;
    private long duration;
    private int width, height, rotation, videoStreams, audioStreams;
    private long dataRate;

    /** The file's facts; null for a file that is neither such a movie nor an image. */
    public static NvsAVFileInfo probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] head = new byte[8];
            new DataInputStream(in).readFully(head);
            if (new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
                return read(new SequenceInputStream(new ByteArrayInputStream(head), in), new File(path).length());
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            NvsAVFileInfo info = new NvsAVFileInfo();
            info.type = AV_FILE_TYPE_IMAGE;
            info.width = options.outWidth;
            info.height = options.outHeight;
            info.videoStreams = 1;
            info.duration = IMAGE_DURATION;
            return info;
        }
        return null;
    }

    /**
     * Reads an MP4/MOV/M4A from its start (a file, or a download of that many bytes, -1 if not
     * known) up to the end of its movie box; null if the stream is no such movie.
     */
    public static NvsAVFileInfo read(InputStream stream, long size) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        for (boolean first = true; ; first = false) {
            long box = in.readInt() & 0xffffffffL;
            String kind = new String(in.readNBytes(4), "ISO-8859-1");
            int head = 8;
            if (box == 1) {
                box = in.readLong();
                head = 16;
            }
            if (first && !kind.equals("ftyp") || box < head) {
                return null;
            }
            if (kind.equals("moov")) {
                NvsAVFileInfo info = new NvsAVFileInfo();
                info.readBoxes(ByteBuffer.wrap(in.readNBytes((int) (box - head))));
                if (info.duration <= 0) {
                    return null;
                }
                info.type = info.videoStreams > 0 ? AV_FILE_TYPE_AUDIOVIDEO : AV_FILE_TYPE_AUDIO;
                info.dataRate = size > 0 ? size * 8_000_000L / info.duration : 0;
                return info;
            }
            in.skipNBytes(box - head);
        }
    }

    private void readBoxes(ByteBuffer b) {
        while (b.remaining() >= 8) {
            int pos = b.position();
            long size = b.getInt() & 0xffffffffL;
            String kind = new String(new byte[]{b.get(), b.get(), b.get(), b.get()}, StandardCharsets.ISO_8859_1);
            if (size < 8 || size > b.limit() - pos) {
                return;
            }
            if (kind.equals("trak")) {
                readBoxes(b.slice().limit((int) size - 8));
            } else if (kind.equals("mvhd")) {
                int version = b.get();
                b.position(b.position() + 3 + (version == 1 ? 16 : 8));
                long timescale = b.getInt() & 0xffffffffL;
                long units = version == 1 ? b.getLong() : b.getInt() & 0xffffffffL;
                duration = timescale > 0 ? units * 1_000_000L / timescale : 0;
            } else if (kind.equals("tkhd")) {
                int version = b.get();
                // The display matrix's first row turns the picture by quarter turns.
                b.position(pos + (version == 1 ? 60 : 48));
                int cos = b.getInt(), sin = b.getInt();
                b.position(pos + (int) size - 8);
                int w = b.getInt() >> 16;
                int h = b.getInt() >> 16;
                if (w > 0 && h > 0) {
                    videoStreams++;
                    width = w;
                    height = h;
                    rotation = cos < 0 ? 2 : cos > 0 ? 0 : sin > 0 ? 1 : 3;
                } else {
                    audioStreams++;
                }
            }
            b.position(pos + (int) size);
        }
    }

    /** Writes an MP4 of that length and video size with one (empty) video track, and one audio track. */
    public static void writeMovie(File file, long durationUs, int width, int height) throws IOException {
        int ms = (int) (durationUs / 1000);
        ByteBuffer mvhd = ByteBuffer.allocate(100);
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms).putInt(0x10000).putShort((short) 0x100);
        mvhd.position(mvhd.position() + 10);
        mvhd.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        mvhd.position(mvhd.position() + 24);
        mvhd.putInt(3);
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        moov.write(box("mvhd", mvhd.array()));
        moov.write(box("trak", box("tkhd", trackHeader(1, ms, width, height))));
        moov.write(box("trak", box("tkhd", trackHeader(2, ms, 0, 0))));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes("ISO-8859-1")));
            out.write(box("moov", moov.toByteArray()));
        }
    }

    private static byte[] trackHeader(int id, int ms, int width, int height) {
        ByteBuffer b = ByteBuffer.allocate(84);
        b.putInt(3).putInt(0).putInt(0).putInt(id).putInt(0).putInt(ms);
        b.position(b.position() + 16);
        b.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        b.putInt(width << 16).putInt(height << 16);
        return b.array();
    }

    private static byte[] box(String kind, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8 + body.length);
        b.putInt(8 + body.length).put(kind.getBytes("ISO-8859-1")).put(body);
        return b.array();
    }

    public int getAVFileType() { return type; }
    public long getDuration() { return duration; }
    public long getDataRate() { return dataRate; }
    public int getVideoStreamCount() { return videoStreams; }
    public int getAudioStreamCount() { return audioStreams; }
    /**
     * The index is ignored in this stub: every index gives the last video track's size, and below
     * its rotation, unlike the SDK, which reads each stream.
     */
    public NvsSize getVideoStreamDimension(int index) { return new NvsSize(width, height); }
    public int getVideoStreamRotation(int index) { return rotation; }
    /**
     * Each stream's duration here is the whole movie's, from the movie header, not the track's own
     * as in the SDK.
     */
    public long getVideoStreamDuration(int index) { return duration; }
    /**
     * A fixed 30/1 in this stub for any file; the SDK gives the stream's own frame rate.
     */
    public NvsRational getVideoStreamFrameRate(int index) { return new NvsRational(30, 1); }
    /**
     * Pixel aspect 1:1, 8-bit components and 44100 Hz stereo audio are fixed values in this stub,
     * not read from the file as in the SDK.
     */
    public NvsRational getVideoStreamPixelAspectRatio(int index) { return new NvsRational(1, 1); }
    public int getVideoStreamComponentBitCount(int index) { return 8; }
    public long getAudioStreamDuration(int index) { return duration; }
    public int getAudioStreamSampleRate(int index) { return 44100; }
    public int getAudioStreamChannelCount(int index) { return 2; }
}
