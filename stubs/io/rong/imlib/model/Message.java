// Stand-in for the RongCloud IM SDK (IMLib; a chat service SDK, not served): a message of a room, as the
// RTC room events hand it on.
package io.rong.imlib.model;

public class Message {
}
