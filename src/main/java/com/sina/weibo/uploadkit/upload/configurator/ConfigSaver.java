package com.sina.weibo.uploadkit.upload.configurator;

/**
 * Keeps an upload's init reply under its resume tag, so an interrupted upload can continue.
 */
public interface ConfigSaver {

    void save(String tag, String config);

    /**
     * The saved config, or null.
     */
    String read(String tag);

    void delete(String tag);

    interface Factory {

        ConfigSaver create();
    }
}
