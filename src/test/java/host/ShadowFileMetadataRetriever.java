package host;

import android.media.MediaMetadataRetriever;

import com.meicam.sdk.NvsAVFileInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's MediaMetadataRetriever as the host answers it (robolectric.properties): the facts
 * come from the file or URL itself, an MP4/MOV/M4A read by the Meishe stand-in's header reader.
 * A source that can't be opened fails as the platform's does.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowFileMetadataRetriever extends ShadowMediaMetadataRetriever {
    private final Map<Integer, String> facts = new HashMap<>();

    /**
     * The movie at a path or an http(s) URL (its header fetched with those request headers). A
     * source that can't be opened is an IllegalArgumentException (an invalid path or URI), one that
     * holds no movie a RuntimeException.
     */
    static NvsAVFileInfo open(String source, Map<String, String> headers) {
        NvsAVFileInfo info = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(source).openConnection();
                if (headers != null) headers.forEach(connection::setRequestProperty);
                if (connection.getResponseCode() / 100 != 2) throw new IOException("HTTP " + connection.getResponseCode());
            } catch (IOException e) {
                throw new IllegalArgumentException(source + " can't be opened: " + e.getMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                info = NvsAVFileInfo.read(in, connection.getContentLengthLong());
            } catch (IOException | RuntimeException e) {
                info = null;
            } finally {
                connection.disconnect();
            }
        } else if (!new File(source).isFile()) {
            throw new IllegalArgumentException(source + " does not exist");
        } else {
            info = NvsAVFileInfo.probe(source);
        }
        if (info == null || info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            throw new RuntimeException("setDataSource failed: status = 0x80000000");
        }
        return info;
    }

    @Implementation
    protected void setDataSource(String path) {
        setDataSource(path, null);
    }

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        NvsAVFileInfo info = open(uri, headers);
        facts.clear();
        facts.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.getDuration() / 1000));
        if (info.getDataRate() > 0) facts.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(info.getDataRate()));
        boolean video = info.getVideoStreamCount() > 0;
        facts.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, video ? "video/mp4" : "audio/mp4");
        if (video) {
            facts.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.getVideoStreamDimension(0).width));
            facts.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.getVideoStreamDimension(0).height));
            facts.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info.getVideoStreamRotation(0) * 90));
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        return facts.get(key);
    }
}
