package com.torrelia.parent.kindergarten;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Base of the job tests: the server replacement runs from its seed, and each test is a fresh run of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() {
        server = Phone.server();
        // the phone's IMEI, which the app sends with each request
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        org.robolectric.Shadows.shadowOf(tm).setDeviceId("860000000000001");
    }

    @After
    public void endProcess() {
        Phone.endProcess();
    }
}
