/*
 * A Robolectric shadow of ContextImpl, installed through a Config's shadows or a runner's extra
 * shadows. bindService resolves the intent to a component, either the explicit one or one found by
 * scanning the manifests of the parts in the working directory. It creates that service once with
 * Robolectric, caches what onBind returns per class and action, and registers the binder with the
 * application's shadow. Only then does it hand the call to the ordinary ShadowContextImpl bind.
 * All three collections are static and never cleared, so services and binders persist for the
 * whole JVM run.
 */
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the start command: a bind to a service of the program itself (an explicit intent, or an
 * action that a service of the named package declares in its part's manifest) is answered, as
 * Android would, with the binder that service gives for the intent, the service created once;
 * Robolectric alone answers every bind it was not told of with a null binder.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowBindOwnService extends ShadowContextImpl {
    /**
     * Keyed by class name, '#' and the intent action, with the text "null" when there is no
     * action. One service can therefore hand out a different binder for each action it is bound
     * with.
     */
    private static final Map<String, IBinder> BINDERS = new HashMap<String, IBinder>();
    /**
     * One instance per service class, shared by all of its actions, so onCreate runs only once.
     */
    private static final Map<String, Service> SERVICES = new HashMap<String, Service>();
    /** Services being created, so a service that binds itself in onCreate is created once. */
    private static final java.util.Set<String> CREATING = new java.util.HashSet<String>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // An explicit component always wins; the manifests are searched only when the intent has
        // none.
        ComponentName component = intent.getComponent() != null ? intent.getComponent() : declared(intent);
        // Reached only when no manifest declares the action either. An intent with neither a
        // component nor a package skips this check and goes to the default bind.
        if (component == null && intent.getPackage() != null && !installed(intent.getPackage())) {
            // Android finds no service for it: the bind fails.
            return false;
        }
        if (component != null) {
            // A service answers each distinct intent (its action) with the binder onBind gives for it.
            String key = component.getClassName() + "#" + intent.getAction();
            IBinder binder = BINDERS.get(key);
            try {
                Class<?> type = Class.forName(component.getClassName());
                // CREATING.add returns false while this class is still being created further up
                // the stack. Creation is then skipped and binder stays null, so a service that
                // binds itself from onCreate gets the default answer instead of recursing.
                if (binder == null && Service.class.isAssignableFrom(type) && CREATING.add(component.getClassName())) {
                    Service service = SERVICES.get(component.getClassName());
                    if (service == null) {
                        // Creating the service with the bind intent runs its onCreate before
                        // onBind is asked.
                        service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                        SERVICES.put(component.getClassName(), service);
                    }
                    binder = service.onBind(intent);
                    BINDERS.put(key, binder);
                    CREATING.remove(component.getClassName());
                }
            } catch (ClassNotFoundException e) {
                // not the program's own service
            }
            // A null binder, whether from onBind or from a class that could not be loaded, is
            // never registered. super then answers as Robolectric does by default.
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                        component, binder);
            }
        }
        // Registration happens before this call, so super finds the binder for this exact intent.
        return super.bindService(intent, connection, flags);
    }

    private static boolean installed(String packageName) {
        try {
            // Asks the shadowed package manager; NameNotFoundException is the only answer that
            // counts as not installed.
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The service that declares the intent's action in the manifest of the part whose package the
     * intent names, as Android resolves such an intent; null when no part declares it.
     */
    private static ComponentName declared(Intent intent) {
        if (intent.getPackage() == null || intent.getAction() == null) {
            return null;
        }
        // Relative to the working directory: every subdirectory holding
        // src/main/AndroidManifest.xml counts as a part. listFiles returns null when '.' cannot be
        // listed, and that is treated as no parts.
        File[] parts = new File(".").listFiles();
        for (File part : parts == null ? new File[0] : parts) {
            File manifest = new File(part, "src/main/AndroidManifest.xml");
            if (!manifest.isFile()) {
                continue;
            }
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement();
                // Only the manifest whose root package attribute equals the intent's package is
                // searched.
                if (!intent.getPackage().equals(root.getAttribute("package"))) {
                    continue;
                }
                NodeList services = root.getElementsByTagName("service");
                for (int i = 0; i < services.getLength(); i++) {
                    Element service = (Element) services.item(i);
                    NodeList actions = service.getElementsByTagName("action");
                    for (int j = 0; j < actions.getLength(); j++) {
                        // The first match in document order wins, across services and parts alike.
                        // Attributes are read by their prefixed names, such as android:name,
                        // because the parser is not namespace-aware.
                        if (intent.getAction().equals(((Element) actions.item(j)).getAttribute("android:name"))) {
                            String name = service.getAttribute("android:name");
                            // A relative name such as ".Sync" in package com.example becomes
                            // com.example.Sync; a fully qualified name is kept as written.
                            return new ComponentName(intent.getPackage(), name.startsWith(".") ? intent.getPackage() + name : name);
                        }
                    }
                }
            } catch (Exception e) {
                // Any unreadable manifest aborts the bind with its path, rather than being
                // skipped.
                throw new IllegalStateException(manifest + ": " + e);
            }
        }
        return null;
    }
}
