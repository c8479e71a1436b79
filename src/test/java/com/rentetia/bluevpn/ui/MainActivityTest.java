/*
 * Robolectric tests that run MainActivity on a paused main looper, stepping it by hand and
 * checking status text, preferences, toasts, dialogs and logs. waitFor steps the looper until a
 * status shows and records each status change in shown, which some tests compare whole. connect
 * opens two local ports before approving the VPN prompt, so the engine can reach a server; the
 * @After method turns a live connection off and closes those ports.
 */
package com.rentetia.bluevpn.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.rentetia.bluevpn.R;
import com.rentetia.bluevpn.logic.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Statuses in the order seen, one entry per change, kept across launches within a test.
     */
    private final List<String> shown = new ArrayList<>();
    private final List<ServerSocket> ports = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        // setup runs create, start, resume and visible, so the activity is fully shown; controller
        // is kept for pause and resume.
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.text_view_main_button)).getText().toString();
    }

    // Runs the main looper's tasks one by one, noting each status shown.
    private void waitFor(String status) throws InterruptedException {
        // 4000 rounds of at least 5 ms allow at least 20 seconds before failing with the statuses
        // seen.
        for (int i = 0; i < 4000; i++) {
            if (shown.isEmpty() || !status().equals(shown.get(shown.size() - 1)))
                shown.add(status());
            if (status().equals(status))
                return;
            // One task per round, so each intermediate status can be read; the sleep gives worker
            // threads time for downloads and socket connects.
            if (!shadowOf(Looper.getMainLooper()).isIdle())
                shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        fail(shown.toString());
    }

    private void pass(long seconds) {
        // Moves the looper's clock and runs every task due within the span; 0 seconds runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        pass(0);
    }

    // Connects to the country with the Netherlands' ports open.
    private void connect(String country) throws Exception {
        launch();
        waitFor("Connect");
        for (int port = 11941; ports.size() < 2; port++)
            ports.add(new ServerSocket(port));
        activity.settings.writeSelectedCountry(country);
        click(R.id.button_connect);
        // Later prepares find permission held; the pending consent request is then answered with
        // -1, which is Activity.RESULT_OK.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, null);
        waitFor("Connected");
    }

    @After
    public void disconnect() throws Exception {
        if (status().equals("Connected"))
            click(R.id.button_connect);
        for (ServerSocket port : ports)
            port.close();
    }

    @Test
    public void startShowsMainScreenAndGetsServers() throws Exception {
        // create only, so statuses from the very first step are caught.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        waitFor("Connect");
        assertEquals("[Getting the servers..., Saving servers...\nPlease wait, Connect]", shown.toString());
        NavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals("Version : 1.0", navigation.getHeaderView(0).<TextView>findViewById(R.id.version_name).getText());
    }

    @Test
    public void shippedListIsLoadedWhenDownloadTimesOut() throws Exception {
        // The finally block moves the file back even when an assertion fails, so later tests see
        // it.
        File list = new File("stubs/server/servers"), away = new File("target/servers");
        assertTrue(list.renameTo(away));
        try {
            launch();
            click(R.id.button_connect);
            assertEquals("Servers in  are not in access in this time .", ShadowToast.getTextOfLatestToast());
            // Five seconds of looper time reach ProfilePrepare's delayed check for an empty store.
            pass(5);
            waitFor("Connect");
            assertEquals("Canada|Japan", activity.settings.getCountries());
        } finally {
            assertTrue(away.renameTo(list));
        }
    }

    @Test
    public void chosenServerIsShownAndKept() throws Exception {
        launch();
        waitFor("Connect");
        click(R.id.button_choose_server);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        launch();
        assertEquals("Netherlands", activity.<TextView>findViewById(R.id.text_selected_server).getText());
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        connect("Netherlands");
        assertTrue(shown.contains("Connecting..."));
        // Set while connected; disconnecting must clear it, toast and show a dialog.
        activity.settings.writeUnlimitedConnectionTime(true);
        click(R.id.button_connect);
        waitFor("Connect");
        assertEquals(activity.getText(R.string.toast_spent), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.settings.getUnlimitedConnectionTime());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nextServerIsTriedAfterTenSeconds() throws Exception {
        connect("Germany");
        assertTrue(shown.containsAll(List.of("Reconnecting...", "Trying the next server...")));
        for (int i = 0; i < 4; i++)
            click(R.id.button_connect); // off, on, off, on
        // Waits 10.5 seconds of real time; the main looper's clock does not move with it.
        Thread.sleep(10500);
        click(R.id.button_connect);
        assertEquals(2, ShadowLog.getLogsForTag("VPNSTATUS").stream().filter(l -> l.msg.equals("NEXT_SERVER")).count());
    }

    @Test
    public void timeLimitsEndTheConnection() throws Exception {
        connect("Netherlands");
        activity.settings.writeUnlimitedConnectionTime(true);
        // One hour fires TimeUP, which with the flag set must leave the session up.
        pass(3600);
        assertEquals("Connected", status());
        // Nine more hours make ten, when SecondTimeOut ends the session even with the flag, and
        // the flag must be cleared.
        pass(9 * 3600);
        waitFor("Connect");
        assertFalse(activity.settings.getUnlimitedConnectionTime());
        click(R.id.button_connect);
        waitFor("Connected");
        // Without the flag, the first hour alone must end the new session.
        pass(3600);
        waitFor("Connect");
    }

    @Test
    public void adsFollowTheRemoteRulesAndReward() throws Exception {
        launch();
        // The native ad loads during launch and marks its view with the text Ad.
        assertEquals("Ad", activity.<TextView>findViewById(R.id.ad_view_native_ad_main).getText());
        waitFor("Connect");
        click(R.id.button_connect);
        assertNull(ShadowDialog.getLatestDialog());
        launch(); // the second start reaches IncreaseAdOnTime
        click(R.id.button_connect);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A receiver forcing an ad on connect; the next launched activity is expected to use it.
        BlueVPNApplication.remoteConfigReceiver = new RemoteConfigReceiver(activity) {
            public boolean ForceAdOnTryToConnect() {
                return true;
            }
        };
        launch();
        click(R.id.button_connect);
        assertEquals(2, ShadowLog.getLogsForTag("TAG_AD").size());

        // The reward is granted as soon as the ad shows, so the flag is already set.
        click(R.id.button_box_ten_hour);
        assertTrue(activity.settings.getUnlimitedConnectionTime());
        // Pause and resume must refresh the box, which is then hidden.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_box_ten_hour).getVisibility());
    }

    @Test
    public void oldVersionMustUpdateAndIllegalCountryIsRefused() {
        // LeastVersion 2 must force the update dialog, and the SIM country must raise the dialog
        // tagged TAG.
        BlueVPNApplication.remoteConfigReceiver = new RemoteConfigReceiver(RuntimeEnvironment.getApplication()) {
            public int LeastVersion() {
                return 2;
            }
        };
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ir");
        launch();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TAG"));
        DialogFragments.ForceUpdateDialogFragment update = (DialogFragments.ForceUpdateDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("force_update");
        ((AlertDialog) update.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("?id=com.rentetia.bluevpn"));
        // Settings has no setter for is_developer, so it is written straight into the same file;
        // commit writes before returning.
        activity.getSharedPreferences("settings", 0).edit().putBoolean("is_developer", true).commit();
        launch();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG"));
    }

    @Test
    public void drawerOpensAndRatesApp() {
        launch();
        click(R.id.ic_menu_card);
        // One second of looper time runs the drawer's opening animation.
        pass(1);
        DrawerLayout drawer = activity.findViewById(R.id.drlayt);
        drawer.computeScroll(); // a frame
        assertTrue(drawer.isDrawerVisible(Gravity.START));
        Menu menu = activity.<NavigationView>findViewById(R.id.navigation).getMenu();
        menu.performIdentifierAction(R.id.drawer_item_rate_us, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // With activity checks on, an intent no activity handles fails to start, and the app must
        // toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.drawer_item_rate_us, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application"));
    }

    @Test
    public void shareOpensChooser() {
        launch();
        click(R.id.button_share);
        // The chooser carries the share intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("?id=com.rentetia.bluevpn"));
    }
}
