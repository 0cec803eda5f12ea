package start;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the start command: a bind to a service of the program itself (an explicit intent) is
 * answered, as Android would, with the binder of that service, created once; Robolectric alone
 * answers every bind it was not told of with a null binder.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowBindOwnService extends ShadowContextImpl {
    private static final Map<String, IBinder> BINDERS = new HashMap<String, IBinder>();
    /** Services being created, so a service that binds itself in onCreate is created once. */
    private static final java.util.Set<String> CREATING = new java.util.HashSet<String>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            IBinder binder = BINDERS.get(component.getClassName());
            try {
                Class<?> type = Class.forName(component.getClassName());
                if (binder == null && Service.class.isAssignableFrom(type) && CREATING.add(component.getClassName())) {
                    Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                    binder = service.onBind(intent);
                    BINDERS.put(component.getClassName(), binder);
                    CREATING.remove(component.getClassName());
                }
            } catch (ClassNotFoundException e) {
                // not the program's own service
            }
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                        component, binder);
            }
        }
        return super.bindService(intent, connection, flags);
    }
}
