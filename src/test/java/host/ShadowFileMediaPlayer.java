package host;

import android.media.MediaPlayer;

import com.meicam.sdk.NvsAVFileInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The platform's MediaPlayer as the host answers it (robolectric.properties): Robolectric's player
 * with the media info (duration) and video size of the file or URL itself, read as
 * ShadowFileMetadataRetriever reads it. A missing file or a source that is no movie fails.
 */
@Implements(MediaPlayer.class)
public class ShadowFileMediaPlayer extends ShadowMediaPlayer {
    private NvsAVFileInfo info;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        try {
            info = ShadowFileMetadataRetriever.open(path, null);
        } catch (IllegalArgumentException e) {
            throw new FileNotFoundException(path + ": open failed: ENOENT (No such file or directory)");
        } catch (RuntimeException e) {
            throw new IOException("Prepare failed.: status=0x1");
        }
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) (info.getDuration() / 1000), 0));
        super.setDataSource(path);
    }

    @Implementation
    protected int getVideoWidth() {
        return info != null ? info.getVideoStreamDimension(0).width : 0;
    }

    @Implementation
    protected int getVideoHeight() {
        return info != null ? info.getVideoStreamDimension(0).height : 0;
    }
}
