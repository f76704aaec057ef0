package cn.com.obmenix.pdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for an AsyncTask's answer: short sleeps while the main looper is idled, 10 s at most. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, so 10 s; idle() runs the work queued on the main looper,
        // where the answers are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a late answer on the last round
        // still passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
