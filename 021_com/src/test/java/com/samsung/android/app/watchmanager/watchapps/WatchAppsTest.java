package com.samsung.android.app.watchmanager.watchapps;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WatchAppsTest {
    private static final String APP = "<item><AppName>%s</AppName><ClassName>c</ClassName><PackageName>%s</PackageName>"
            + "<ImageFileName>%s.png</ImageFileName><SettingFileName></SettingFileName><PreLoad>false</PreLoad>"
            + "<IsAppWidget>false</IsAppWidget></item>";

    @Test
    public void theWatchAppsTabListsTheAppsTheWatchReported() throws Exception {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("wapplist.xml", 0)) {
            out.write(("<wapps>" + String.format(APP, "Weather", "com.watch.weather", "weather")
                    + String.format(APP, "Timer", "com.watch.timer", "timer") + "</wapps>").getBytes());
        }
        WatchApps activity = Robolectric.buildActivity(WatchApps.class).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.WatchAppsList);
        assertEquals(2, list.getAdapter().getCount());
    }
}
