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
    }

    @After
    public void endProcess() {
        Phone.endProcess();
    }
}
