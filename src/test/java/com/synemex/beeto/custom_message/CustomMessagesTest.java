/*
 * Starts MainActivity from the package's launch intent and reads the message classes it registered
 * with the IM wrapper engine. It then checks that each class, once encoded, decodes by its tag to
 * the same class with its extra and user info kept.
 */
package com.synemex.beeto.custom_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import cn.rongcloud.im.wrapper.flutter.RCIMWrapperEngine;

import com.synemex.beeto.LiveCustomMessage.LiveCustomMessage;
import com.synemex.beeto.MainActivity;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom message types as MainActivity registers them: a sent message comes back as the same type. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessagesTest {

    @Test
    public void registeredTypesRoundTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        List<Class<? extends MessageContent>> list = RCIMWrapperEngine.getInstance().messageContentClassList;
        // The registration order is checked too, not only which classes are there.
        assertEquals(Arrays.asList(DMInviteMessage.class, DMGroupNotificationMessage.class, DMSayHiMessage.class,
                DMLiveCardMessage.class, LiveCustomMessage.class), list);

        for (Class<? extends MessageContent> type : list) {
            // Each type needs a public constructor taking the encoded bytes; an empty JSON object
            // is the body here.
            MessageContent sent = type.getConstructor(byte[].class).newInstance("{}".getBytes(StandardCharsets.UTF_8));
            sent.setExtra("room 7");
            sent.setUserInfo(new UserInfo("42", "Ann", Uri.parse("https://img.example/42.png")));
            // decode is given the type's MessageTag value and the encoded bytes; getting the same
            // class back shows that the tag leads to that type.
            MessageContent received = RCIMWrapperEngine.getInstance().decode(type.getAnnotation(MessageTag.class).value(), sent.encode());
            assertSame(type, received.getClass());
            assertEquals("room 7", received.getExtra());
            assertEquals("Ann", received.getUserInfo().getName());
            // No mention was set, and none may appear after the round trip.
            assertNull(received.getMentionedInfo());
        }
    }
}
