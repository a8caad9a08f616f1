/*
 * Launches TestActivity under Robolectric once with a params map in its intent and once with no
 * extras, and reads the text its display TextView shows each time.
 */
package com.synemex.beeto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native test page that Dart opens through the router shows the params it was given ("null" without). */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsItsParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "flutter");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("params", params);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // The expected text is HashMap's toString, so the one-entry map from → flutter is rendered
        // as {from=flutter}.
        assertEquals("{from=flutter}", ((TextView) activity.findViewById(R.id.tv_demo_display)).getText().toString());
        // Built with no intent at all; the text must then be the four characters null, not an
        // empty string.
        TestActivity without = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("null", ((TextView) without.findViewById(R.id.tv_demo_display)).getText().toString());
    }
}
