/*
 * Grabs thumbnail bitmaps from an MSEditingTimeline asynchronously and forwards each result to the
 * ThumbnailGenerator callbacks. requestFrame queues one grab per position. The callback registered
 * in the constructor reports each frame as a result or as a cancellation, and for an empty bitmap
 * it also reports a failure and keeps it for collectConsumeMetrics.
 */
package com.sina.weibo.avkit.timeline;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.media.editor.ThumbnailGenerator;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.EditingError;
import com.sina.weibo.media.editor.core.Size;
import com.sina.weibo.media.editor.session.EditingAssetConsumer;

import java.util.ArrayList;
import java.util.List;

class MSThumbnailGenerator extends ThumbnailGenerator {

    private final NvsStreamingContext mStreamingContext;
    private final NvsTimeline mTimeline;
    private final Size mSize;
    private boolean mIsCancel;
    private final List<EditingError> mErrorList;

    protected MSThumbnailGenerator(EditingAsset editingAsset, Settings settings) {
        super(editingAsset, settings);
        MSEditingTimeline timeline = (MSEditingTimeline) editingAsset;
        mErrorList = new ArrayList<>();
        mStreamingContext = timeline.getNvsStreamingContext();
        mTimeline = timeline.getNvsTimeline();
        // The callback time serves as both request and presentation time. Cancellation is read
        // when each grab finishes, so grabs already queued still complete and are reported as
        // cancelled.
        mStreamingContext.setImageGrabberCallback((bitmap, time) -> {
            if (mIsCancel) {
                notifyFrameCancel(time);
            } else {
                notifyFrameAvailable(time, time, bitmap);
                // An empty bitmap is still passed on as a result before the failure is reported.
                if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
                    notifyFrameFail(time, -1001, "bitmap is empty");
                    mErrorList.add(new EditingError("nvs_thumbnail", -1001, "bitmap is empty"));
                }
            }
        });
        mSize = settings.size;
    }


    @Override
    public void requestFrame(long[] positions) {
        // Clearing the flag here also resumes results for any earlier grabs still pending.
        mIsCancel = false;
        // For a 1280-wide timeline and a 320-wide size this is 320/1280, a quarter scale.
        NvsRational rational = new NvsRational(mSize.width, mTimeline.getVideoRes().imageWidth);
        // Every position is grabbed. The size is passed as a scale of the timeline width.
        for (long position : positions) {
            mStreamingContext.grabImageFromTimelineAsync(mTimeline, position, rational, 0);
        }
    }

    private void notifyFrameAvailable(long requestTime, long presentationTime, Bitmap bitmap) {
        notifyCallback(new ThumbnailResultCallback(requestTime, presentationTime, bitmap));
    }

    private void notifyFrameCancel(long requestTime) {
        notifyCallback(new ThumbnailTimeNotifier(requestTime));
    }

    private void notifyFrameFail(long requestTime, int errorCode, String description) {
        notifyCallback(new ThumbnailFailNotifier(requestTime, errorCode, description));
    }

    public void cancelAllRequest() {
        // Only sets the flag; nothing is removed from the engine's queue.
        mIsCancel = true;
    }


    public EditingAssetConsumer.ConsumeMetrics collectConsumeMetrics() {
        EditingAssetConsumer.ConsumeMetrics metrics = new EditingAssetConsumer.ConsumeMetrics();
        for (int i = 0; i < mErrorList.size(); i++) {
            metrics.recordError(mErrorList.get(i), 1);
        }
        return metrics;
    }
}
