/*
 * Test application that supplies what Robolectric leaves out before the real SamanthaApplication
 * startup runs. It creates BLEService and BLECmdOutService and registers their binders for
 * bindService, and it sets up the Picasso content provider. super.onCreate must come last, since
 * it is what binds these services.
 */
package com.landario.samantha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.bluetooth.v2.BLECmdOutService;
import com.landario.samantha.bluetooth.v2.BLEService;

import org.robolectric.Robolectric;

/**
 * The app's application as the host runs it: Robolectric binds no service by itself, so the
 * services the app binds are created here and handed to bindService, as Android would, before
 * SamanthaApplication.onCreate binds them.
 */
public class HostApplication extends SamanthaApplication {
    @Override
    public void onCreate() {
        for (Class<? extends Service> cls : java.util.List.of(BLEService.class, BLECmdOutService.class)) {
            Intent intent = new Intent(this, cls);
            // create() runs the service's onCreate. The binder from onBind is what the app's
            // ServiceConnection receives for that intent.
            Service service = Robolectric.buildService(cls, intent).create().get();
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, cls), service.onBind(intent));
        }
        // Android creates the manifest's content providers before the application; Robolectric does not.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        super.onCreate();
    }
}
