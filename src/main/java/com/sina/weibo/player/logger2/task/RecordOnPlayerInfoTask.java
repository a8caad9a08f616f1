/*
 * Turns player info events into buffering entries in log.bufferArray. Type 701 opens a new
 * PlayBuffer unless the last one is still open. Type 702 closes the open buffer only after the
 * first frame has rendered, while types 3 and 704 close it in every case. The position and
 * timestamp come from the constructor, not from the moment of handling.
 */
package com.sina.weibo.player.logger2.task;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.PlayBuffer;
import com.sina.weibo.player.logger2.model.VideoPlayLog;

import java.util.List;

public class RecordOnPlayerInfoTask extends LogTask {

    private final int position;
    private final int type;
    private final long when;

    public RecordOnPlayerInfoTask(int type, int position, long when) {
        super("RecordPlayerInfo: " + type);
        this.type = type;
        this.position = position;
        this.when = when;
    }

    /**
     * Only the last entry is closed, and only if its endTime is still 0. Closing clears canceled.
     * A non-positive timestamp is ignored.
     */
    private void handleBufferEnd(VideoPlayLog log, long when) {
        if (when > 0 && log.bufferArray != null && !log.bufferArray.isEmpty()) {
            PlayBuffer buffer = log.bufferArray.get(log.bufferArray.size() - 1);
            if (buffer != null && buffer.endTime == 0) {
                buffer.canceled = false;
                buffer.endTime = when;
            }
        }
    }

    /**
     * Keeps at most one open buffer at a time. A null bufferArray records nothing because the list
     * is not created here. A negative position or a non-positive time also records nothing.
     */
    private void handleBufferStart(VideoPlayLog log, int startPos, long when) {
        List<PlayBuffer> bufferArray = log.bufferArray;
        if (bufferArray != null) {
            PlayBuffer lastBuffer = bufferArray.size() > 0 ? bufferArray.get(bufferArray.size() - 1) : null;
            if (lastBuffer != null && lastBuffer.endTime == 0) {
                return;
            }
            if (startPos >= 0 && when > 0) {
                // 2: 拖动中缓冲，1: 普通缓冲
                int type = log.seeking ? 2 : 1;
                bufferArray.add(new PlayBuffer(type, startPos, when));
            }
        }
    }

    @Override
    protected void handleLog(VideoPlayLog log) {
        switch (type) {
            case 3:
            case 704: {
                handleBufferEnd(log, when);
                break;
            }
            case 701: {
                // 缓冲开始
                if (log.ignoreBufferOnLoop) {
                    log.ignoreBufferOnLoop = false;
                } else {
                    handleBufferStart(log, position, when);
                }
                break;
            }
            case 702: {
                // 缓冲结束，仅在首帧渲染后记录
                if (log.hasFirstFrameRendered()) {
                    handleBufferEnd(log, when);
                }
                break;
            }
        }
    }
}
