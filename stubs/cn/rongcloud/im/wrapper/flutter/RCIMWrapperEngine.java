// Stand-in for the RongCloud IM Flutter wrapper (rongcloud_im_wrapper_plugin; its Android code is not in
// the tree): keeps the app's custom message types by their tag and rebuilds a received message's
// content through the type's byte[] constructor.
package cn.rongcloud.im.wrapper.flutter;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMWrapperEngine {
    private static final RCIMWrapperEngine instance = new RCIMWrapperEngine();

    public List<Class<? extends MessageContent>> messageContentClassList;
    private final Map<String, Class<? extends MessageContent>> customTypes = new HashMap<>();

    public static RCIMWrapperEngine getInstance() {
        return instance;
    }

    /** A type without a MessageTag or a byte[] constructor is refused. */
    public void registerCustomMessage(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            try {
                type.getConstructor(byte[].class);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(type.getName() + " has no byte[] constructor", e);
            }
            if (tag == null) {
                throw new IllegalArgumentException(type.getName() + " has no MessageTag");
            }
            customTypes.put(tag.value(), type);
        }
    }

    /** The content of a received message with this object name, or null for a type not registered. */
    public MessageContent decode(String objectName, byte[] content) {
        Class<? extends MessageContent> type = customTypes.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance(content);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
