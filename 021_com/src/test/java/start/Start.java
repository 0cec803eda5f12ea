/*
 * A JUnit entry point that Maven runs to play Android's part for one part of the program. Runner
 * points Robolectric at the manifest named by the part property, which defaults to 021_com, and
 * adds the bind and tab host shadows. start picks the component, builds its intent from the
 * action, extras and data properties, and prepares the phone: Bluetooth, permissions, activities
 * known to the package manager, and system services. It then creates the component according to
 * its kind. For an activity it follows up to five immediate hand-offs, prints the visible text and
 * writes a PNG. Each private helper parses the manifest from disk again on every call.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.motion.MotionRecognitionManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferListActivityTest;
import com.samsung.android.app.watchmanager.MyAppsTabActivityTest;

import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import standin.accessory.AccessoryStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start command: does Android's part for one part of the program under Robolectric.
 * mvn -q test -Dtest=Start -Dpart=NNN_name [-Dcomponent=class.Name] [-Dpng=file.png] [-Daction=intent.action]
 *     [-Dextras=name=value,...] [-Ddata=uri]
 * Loads the part's manifest, creates its Application, starts the component (default: the
 * manifest's launcher activity) as Android would, prints the text the screen shows and saves a PNG.
 * The accessory framework stand-in stands where the SDK binds to it.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws Exception {
            // Binding the provider into the injector gives every test method the qualifiers and
            // application choice made in application().
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, application()).build());
        }

        /** A part whose manifest names no Application gets a plain one, as on a phone. */
        private static GlobalConfigProvider application() throws Exception {
            // The phone's screen: 360 by 740 dp.
            Config.Builder builder = new Config.Builder().setQualifiers("w360dp-h740dp");
            // Only the first application element is read. When it names a class, Application is
            // left unset so the manifest's own class is used; when it names none,
            // Application.class is set explicitly.
            Config config = ((Element) manifest().getElementsByTagName("application").item(0)).hasAttribute("android:name")
                    ? builder.build() : builder.setApplication(Application.class).build();
            // The Config is built once, when the runner is constructed, and the lambda returns
            // that same object every time.
            return () -> config;
        }

        @Override
        protected ManifestFactory getManifestFactory(Config config) {
            // The part property replaces whatever manifest the Config carries, so one runner
            // serves every part. For example, -Dpart=NNN_name reads
            // NNN_name/src/main/AndroidManifest.xml.
            Config part = new Config.Builder(config)
                    .setManifest(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml").build();
            ManifestFactory factory = super.getManifestFactory(part);
            // The returned factory ignores the config it is later given and always identifies the
            // part's manifest.
            return ignored -> factory.identify(part);
        }

        @Override
        protected Class<?>[] getExtraShadows(org.junit.runners.model.FrameworkMethod method) {
            // The platform's own TabHost (a page's tabs are activities it runs), as the my apps tests have it.
            return new Class<?>[] {ShadowBindOwnService.class, MyAppsTabActivityTest.PlatformTabHost.class,
                    MyAppsTabActivityTest.PlatformTabSpec.class, MyAppsTabActivityTest.NoSandbox.class};
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Installed before the component is created, so the component's first binds already find
        // it.
        AccessoryStandIn.install(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml");
        String component = System.getProperty("component");
        if (component == null || component.isEmpty()) {
            component = launcher();
        }
        Class<?> type = Class.forName(component);
        // Without the action property the intent gets an empty action string, not a null one. The
        // explicit component means no intent resolution takes place.
        Intent intent = new Intent(System.getProperty("action", "")).setComponent(new ComponentName(app, type.getName()));
        // name=value: a string; name:long=value (int, boolean): a value of that type; bundle/name=value: one in a bundle.
        Bundle extras = new Bundle();
        // Entries are split on every comma, and there is no escape for a comma inside a value.
        for (String extra : System.getProperty("extras", "").split(",")) {
            // Text without '=' is skipped, including the single empty entry left when the extras
            // property is absent.
            if (!extra.contains("=")) continue;
            // Only the first '=' separates name from value, so a value may contain further '='.
            // The ':' suffix is split off before the bundle prefix is handled: "cfg/n:int=3" puts
            // the int 3 under n in a bundle named cfg.
            String[] name = extra.substring(0, extra.indexOf('=')).split(":");
            String value = extra.substring(extra.indexOf('=') + 1);
            Bundle into = extras;
            // A slash at index 0 is not a bundle prefix, so "/x=1" stores "/x" as a top-level
            // string.
            int slash = name[0].indexOf('/');
            if (slash > 0) {
                // The first entry that names a bundle creates it, and later entries with the same
                // prefix add to that same bundle.
                if (extras.getBundle(name[0].substring(0, slash)) == null) extras.putBundle(name[0].substring(0, slash), new Bundle());
                into = extras.getBundle(name[0].substring(0, slash));
                name[0] = name[0].substring(slash + 1);
            }
            // A missing or unknown type suffix, such as ":float", stores the value as a string.
            switch (name.length > 1 ? name[1] : "") {
                case "long": into.putLong(name[0], Long.parseLong(value)); break;
                case "int": into.putInt(name[0], Integer.parseInt(value)); break;
                case "boolean": into.putBoolean(name[0], Boolean.parseBoolean(value)); break;
                default: into.putString(name[0], value);
            }
        }
        // Extras are attached only when at least one entry was parsed, so the intent never carries
        // an empty bundle.
        if (!extras.isEmpty()) intent.putExtras(extras);
        if (!System.getProperty("data", "").isEmpty()) intent.setData(Uri.parse(System.getProperty("data")));
        // The phone: Bluetooth on and the watch paired with it (a wrist watch, its name readable).
        if (masterApp() && Activity.class.isAssignableFrom(type)) {
            // A plugin (its manifest names the main app as its master) is opened by the main app for a
            // watch that it has registered in the app registry for the plugin, with the extra deviceid.
            if (intent.getStringExtra("deviceid") == null) intent.putExtra("deviceid", "00:11:22:33:44:55");
            // The registry row ties this package to the device id that the intent now carries,
            // whether it came from the extras or from the default just set.
            new RegistryDbManagerWithProvider().addDeviceRegistryData(
                    new DeviceRegistryData(app.getPackageName(), "Watch", intent.getStringExtra("deviceid")), app);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The paired device uses the same id as the registry row; when no deviceid extra is
        // present, the fixed default is used.
        BluetoothDevice watch = adapter.getRemoteDevice(intent.hasExtra("deviceid") ? intent.getStringExtra("deviceid") : "00:11:22:33:44:55");
        shadowOf(watch).setName("Watch");
        shadowOf(watch).setAlias("Watch");
        shadowOf(watch).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.WEARABLE_WRIST_WATCH));
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singletonList(watch)));
        // The permissions the manifest asks for: granted at install, the runtime ones as the user allows them.
        NodeList permissions = manifest().getElementsByTagName("uses-permission");
        // Every requested permission is granted, with no distinction between install-time and
        // runtime permissions.
        for (int i = 0; i < permissions.getLength(); i++) shadowOf(app).grantPermissions(((Element) permissions.item(i)).getAttribute("android:name"));
        // The package manager knows the part's activities too (it was given 021's manifest).
        NodeList activities = manifest().getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            ActivityInfo info = new ActivityInfo();
            info.name = ((Element) activities.item(i)).getAttribute("android:name");
            // Activities that the package manager already resolves are skipped, so their existing
            // entries are not overwritten.
            if (!app.getPackageManager().queryIntentActivities(new Intent().setClassName(app, info.name), 0).isEmpty()) continue;
            info.packageName = app.getPackageName();
            info.applicationInfo = app.getApplicationInfo();
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        }
        // The maker's motion recognition service (stand-in), a default ringtone the media player can
        // open, the media store.
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("motion_recognition", new MotionRecognitionManager());
        // Every media source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registers the Media provider under the authority "media", so queries against that
        // authority reach it.
        Robolectric.setupContentProvider(SAMusicTransferListActivityTest.Media.class, "media");
        if (Activity.class.isAssignableFrom(type)) {
            // Frames come as the clock moves (a tenth of a second here), so a screen that animates for
            // ever is shown as it stands then.
            ShadowChoreographer.setPaused(true);
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            // Runs 100 ms of main-looper time, so work posted during setup and any first start
            // request are handled.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // An activity that starts another at once: Android shows the one on top.
            Intent next;
            // getNextStartedActivity takes the intent off the queue. The loop stops after five
            // hops, when nothing was started, or when the started intent has no explicit
            // component; the activity last built is the one shown.
            for (int hops = 0; hops < 5 && (next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null; hops++) {
                System.out.println("activity: " + component + " started " + next.getComponent().getClassName());
                component = next.getComponent().getClassName();
                activity = Robolectric.buildActivity(Class.forName(component).asSubclass(Activity.class), next).setup().get();
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("activity: " + component + " (title: " + activity.getTitle() + ")");
            print(root);
            // A dialog the activity shows stands on top of it.
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                root = dialog.getWindow().getDecorView();
                System.out.println("dialog:");
                print(root);
            }
            // The PNG shows the dialog's window when one is showing, and otherwise the activity's.
            // Without the png property it goes to target/start.png.
            save(root, System.getProperty("png", "target/start.png"));
        } else if (Service.class.isAssignableFrom(type)) {
            // Runs onCreate and then onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            System.out.println("service started: " + component);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            System.out.println("receiver ran: " + component);
        } else if (ContentProvider.class.isAssignableFrom(type)) {
            // Fails with IllegalArgumentException before anything is created if the manifest has
            // no provider of that name.
            ProviderInfo info = provider(app, component);
            Robolectric.buildContentProvider(type.asSubclass(ContentProvider.class)).create(info);
            System.out.println("provider created: " + component + " (authority: " + info.authority + ")");
        } else {
            throw new IllegalArgumentException(component + " is no activity, service, receiver or provider");
        }
    }

    /** The part's manifest. */
    private static Element manifest() throws Exception {
        // Parsed without namespace awareness, so callers read attributes by prefixed names such as
        // "android:name".
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml")).getDocumentElement();
    }

    /** The provider's entry of the part's manifest, as Android installs it. */
    private static ProviderInfo provider(Application app, String name) throws Exception {
        NodeList providers = manifest().getElementsByTagName("provider");
        for (int i = 0; i < providers.getLength(); i++) {
            Element entry = (Element) providers.item(i);
            // The name must equal android:name exactly as written, so a leading-dot name in the
            // manifest does not match the fully qualified class name.
            if (!name.equals(entry.getAttribute("android:name"))) continue;
            ProviderInfo info = new ProviderInfo();
            info.name = name;
            info.packageName = app.getPackageName();
            info.applicationInfo = app.getApplicationInfo();
            info.authority = entry.getAttribute("android:authorities");
            // An absent attribute reads as an empty string, which parses to false.
            info.exported = Boolean.parseBoolean(entry.getAttribute("android:exported"));
            info.grantUriPermissions = Boolean.parseBoolean(entry.getAttribute("android:grantUriPermissions"));
            info.readPermission = entry.hasAttribute("android:readPermission") ? entry.getAttribute("android:readPermission") : null;
            info.writePermission = entry.hasAttribute("android:writePermission") ? entry.getAttribute("android:writePermission") : null;
            info.metaData = new Bundle();
            NodeList data = entry.getElementsByTagName("meta-data");
            for (int j = 0; j < data.getLength(); j++) {
                // Every meta-data entry is read as a resource reference: "@xml/paths" loses its
                // '@' and resolves to the id of xml/paths in the app's package, or 0 when no such
                // resource exists.
                info.metaData.putInt(((Element) data.item(j)).getAttribute("android:name"), app.getResources().getIdentifier(
                        ((Element) data.item(j)).getAttribute("android:resource").substring(1), null, app.getPackageName()));
            }
            return info;
        }
        throw new IllegalArgumentException(name + " is no provider of the part's manifest");
    }

    /** Whether the part's manifest names a master app (meta-data master_app_packagename): a plugin. */
    private static boolean masterApp() throws Exception {
        // Any meta-data element counts, wherever it sits in the manifest, including under an
        // activity.
        NodeList data = manifest().getElementsByTagName("meta-data");
        for (int i = 0; i < data.getLength(); i++) {
            if ("master_app_packagename".equals(((Element) data.item(i)).getAttribute("android:name"))) return true;
        }
        return false;
    }

    /** The activity of the part's manifest whose intent filter has MAIN and LAUNCHER. */
    private static String launcher() throws Exception {
        Element root = manifest();
        NodeList activities = root.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            NodeList names = activity.getElementsByTagName("*");
            // Collects the android:name of every descendant element into one string. The action
            // and the category may therefore come from different intent filters of the same
            // activity, and a longer name that contains either one also matches.
            for (int j = 0; j < names.getLength(); j++) filters += " " + ((Element) names.item(j)).getAttribute("android:name");
            // The first activity in document order that matches wins.
            if (filters.contains(Intent.ACTION_MAIN) && filters.contains(Intent.CATEGORY_LAUNCHER)) {
                String name = activity.getAttribute("android:name");
                return name.startsWith(".") ? root.getAttribute("package") + name : name;
            }
        }
        throw new IllegalStateException(System.getProperty("part", "021_com") + " names no launcher activity; give a component");
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text is printed depth-first in child order; empty text views are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void save(View root, String path) throws Exception {
        // A view that has not been laid out, with a width or height of 0, falls back to 480 by 800
        // px. Measuring and laying out exactly at that size also lays an already laid-out view out
        // again at its own size.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        // Parent directories are created as needed; a bare file name has no parent and is written
        // to the working directory.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
