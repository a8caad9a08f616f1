/*
 * String constants for the two upload protocols, "binary" and "sve".
 */
package com.sina.weibo.uploadkit.upload;

public class Protocol {
    public static final String BINARY = "binary";
    public static final String SVE = "sve";
}
