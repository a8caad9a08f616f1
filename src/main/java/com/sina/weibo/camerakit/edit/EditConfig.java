package com.sina.weibo.camerakit.edit;

/**
 * Settings an edit hands to its decoders.
 */
public class EditConfig {
}
