/*
 * Drives the main screen of a VPN client. It builds the views, routes clicks and drawer selections
 * back into itself, and reacts to callbacks from the profile loader, the profile priority arranger
 * and the VPN connection helper. A connect press asks the loader for saved profiles. Their result
 * goes to the arranger, whose Done callback either starts a connection on the first profile with a
 * ten-second retry timer or, when the screen is not in the disconnected state, stops the VPN.
 * State strings from the connection arrive through onNewState, and setState turns them into the
 * button text, colour, progress bar and the mainState field, which the timer and Done read.
 */
package com.rentetia.bluevpn.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.rentetia.bluevpn.R;
import com.rentetia.bluevpn.data.Settings;
import com.rentetia.bluevpn.google.AdGenerator;
import com.rentetia.bluevpn.logic.BlueVPNApplication;
import com.rentetia.bluevpn.logic.ConnectToVPN;
import com.rentetia.bluevpn.tools.Intents;
import com.rentetia.bluevpn.tools.ProfilePrepare;
import com.rentetia.bluevpn.tools.ProfilePriorityArrangement;
import com.rentetia.bluevpn.tools.crypto_engine;
import com.rentetia.bluevpn.tools.enums;
import com.rentetia.bluevpn.tools.interfaces;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

/**
 * Implements five listener interfaces so that the helpers created in InitializeMethods, the views
 * and the drawer all call back into this one activity.
 */
public class MainActivity extends AppCompatActivity implements interfaces.FileReaderListener, interfaces.OpenVPNListener, View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, interfaces.ResultListener {
    public AdGenerator adGenerator;
    private FloatingActionButton ShareButton, ChooseServerButton;
    private NavigationView navigationView;
    private CardView MenuButton, RewardButton;
    private DrawerLayout drLay;
    private Intents intents;
    private CardView ConnectButton;
    private ProgressBar progressBar;
    private TextView StatusPresenter, SelectedServerText;
    /**
     * Starts as DISCONNECTED. Only setState writes it, and getThingsReady, Done and the timeout
     * thread read it to choose between connecting, disconnecting and rotating servers.
     */
    private enums.MainState mainState = enums.MainState.DISCONNECTED;
    private TemplateView TemplateAdView;
    public Settings settings;
    private String TAG = "TAG_DEBUG";
    private ProfilePrepare profilePrepare;
    private ConnectToVPN connectToVPN;
    /**
     * ConfigIndex is the position in the current profile list. Done resets it to 0 and the timeout
     * thread advances it, wrapping back to 0.
     */
    private int VersionCode, ConfigIndex;
    /**
     * Holds the most recently started timeout thread. An older thread that wakes up no longer
     * matches it and does nothing.
     */
    private Thread timer;
    crypto_engine cryptoengine = new crypto_engine();
    private ProfilePriorityArrangement profilePriorityArrangement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the later steps use the views found in InitializeUI and the helpers
        // and settings created in InitializeMethods.
        InitializeUI();
        InitializeMethods();
        getThingsReady();
        AdArrangement();
        CheckAppAndUser();

    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckAppAndUser();

        // Hides the reward button while unlimited connection time is granted. The server label is
        // refreshed because the stored selection can change while the activity is paused.
        if (settings.getUnlimitedConnectionTime()) {
            RewardButton.setVisibility(View.INVISIBLE);
        } else {
            RewardButton.setVisibility(View.VISIBLE);
        }
        SelectedServerText.setText(settings.getSelectedCountry());

    }

    public void InitializeUI() {
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        // Setting the status bar colour only takes effect with the translucent flag cleared and
        // system bar backgrounds drawn by the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.status_bar_color));

        RewardButton = findViewById(R.id.button_box_ten_hour);
        ConnectButton = findViewById(R.id.button_connect);
        drLay = findViewById(R.id.drlayt);
        navigationView = findViewById(R.id.navigation);
        MenuButton = findViewById(R.id.ic_menu_card);
        progressBar = findViewById(R.id.progressbar);
        StatusPresenter = findViewById(R.id.text_view_main_button);
        ShareButton = findViewById(R.id.button_share);
        TemplateAdView = findViewById(R.id.ad_view_native_ad_main);
        ChooseServerButton = findViewById(R.id.button_choose_server);
        SelectedServerText = findViewById(R.id.text_selected_server);

        // All these views share onClick, which tells them apart by comparing the clicked view.
        MenuButton.setOnClickListener(this);
        ConnectButton.setOnClickListener(this);
        navigationView.setNavigationItemSelectedListener(this);
        ShareButton.setOnClickListener(this);
        RewardButton.setOnClickListener(this);
        ChooseServerButton.setOnClickListener(this);
    }

    public void InitializeMethods() {

        ConfigIndex = 0;
        profilePrepare = new ProfilePrepare(this, this);
        connectToVPN = new ConnectToVPN(this, this);
        connectToVPN.initialize();
        connectToVPN.isServiceRunning();
        adGenerator = new AdGenerator(this);
        intents = new Intents(this);
        intents.Initialize();
        // settings must exist before getThingsReady, onResume and CheckAppAndUser read it.
        settings = new Settings(this);
        profilePriorityArrangement = new ProfilePriorityArrangement(this, this);

    }

    public void getThingsReady() {
        // A fresh profile download is requested unless the screen already reports a connection.
        // The stored profiles are checked either way.
        if (mainState != enums.MainState.CONNECTED) {
            profilePrepare.LoadStream(enums.StreamJob.DOWNLOAD);

        }
        profilePrepare.CheckLoadFromSharedPreferences();
        settings.writeHowManyTimes();
        BlueVPNApplication.remoteConfigReceiver.LoadStream();

    }

    public void AdArrangement() {
        adGenerator.NativeAdFiller(TemplateAdView);
        adGenerator.InterstitialAdInitializer();
        adGenerator.InterstitialAdLoader();
        adGenerator.RewardedAdInitializer();
    }

    private void CheckAppAndUser() {


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
            VersionCode = pInfo.versionCode;
            String versionName = pInfo.versionName;

            View headerView = navigationView.getHeaderView(0);
            TextView versionNameWidget = headerView.findViewById(R.id.version_name);
            versionNameWidget.setText("Version : " + versionName);
            // Shows the force-update dialog when the installed versionCode is below the remote
            // minimum. The tag lookup stops a second copy from being added when onResume runs this
            // check again.
            if (VersionCode < BlueVPNApplication.remoteConfigReceiver.LeastVersion() && getSupportFragmentManager().findFragmentByTag("force_update") == null) {
                new DialogFragments.ForceUpdateDialogFragment(MainActivity.this).show(getSupportFragmentManager(), "force_update");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows the blocking dialog for non-developers whose SIM country code equals "ir". The
        // "TAG" lookup stops a duplicate dialog.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        if (!settings.getIsDeveloper() && simCountryIso.equals("ir") && getSupportFragmentManager().findFragmentByTag("TAG") == null) {

            new DialogFragments.IllegalCountryFragment(this).show(getSupportFragmentManager(), "TAG");
        }


    }

    /**
     * Lists the given names. Tapping one stores it as the selected country through a new Settings
     * instance and shows it in the label. For example, with ["A","B"], tapping the second item
     * stores "B".
     */
    public void ChooseServerDialog(String[] single) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);

        alertdialogbuilder.setTitle("Server");
        alertdialogbuilder.setItems(single, (dialog, which) -> {
            new Settings(MainActivity.this).writeSelectedCountry(single[which]);
            SelectedServerText.setText(single[which]);
        });

        alertdialogbuilder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // While still connecting after 10 seconds, moves on to the next profile and tries again.
    public void TimeOutNotifier(List<String> profiles) {
        (timer = new Thread(() -> {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Acts only if the connection is still in progress after the wait and no newer timer
            // has replaced this thread. An interrupted sleep is only printed, and the check still
            // runs.
            if (MainActivity.this.mainState == enums.MainState.CONNECTING && timer == Thread.currentThread()) {
                setState("NEXT_SERVER");
                ConfigIndex++;
                // Wraps around the list: with 3 profiles, index 2 becomes 3, which resets to 0.
                if (ConfigIndex == profiles.size())
                    ConfigIndex = 0;
                connectToVPN.stopVpn();
                String fileReference = cryptoengine.single_file_generator(profiles.get(ConfigIndex));
                connectToVPN.StartConnection(fileReference);
                // Re-arms itself, and the new thread becomes the current timer. Rotation repeats
                // every ten seconds until the state leaves CONNECTING.
                TimeOutNotifier(profiles);
            }

        })).start();
    }


    /**
     * Maps a connection state string to the UI and to mainState. An empty string counts as
     * disconnected, and an unknown string is shown as connecting. Because NONETWORK also sets
     * CONNECTING, a pending timeout keeps rotating servers while there is no network.
     */
    private void setState(String state) {
        if ("DISCONNECTED".equals(state) || "".equals(state)) {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.connect);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.disconnected));
                progressBar.setVisibility(View.INVISIBLE);
            });
            mainState = enums.MainState.DISCONNECTED;
        } else if ("CONNECTED".equals(state)) {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.connected);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.connected));
                progressBar.setVisibility(View.INVISIBLE);
            });
            // Once connected, reloads the remote configuration and starts a new profile download.
            BlueVPNApplication.remoteConfigReceiver.LoadStream();
            profilePrepare.LoadStream(enums.StreamJob.DOWNLOAD);
            mainState = enums.MainState.CONNECTED;
        } else if ("WAIT".equals(state)) {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.connecting);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.connecting));
                mainState = enums.MainState.CONNECTING;
            });
            progressBar.setVisibility(View.VISIBLE);
        } else if ("AUTH".equals(state)) {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.auth);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.connecting));
                progressBar.setVisibility(View.VISIBLE);

            });
            mainState = enums.MainState.CONNECTING;
        } else if ("RECONNECTING".equals(state)) {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.reconnecting);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.connecting));
                progressBar.setVisibility(View.VISIBLE);
            });
            mainState = enums.MainState.CONNECTING;

        } else if ("NONETWORK".equals(state)) {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.no_network);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.disconnected));
            });
            mainState = enums.MainState.CONNECTING;
        } else if ("NEXT_SERVER".equals(state)) {
              runOnUiThread(() -> {
                StatusPresenter.setText(R.string.next_server);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.connecting));
                mainState = enums.MainState.CONNECTING;
                progressBar.setVisibility(View.VISIBLE);
            });
        } else {
            runOnUiThread(() -> {
                StatusPresenter.setText(R.string.connecting);
                ConnectButton.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.connecting));
                mainState = enums.MainState.CONNECTING;
                progressBar.setVisibility(View.VISIBLE);

            });
        }
        // Every state string is logged, including ones that fell through to the default branch.
        Log.v("VPNSTATUS", state);
    }


    @Override
    public void onClick(final View view) {
        if (ConnectButton.equals(view)) {
            // The connect button does not connect directly. Loading saved profiles leads through
            // OnOVPNFileReaderResult to the arranger and then to Done, which connects or
            // disconnects depending on mainState.
            profilePrepare.LoadFromSharedPreferences();
        } else if (MenuButton.equals(view)) {
            drLay.openDrawer(Gravity.START);
        } else if (ShareButton.equals(view)) {

            intents.InitializeShareAppIntent();
            this.startActivity(Intent.createChooser(intents.getShareAppIntent(), "Share Using"));

        } else if (RewardButton.equals(view)) {
            adGenerator.ShowRewardedAd();
        } else if (ChooseServerButton.equals(view)) {
            // Country names are stored as one string separated by "|". The bar is escaped because
            // split takes a regular expression.
            String[] countries = settings.getCountries().split("\\|");
            ChooseServerDialog(countries);
        }

    }

    @Override
    public void onNewState(String state) {
        setState(state);
    }

    @Override
    public void onAdToShow() {
        // && binds tighter than ||, so the forced flag alone shows the ad. Otherwise the ad needs
        // the try-to-connect flag and a count at or above the threshold. For example, with a
        // threshold of 3, a count of 2 and no force, no ad is shown.
        if (BlueVPNApplication.remoteConfigReceiver.AdOnTryToConnect() && settings.getHowManyTimes() >= BlueVPNApplication.remoteConfigReceiver.IncreaseAdOnTime() || BlueVPNApplication.remoteConfigReceiver.ForceAdOnTryToConnect()) {
            Log.v("TAG_AD", "Interstitial show is fired !");
            adGenerator.ShowInterstitialAd();
        }
    }

    @Override
    public void TimeUP() {
        // When the connection time runs out, the VPN is stopped only if unlimited time was not
        // granted.
        if (!settings.getUnlimitedConnectionTime())
            connectToVPN.stopVpn();
    }

    @Override
    public void SecondTimeOut() {
        // Revokes unlimited time before stopping, so the reward button appears again on the next
        // onResume.
        settings.writeUnlimitedConnectionTime(false);
        connectToVPN.stopVpn();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.drawer_item_rate_us) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rentetia.bluevpn")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request."
                        + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        // Returns false, so the drawer item is not marked as selected.
        return false;
    }

    @Override
    public void OnOVPNFileReaderResult(String[] result) {
        // Passes the loaded profiles to the arranger, which orders them for the selected country
        // and answers through Done.
        profilePriorityArrangement.Shuffle(result, settings.getSelectedCountry());

    }

    @Override
    public void OVPNFileNotLoadedYet() {
        // No stored profiles exist yet. The loader's timeout is started, and when it expires,
        // OVPNFileTimeout falls back to loading from storage.
        StatusPresenter.setText(R.string.try_get_server_first_time);
        profilePrepare.TimeOutNotifier();
    }

    @Override
    public void OVPNFileDownloadFinish() {
        runOnUiThread(() -> {
                // Restores the connect label only while one of the two loading messages is still
                // showing, so a connection status set in the meantime is kept.
                if (StatusPresenter.getText().equals("Saving servers...\nPlease wait") || StatusPresenter.getText().equals(getResources().getString(R.string.try_get_server_first_time)))
                    StatusPresenter.setText(getResources().getText(R.string.connect));
        });
    }

    @Override
    public void OVPNFileDecrypting() {
        runOnUiThread(() -> {

                // Switches the first-time loading message to the saving message while profiles are
                // decrypted. Any other text is left alone.
                if (StatusPresenter.getText().equals(getResources().getString(R.string.try_get_server_first_time)))
                    StatusPresenter.setText("Saving servers...\nPlease wait");
        });
    }

    @Override
    public void OVPNFileTimeout() {
        // After the loader times out, it retries by reading the profiles already kept in storage.
        profilePrepare.LoadStream(enums.StreamJob.LOAD_FROM_STORAGE);
    }

    @Override
    public void Done(List<String> profiles) {
        // Every new attempt starts from the first profile in the arranger's order.
        ConfigIndex = 0;
        Log.v("TAGOFLOAD", String.valueOf(ConfigIndex));
        SelectedServerText.setText(settings.getSelectedCountry());
        if (mainState == enums.MainState.DISCONNECTED) {
            // The timer starts even for an empty list. It then finds the state not CONNECTING and
            // does nothing.
            TimeOutNotifier(profiles);
            {
                if (profiles.size() > 0) {
                    String fileReference = cryptoengine.single_file_generator(profiles.get(ConfigIndex));
                    connectToVPN.StartConnection(fileReference);
                } else {
                    Toast.makeText(this, "Servers in " + settings.getSelectedCountry() + " are not in access in this time .", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // Any state other than DISCONNECTED, including one still connecting, makes this press
            // a disconnect. Granted unlimited time is used up, with a toast, when the user
            // disconnects.
            runOnUiThread(() -> {
                    if (settings.getUnlimitedConnectionTime()) {
                        Toast.makeText(this, getResources().getText(R.string.toast_spent), Toast.LENGTH_LONG).show();
                        settings.writeUnlimitedConnectionTime(false);
                    }
            });
            connectToVPN.stopVpn();
            // An interstitial on disconnect depends only on the remote flag, not on the try
            // counter.
            if (BlueVPNApplication.remoteConfigReceiver.AdOnDisconnected()) {
                adGenerator.ShowInterstitialAd();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The connection helper sees every result. Request code 0 stops here and is not passed to
        // the superclass, while other codes go on to it.
        connectToVPN.OnActivityResult(requestCode, resultCode, data);
        if (requestCode == 0)
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }


}
