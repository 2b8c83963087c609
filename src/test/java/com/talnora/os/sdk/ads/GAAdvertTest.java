/*
 * Checks that GAAdvert logs the referrer extra under tag "efun" for an install-referrer intent,
 * logs "referrer is null" when the extra is missing, and logs nothing for an intent without an
 * action.
 */
package com.talnora.os.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GAAdvertTest {
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logsTheReferrerOrThatItIsNull() {
        new GAAdvert().GAonReceive(app, new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source=ads"));
        new GAAdvert().GAonReceive(app, new Intent(INSTALL_REFERRER));
        // Log entries keep call order, so index 0 comes from the first call.
        assertEquals("referrer = utm_source=ads", ShadowLog.getLogsForTag("efun").get(0).msg);
        assertEquals("referrer is null", ShadowLog.getLogsForTag("efun").get(1).msg);
    }

    @Test
    public void intentWithoutActionIsDropped() {
        new GAAdvert().GAonReceive(app, new Intent().putExtra("referrer", "utm_source=ads"));
        assertTrue(ShadowLog.getLogsForTag("efun").isEmpty());
    }
}
