package com.cylanex.mobile;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

/** Tests of the app's jobs: the server stand-in runs, and each test's screens are closed after it. */
@RunWith(AppTestRunner.class)
public abstract class WithStandIns {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void close() throws Exception {
        AppLauncher.closeAll();
    }
}
