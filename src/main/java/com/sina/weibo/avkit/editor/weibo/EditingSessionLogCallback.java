/*
 * A single stateless log callback for the editing session, shared through INSTANCE because the
 * constructor is private.
 */
package com.sina.weibo.avkit.editor.weibo;

import com.sina.weibo.media.editor.EditingSession;

public final class EditingSessionLogCallback implements EditingSession.LogCallback {
    public static final EditingSessionLogCallback INSTANCE = new EditingSessionLogCallback();

    private EditingSessionLogCallback() {    
    }
}
