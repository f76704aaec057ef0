/*
 * Exercises LinkToCheckApps under Robolectric: it starts person and vehicle checks from an
 * activity, a platform Fragment and an AndroidX Fragment, parses each started intent as the check
 * app would, and routes results to an OnCheckedListener. Each started check is removed from the
 * activity's for-result queue exactly once, by parseStarted, so any inspection made before it has
 * to peek rather than pop. The listener records callbacks in answers in order, and the routing and
 * failure tests check that order and the count.
 */
package cn.com.obmenix.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.com.obmenix.pdk.exception.PstoreException;

/** Person and vehicle checks, from the three kinds of caller, and the check app's side. */
@RunWith(RobolectricTestRunner.class)
public class LinkToCheckAppsTest {
    private FragmentActivity activity;
    /**
     * Holds a Bundle for each completion, the exception for each error, and the string cancel for
     * each cancellation, in the order they arrive.
     */
    private final List<Object> answers = new ArrayList<>();

    private final LinkToCheckApps.OnCheckedListener listener = new LinkToCheckApps.OnCheckedListener() {
        @Override
        public void onComplete(Bundle data) {
            answers.add(data);
        }

        @Override
        public void onError(PstoreException e) {
            answers.add(e);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Bundle parseStarted() {
        // Each call consumes one started check from the activity's shadow, so it must be matched
        // with exactly one link call, or later assertions read the wrong intent.
        return LinkToCheckApps.ParseInCheckApps.parseParams(shadowOf(activity).getNextStartedActivityForResult().intent);
    }

    @Test
    public void personAndVehicleChecks() {
        assertTrue(LinkToCheckApps.linkToPersonCheckApps(activity, "110101199001011234", listener));
        assertEquals(LinkToCheckApps.REQUEST_CODE_PERSON_CHECK,
                shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Bundle person = parseStarted();
        // Besides the query parameters, the parsed Bundle carries the URI host under host, which
        // names the kind of check.
        assertEquals("person", person.getString("host"));
        assertEquals("110101199001011234", person.getString("idcard"));

        android.app.Fragment fragment = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // A vehicle check passes plate number, plate type and VIN, which come back as lpn, lpt and
        // vin in the order the method takes them.
        LinkToCheckApps.linkToVehicleCheckApps(fragment, "京A12345", "02", "LSVAA4182E2184847", listener);
        Bundle vehicle = parseStarted();
        assertEquals("vehicle", vehicle.getString("host"));
        assertEquals("京A12345", vehicle.getString("lpn"));
        assertEquals("02", vehicle.getString("lpt"));
        assertEquals("LSVAA4182E2184847", vehicle.getString("vin"));

        androidx.fragment.app.Fragment fragmentX = new androidx.fragment.app.Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragmentX, "x").commitNow();
        // Only one field is checked for each AndroidX call, but the parse still consumes the whole
        // started intent, so the queue stays aligned.
        LinkToCheckApps.linkToPersonCheckApps(fragmentX, "220101", listener);
        assertEquals("220101", parseStarted().getString("idcard"));
        LinkToCheckApps.linkToVehicleCheckApps(fragmentX, "京B1", "01", "V1", listener);
        assertEquals("V1", parseStarted().getString("vin"));
    }

    @Test
    public void parseRejectsOtherActionsSchemesAndHosts() {
        Uri person = Uri.parse("check://person?idcard=1");
        // A valid check URI sent with ACTION_SEND, a view intent with another scheme, and the
        // check scheme with an unknown host such as house must all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () ->
                LinkToCheckApps.ParseInCheckApps.parseParams(new Intent(Intent.ACTION_SEND, person)));
        assertThrows(IllegalArgumentException.class, () -> LinkToCheckApps.ParseInCheckApps.parseParams(
                new Intent(Intent.ACTION_VIEW, Uri.parse("verify://person?idcard=1"))));
        assertThrows(IllegalArgumentException.class, () -> LinkToCheckApps.ParseInCheckApps.parseParams(
                new Intent(Intent.ACTION_VIEW, Uri.parse("check://house?id=1"))));
    }

    @Test
    public void resultsAreRouted() {
        // Code 1000 with RESULT_OK passes the extras to onComplete; passing true as the default to
        // getBoolean proves that wanted=false actually arrived.
        LinkToCheckApps.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("wanted", false), listener);
        assertFalse(((Bundle) answers.get(0)).getBoolean("wanted", true));
        PstoreException error = new PstoreException("offline");
        // Code 1001 reports an error extra through onError, passing the very exception instance
        // that was put in.
        LinkToCheckApps.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("error", error), listener);
        assertSame(error, answers.get(1));
        LinkToCheckApps.onActivityResult(1001, Activity.RESULT_CANCELED, null, listener);
        assertEquals("cancel", answers.get(2));
        // Code 2000 is not a check request code, so the result is dropped without any callback and
        // the count stays at three.
        LinkToCheckApps.onActivityResult(2000, Activity.RESULT_OK, new Intent(), listener);
        assertEquals(3, answers.size());
        // A check app that finishes with RESULT_OK and no result intent completes the check.
        LinkToCheckApps.onActivityResult(1000, Activity.RESULT_OK, null, listener);
        // The completion with null data counts as one more callback, which brings the count to
        // four.
        assertEquals(4, answers.size());
    }

    @Test
    public void noCheckAppInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, no check app resolves, so the call returns false and onError
        // receives the fixed no-check-app message asserted below.
        assertFalse(LinkToCheckApps.linkToPersonCheckApps(activity, "1", listener));
        assertEquals("终端中未注册任何\"核查\"应用", ((PstoreException) answers.get(0)).getMessage());
    }
}
