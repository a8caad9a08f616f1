/*
 * Builds and post-processes media files by running FFmpeg command lines through the native
 * nativeRunCMD, which reports "success" as a string. It can reverse a clip and splice it with the
 * original into a boomerang, and it can trim, loop and mix background music into a video. It also
 * changes audio tempo, extracts audio, concatenates MP4s through MPEG-TS intermediates, and moves
 * the moov atom forward. Temporary outputs are named by inserting a suffix before the input's last
 * dot, and several helpers replace the input only after a successful run. SpeedAudio and
 * NoSpeedJustMakeLog also rebuild mMusicMixLog from getMixmusicLog.
 */
package com.sina.weibo.camerakit.utils;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.WBTrackInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WBFFmpegUtils {
    /**
     * Key names for the music-mix log. getMixmusicLog writes the same strings as literals, so a
     * change here must be mirrored there.
     */
    public static class MusicLog {
        public final static String musicmix_result_code = "result_code";
        public final static String front_video_path = "front_video_path";
        public final static String mix_video_duration = "mix_video_duration";
        public final static String front_video_volume = "front_audio_volume";
        public final static String front_audio_tracks = "front_audio_tracks";
        public final static String front_audio_duration = "front_audio_duration";
        public final static String background_audio_tracks = "background_audio_tracks";
        public final static String background_audio_duration = "background_audio_duration";
        public final static String background_audio_file_duration = "background_audio_file_duration";
        public final static String background_audio_starttime = "background_audio_starttime";
        public final static String background_audio_volume = "background_audio_volume";
        public final static String music_speed_rate = "music_speed_rate";
        public final static String process_type = "process_type";
    }

    static {
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");
    }

    /**
     * Negative codes report failed checks; SpeedAudio and spliceMP4VideoByProtocol return 1 on
     * success and 0 when the final FFmpeg run fails.
     */
    protected static int ERROR_FILE_NOT_EXIST = -100;
    protected static int ERROR_FILE_PARENT_NOT_EXIST = -101;
    protected static int ERROR_FILE_CAN_NOT_CREATE_FILE = -102;
    protected static int ERROR_FILE_CAN_NOT_GET_VIDEOINFO = -103;
    protected static int ERROR_TRANSCODE_PARAM = -200;


    /**
     * Without an existing reversed copy there is nothing to splice, so a failed reverse returns
     * without output.
     */
    public static void boomearange(String video, String bommerangeVideo) {
        String outputPath = reverseMp4(video);
        if (TextUtils.isEmpty(outputPath) || !new File(outputPath).exists()) {
            return;
        }
        ArrayList<String> fileList = new ArrayList<String>();
        // Three reversed/original pairs give six entries, [r, v, r, v, r, v], so the clip plays
        // backward then forward three times.
        for (int index = 0; index < 3; ++index) {
            fileList.add(outputPath);
            fileList.add(video);
        }
        new FileUtil();
        // The reversed temporary file is deleted only when the splice returns 1.
        if (spliceMP4VideoByProtocol(fileList, bommerangeVideo, true, 0) == 1) {
            FileUtil.deleteFile(outputPath);
        }
    }

    public static void addMusic(String video, WBMediaSource music, double musicVolume) {
        // The temporary output sits next to the video, e.g. /d/clip.mp4 becomes /d/clip-temp.mp4;
        // the path must contain a dot.
        String outputPath = video.substring(0, video.lastIndexOf("."))
                + "-temp." + video.substring(video.lastIndexOf(".") + 1);

        WBMediaSource producerVideo = new WBMediaSource(video);
        // file_duration divided by 1000 is passed to -t as seconds, e.g. 15000 becomes 15.0.
        double videoDuration = (double) producerVideo.getTrackInfo().file_duration / 1000;
        String duration = String.valueOf(videoDuration);


        // The music is trimmed first, then looped to cover the video. Each step replaces music
        // only when it produced a file, so either step may be skipped.
        String cutPath = cutMusic(music);
        if (!TextUtils.isEmpty(cutPath) && new File(cutPath).exists()) {
            music = new WBMediaSource(cutPath);
        }

        String appendPath = appendMusic(music, videoDuration);
        if (!TextUtils.isEmpty(appendPath) && new File(appendPath).exists()) {
            music = new WBMediaSource(appendPath);
        }
        // Audio comes from input 0, the music, scaled by musicVolume and re-encoded with
        // libfdk_aac. Video is copied from input 1, and -t cuts both to the video length, so
        // longer music is truncated.
        String[] addMusicCmd = new String[]{"ffmpeg", "-i", music.getPath(), "-i", video,
                "-map", "0:a", "-af", "volume=" + musicVolume, "-map", "1:v", "-ss", "0.0", "-t", duration,
                "-c:v", "copy", "-c:a", "libfdk_aac", "-y", outputPath};
        // Only on success are the cut and loop files removed and the new file moved onto the
        // original video path.
        String result = nativeRunCMD(addMusicCmd, 0);
        if ("success".equals(result)) {
            FileUtil.deleteFile(cutPath);
            FileUtil.deleteFile(appendPath);
            FileUtil.deleteFile(video);
            FileUtil.renameFile(outputPath, video);
        }
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time. Returns the trimmed file
     * path or null.
     */
    private static synchronized String cutMusic(WBMediaSource music) {
        if (music == null) {
            return null;
        }

        // Cuts when a non-zero start or a real end is set. Otherwise it returns null
        // and the caller keeps the uncut music.
        if (music.getUsStartTime() == 0 && music.getUsEndTime() == Long.MAX_VALUE) {
            return null;
        }

        String outputPath = music.getPath().substring(0, music.getPath().lastIndexOf(".")) + "-cut."
                + music.getPath().substring(music.getPath().lastIndexOf(".") + 1);


        // Start and end are in microseconds and become seconds for -ss and -t. Example: start
        // 2000000 and end 12000000 give -ss 2.0 -t 10.0. A start of 3000000 with no end gives a
        // cut of -3.0, so the full file duration is used instead.
        double start = music.getUsStartTime();
        double end = music.getUsEndTime() != Long.MAX_VALUE ? music.getUsEndTime() : 0;
        // 总时长
        double fileDuration = (double) music.getTrackInfo().file_duration / 1000;
        // 截取时长，无效时使用总时长
        double cutDuration = (end - start) / 1000 / 1000;
        double duration = cutDuration > 0 ? cutDuration : fileDuration;

        // Putting -ss before -i seeks the input, and -c copy trims without re-encoding.
        String[] cutMusicCmd = new String[]{"ffmpeg", "-ss", String.valueOf(start / 1000 / 1000),
                "-t", String.valueOf(duration), "-i", music.getPath(), "-c", "copy", "-y", outputPath};
        String result = nativeRunCMD(cutMusicCmd, 0);
        if ("success".equals(result)) {
            return outputPath;
        } else {
            return null;
        }
    }

    private static synchronized String appendMusic(WBMediaSource music, double videoDuration) {
        if (music == null) {
            return null;
        }

        // With a zero video or music length the ratio below is meaningless, so no loop file is
        // made.
        if (videoDuration == 0) {
            return null;
        }

        double duration = (double) music.getTrackInfo().file_duration / 1000;
        if (duration == 0) {
            return null;
        }
        String outputPath = music.getPath().substring(0, music.getPath().lastIndexOf(".")) +
                "-append." + music.getPath().substring(music.getPath().lastIndexOf(".") + 1);
        // The music is looped only when the video is more than 1.1 times its length; otherwise
        // null is returned and the -t cut in addMusic handles the rest. Example: a 25 s video with
        // 10 s music gives ratio 2.5, so three copies are joined; a ratio of 1.05 joins none.
        double ratio = videoDuration / duration;

        if (ratio > 1.1f) {
            // concat 协议：重复拼接音乐直到覆盖视频时长
            StringBuffer fileSourceList = new StringBuffer();
            fileSourceList.append("concat:");

            double count = Math.ceil(ratio);
            // Copies are joined with | and no trailing separator, e.g. concat:m.mp3|m.mp3|m.mp3
            // for a count of 3.
            for (int i = 0; i < count; i++) {
                fileSourceList.append(music.getPath());
                if (i != count - 1) {
                    fileSourceList.append("|");
                }
            }
            // The concat protocol reads the copies as one input, and -c copy writes it without
            // re-encoding.
            String[] appendMusicCmd = new String[]{"ffmpeg", "-i", fileSourceList.toString(),
                    "-c", "copy", "-y", outputPath};

            String result = nativeRunCMD(appendMusicCmd, 0);
            if ("success".equals(result)) {
                return outputPath;
            }
        }

        return null;
    }

    /**
     * Rewrites inputPath through qtFastStart into a -temp file and swaps it in only when the
     * native call returns 0. A missing or empty path does nothing.
     */
    public static void transMoov(String inputPath) {
        if (TextUtils.isEmpty(inputPath) || !new File(inputPath).exists()) {
            return;
        }
        String tempPath = inputPath.substring(0, inputPath.lastIndexOf("."))
                + "-temp." + inputPath.substring(inputPath.lastIndexOf(".") + 1);

        int code = qtFastStart(inputPath, tempPath);
        if (code == 0) {
            FileUtil.deleteFile(inputPath);
            FileUtil.renameFile(tempPath, inputPath);
        }
    }

    /**
     * Builds a fresh map. Video fields are filled only for a non-null inputSource, and background
     * fields only when backingMusic names an existing file. inputSourceSpeed is stored under the
     * front_audio_volume key.
     */
    public HashMap<String, Object> getMixmusicLog(WBTrackInfo inputSource,
                                                  double inputSourceSpeed,
                                                  double backgroundSourceVolume,
                                                  double backgroundSourceStartTime,
                                                  String backingMusic,
                                                  int musicSpeed,
                                                  int result) {
        HashMap<String, Object> backgroundaddMusicLog = new HashMap<>();

        if (inputSource != null) {
            backgroundaddMusicLog.put("business_type", "story");
            backgroundaddMusicLog.put("sub_type", "musicmix");
            if (!TextUtils.isEmpty(inputSource.file_path)) {
                backgroundaddMusicLog.put("front_video_path", inputSource.file_path);
            }
            backgroundaddMusicLog.put("mix_video_duration", inputSource.video_duration);

            backgroundaddMusicLog.put("front_audio_volume", inputSourceSpeed);

            backgroundaddMusicLog.put("front_audio_tracks", inputSource.audio_channel);
            backgroundaddMusicLog.put("front_audio_duration", inputSource.audio_duration);

            backgroundaddMusicLog.put("result_code", result);

            backgroundaddMusicLog.put("music_speed_rate", musicSpeed);
        }

        File backingMusicFile = new File(backingMusic);
        if (backingMusicFile.exists()) {
            WBTrackInfo backingMusicFileMeta = new WBTrackInfo(backingMusic);
            backgroundaddMusicLog.put("background_audio_duration", backingMusicFileMeta.audio_duration);
            backgroundaddMusicLog.put("background_audio_tracks", backingMusicFileMeta.audio_channel);
            backgroundaddMusicLog.put("background_audio_starttime", backgroundSourceStartTime);
            backgroundaddMusicLog.put("background_audio_volume", backgroundSourceVolume);
        }
        return backgroundaddMusicLog;
    }

    /**
     * Records a speed log without running FFmpeg. Music fields get neutral values: volume 1.0,
     * start 0 and no music path. speed is truncated to int, so 1.5 logs as 1. It returns an error
     * code before touching the log if a check fails.
     */
    public int NoSpeedJustMakeLog(String iFile, double speed) {
        int iResult = 0;

        File videoSource = new File(iFile);
        if (!videoSource.exists()) {
            return ERROR_FILE_NOT_EXIST;
        }
        if (speed < 0) {
            return ERROR_TRANSCODE_PARAM;
        }
        WBTrackInfo inputSource = new WBTrackInfo(iFile);

        // The log is cleared and refilled so no fields from an earlier call remain.
        mMusicMixLog.clear();
        mMusicMixLog.putAll(getMixmusicLog(inputSource,
                1.0, 1.0, 0,
                "", (int) speed, iResult));
        // 类型
        mMusicMixLog.put(MusicLog.process_type, "speed");
        mMusicMixLog.put("isRealtimeSpeedRecord", true);
        return 0;
    }

    /**
     * Retimes the audio of videoSourcePath by speed, optionally replacing it with backingMusic,
     * copies the video stream and writes an MP4 to mDestVideo. Returns 1 on success, 0 if FFmpeg
     * fails, or a negative code if a check fails first.
     */
    public int SpeedAudio(String mDestVideo, String videoSourcePath,
                          String backingMusic, double speed, int thread_num) {
        int iResult = 0;

        File videoSource = new File(videoSourcePath);
        if (!videoSource.exists()) {
            return ERROR_FILE_NOT_EXIST;
        }
        if (!isParentExists(mDestVideo)) {
            return ERROR_FILE_PARENT_NOT_EXIST;
        }
        if (speed < 0) {
            return ERROR_TRANSCODE_PARAM;
        }
        WBTrackInfo inputSource = new WBTrackInfo(videoSourcePath);

        boolean needAudio = false;
        String filterSpeedTooFast = null;

        // atempo only accepts 0.5 to 2.0, so larger factors are chained
        if (inputSource.audio_channel > 0) {
            needAudio = true;
        }
        // Background music alone also needs the tempo filter, even for a video with no audio
        // track.
        File backingMusicFile = new File(backingMusic);
        if (backingMusicFile.exists()) {
            needAudio = true;
        }
        if (needAudio) {
            // Zero is rejected because the doubling loop below would never end on 0.
            if (speed == 0) {
                return ERROR_TRANSCODE_PARAM;
            }
            double tmpSpeed = speed;
            String speedString = "atempo=";
            // Factors outside 0.5 to 2.0 are split into chained atempo stages whose product is the
            // speed. Example: 5 gives atempo=2.0,atempo=2.0,atempo=1.25, and 0.2 gives
            // atempo=0.5,atempo=0.5,atempo=0.8.
            while (tmpSpeed > 2) {
                speedString += "2.0,atempo=";
                tmpSpeed = tmpSpeed / 2;
            }
            while (tmpSpeed < 0.5) {
                speedString += "0.5,atempo=";
                tmpSpeed = tmpSpeed * 2;
            }
            speedString += Double.toString(tmpSpeed);
            filterSpeedTooFast = speedString;
        }

        if (backingMusicFile.exists()) {
            // With background music, the filter graph starts from amovie on that file and feeds
            // the tempo chain, e.g. amovie=/m.mp3,atempo=1.5; -an is added below for the same
            // case.
            String amovie = "amovie=" + backingMusic;
            if (filterSpeedTooFast != null) {
                amovie = amovie + ",";
            }
            if (filterSpeedTooFast != null) {
                amovie = amovie + filterSpeedTooFast;
            }
            filterSpeedTooFast = amovie;
        }

        ArrayList<String> cmd = new ArrayList<String>(30);
        cmd.add("ffmpeg");
        cmd.add("-i");
        cmd.add(videoSourcePath);

        if (backingMusicFile.exists()) {
            cmd.add("-an");
        }

        // Video is always stream-copied. Audio is re-encoded as stereo AAC only when a filter
        // exists, and is otherwise copied.
        cmd.add("-c:v");
        cmd.add("copy");

        if (filterSpeedTooFast != null) {
            cmd.add("-filter_complex");
            cmd.add(filterSpeedTooFast);
            cmd.add("-c:a");
            cmd.add("aac");
            cmd.add("-ac");
            cmd.add("2");
        } else {
            cmd.add("-c:a");
            cmd.add("copy");
        }

        cmd.add("-t");
        // The output is limited to the video length, video_duration divided by 1000 as seconds,
        // which also cuts longer background music there.
        cmd.add(Double.toString(inputSource.video_duration / 1000.0f));

        cmd.add("-f");
        cmd.add("mp4");
        cmd.add("-movflags");
        cmd.add("faststart");

        cmd.add("-y");
        cmd.add(mDestVideo);

        String results = nativeRunCMD(cmd.toArray(new String[0]), thread_num);
        if (results.equals("success")) {
            iResult = 1;
        }
        // The log is rebuilt whether or not the run succeeded, with iResult as result_code.
        mMusicMixLog.clear();
        mMusicMixLog.putAll(getMixmusicLog(inputSource, 1.0, 1.0,
                0, backingMusic, (int) speed, iResult));

        mMusicMixLog.put(MusicLog.process_type, "speed");
        mMusicMixLog.put("isRealtimeSpeedRecord", false);

        return iResult;
    }

    /**
     * Writes name-reverseMp4.ext beside the input. Audio is dropped, frames are reversed and
     * re-encoded with libopenh264, and the method returns the path on success or null.
     */
    public static String reverseMp4(String in) {
        String outputPath = in.substring(0, in.lastIndexOf(".")) + "-reverseMp4."
                + in.substring(in.lastIndexOf(".") + 1);

        String result = nativeRunCMD(new String[]{"ffmpeg", "-i", in, "-an", "-vf",
                "reverse", "-vcodec", "libopenh264", "-strict", "experimental",
                "-vsync", "1", "-f", "mp4", "-movflags", "faststart", "-y", outputPath}, 0);

        if ("success".equals(result)) {
            return outputPath;
        } else {
            return null;
        }
    }

    /**
     * Copies the audio stream without re-encoding; FFmpeg chooses the container from the extension
     * of audioPath.
     */
    public static boolean extraAudioFromVideo(String videoPath, String audioPath) {
        ArrayList<String> cmd = new ArrayList<String>(20);
        cmd.add("ffmpeg");
        cmd.add("-i");
        cmd.add(videoPath);
        cmd.add("-vn");
        cmd.add("-acodec");
        cmd.add("copy");
        cmd.add(audioPath);
        String ret = nativeRunCMD(cmd.toArray(new String[0]), 0);
        if (ret.equals("success")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins MP4s by remuxing each one to MPEG-TS and reading them back through the concat
     * protocol. Returns 1 on success, 0 if the final run fails, or a negative code.
     */
    public static int spliceMP4VideoByProtocol(ArrayList<String> filelist, String outputName,
                                               boolean fasteststart, int thread_num) {
        if (filelist == null || filelist.size() == 0) {
            return ERROR_FILE_NOT_EXIST;
        }
        // Intermediates go in the first file's directory, so that path needs a /; a bare name
        // returns ERROR_FILE_PARENT_NOT_EXIST.
        int index = filelist.get(0).lastIndexOf("/");
        if (index < 0) {
            return ERROR_FILE_PARENT_NOT_EXIST;
        }
        int listsize = filelist.size();
        String fileSourceList = "concat:";
        for (int i = 0; i < listsize; i++) {
            // Empty files are skipped, and so are missing ones, for which File.length is 0; each
            // skip leaves a gap in the numbering.
            if (new File(filelist.get(i)).length() == 0) {
                continue;
            }

            String tsFile = filelist.get(0).substring(0, index) + "/intermediate" + i + ".ts";
            String results = nativeRunCMD(new String[]{"ffmpeg", "-i", filelist.get(i),
                    "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", "-y", tsFile}, thread_num);
            if (!results.equals("success")) {
                return ERROR_FILE_CAN_NOT_CREATE_FILE;
            }
            // The | separator goes only before the second and later entries, giving
            // concat:/d/intermediate0.ts|/d/intermediate1.ts.
            if (!fileSourceList.equals("concat:")) {
                fileSourceList += "|";
            }
            fileSourceList += tsFile;
        }
        int ret = 0;

        ArrayList<String> cmd = new ArrayList<String>(20);
        cmd.add("ffmpeg");
        cmd.add("-i");
        cmd.add(fileSourceList);

        cmd.add("-acodec");
        cmd.add("copy");

        cmd.add("-vcodec");
        cmd.add("copy");

        // aac_adtstoasc converts the ADTS audio from the TS files back into the form MP4 stores.
        cmd.add("-bsf:a");
        cmd.add("aac_adtstoasc");

        if (fasteststart) {
            cmd.add("-f");
            cmd.add("mp4");
            cmd.add("-movflags");
            cmd.add("faststart");
        }

        cmd.add(outputName);

        String results = nativeRunCMD(cmd.toArray(new String[0]), thread_num);
        if (results.equals("success")) {
            ret = 1;
        }
        // Cleanup tries every index, including skipped ones, and deletes whichever intermediate
        // files exist.
        for (int i = 0; i < listsize; i++) {
            String tsFile = filelist.get(0).substring(0, index) + "/intermediate" + i + ".ts";
            File file = new File(tsFile);
            if (file.exists()) {
                file.delete();
            }
        }
        return ret;
    }

    /*################### private function  ##############*/
    private static boolean isParentExists(String path) {
        // Returns false when the path has no parent component or the parent directory does not
        // exist.
        boolean ret = false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && parent.exists()) {
            ret = true;
        }
        return ret;
    }
    /*################### functions from ffmpeg ##############*/

    public static native String nativeRunCMD(String[] cmd, int thread_num);

    public static native int nativeExtractMoov(String inputFile, String outputFile);

    /**
     * transMoov treats a return of 0 as success.
     */
    public static native int qtFastStart(String inputFile, String outputFile);

    public static native long nativeGetFileSize(String pFilePath);

    public static native int saveFrame(String filepath, int width, int height, int index);
    /*####################### 成员变量 ############################*/

    public HashMap<String, Object> mMusicMixLog = new HashMap<>();
}
