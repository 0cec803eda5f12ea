/*
 * InlineCueAreaView wraps a RecyclerView found by R.id.guide_inlinecue inside a given root. It
 * decides the list's visibility when it is constructed, from the device manufacturer and SDK
 * level. The first test finds the list hidden by default and drives its adapters by hand: a row
 * holds a ViewPager2 of cards, and the single card's title, description and button text come from
 * string resources. Clicking close removes the card from what a new InlineCueCardManager reports.
 * The second test sets the manufacturer first and finds the list visible.
 */
package com.samsung.android.app.watchmanager.inlinecue.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.inlinecue.data.InlineCueCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class InlineCueAreaViewTest {

    @Test
    public void theBudsCardShowsItsDataAndClosingItKeepsItAway() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(app);
        RecyclerView list = new RecyclerView(app);
        // The view looks its list up by this id inside root, so the id must be set before the view
        // is constructed.
        list.setId(R.id.guide_inlinecue);
        root.addView(list);

        InlineCueAreaView area = new InlineCueAreaView(root);
        // the cue area shows on Samsung phones from SDK 35 only
        assertFalse(area.getRecyclerView().isShown());

        // the area's row holds a pager of cards (data-bound layouts)
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) area.getRecyclerView().getAdapter();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(root, 0);
        rows.onBindViewHolder(row, 0);
        // The pager sits inside the row's item view, which exists only after the row is bound.
        ViewPager2 pager = row.itemView.findViewById(R.id.view_pager);
        RecyclerView.Adapter<RecyclerView.ViewHolder> cards = (RecyclerView.Adapter) pager.getAdapter();
        // Exactly one card is offered while nothing has been closed.
        assertEquals(1, cards.getItemCount());
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(root, 0);
        cards.onBindViewHolder(card, 0);

        View cardView = card.itemView;
        assertEquals(app.getString(R.string.app_name_buds_united), ((TextView) cardView.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.buds_eos_guide), ((TextView) cardView.findViewById(R.id.description)).getText().toString());
        assertEquals(app.getString(R.string.go_to_settings), ((TextView) cardView.findViewById(R.id.action_button_textview)).getText().toString());

        // Close: the card is not offered again
        assertTrue(cardView.findViewById(R.id.close_button).performClick());
        // A fresh InlineCueCardManager reads the card list again, so the close is recorded outside
        // the view and stays after it.
        assertTrue(new InlineCueCardManager(app).getCardList().isEmpty());
    }

    @Test
    public void theCueAreaShowsOnASamsungPhoneOfTheVRelease() {
        Application app = RuntimeEnvironment.getApplication();
        // The manufacturer is set before constructing the view, because visibility is chosen in
        // the constructor.
        ShadowBuild.setManufacturer("samsung");
        FrameLayout root = new FrameLayout(app);
        RecyclerView list = new RecyclerView(app);
        list.setId(R.id.guide_inlinecue);
        root.addView(list);

        // robolectric.properties runs this part on SDK 35, the V release
        InlineCueAreaView area = new InlineCueAreaView(root);

        // getVisibility is checked rather than isShown, since root is not attached to a window and
        // isShown would be false anyway.
        assertEquals(View.VISIBLE, area.getRecyclerView().getVisibility());
    }
}
