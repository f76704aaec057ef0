package cn.com.obmenix.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LinkToAppsTest {

    @Test
    public void warningLinkIsParsedByTheOpenedApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkToApps.linkToWarningApp(activity, "alarm", "w-1", "fire", null);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        Bundle params = LinkToApps.ParseInApps.parseParams(started.intent);
        assertEquals("w-1", params.getString("id"));
        assertEquals("fire", params.getString("title"));
        assertEquals("预警", params.getString("desc"));

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("http://alarm?id=1"));
        assertThrows(IllegalArgumentException.class, () -> LinkToApps.ParseInApps.parseParams(other));
    }
}
