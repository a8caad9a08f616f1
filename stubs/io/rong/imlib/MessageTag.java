// Stand-in for the RongCloud IM SDK (IMLib; a chat service SDK, not served): the tag that names a message type on the wire.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    /** The object name, such as "App:name". */
    String value();

    /** NONE, ISPERSISTED, or ISCOUNTED (stored and counted as unread). */
    int flag() default ISPERSISTED;
}
