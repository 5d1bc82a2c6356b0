package com.renvavo.vanillamusicdownload;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application, so the app's own start-up is skipped, and checks that two literal
 * resource ids still resolve to the resource names the test expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void numericIdsNameTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // getResourceName returns "package:type/name", and split(":")[1] keeps only the
        // "type/name" part that is compared.
        assertEquals("mipmap/ic_launcher", context.getResources().getResourceName(2131623939).split(":")[1]);
        assertEquals("color/success_stroke_color", context.getResources().getResourceName(2131100045).split(":")[1]);
    }
}
