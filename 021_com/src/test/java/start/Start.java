package start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import standin.accessory.AccessoryStandIn;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start command: does Android's part for one part of the program under Robolectric.
 * mvn -q test -Dtest=Start -Dpart=NNN_name [-Dcomponent=class.Name] [-Dpng=file.png] [-Daction=intent.action]
 *     [-Dextras=name=value,...]
 * Loads the part's manifest, creates its Application, starts the component (default: the
 * manifest's launcher activity) as Android would, prints the text the screen shows and saves a PNG.
 * The accessory framework stand-in stands where the SDK binds to it.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected ManifestFactory getManifestFactory(Config config) {
            Config part = new Config.Builder(config)
                    .setManifest(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml").build();
            ManifestFactory factory = super.getManifestFactory(part);
            return ignored -> factory.identify(part);
        }

        @Override
        protected Class<?>[] getExtraShadows(org.junit.runners.model.FrameworkMethod method) {
            return new Class<?>[] {ShadowBindOwnService.class};
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        AccessoryStandIn.install(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml");
        String component = System.getProperty("component");
        if (component == null || component.isEmpty()) {
            component = launcher(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml");
        }
        Class<?> type = Class.forName(component);
        Intent intent = new Intent(System.getProperty("action", "")).setComponent(new ComponentName(app, type.getName()));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        if (masterApp(System.getProperty("part", "021_com") + "/src/main/AndroidManifest.xml") && Activity.class.isAssignableFrom(type)) {
            // A plugin (its manifest names the main app as its master) is opened by the main app for a
            // watch that it has registered in the app registry for the plugin, with the extra deviceid.
            if (intent.getStringExtra("deviceid") == null) intent.putExtra("deviceid", "00:11:22:33:44:55");
            new RegistryDbManagerWithProvider().addDeviceRegistryData(
                    new DeviceRegistryData(app.getPackageName(), "Watch", intent.getStringExtra("deviceid")), app);
            // The watch is paired with the phone, its Bluetooth name readable; the plugin holds the
            // install-time Bluetooth permission its manifest declares.
            shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice watch = adapter.getRemoteDevice(intent.getStringExtra("deviceid"));
            shadowOf(watch).setName("Watch");
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singletonList(watch)));
        }
        if (Activity.class.isAssignableFrom(type)) {
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            // An activity that starts another at once: Android shows the one on top.
            Intent next;
            for (int hops = 0; hops < 5 && (next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null; hops++) {
                System.out.println("activity: " + component + " started " + next.getComponent().getClassName());
                component = next.getComponent().getClassName();
                activity = Robolectric.buildActivity(Class.forName(component).asSubclass(Activity.class), next).setup().get();
                ShadowLooper.idleMainLooper();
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
            save(root, System.getProperty("png", "target/start.png"));
        } else if (Service.class.isAssignableFrom(type)) {
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            System.out.println("service started: " + component);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            System.out.println("receiver ran: " + component);
        } else if (ContentProvider.class.isAssignableFrom(type)) {
            ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, type.getName()), 0);
            Robolectric.setupContentProvider(type.asSubclass(ContentProvider.class), info.authority);
            System.out.println("provider created: " + component + " (authority: " + info.authority + ")");
        } else {
            throw new IllegalArgumentException(component + " is no activity, service, receiver or provider");
        }
    }

    /** Whether the part's manifest names a master app (meta-data master_app_packagename): a plugin. */
    private static boolean masterApp(String manifest) throws Exception {
        NodeList data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(manifest))
                .getDocumentElement().getElementsByTagName("meta-data");
        for (int i = 0; i < data.getLength(); i++) {
            if ("master_app_packagename".equals(((Element) data.item(i)).getAttribute("android:name"))) return true;
        }
        return false;
    }

    /** The activity of the part's manifest whose intent filter has MAIN and LAUNCHER. */
    private static String launcher(String manifest) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(manifest)).getDocumentElement();
        NodeList activities = root.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            NodeList names = activity.getElementsByTagName("*");
            for (int j = 0; j < names.getLength(); j++) filters += " " + ((Element) names.item(j)).getAttribute("android:name");
            if (filters.contains(Intent.ACTION_MAIN) && filters.contains(Intent.CATEGORY_LAUNCHER)) {
                String name = activity.getAttribute("android:name");
                return name.startsWith(".") ? root.getAttribute("package") + name : name;
            }
        }
        throw new IllegalStateException(manifest + " names no launcher activity; give a component");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void save(View root, String path) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
