package com.dorravik.tradesmart;

import com.dorravik.tradesmart.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/**
 * The start command (README: mvn -B test -Pstart): starts the stand-in servers, launches
 * SplashScreen and plays the system's part, printing each screen the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(SplashScreen.class);
        String shown = "";
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            host.run(250);
            String now = host.describe();
            if (!now.equals(shown)) {
                System.out.println("=== screen ===\n" + now);
                shown = now;
            }
        }
    }
}
