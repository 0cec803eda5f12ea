/*
 * Tests the music transfer feature: the file-transfer agent sending tracks to the watch's music
 * consumer, the send service's progress notification, and the album detail screen with its track
 * list, selection and sending dialog. Tests that need the watch each install their own accessory
 * framework from the manifest, have the watch offer a music consumer on channel 111, create the
 * agent and wait for it to register. After that a file written to the cache directory is handed to
 * the agent and appears in the framework's watch folder. The detail screen helpers register the
 * media content provider under the authority media and make bindService for the agent return the
 * agent's own binder before the activity is built.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.fragment.SAMusicTransferListFragment;
import com.samsung.accessory.goproviders.samusictransfer.fragment.SAMusicTransferSendDialog;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferFTService;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferSendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAMusicTransferJobsTest {

    /** The agent finds the watch's music consumer, connects and sends the chosen track to it. */
    @Test
    public void theTransferAgentSendsTheChosenTrackToTheWatch() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        sendTrack(framework, "song.mp3");

        // The watch folder keeps the file name, so the track is looked for there by the same name
        // it had in the cache directory.
        File received = new File(framework.fileTransfer().watchFolder(), "song.mp3");
        // idleUntil keeps idling until the file exists; the byte comparison after it shows the
        // whole content arrived, not just an empty file.
        AccessoryStandIn.idleUntil(received::isFile);
        assertEquals("mp3 bytes", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
    }

    /** Once the watch has the whole batch, the agent stops itself. */
    @Test
    public void theTransferAgentStopsItselfOnceTheBatchIsSent() throws Exception {
        ServiceController<SAMusicTransferFTService> agent =
                sendTrack(AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml"), "song3.mp3");

        // Each check moves the system clock on one second before asking whether the agent called
        // stopSelf, so work the agent schedules for later also comes due while waiting.
        AccessoryStandIn.idleUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return shadowOf(agent.get()).isStoppedBySelf();
        });
    }

    /** A created transfer agent, registered with the framework, sending one track to the watch's music consumer. */
    private static ServiceController<SAMusicTransferFTService> sendTrack(AccessoryFramework framework, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The consumer is offered before the agent is created, and sendFiles is only called once
        // the agent has registered with the framework.
        framework.watch().offer("/system/musictransfer", "consumer", 111);
        ServiceController<SAMusicTransferFTService> agent = Robolectric.buildService(SAMusicTransferFTService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAMusicTransferFTService.class);

        File track = new File(app.getCacheDir(), name);
        // Every track sent holds the nine bytes of the text mp3 bytes, which the first test
        // compares on the watch side.
        Files.write(track.toPath(), "mp3 bytes".getBytes(StandardCharsets.UTF_8));
        // The paths go in as a String array under the agent's own extra key; here the array holds
        // one path.
        agent.get().sendFiles(new Intent().putExtra(SAMusicTransferFTService.INTENT_EXTRA_PATHS, new String[] {track.getPath()}));
        return agent;
    }

    /** A start of the send service shows its ongoing progress notification. */
    @Test
    public void theSendServiceShowsItsProgressNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) delivers a start with no flags and start id 1; the notification is
        // expected under id 0.
        Robolectric.buildService(SAMusicTransferSendService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted off the main thread, so the main looper is idled until
        // one with id 0 exists.
        AccessoryStandIn.idleUntil(() -> shadowOf(manager).getNotification(0) != null);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(R.string.send_tracks_to_gear), shadowOf(shown).getContentTitle().toString());
    }

    /** An album's detail screen lists its tracks and binds the transfer agent. */
    @Test
    public void theDetailScreenListsTheAlbumsTracksAndBindsTheAgent() {
        SAMusicTransferFTService agent = Robolectric.buildService(SAMusicTransferFTService.class).create().get();
        SAMusicTransferDetailViewer viewer = albumDetailScreen(agent).get();
        shadowOf(Looper.getMainLooper()).idle();

        SAMusicTransferListFragment tracks = (SAMusicTransferListFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.detail);
        // The fragment in the detail container must be the track list, told apart by its FRAGNAME
        // argument.
        assertEquals("Tracks", tracks.getArguments().getString("FRAGNAME"));
        // The media provider gives the first album two tracks, so the list must have exactly two
        // rows.
        assertEquals(2, ((ListView) tracks.getListView()).getCount());
        // The viewer must hold the very agent whose binder was registered for bindService, showing
        // the bind went through.
        assertSame(agent, viewer.mFTService);
    }

    /** A detail screen made again (a turn of the phone) still shows one track list. */
    @Test
    public void theDetailScreenMadeAgainShowsOneTrackList() {
        ActivityController<SAMusicTransferDetailViewer> screen = albumDetailScreen();

        // recreate destroys the activity and builds a new one from its saved state; one fragment
        // afterwards shows the restored track list was not joined by a second one.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    /** A track chosen and then unchosen on the detail screen is not among the tracks to send. */
    @Test
    public void anUnchosenTrackIsNotSent() {
        SAMusicTransferDetailViewer viewer = albumDetailScreen().get();
        shadowOf(Looper.getMainLooper()).idle();
        SAMusicTransferListFragment tracks = (SAMusicTransferListFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.detail);

        // The select menu item puts the list into choosing mode; rows 0 and 1 are checked and row
        // 0 is then unchecked, so only one path is left to send.
        tracks.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        tracks.getListView().setItemChecked(0, true);
        tracks.getListView().setItemChecked(1, true);
        tracks.getListView().setItemChecked(0, false);

        assertEquals(1, tracks.getSelectedPaths().size());
    }

    /** The first album's detail screen, set up with the media store and a bound transfer agent. */
    private static ActivityController<SAMusicTransferDetailViewer> albumDetailScreen() {
        // This form creates a fresh agent for tests that do not need to hold on to it.
        return albumDetailScreen(Robolectric.buildService(SAMusicTransferFTService.class).create().get());
    }

    /** The first album's detail screen, set up with the media store and the given transfer agent bound. */
    private static ActivityController<SAMusicTransferDetailViewer> albumDetailScreen(SAMusicTransferFTService agent) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers SAMusicTransferListActivityTest's Media provider under the authority media, so
        // the screen's queries read its rows.
        Robolectric.setupContentProvider(SAMusicTransferListActivityTest.Media.class, "media");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SAMusicTransferFTService.class), agent.onBind(new Intent()));
        Bundle args = new Bundle();
        args.putString("subtask", "Albums");
        // item_clicked is the id of the album to show, here album 1, with subtask Albums choosing
        // album mode.
        args.putLong("item_clicked", 1);
        args.putString("title", "album 1");
        return Robolectric.buildActivity(SAMusicTransferDetailViewer.class,
                new Intent(app, SAMusicTransferDetailViewer.class).putExtra("arg", args)).setup();
    }

    /** A send from the detail screen shows the sending dialog until the watch has the track. */
    @Test
    public void theSendingDialogShowsWhileTheTrackGoesToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        // This test sets up the watch, provider and bind by hand, because it needs both the
        // registered agent and the detail screen.
        framework.watch().offer("/system/musictransfer", "consumer", 111);
        Robolectric.setupContentProvider(SAMusicTransferListActivityTest.Media.class, "media");
        SAMusicTransferFTService agent = Robolectric.buildService(SAMusicTransferFTService.class).create().get();
        AccessoryStandIn.awaitRegistered(framework, SAMusicTransferFTService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SAMusicTransferFTService.class), agent.onBind(new Intent()));
        Bundle args = new Bundle();
        args.putString("subtask", "Albums");
        args.putLong("item_clicked", 1);
        SAMusicTransferDetailViewer viewer = Robolectric.buildActivity(SAMusicTransferDetailViewer.class,
                new Intent(app, SAMusicTransferDetailViewer.class).putExtra("arg", args)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        File track = new File(app.getCacheDir(), "song2.mp3");
        Files.write(track.toPath(), "mp3 bytes".getBytes(StandardCharsets.UTF_8));
        viewer.onSend(new String[] {track.getPath()});
        // The dialog is added through the platform fragment manager, so its pending transactions
        // are run before findFragmentByTag can find it under send.
        viewer.getFragmentManager().executePendingTransactions();
        SAMusicTransferSendDialog dialog = (SAMusicTransferSendDialog) viewer.getFragmentManager().findFragmentByTag("send");
        assertTrue(dialog.getDialog().isShowing());

        AccessoryStandIn.idleUntil(new File(framework.fileTransfer().watchFolder(), "song2.mp3")::isFile);
        // Once the track is in the watch folder, the dialog must close, which makes getDialog
        // return null.
        AccessoryStandIn.idleUntil(() -> dialog.getDialog() == null);
    }
}
