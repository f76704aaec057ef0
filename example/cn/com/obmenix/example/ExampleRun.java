package cn.com.obmenix.example;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.obmenix.pdk.Await;
import cn.com.obmenix.pstore.PstoreHost;

/**
 * Runs the example app: the stand-ins play the platform app and its servers (a logged-in user,
 * the example app known to the Pstore server, a GPS fix), and the app's activity makes its calls.
 * Run it with: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PstoreHost platform = PstoreHost.start(app);
        platform.logIn("zhangsan", "张三", "110101199001011234", "13800000000", "1001", "指挥中心");
        platform.getServer().addClient(ExampleActivity.APP_KEY);
        platform.addLocation(116.3914, 39.9073);

        // The platform is logged in, knows APP_KEY and holds a location before the activity makes
        // its first call.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // These calls log seven lines once every answer has come in, which the wait below counts
        // on.
        activity.showPlatformUser();
        activity.signOnAndRequestUser();
        // Completes the sign-on that signOnAndRequestUser started.
        platform.answerSso(activity, true);
        activity.pushAndShare();
        activity.showCurrentAddress();

        // The HTTP answers come back on the main looper: wait for them, 10 s at most.
        Await.until(() -> activity.lines.size() >= 7);
    }
}
