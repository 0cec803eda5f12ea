package com.samsung.android.gear1plugin.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class SetupWizardEULAActivityTest {
    @Test
    public void nextAppearsOnlyOnceBothAgreementsAreAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        // The plugin's agent and its connection service, bound as Android binds them.
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerProviderService.class),
                agent.onBind(new Intent(app, ManagerProviderService.class)));
        BManagerConnectionService service = Robolectric.buildService(BManagerConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BManagerConnectionService.class),
                service.onBind(new Intent(app, BManagerConnectionService.class)));

        SetupWizardEULAActivity activity = Robolectric.buildActivity(SetupWizardEULAActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View next = activity.findViewById(R.id.buttonright);
        ((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
        assertEquals(View.GONE, next.getVisibility());

        ((CheckBox) activity.findViewById(R.id.checkBox4)).setChecked(true);
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}
