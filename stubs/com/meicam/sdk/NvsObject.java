// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.HashMap;

/** Base of the SDK's objects: each carries named attachments. */
public class NvsObject {
    private final HashMap<String, Object> attachments = new HashMap<>();

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }
}
