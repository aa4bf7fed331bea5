package com.rv.oraling2;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Non-test start: runs MainActivity under Robolectric (via JUnitCore) and prints what is on screen (dialogs too).
 * mvn test-compile exec:exec@run [-Dclicks="label,label"] [-Dmic=file.wav]   (forked JVM, recommended)
 *   steps of -Dclicks: label, label#N (the N-th of that label), label=text (types), wait, wait=N (N seconds),
 *   button=N (the earbuds' button: 4 press, 5 hold, 6 release), image=file (answers the image picker); see AppSession
 * mvn test-compile exec:java                                      (in Maven's JVM; System.exit ends Maven too)
 */
public final class RunApp {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("RunApp: " + (result.wasSuccessful() ? "OK" : "FAILED") + " in " + result.getRunTime() + " ms");
        // Robolectric keeps a non-daemon "SDK 35 Main Thread" alive, so the JVM would not end by itself
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
