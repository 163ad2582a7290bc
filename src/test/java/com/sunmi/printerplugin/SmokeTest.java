package com.sunmi.printerplugin;

import static org.junit.Assert.*;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void boots() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Printer Plugin", app.getString(com.sunmi.externalprinterlibrary.R.string.app_name));
        assertEquals("com.sunmi.printerplugin", app.getPackageName());
    }
}
