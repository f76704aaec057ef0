/*
 * Stand-in for the platform app's keep-alive service (PstoreInvocationHelper's
 * ACTION_EXTERNAL_INVOCATION). Not the real service: it reads the caller's package from the
 * pstore://keep_alive uri and answers through the caller's feedback PendingIntent.
 */
package cn.com.obmenix.pstore;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.obmenix.pdk.utils.PstoreInvocationHelper;

public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkg = intent.getData().getQueryParameter("pkg");
        PendingIntent feedback = intent.getParcelableExtra(PstoreInvocationHelper.KEY_FEEDBACK_PI);
        try {
            feedback.send(this, 0, new Intent().putExtra(PstoreInvocationHelper.KEY_FEEDBACK_MSG,
                    "Pstore is alive for " + pkg));
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
