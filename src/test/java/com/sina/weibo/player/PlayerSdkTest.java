/*
 * Runs the player SDK under Robolectric against the local test server set up by
 * PlayerTestEnv.ensure before each test. Covered paths are device registration at init, resolving
 * a source into a play track, and driving WBIjkPlayer on the looper's fake clock. Also covered:
 * fetching a manifest and applying the quality limit, prefetch caching and the user sweep,
 * refreshing expired CDN URLs, error on an unopenable file, and resuming a stopped source.
 * Playback time advances only when the test idles the main looper for a duration, so positions are
 * exact multiples of the idled time.
 */
package com.sina.weibo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.meicam.sdk.NvsAVFileInfo;
import com.sina.weibo.player.cache.VideoCacheHelper;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.cache.VideoCacheSweeper;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.dash.MpdSaver;
import com.sina.weibo.player.dash.VideoMpdResolver;
import com.sina.weibo.player.ijk.WBIjkPlayer;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.register.RegisteredConfig;
import com.sina.weibo.player.register.VideoPlayCapability;
import com.sina.weibo.player.utils.VideoExpireChecker;
import com.sina.weibo.player.view.VideoPlayerV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.cache.WBCacheTaskInfo;

@RunWith(RobolectricTestRunner.class)
public class PlayerSdkTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // ensure does the one-time SDK init and server start, then on every test restores the
        // cache config and antileech domains and re-registers the request interceptor that points
        // "*.example" hosts at the local server.
        PlayerTestEnv.ensure(app);
    }

    @Test
    public void initRegistersTheDeviceAndTheManifestResolver() throws Exception {
        assertTrue(WBPlayerSDK.globalConfig().allMpdResolvers().get(0) instanceof VideoMpdResolver);
        // "client-1" is the register_id in the canned register.json response installed by ensure.
        assertEquals("client-1", VideoPlayCapability.getClientKey());
        String request = PlayerTestEnv.requestTo("/2/multimedia/machine/register.json");
        // The auth config from ensure ("token-1", "appkey-1") is expected in the registration
        // request as gsid and source.
        assertTrue(request, request.startsWith("POST") && request.contains("source=appkey-1")
                && request.contains("gsid=token-1") && request.contains("screen_param"));
        // 1080 comes from the default scene's quality_index_limit_wifi in the canned registration
        // response.
        assertEquals(1080, RegisteredConfig.getQualityConfig("default", null, "default").qualityIndexLimitOnWifi);
    }

    @Test
    public void ijkPlayerPlaysAResolvedSource() throws Exception {
        String path = new File(PlayerTestEnv.root, "clip.mp4").getPath();
        // A duration of 10_000_000 yields getDuration() 10000 below, so the argument is in
        // microseconds; 640x360 reappears in onVideoSizeChanged.
        NvsAVFileInfo.writeMovie(new File(path), 10_000_000, 640, 360);
        VideoSource source = VideoSource.create("clip-1");
        source.setPath(path);
        // A local file path resolves to a play track whose videoUrl is the path itself.
        VideoResolver.resolveVideoSource(source);
        assertEquals(path, source.getPlayTrack().videoUrl);

        List<String> events = new ArrayList<>();
        WBIjkPlayer player = new WBIjkPlayer();
        player.addPlaybackListener(new PlaybackListenerAdapter() {
            @Override
            public void onPrepared(WBMediaPlayer p) {
                events.add("prepared");
            }

            @Override
            public void onVideoSizeChanged(WBMediaPlayer p, int width, int height) {
                events.add(width + "x" + height);
            }

            @Override
            public void onFirstFrameStart(WBMediaPlayer p, int what, int extra) {
                events.add("first frame");
            }

            @Override
            public void onSeekComplete(WBMediaPlayer p, int from, int to) {
                events.add("seek " + to);
            }

            @Override
            public void onCompletion(WBMediaPlayer p) {
                events.add("completion");
            }
        });
        player.setDataSource(source);
        player.prepareAsync();
        // Idling without a duration runs only pending main-looper tasks, which delivers the
        // prepare callbacks; idling for 2000 ms then advances playback to position 2000.
        ShadowLooper.idleMainLooper();
        player.start();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getDuration());
        assertEquals(2000, player.getCurrentPosition());
        player.pause();
        // While paused, 1000 ms of looper time leaves the position at 2000.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(player.isPaused());
        assertEquals(2000, player.getCurrentPosition());
        // From 9000, idling for 1000 ms reaches the 10000 ms end, so completion fires after "seek
        // 9000", giving the event order asserted below.
        player.seekTo(9000);
        player.start();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(player.isCompleted());
        assertEquals(Arrays.asList("prepared", "640x360", "first frame", "seek 9000", "completion"), events);
    }

    @Test
    public void manifestIsFetchedAndTheQualityLimitPicksTheTrack() throws Exception {
        // The manifest lists three tracks out of order, and its scene limit of 720 replaces the
        // registered 1080. The resolver must therefore pick the 720p track, neither the first nor
        // the highest.
        PlayerTestEnv.ROUTES.put("/2/multimedia/playback/batch_get.json", ("{\"list\":[{\"media_id\":\"m-2\",\"protocol\":\"general\","
                + "\"quality_config\":{\"configs\":[{\"scene\":\"default\",\"quality_index_limit_wifi\":720,\"quality_index_limit_not_wifi\":720}]},"
                + "\"details\":[{\"type\":1,\"url\":\"http://cdn.test/480.mp4\",\"quality_label\":\"480p\"},"
                + "{\"type\":1,\"url\":\"http://cdn.test/1080.mp4\",\"quality_label\":\"1080p\"},"
                + "{\"type\":1,\"url\":\"http://cdn.test/720.mp4\",\"quality_label\":\"720p\"}]}]}").getBytes());
        VideoSource source = VideoSource.create("clip-2");
        source.setPath("http://cdn.test/plain.mp4");
        // The MediaInfo under "video_protocol" is what makes the resolver request a manifest for
        // m-2 instead of just playing the plain URL.
        source.putBusinessInfo("video_protocol", new MediaInfo("m-2", "general"));
        // The resolver runs on a worker thread while offMain's await keeps idling the main looper,
        // where the Volley responses are delivered.
        PlayerTestEnv.offMain(() -> VideoResolver.resolveVideoSource(source));

        // The plain URL is replaced by the chosen track's URL, while all three tracks stay on the
        // source.
        assertEquals("http://cdn.test/720.mp4", source.getPath());
        assertEquals(720, source.getPlayTrack().qualityLabelInt);
        assertEquals(3, source.getTracks().size());
        String request = PlayerTestEnv.requestTo("/2/multimedia/playback/batch_get.json");
        assertTrue(request, request.contains("media_ids=m-2") && request.contains("protocols=general"));
        // The manifest is saved under mpdCachePath, which ensure set to root/mpd, in a file named
        // by the key built from the media id, the protocol and the client key.
        assertTrue(new File(VideoCacheHelper.ensureConfig().mpdCachePath,
                MpdSaver.generateCacheKey("m-2", "general", "client-1", null, null)).isFile());
    }

    @Test
    public void aFailedManifestRequestLeavesThePlainUrl() throws Exception {
        // With no route, the server answers the manifest request with a 404.
        PlayerTestEnv.ROUTES.remove("/2/multimedia/playback/batch_get.json");
        VideoSource source = VideoSource.create("clip-3");
        source.setPath("http://cdn.test/plain.mp4");
        source.putBusinessInfo("video_protocol", new MediaInfo("m-missing", "general"));
        PlayerTestEnv.offMain(() -> VideoResolver.resolveVideoSource(source));

        assertEquals("http://cdn.test/plain.mp4", source.getPlayTrack().videoUrl);
        // On failure the plain URL stays the play track, and the error is recorded in the
        // "resolve_info" business info.
        assertNotNull(source.getBusinessInfo("resolve_info", ResolveInfo.class).error);
    }

    @Test
    public void prefetchFillsTheCacheAndTheUserSweepEmptiesIt() throws Exception {
        // 4096 zero bytes are served; rangeSize 1024 limits the prefetch, so the cached data file
        // is 1024 bytes long.
        String url = PlayerTestEnv.serve("/v/prefetch.mp4", new byte[4096]);
        WBCacheTaskInfo task = new WBCacheTaskInfo();
        task.key = VideoCacheHelper.generateVideoCacheKey("obj-1", url, "url");
        task.url = url;
        task.priority = VideoCacheManager.PRIORITY_PREFETCH;
        task.rangeSize = 1024;
        // The return value counts the tasks that were accepted, here the single prefetch task.
        assertEquals(1, VideoCacheManager.getInstance().createNewCacheTasks(new ArrayList<>(Arrays.asList(task))));
        // The download is asynchronous, so the test polls until the cache entry exists.
        PlayerTestEnv.await(() -> VideoCacheHelper.checkCacheExist("obj-1", url, "url"));
        assertEquals(VideoCacheManager.CACHE_TYPE_PREFETCH, VideoCacheManager.getInstance().checkCacheExist(task.key));
        assertEquals(1024, VideoCacheManager.getInstance().getCacheDir(task.key).listFiles((d, n) -> n.equals("data"))[0].length());

        VideoCacheSweeper.getInstance().sweepCacheByUser();
        assertFalse(VideoCacheHelper.checkCacheExist("obj-1", url, "url"));
    }

    @Test
    public void theEngineOpensTheRefreshedUrlOfAnExpiredOneAndAFreshOneIsNotRefreshed() throws Exception {
        // Seconds since the epoch, the unit the Expires parameter uses.
        long now = System.currentTimeMillis() / 1000;
        String expired = "http://f.video.weibocdn.com/o0/b.mp4?Expires=" + (now - 60) + "&ssig=old";
        String fresh = "http://f.video.weibocdn.com/o0/b.mp4?Expires=" + (now + 3600) + "&ssig=new";
        assertTrue(VideoExpireChecker.isExpired(expired));
        assertFalse(VideoExpireChecker.isExpired(fresh));
        // The same past Expires on another host is not treated as expired, so only URLs on the CDN
        // host of the expired URL are checked.
        assertFalse(VideoExpireChecker.isExpired("http://cdn.test/a.mp4?Expires=" + (now - 60)));

        File movie = new File(PlayerTestEnv.root, "b.mp4");
        NvsAVFileInfo.writeMovie(movie, 5_000_000, 640, 360);
        // The refreshed URL points at the local server, which serves the 5 s movie, and carries an
        // Expires an hour ahead.
        String refreshed = PlayerTestEnv.serve("/o0/b.mp4", Files.readAllBytes(movie.toPath())) + "?Expires=" + (now + 3600) + "&ssig=new";
        // This route is what the engine asks for a fresh URL when it meets the expired one.
        PlayerTestEnv.ROUTES.put("/2/multimedia/get_ssig_url.json",
                ("{\"result\":0,\"result_data\":{\"ssig_url\":\"" + refreshed + "\"}}").getBytes());
        VideoSource source = VideoSource.create("obj-10");
        source.setPath(expired);
        List<String> stored = new CopyOnWriteArrayList<>();
        // A copy-on-write list lets the storage action append from any thread while the test reads
        // it.
        WBPlayerSDK.globalConfig().addVideoStorageAction(info -> stored.add(info.getNewRequestUrl()));
        boolean[] prepared = new boolean[1];
        WBIjkPlayer player = new WBIjkPlayer();
        player.addPlaybackListener(new PlaybackListenerAdapter() {
            @Override
            public void onPrepared(WBMediaPlayer p) {
                prepared[0] = true;
            }
        });
        player.setDataSource(source);
        player.prepareAsync();
        // Preparing now involves a network round trip, so the test polls with await instead of
        // idling the looper once.
        PlayerTestEnv.await(() -> prepared[0]);
        // The expired URL has no media behind it: the duration is the refreshed one's.
        assertEquals(5000, player.getDuration());
        // The refresh request carries the expired URL as its url parameter.
        assertTrue(PlayerTestEnv.requestTo("/2/multimedia/get_ssig_url.json").contains("url=http"));
        // the host's storage action sees the engine's response
        assertEquals(List.of(refreshed), stored);
    }

    @Test
    public void aSourceThatCannotBeOpenedPutsTheAsyncPlayerInError() throws Exception {
        VideoSource source = VideoSource.create("missing-1");
        // The file is never written, so opening it fails.
        source.setPath(new File(PlayerTestEnv.root, "missing.mp4").getPath());
        VideoPlayerV2 player = new VideoPlayerV2();
        player.setDataSource(source);
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.prepareAsync();
        // The error arrives asynchronously; once it has, the player must not report buffering.
        PlayerTestEnv.await(player::isError);
        assertFalse(player.isBuffering());
    }

    @Test
    public void aStoppedSourceResumesWhereItStoppedAndACompletedOneFromTheStart() throws Exception {
        // The same VideoSource is reused by all three players, so the position one player leaves
        // is seen by the next.
        String path = new File(PlayerTestEnv.root, "resume.mp4").getPath();
        NvsAVFileInfo.writeMovie(new File(path), 10_000_000, 640, 360);
        VideoSource source = VideoSource.create("resume-1");
        source.setPath(path);
        WBIjkPlayer first = new WBIjkPlayer();
        first.setDataSource(source);
        first.prepareAsync();
        ShadowLooper.idleMainLooper();
        first.start();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Stopping after 3000 ms of playback leaves 3000 as the resume position.
        first.stop();

        WBIjkPlayer second = new WBIjkPlayer();
        second.setDataSource(source);
        second.prepareAsync();
        ShadowLooper.idleMainLooper();
        // The second player prepares at 3000; 8000 ms of play then covers the remaining 7000 and
        // reaches completion.
        assertEquals(3000, second.getCurrentPosition());
        second.start();
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
        assertTrue(second.isCompleted());

        WBIjkPlayer third = new WBIjkPlayer();
        third.setDataSource(source);
        third.prepareAsync();
        ShadowLooper.idleMainLooper();
        // After a completed play, the next prepare starts from 0.
        assertEquals(0, third.getCurrentPosition());
    }
}
