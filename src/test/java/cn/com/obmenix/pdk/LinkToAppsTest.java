/*
 * Drives LinkToApps under Robolectric against a real FragmentActivity, checking the URI and
 * request code of each started link, how the opened app's parser reads that URI back, and how
 * onActivityResult routes results to a listener. Links start from the activity, a platform
 * Fragment or an AndroidX Fragment, and the recorded intent is then popped from the activity's
 * shadow, so each link call is paired with exactly one read of the started queue. The listener
 * appends every callback to answers, and the routing and failure tests assert on its order and
 * size.
 */
package cn.com.obmenix.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.com.obmenix.pdk.exception.PstoreException;

/** Links to other apps, from the three kinds of caller, and the opened app's side. */
@RunWith(RobolectricTestRunner.class)
public class LinkToAppsTest {
    private FragmentActivity activity;
    /**
     * Collects callbacks in arrival order: a Bundle for onComplete, the exception itself for
     * onError, and the string cancel for onCancel, so tests can tell the three apart by type.
     */
    private final List<Object> answers = new ArrayList<>();

    private final LinkToApps.OnLinkAppReturnListener listener = new LinkToApps.OnLinkAppReturnListener() {
        @Override
        public void onComplete(Bundle bundle) {
            answers.add(bundle);
        }

        @Override
        public void onError(PstoreException error) {
            answers.add(error);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so later tests can commit
        // fragments to its managers immediately.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ShadowActivity.IntentForResult started() {
        // Removes the next for-result entry from the shadow's queue; reading twice for one link
        // would return the following link's intent, or null once the queue is empty.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void warningLinkIsParsedByTheOpenedApp() {
        // With activity checking off, as it is by default, starting the link succeeds, so the call
        // returns true.
        assertTrue(LinkToApps.linkToWarningApp(activity, "alarm", "w-1", "fire", listener));

        ShadowActivity.IntentForResult started = started();
        // Warning links use request code 2000; the other content links follow with 2002 and 2003,
        // and the function links use 3001 to 3005.
        assertEquals(2000, started.requestCode);
        // parseParams reads the intent the way the opened app would, returning the URI's query
        // parameters as Bundle strings under the same names.
        Bundle params = LinkToApps.ParseInApps.parseParams(started.intent);
        assertEquals("w-1", params.getString("id"));
        assertEquals("fire", params.getString("title"));
        assertEquals("预警", params.getString("desc"));

        // An ACTION_VIEW intent with a foreign scheme and a bare intent with another action and no
        // data must both throw IllegalArgumentException rather than return an empty Bundle.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("http://alarm?id=1"));
        assertThrows(IllegalArgumentException.class, () -> LinkToApps.ParseInApps.parseParams(other));
        assertThrows(IllegalArgumentException.class, () -> LinkToApps.ParseInApps.parseParams(new Intent("x")));
    }

    @Test
    public void schemeAndFunctionLinksFromAnActivity() {
        LinkToApps.linkToNotificationApp(activity, "n", "1", "t", listener);
        assertEquals("notification://n?id=1&title=t&desc=通知", started().intent.getDataString());
        LinkToApps.linkToTodoApp(activity, "n", "1", "t", listener);
        assertEquals(2002, started().requestCode);
        LinkToApps.linkToOtherApp(activity, "n", "1", "t", listener);
        assertEquals(2003, started().requestCode);

        LinkToApps.linkToRichScanApp(activity, listener);
        ShadowActivity.IntentForResult scan = started();
        assertEquals("function://rich_scan?desc=扫一扫", scan.intent.getDataString());
        assertEquals(3001, scan.requestCode);
        Bundle params = LinkToApps.ParseInApps.parseParams(scan.intent);
        assertNull(params.getString("id"));
        assertEquals("扫一扫", params.getString("desc"));
        LinkToApps.linkToSearchApp(activity, listener);
        assertEquals(3002, started().requestCode);
        LinkToApps.linkToShotApp(activity, listener);
        assertEquals(3003, started().requestCode);
        LinkToApps.linkToAddFriendApp(activity, listener);
        assertEquals(3004, started().requestCode);
        LinkToApps.linkToNearbyApp(activity, listener);
        assertEquals(3005, started().requestCode);
    }

    @Test
    public void linksFromFragments() {
        android.app.Fragment fragment = new android.app.Fragment();
        // Both kinds of fragment are attached with commitNow so they have a host before linking,
        // and the intents they start land on the activity's shadow, where started() reads them.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        androidx.fragment.app.Fragment fragmentX = new androidx.fragment.app.Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragmentX, "x").commitNow();

        LinkToApps.linkToWarningApp(fragment, "a", "1", "t", listener);
        assertEquals("warning://a?id=1&title=t&desc=预警", started().intent.getDataString());
        LinkToApps.linkToTodoApp(fragmentX, "a", "2", "t", listener);
        assertEquals("todo://a?id=2&title=t&desc=待办", started().intent.getDataString());
        LinkToApps.linkToNearbyApp(fragmentX, listener);
        assertEquals("function://nearby?desc=附近的人", started().intent.getDataString());
        LinkToApps.linkToShotApp(fragment, listener);
        assertEquals("function://shot?desc=拍一拍", started().intent.getDataString());

        // linkToApps takes a ready-made URI and starts it without a request code, so its intent is
        // read with getNextStartedActivity rather than from the for-result queue.
        assertTrue(LinkToApps.linkToApps(fragmentX, "app://demo/detail?id=9"));
        assertEquals("app://demo/detail?id=9", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void generatedUris() {
        String uri = LinkToApps.generalUri("demo", "9", "s");
        assertTrue(uri.startsWith("app://demo?"));
        assertTrue(uri.contains("id=9&") && uri.contains("summary=s&"));
        // With a null parameter argument, generateUri only joins scheme, host and path.
        assertEquals("check://demo/detail", LinkToApps.generateUri("check", "demo", "/detail", null));
    }

    @Test
    public void resultsAreRouted() {
        Intent ok = new Intent().putExtra("answer", 42);
        // Request code 2000 with RESULT_OK hands the result extras to onComplete, so the 42 stored
        // under answer is read back from the first answer.
        LinkToApps.onActivityResult(2000, Activity.RESULT_OK, ok, listener);
        assertEquals(42, ((Bundle) answers.get(0)).getInt("answer"));

        PstoreException error = new PstoreException("busy");
        // An error extra holding a PstoreException goes to onError as the same instance, which
        // assertSame checks.
        LinkToApps.onActivityResult(3003, Activity.RESULT_OK, new Intent().putExtra("error", error), listener);
        assertSame(error, answers.get(1));

        // RESULT_CANCELED leads to onCancel even when the data is null.
        LinkToApps.onActivityResult(3005, Activity.RESULT_CANCELED, null, listener);
        assertEquals("cancel", answers.get(2));
        // RESULT_OK with null data for a known code still fires one callback, which takes the
        // count from three to four.
        LinkToApps.onActivityResult(2001, Activity.RESULT_OK, null, listener);
        assertEquals(4, answers.size());

        // A code outside the link ranges, such as 10000, throws rather than being ignored;
        // LinkToCheckApps, by contrast, silently drops foreign codes.
        assertThrows(RuntimeException.class, () -> LinkToApps.onActivityResult(10000, Activity.RESULT_OK, ok, listener));
    }

    @Test
    public void noAppHandlesTheLink() {
        // With activity checking on, an intent that nothing resolves fails to start, so the call
        // returns false and onError gets a message naming the link kind's label.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(LinkToApps.linkToWarningApp(activity, "alarm", "w-1", "fire", listener));
        assertEquals("未找到匹配<预警>的页面", ((PstoreException) answers.get(0)).getMessage());
        // An AndroidX Fragment that was never added to an activity also gives false.
        assertFalse(LinkToApps.linkToApps(new androidx.fragment.app.Fragment(), "app://demo"));
    }
}
