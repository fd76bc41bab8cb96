package com.renvavel.questionbank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvavel.questionbank.stub.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * The replacement server on a free loopback port, with the app pointed at it, and a wait for the
 * answers that reach the main looper from the network threads.
 */
public final class TestServer {

    private static StubServer server;

    /** Starts the server once, points ApiConfig at it and resets its data to the seed. */
    public static StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.start(0, Paths.get("stubs/data.json"), Files.createTempDirectory("stub"));
            System.setProperty("questionbank.siteUrl", "http://127.0.0.1:" + server.getPort());
        }
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
