/*
 * Starts MyFirebaseInstanceIDService twice with the token-refresh action. It checks that each
 * start logs one line under the service's tag, with the same 36-character token made of lowercase
 * hex digits and dashes.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void tokenEventLogsTheSameTokenEachTime() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // startCommand(0, 1) passes no flags and start id 1, and each line builds a fresh service
        // instance.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseIIDService");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("Refreshed token: [0-9a-f-]{36}"));
        // Equal messages show the token stays the same across instances.
        assertEquals(logs.get(0).msg, logs.get(1).msg);
    }
}
