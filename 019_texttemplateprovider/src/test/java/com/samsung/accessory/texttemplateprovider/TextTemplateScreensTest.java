/*
 * Robolectric test of the two template screens working together. The list activity, once bound to
 * the app's agent service, shows the stock templates. Its create menu opens the editor for a
 * result, and the editor's result, delivered back to the list, adds one more row.
 */
package com.samsung.accessory.texttemplateprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.texttemplateprovider.sync.TextTemplateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "019_texttemplateprovider/src/main/AndroidManifest.xml")
public class TextTemplateScreensTest {

    /**
     * Passing a null convertView makes the adapter build a fresh row, and the text is read from
     * its List_Item view.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.List_Item)).getText().toString();
    }

    @Test
    public void listShowsStockTemplatesAndAddsOneWrittenInTheEditor() {
        // The list binds the app's own agent service.
        TextTemplateService agent = Robolectric.buildService(TextTemplateService.class).create().get();
        // Any bind to TextTemplateService now returns this agent's binder, so the list and the
        // test share one running service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TextTemplateService.class), agent.onBind(null));
        TextTemplateListActivity list = Robolectric.buildActivity(TextTemplateListActivity.class).setup().get();
        ListView view = list.findViewById(R.id.templates);
        String[] stock = list.getResources().getStringArray(R.array.templates);
        // At first the list holds exactly the stock array, in the same order as the first row
        // shows.
        assertEquals(stock.length, view.getAdapter().getCount());
        assertEquals(stock[0], row(view, 0));

        // Create: the list opens the editor, the editor gives back the text, the list stores it.
        list.onOptionsItemSelected(new RoboMenuItem(createMenuId()));
        // Takes the intent the list started for a result, so the editor can be built from it and
        // the result sent back against it.
        ShadowActivity.IntentForResult editIntent = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TextTemplateEditActivity.class.getName(), editIntent.intent.getComponent().getClassName());
        TextTemplateEditActivity editor = Robolectric.buildActivity(TextTemplateEditActivity.class, editIntent.intent).setup().get();
        ((EditText) editor.findViewById(R.id.text_template_editor)).setText("See you at eight");
        // The menu item with id 0 is the one the test expects to save; the editor must then finish
        // with RESULT_OK and a result intent.
        editor.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // Hands the editor's result to the list as its activity result, which is where the list
        // stores the new template.
        shadowOf(list).receiveResult(editIntent.intent, Activity.RESULT_OK, result);

        assertEquals(stock.length + 1, view.getAdapter().getCount());
        boolean found = false;
        // Only the presence of the new text is checked, not its position in the list.
        for (int i = 0; i < view.getAdapter().getCount(); i++) found |= "See you at eight".equals(row(view, i));
        assertTrue(found);
    }

    /**
     * Reads the private static MENU_CREATE id by reflection; getInt(null) works because the field
     * is static, and any reflection failure fails the test.
     */
    private static int createMenuId() {
        try {
            java.lang.reflect.Field f = TextTemplateListActivity.class.getDeclaredField("MENU_CREATE");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
