package com.sina.weibo.wbliveplayer;

/**
 * Listener type namespace. Only FrameHandler declares a method; the other types have no members.
 */
@SuppressWarnings("unused")
public interface WBLivePlayerTypes {

    public interface OptionInfo {

    }

    public interface InfoListener {

    }

    public interface ErrorListener {

    }

    public interface SeekListener {

    }

    public interface BufferListener {

    }

    public interface LogListener {

    }

    public interface EventListener2 {

    }

    public interface ProgressListener {

    }

    public interface RenderListener {

    }

    public interface SubtitleListener {

    }

    public interface CodecListener {

    }

    public interface FrameHandler {
        public void onFrame(WBLivePlayerTypes mp);
    }
}
