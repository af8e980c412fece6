/*
 * Hosts the main screen, a fragment container with a navigation drawer built on an
 * ExpandableListView. onCreate handles the launching intent, injects dependencies, and builds the
 * menu as two parallel lists: one map per group and one child list per group, each map holding an
 * IMenuItem. MenuAdapter draws each item by its type, and the click listeners run the item's
 * MenuCallback while tracking the highlighted row as a packed position that survives recreation.
 * The presenter drives the screen through the LauncherView methods, which show the default screen,
 * rebuild the permission rows or replace the participant header. Sibling callbacks start settings
 * screens whose results return through onActivityResult.
 */
package com.galvadex.mpmpanel.ui;

import app.device.DeviceCapabilities;
import app.di.providers.ServiceModule;
import app.login.LauncherView;
import app.login.MonitorPresenter;
import app.login.ServicesModule;

import license.FlagStore;
import license.LicenseAcceptor;

import appupdate.AppUpdateDialog;
import updateoptions.DialogType;
import updateoptions.UpdateSource;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.androidquery.AQuery;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.MenuCallback;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MainActivity
            extends ViewActivity<MonitorPresenter>
            implements LauncherView
{
    /**
     * Filled by inject() in onCreate. Menu callbacks read URLs and permission flags from it only
     * when they are clicked, which is always after injection.
     */
    @Inject
    AppConfig appConfig;
    @Inject
    EventBus eventBus;

    /**
     * The request codes that the menu callbacks start their settings screens with.
     */
    static final int ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE = 123;
    /**
     * The location settings screen is started with this code by LocationAccessCallback.
     */
    static final int ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE = 125;
    /**
     * Works out to 123 + 1 = 124, which lies between the VPN and location codes, so the four codes
     * 123, 124, 125 and 126 stay distinct.
     */
    static final int ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS = ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE + 1;
    /**
     * The accessibility settings screen is started with this code by AccessibilityCallback.
     */
    static final int ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE = 126;

    /**
     * Key of the intent extra that launchLogin sets to 1 when it forwards a deep link URI to
     * LoginActivity.
     */
    public static final String LAUNCH_URI = "LAUNCH_URI";

    static private String TAG = "MainActivity";

    /**
     * Created anew on each resumed launchDefaultScreen call. The listener below reads it, so its
     * callbacks only fire after that call.
     */
    private InstallReferrerClient mReferrerClient;
    /**
     * Receives the result of the install referrer connection setup. On OK it passes the referrer
     * details to presenter.saveStatistics; every path then ends the connection.
     */
    private final InstallReferrerStateListener mInstallReferrerStateListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    try {
                        // Only an OK response reaches this read. Any other response code skips
                        // straight to endConnection.
                        ReferrerDetails response = mReferrerClient.getInstallReferrer();
                        response.getInstallBeginTimestampServerSeconds();
                        response.getInstallVersion();
                        response.getGooglePlayInstantParam();
                        response.getInstallReferrer();

                        // If no presenter is set, the details are read but not stored.
                        if (presenter != null) {
                            presenter.saveStatistics(
                                    response.getInstallBeginTimestampServerSeconds(), response.getInstallReferrer(), response.getInstallVersion(), response.getGooglePlayInstantParam(), response.getReferrerClickTimestampSeconds(), response.getInstallBeginTimestampSeconds()
                            );
                        }
                    } catch (RemoteException e) {
                    } catch (IllegalStateException e) {
                    } catch (NullPointerException e) {
                    }

                    break;
            }
            // The connection is ended after the setup callback returns, whatever the response. An
            // exception thrown while ending it is swallowed.
            try {
                mReferrerClient.endConnection();
            } catch (Exception e) {
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            // On a disconnect, the connection is restarted with this same listener, so the setup
            // callback above runs again.
            mReferrerClient.startConnection(mInstallReferrerStateListener);
        }
    };

    /**
     * Key under which each group map stores its IMenuItem. MenuAdapter.getGroup and the permission
     * and participant searches read the item through this key.
     */
    private final String ATTR_GROUP_NAME = "groupName";
    /**
     * Key under which each child map stores its IMenuItem, read back by MenuAdapter.getChild.
     */
    private final String ATTR_CHILD_NAME = "childName";
    /**
     * Bundle key for mPackedPosition, written in onSaveInstanceState and read in onCreate.
     */
    private static final String SAVED_STATE_KEY_MENU_POSITION = "SAVED_STATE_KEY_MENU_POSITION";

    /**
     * The drawer list. It is assigned in onCreate and used by every listener and highlight update
     * after that.
     */
    private ExpandableListView mMenuListView = null;
    private ActionBarDrawerToggle mDrawerToggle = null;
    /**
     * Closed by almost every menu callback through getDrawerLayout().
     */
    private DrawerLayout mDrawerLayout = null;
    private MenuAdapter mMenuAdapter = null;
    /**
     * Set true in onResume and false in onPause. launchDefaultScreen does its work only while this
     * is true.
     */
    private boolean mIsResumed = false;
    /**
     * Set when launchDefaultScreen is called while the activity is not resumed. onResume then
     * calls it again, and a successful run clears the flag.
     */
    private boolean mDelayedLaunch = false;
    /**
     * Packed ExpandableListView position of the highlighted row. It is turned into a flat position
     * every time the checked row is set, because flat positions shift as groups expand and
     * collapse.
     */
    private long mPackedPosition = 0;
    /**
     * Deep link kept from the launching intent. launchLogin forwards it and launchDefaultScreen
     * discards it; both set it back to null.
     */
    private Uri mLaunchUri = null;

    /**
     * The common view of every drawer entry. getType selects the layout in MenuAdapter, and
     * getStringId is the identity the code uses to find a group again.
     */
    private interface IMenuItem {
        int getStringId();

        int getType();
    }

    /**
     * A clickable text row. Its text is resolved once, at construction, from the string resource.
     * mIsSelectable decides whether a click moves the highlight. A null callback lets a group
     * click fall through to the list's own expand or collapse.
     */
    public class CustomMenuItem implements IMenuItem {
        public int mStringId;
        public String mText = null;
        public MenuCallback mCallback = null;
        public boolean mIsSelectable = false;

        public int getType() {
            return MenuAdapter.TYPE_ITEM;
        }

        public int getStringId() {
            return mStringId;
        }

        /**
         * Calls getResources() on the outer activity, so items can only be built once the activity
         * has been created, as onCreate and updatePermissionButtons do.
         */
        public CustomMenuItem(int stringId, boolean isSelectable, MenuCallback callback) {
            mStringId = stringId;
            mText = getResources().getString(stringId);
            mCallback = callback;
            mIsSelectable = isSelectable;
        }
    }

    /**
     * A permission row drawn as a button. The child click listener ignores it because it is not a
     * CustomMenuItem; its callback runs from the button's own click listener in getChildView.
     */
    public class CustomMenuPermissionButton implements IMenuItem {
        public int getType() {
            return MenuAdapter.TYPE_PBUTTON;
        }

        public int getStringId() {
            return mStringId;
        }

        public int mStringId;
        public String mText = null;
        public MenuCallback mCallback = null;

        public CustomMenuPermissionButton(int stringId, MenuCallback callback) {
            mStringId = stringId;
            mText = getResources().getString(stringId);
            mCallback = callback;
        }
    }

    /**
     * A label that takes no clicks. The group click listener returns false for it, so clicking it
     * only expands or collapses the group.
     */
    public class CustomMenuHeader implements IMenuItem {
        public int getType() {
            return MenuAdapter.TYPE_HEADER;
        }

        public int getStringId() {
            return mStringId;
        }

        public int mStringId;
        public String mText = null;

        public CustomMenuHeader(int stringId) {
            mStringId = stringId;
            mText = getResources().getString(stringId);
        }
    }

    /**
     * Takes the participant header's place once the operator's names are known. It keeps
     * R.string.participant as its id, so updateOperatorLoginInfo can find and replace it again. It
     * resolves no text; the adapter shows its fields.
     */
    public class CustomMenuOperatorInfo implements IMenuItem{


        public int getType() {
            return MenuAdapter.TYPE_PARTICIPANT_INFO;
        }

        public int getStringId() {
            return mStringId;
        }

        public int mStringId;
        public String firstName;
        public String middleName;
        public String householdId;

        public CustomMenuOperatorInfo(int stringId, String firstName, String middleName, String householdId) {
            this.mStringId = stringId;
            this.firstName = firstName;
            this.middleName = middleName;
            this.householdId = householdId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent startIntent = getIntent();
        // A launch that carries the VPN workaround extra finishes at once, before injection or
        // layout, so none of the later setup runs.
        if(startIntent.hasExtra("com.galvadex.mpmlib.INTENT_ACTION_START_VPN_WORKAROUND"))
        {
            finish();
            return;
        }

        // Only VIEW intents can leave a deep link. A csmeter URI is always kept. An https URI is
        // kept only if its path contains "register": for example, a path of /register/abc is kept
        // and /home is dropped.
        if(Intent.ACTION_VIEW.equals(startIntent.getAction())) {
            Uri data = startIntent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                if (scheme != null) {
                    if (scheme.contentEquals("csmeter")) {
                        mLaunchUri = data;
                    } else if (scheme.contentEquals("https")) {
                        String path = data.getPath();
                        if (path != null && path.contains("register")) {
                            mLaunchUri = data;
                        }
                    }
                }
            }
        }

        // Injection fills appConfig and eventBus. It has to come before launchDefaultScreen or
        // showWebPage can run.
        MpmPanelApp.getAppComponent()
                .createActivityComponent(
                        new ServicesModule(MpmPanelApp.getAppComponent().getContext()),
                        new ServiceModule()
                )
                .inject(this);

        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opening or closing the drawer invalidates the options menu, so the action bar rebuilds
        // it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.open, R.string.close) {

            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // An empty placeholder fragment fills cont_bg until a menu callback or launchDefaultScreen
        // replaces it. An IllegalStateException from the commit is printed and ignored.
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cont_bg, new Fragment(), Fragment.class.getSimpleName()).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        final MainActivity activity = this;

        mMenuListView = (ExpandableListView) findViewById(R.id.left_drawer);
        // For a selectable item, the highlight moves to this group. For an unselectable group that
        // is expanded, this click collapses it; if the highlight sat on the group or one of its
        // children, the highlight goes back to group 0. Returning true after running a callback
        // consumes the click. Returning false, as for the Support group with its null callback or
        // for headers, lets the list expand or collapse the group.
        mMenuListView.setOnGroupClickListener(
                (parent, v, groupPosition, id) -> {
                    if(activity.mMenuAdapter.getGroup(groupPosition) instanceof CustomMenuItem){
                        final CustomMenuItem menuItem = (CustomMenuItem) activity.mMenuAdapter.getGroup(groupPosition);
                        if(menuItem.mIsSelectable) {
                            activity.mPackedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
                            int flatPos = parent.getFlatListPosition(activity.mPackedPosition);
                            activity.mMenuListView.setItemChecked(flatPos, true);
                        }
                        else if(activity.mMenuListView.isGroupExpanded(groupPosition)){
                            if(ExpandableListView.getPackedPositionGroup(activity.mPackedPosition) == groupPosition){
                                activity.mPackedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                int flatPos = parent.getFlatListPosition(activity.mPackedPosition);
                                activity.mMenuListView.setItemChecked(flatPos, true);
                            }
                        }
                        if (menuItem.mCallback != null) {
                            menuItem.mCallback.action();
                            return true;
                        }
                    }
                    return false;
                }
        );
        // After an expand, the rows below shift, so the highlight is set again from the packed
        // position. For example, expanding Support adds its 7 children above About, and About's
        // flat position grows by 7.
        mMenuListView.setOnGroupExpandListener(
                groupPosition -> {
                    int flatPos = activity.mMenuListView.getFlatListPosition(activity.mPackedPosition);
                    activity.mMenuListView.setItemChecked(flatPos, true);
                }
        );
        // A collapse shifts rows back the same way, so the highlight is set again from the packed
        // position.
        mMenuListView.setOnGroupCollapseListener(
                groupPosition -> {
                    int flatPos = activity.mMenuListView.getFlatListPosition(activity.mPackedPosition);
                    activity.mMenuListView.setItemChecked(flatPos, true);
                }
        );
        // A selectable child, such as the contacts row, moves the highlight to its packed child
        // position. Permission buttons are not CustomMenuItems, so a click on their row returns
        // false and does nothing.
        mMenuListView.setOnChildClickListener(
                (parent, v, groupPosition, childPosition, id) -> {
                    if(activity.mMenuAdapter.getChild(groupPosition, childPosition) instanceof CustomMenuItem){
                        final CustomMenuItem menuItem = (CustomMenuItem) activity.mMenuAdapter.getChild(groupPosition, childPosition);
                        if(menuItem.mIsSelectable) {
                            activity.mPackedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
                            int flatPos = parent.getFlatListPosition(activity.mPackedPosition);
                            activity.mMenuListView.setItemChecked(flatPos, true);
                        }
                        if (menuItem.mCallback != null) {
                            menuItem.mCallback.action();
                            return true;
                        }
                    }
                    return false;
                }
        );

        // The two lists must stay parallel: childData.get(i) holds the children of group i. For
        // that reason every group adds exactly one child list, even an empty one. The resulting
        // group order is participant 0, Profile 1, access 2, statistics 3, messages 4, Support 5,
        // About 6 and Unregister 7.
        final ArrayList<HashMap<String, IMenuItem>> groupData = new ArrayList<>();
        final ArrayList<ArrayList<HashMap<String, IMenuItem>>> childData = new ArrayList<>();

        {
            HashMap<String, IMenuItem> group = new HashMap<>();
            group.put(ATTR_GROUP_NAME, new CustomMenuHeader(R.string.participant));
            groupData.add(group);

            // Add list of children for the group, this is empty too.
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            childData.add(children);
        }

        {
            HashMap<String, IMenuItem> group = new HashMap<>();
            group.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.profile, true,
                    new MenuCallback() {
                        @Override
                        public void action() {
                            try {
                                getSupportFragmentManager().beginTransaction().replace(R.id.cont_bg, new ProfileFragment(), ProfileFragment.class.getSimpleName()).commit();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            getDrawerLayout().closeDrawers();
                        }
                    }));
            groupData.add(group);

            // Add list of children for the group, this is empty too.
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            childData.add(children);
        }


        // LinkedHashMap keeps insertion order, so statistics comes before messages. Each value
        // holds the string resource id, found by name at runtime, followed by the container the
        // fragment goes into.
        LinkedHashMap<String, Integer[]> menuItems = new LinkedHashMap<>();
        try {
            menuItems.put("com.galvadex.mpmpanel.ui.MonthlyStatsFragment",
                    new Integer[]{getResources().getIdentifier("statistics", "string", getPackageName()), R.id.cont_bg});
        } catch (Exception e) {

        }

        {
            HashMap<String, IMenuItem> group = new HashMap<>();
            // Not selectable, so opening AccessActivity leaves the highlight where it was.
            group.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.participant_access, false,
                    new MenuCallback() {
                        @Override
                        public void action() {

                            Intent accessIntent = new Intent(MainActivity.this, AccessActivity.class);
                            MainActivity.this.startActivity(accessIntent);
                            getDrawerLayout().closeDrawers();
                        }
                    }));
            groupData.add(group);

            // Add list of children for the group, this is empty too.
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            childData.add(children);
        }

        try {
            menuItems.put("com.galvadex.mpmdagger.ui.MessagesFragment",
                    new Integer[]{getResources().getIdentifier("messages", "string", getPackageName()), R.id.cont_bg});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each entry becomes a selectable group. When clicked, it loads the fragment class by
        // name, instantiates it reflectively and puts it in the entry's container. If loading,
        // instantiation or the commit fails, the error is printed and the drawer still closes.
        for (final Map.Entry<String, Integer[]> entry: menuItems.entrySet()) {
            HashMap<String, IMenuItem> group = new HashMap<>();
            group.put(ATTR_GROUP_NAME, new CustomMenuItem(entry.getValue()[0], true,
                    new MenuCallback() {
                        @Override
                        public void action() {
                            try {
                                String clazz = entry.getKey();
                                Class<?> screenClass = Class.forName(clazz);
                                getSupportFragmentManager().beginTransaction()
                                        .replace(entry.getValue()[1], (Fragment) screenClass.newInstance(),
                                                screenClass.getSimpleName()).commit();
                            } catch (ClassNotFoundException|IllegalAccessException|InstantiationException|IllegalStateException e) {
                                e.printStackTrace();
                            }

                            getDrawerLayout().closeDrawers();
                        }
                    }));
            groupData.add(group);

            // Add list of children for the group, this is empty too.
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            childData.add(children);
        }

        {
            // Support has a null callback, so clicking it only expands or collapses it. Its child
            // list is added in the next block, which keeps the two lists parallel.
            HashMap<String, IMenuItem> group = new HashMap<>();
            group.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.support, false,
                    null));
            groupData.add(group);
        }
        {

            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();

            HashMap<String, IMenuItem> child = new HashMap<>();
            // Each help link reads its URL from appConfig when clicked and opens it through the
            // presenter. Without a presenter the click does nothing.
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.faq, false, new MenuCallback() {
                @Override
                public void action() {
                    if (presenter != null) {
                        presenter.openWebPage(R.string.faq,
                                appConfig.getFaqUrl());
                    }
                }
            }));
            children.add(child);

            child = new HashMap<>();
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.help, false, new MenuCallback() {
                @Override
                public void action() {
                    if (presenter != null) {
                        presenter.openWebPage(R.string.help,
                                appConfig.getHelpUrl());
                    }
                }
            }));
            children.add(child);

            child = new HashMap<>();
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.presentation, false, new MenuCallback() {
                @Override
                public void action() {
                    if (presenter != null) {
                        presenter.openWebPage(R.string.presentation,
                                appConfig.getPresentationUrl());
                    }
                }
            }));
            children.add(child);

            child = new HashMap<>();
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.feedback, false, new MenuCallback() {
                @Override
                public void action() {
                    if (presenter != null) {
                        presenter.openWebPage(R.string.feedback,
                                appConfig.getFeedbackUrl());
                    }
                }
            }));
            children.add(child);

            child = new HashMap<>();
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.config_value, false,
                    new ConfigValueCallback(this)));
            children.add(child);

            child = new HashMap<>();
            // The only selectable Support child, so the highlight follows it into the group.
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.itemVal_menu_contacts, true,
                    new InfoCallback(this)));
            children.add(child);

            child = new HashMap<>();
            child.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.bonus, false,
                    new OperatorBonusCallback(this)));
            children.add(child);

            childData.add(children);
        }

        {
            HashMap<String, IMenuItem> group = new HashMap<>();
            group.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.about, true,
                    new MenuCallback() {
                        @Override
                        public void action() {
                            try {
                                getSupportFragmentManager().beginTransaction().replace(R.id.cont_bg, new AboutFragment(), AboutFragment.class.getSimpleName()).commit();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            getDrawerLayout().closeDrawers();
                        }
                    }));
            groupData.add(group);

            // Add list of children for the group, this is empty too.
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            childData.add(children);
        }

        {
            HashMap<String, IMenuItem> group = new HashMap<>();
            group.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.unregister, false, new UnregisterCallback(this)));
            groupData.add(group);

            // Add list of children for the group, this is empty too.
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            childData.add(children);
        }

        // Hides the default expand arrow.
        mMenuListView.setGroupIndicator(null);
        // The adapter keeps these same list objects. updatePermissionButtons and
        // updateOperatorLoginInfo change them in place and then call notifyDataSetChanged.
        mMenuAdapter = new MenuAdapter(
                this,
                groupData,
                R.layout.view_drawer_menu_group,
                new String[]{ATTR_GROUP_NAME},
                new int[]{R.id.text1},
                childData,
                R.layout.view_drawer_menu_item,
                new String[]{ATTR_CHILD_NAME},
                new int[]{R.id.text1}
        );

        mMenuListView.setAdapter(mMenuAdapter);

        // On a fresh start the highlight goes to flat row 1, which with every group collapsed is
        // Profile (group 1). On recreation the saved packed position is used, with the same
        // default.
        if(savedInstanceState == null) {
            mPackedPosition = mMenuListView.getExpandableListPosition(1);
        }
        else {
            mPackedPosition = savedInstanceState.getLong(SAVED_STATE_KEY_MENU_POSITION, mMenuListView.getExpandableListPosition(1));
        }
        int flatPos = mMenuListView.getFlatListPosition(mPackedPosition);
        mMenuListView.setItemChecked(flatPos, true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves the highlight so onCreate can restore it after recreation.
        outState.putLong(SAVED_STATE_KEY_MENU_POSITION, mPackedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsResumed = true;

        // Runs a launchDefaultScreen call that came in while the activity was not resumed.
        if(mDelayedLaunch){
            launchDefaultScreen();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a launchDefaultScreen call from here on is deferred.
        mIsResumed = false;

        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's icon to the drawer's state after any restore.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button, which opens or closes the drawer. action_settings is
        // consumed and does nothing.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // These four codes are passed to the superclass handler. The other codes are handled
            // here without calling super.
            case 65659:
            case 65660:
            case 65661:
            case 65662:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE:
                // VPN consent result: on OK the presenter refreshes the view; otherwise it
                // requests permissions again. Without a presenter nothing happens.
                if(presenter != null)
                {
                    if(resultCode == RESULT_OK)
                    {
                        presenter.refreshView();
                    }
                    else
                    {
                        presenter.requestPermissions();
                    }
                }
                break;
            // Usage-access and location results reconnect and rebuild the permission rows whatever
            // the result code, because the rebuild checks the current state of each access itself.
            case ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS:
            case ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE:
                presenter.reconnect();
                updatePermissionButtons();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the whole drawer layout and shows the progress view. hideLoading swaps them back but
     * leaves the title as set here.
     */
    @Override
    public void showLoading() {
        setTitle(R.string.working);
        ((AQuery) root.id(R.id.drawer_layout)).gone();
        ((AQuery) root.id(R.id.progress)).visible();
    }

    @Override
    public void hideLoading() {
        ((AQuery) root.id(R.id.drawer_layout)).visible();
        ((AQuery) root.id(R.id.progress)).gone();
    }

    public void showErrorRetry() {

    }

    /**
     * Rebuilds permission-related rows. It removes only the first group labelled
     * usage_app_permission, along with its children list at the same index, and builds it again.
     */
    private void updatePermissionButtons() {

        final ArrayList<HashMap<String, IMenuItem>> groupData = mMenuAdapter.getGroupData();
        final ArrayList<ArrayList<HashMap<String, IMenuItem>>> childData = mMenuAdapter.getChildData();

        // When the service is not running, no upload is in progress, recording is off and no one
        // is logged in, the presenter is asked to request an access grant first.
        if (!presenter.isServiceRunning() && !presenter.isUploadInProgress() && !presenter.isRecordingEnabled() && !presenter.isLoggedIn()) {
            presenter.requestAccessGrant();
        }

        {
            // Finds the existing permission group by its header's string id, so its index can be
            // reused.
            int toDelete = -1;
            for (int i = 0; i < groupData.size(); i++) {
                if (groupData.get(i).get(ATTR_GROUP_NAME).getStringId() == R.string.usage_app_permission) {
                    toDelete = i;
                    break;
                }
            }
            if(toDelete >= 0) {
                groupData.remove(toDelete);
                childData.remove(toDelete);
            }

            // One button for each access still missing, in a group put back at the same index; the
            // first time right after Profile (group 1), so the default highlight stays.
            DeviceCapabilities capabilities = new DeviceCapabilities(this);
            // Insertion order sets the order of the buttons: start monitoring, VPN, usage access,
            // location, accessibility. For example, if only VPN and location are missing, the
            // group gets two buttons in that order.
            LinkedHashMap<Integer, MenuCallback> missing = new LinkedHashMap<>();
            if (!presenter.isServiceRunning()) {
                missing.put(R.string.start_monitoring, new StartMonitoringCallback(this));
            }
            if (capabilities.hasVpnService() && !capabilities.isVpnPrepared()) {
                missing.put(R.string.access_vpn, new VpnPermissionCallback(this, capabilities.getVpnPrepareIntent()));
            }
            if (capabilities.hasAppUsage() && !appConfig.isAppUsageGranted()) {
                missing.put(R.string.access_aus, new UsageAccessCallback(this));
            }
            if (capabilities.hasLocationTracker() && !appConfig.isLocationTrackerEnabled()) {
                missing.put(R.string.access_loctrack, new LocationAccessCallback(this));
            }
            if (capabilities.hasAccessibilityService() && !appConfig.isAccessibilityEnabled()) {
                missing.put(R.string.access_acc, new AccessibilityCallback(this));
            }
            ArrayList<HashMap<String, IMenuItem>> children = new ArrayList<>();
            for (Map.Entry<Integer, MenuCallback> entry : missing.entrySet()) {
                HashMap<String, IMenuItem> child = new HashMap<>();
                child.put(ATTR_CHILD_NAME, new CustomMenuPermissionButton(entry.getKey(), entry.getValue()));
                children.add(child);
            }
            // If nothing is missing, the group is not added back, so it disappears once every
            // access is granted.
            if (!children.isEmpty()) {
                HashMap<String, IMenuItem> group = new HashMap<>();
                group.put(ATTR_GROUP_NAME, new CustomMenuHeader(R.string.usage_app_permission));
                // The first call finds no group (toDelete is -1) and inserts at index 2. A later
                // call that finds the group at 2 removes it and puts it back at 2.
                int index = toDelete >= 0 ? toDelete : 2;
                groupData.add(index, group);
                childData.add(index, children);
            }
        }

        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateOperatorLoginInfo(final String firstName, final String middleName, final String householdId) {

        final ArrayList<HashMap<String, IMenuItem>> groupData = mMenuAdapter.getGroupData();

        IMenuItem participantHeader;
        // The info row is used only when both the first and middle names are non-empty. The
        // household id may be empty, and null becomes "". Otherwise the plain header is used.
        if((firstName != null && firstName.length() > 0) && (middleName != null && middleName.length() > 0)) {
            String hid = (householdId != null && householdId.length() > 0)?householdId:"";
            participantHeader = new CustomMenuOperatorInfo(R.string.participant, firstName, middleName, hid);
        }
        else{
            participantHeader = new CustomMenuHeader(R.string.participant);
        }

        {
            HashMap<String, IMenuItem> group = new HashMap<>();
            for (int i = 0; i < groupData.size(); i++) {
                // Both header types report R.string.participant, so this search finds the first
                // group on every call, whichever type is there now. A fresh map replaces the old
                // one at the same index.
                if (groupData.get(i).get(ATTR_GROUP_NAME).getStringId() == R.string.participant) {
                    group.put(
                            ATTR_GROUP_NAME,
                            participantHeader);
                    groupData.set(i, group);
                    break;
                }
            }
        }

        mMenuAdapter.notifyDataSetChanged();
    }

    private boolean isGooglePlayServicesAvailable(Context context)
    {
        // Only ConnectionResult.SUCCESS counts as available. Every other result chooses the JSON
        // update source in launchDefaultScreen.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    private void openCustomTab(String url){

        // Builds a Custom Tab with the dark primary toolbar color, no page title, and sharing and
        // instant apps turned off.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getColor(R.color.colorPrimaryDark));
        builder.setShowTitle(false);
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
        builder.setDefaultShareMenuItemEnabled(false);
        builder.setInstantAppsEnabled(false);
        CustomTabsIntent customTabs = builder.build();

        customTabs.launchUrl(this, Uri.parse(url));
    }

    @Override
    public void launchDefaultScreen() {

        // The deep link is dropped before the resumed check, so neither a deferred nor a later
        // launchLogin call forwards it.
        mLaunchUri = null;

        if(mIsResumed) {
            // The license is accepted at most once, guarded by the stored flag, and the flag is
            // set right after accepting.
            if(!FlagStore.isLicenseAccepted()){
                LicenseAcceptor licenseAcceptor = new LicenseAcceptor();
                licenseAcceptor.accept(MpmPanelApp.getAppComponent().getContext(), appConfig);
                FlagStore.setLicenseAccepted(true);
            }
            try {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.cont_bg, new ProfileFragment(), ProfileFragment.class.getSimpleName()).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // The permission rows are rebuilt after Profile is shown, so the drawer matches the
            // current access state.
            updatePermissionButtons();


            try {
                AppUpdateDialog dlg = new AppUpdateDialog(this);
                // Updates come from Google Play when Play services are available, and otherwise
                // from the JSON URL in appConfig. Any exception while setting up the dialog is
                // swallowed.
                if(isGooglePlayServicesAvailable(this)) {
                    dlg.setUpdateSource(UpdateSource.GOOGLE_PLAY);
                }
                else {
                    dlg.setUpdateSource(UpdateSource.JSON);
                    dlg.setUpdateUrl(appConfig.getUpdateJsonUrl());
                }
                dlg.setDisplay(DialogType.DIALOG)
                        .showEvery(3)
                        .setButtonDoNotShowAgain(null)
                        .start();
            }
            catch (Exception e) {
            }

            // App referral analytics
            mReferrerClient = InstallReferrerClient.newBuilder(this).build();
            // Starts the referrer connection. The listener saves the statistics and ends the
            // connection.
            mReferrerClient.startConnection(mInstallReferrerStateListener);

            mDelayedLaunch = false;
        }
        else
        {
            mDelayedLaunch = true;
        }
    }


    @Override
    public void launchLogin() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);

        // The deep link travels to LoginActivity as intent data, with the LAUNCH_URI extra set to
        // 1. It is then cleared so it is forwarded only once.
        if(mLaunchUri != null){
            intent.putExtra(LAUNCH_URI, 1);
            intent.setData(mLaunchUri);
            mLaunchUri = null;
        }

        startActivity(intent);
        // This activity finishes, leaving LoginActivity in its place.
        finish();
    }

    private void doUnregister(){
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 0, revokes the license, and then has the presenter
        // refresh the operator info.
        notificationManager.cancel(0);

        LicenseAcceptor licenseAcceptor = new LicenseAcceptor();
        licenseAcceptor.revoke(MpmPanelApp.getAppComponent().getContext(), appConfig);
        presenter.refreshOperatorInfo();
    }

    @Override
    public void launchPermissionScreen() {
        Intent intent = new Intent(MainActivity.this, PermissionActivity.class);
        // NEW_TASK together with REORDER_TO_FRONT brings an existing PermissionActivity forward if
        // there is one. This activity then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void remoteUnregister() {
        final MainActivity activity = this;
        // The dialog cannot be cancelled and has only an OK button, so the user can only dismiss
        // it by unregistering.
        new AlertDialog.Builder(this)
                .setMessage(R.string.remote_unregister_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.doUnregister())
                .setTitle(R.string.remote_unregister_title)
                .setCancelable(false)
                .show();
    }

    @Override
    public void refreshPermissionButtons()
    {
        // Entry point through which the presenter rebuilds the permission rows.
        updatePermissionButtons();
    }

    @Override
    public void showWebPage(
            int titleResId,
            String baseUrl,
            HashMap<String, String> replaces
    ) {
        // The request is posted as a sticky event before HtmlScreenActivity starts, so that screen
        // can read it even if it subscribes after the post.
        eventBus.postSticky(new BusEvents.HtmlContentRequestEvent(getString(titleResId), baseUrl, replaces));
        startActivity(new Intent(getApplicationContext(), HtmlScreenActivity.class));

        mDrawerLayout.closeDrawers();
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Gives UnregisterCallback, a class in the same package, access to the private doUnregister.
     */
    void unregister(){
        doUnregister();
    }

    /**
     * Extends SimpleExpandableListAdapter but returns IMenuItem objects from the same lists that
     * onCreate built, and draws each row by its item's type. Because it holds those lists
     * directly, changes made through getGroupData and getChildData appear after
     * notifyDataSetChanged.
     */
    class MenuAdapter extends SimpleExpandableListAdapter
    {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_PBUTTON = 2;
        public static final int TYPE_PARTICIPANT_INFO = 4;
        private Context mContext;
        private ArrayList<HashMap<String, IMenuItem>> mGroupData;
        private ArrayList<ArrayList<HashMap<String, IMenuItem>>> mChildData;

        /**
         * Constructor
         *
         * @param context            The context.
         * @param groupData          A List of Maps. Each entry in the List corresponds to one group in the expandable list. The Maps contain
         *                           the data for each group, and should include all the entries specified in "groupFrom"
         * @param groupLayout        layout file to use when instantiating group views
         * @param groupFrom          A list of keys in the groupData maps that represents the group names.
         * @param groupTo            The group view IDs that should display column in the "groupFrom" parameter. These should be TextViews.
         * @param childData          A List of List of Maps. Each entry in the outer List corresponds to a group, each entry in the inner
         *                           Lists corresponds to a child.
         * @param childLayout        layout file to use when instantiating child views
         * @param childFrom          A list of keys at in the childData maps that represents the child names.
         * @param childTo            The child view IDs that should display column in the "childFrom" parameter. These should be TextViews.
         */

        public MenuAdapter(Context context, ArrayList<HashMap<String, IMenuItem>> groupData, int groupLayout, String[] groupFrom,
                           int[] groupTo, ArrayList<ArrayList<HashMap<String, IMenuItem>>> childData, int childLayout, String[] childFrom,
                           int[] childTo) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
            this.mContext = context;
            this.mGroupData = groupData;
            this.mChildData = childData;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the IMenuItem stored under ATTR_GROUP_NAME, not the map itself. This is what
            // the click listeners test with instanceof.
            return mGroupData.get(groupPosition).get(ATTR_GROUP_NAME);
        }

        @Override
        public int getGroupCount() {
            return mGroupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The id is just the position, and positions change when the permission group is
            // inserted or removed.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mChildData.get(groupPosition).get(childPosition).get(ATTR_CHILD_NAME);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChildData.get(groupPosition).size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getGroupView(
                final int groupPosition,
                final boolean isExpanded,
                View convertView,
                final ViewGroup parent
        ) {
            final IMenuItem item = (IMenuItem)getGroup(groupPosition);
            // Each view's tag holds the type it was inflated for. A recycled view is reused only
            // if that type matches, and otherwise a new one is inflated.
            if (convertView == null ||
                    ((Integer) convertView.getTag())
                            .intValue() != item.getType()) {
                LayoutInflater inflater =
                        (LayoutInflater) mContext
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if(item.getType() == MenuAdapter.TYPE_ITEM) {
                    convertView = inflater.inflate(R.layout.view_drawer_menu_item, parent, false);
                    // Group item rows hide the indicator, which only child rows use.
                    convertView.findViewById(R.id.indicator).setVisibility(View.GONE);
                }
                else if(item.getType() == MenuAdapter.TYPE_HEADER) {
                    convertView = inflater.inflate(R.layout.view_drawer_menu_group, parent, false);
                }
                else if(item.getType() == MenuAdapter.TYPE_PBUTTON) {
                    convertView = inflater.inflate(R.layout.view_drawer_menu_item, parent, false);
                }
                else if(item.getType() == MenuAdapter.TYPE_PARTICIPANT_INFO) {
                    convertView = inflater.inflate(R.layout.view_drawer_menu_participant, parent, false);
                }

                convertView.setTag(item.getType());
            }
            AQuery finder = new AQuery(convertView);

            if(item.getType() == MenuAdapter.TYPE_ITEM) {
                final CustomMenuItem menuItem = (CustomMenuItem) item;
                ((AQuery) finder.id(R.id.text1)).text(menuItem.mText);
            }
            else if(item.getType() == MenuAdapter.TYPE_HEADER) {
                final CustomMenuHeader menuItem = (CustomMenuHeader) item;
                ((AQuery) finder.id(R.id.text1)).text(menuItem.mText);
            }
            else if(item.getType() == MenuAdapter.TYPE_PBUTTON) {
                final CustomMenuPermissionButton menuItem = (CustomMenuPermissionButton) item;
                ((AQuery) finder.id(R.id.text1)).text(menuItem.mText);
            }
            else if(item.getType() == MenuAdapter.TYPE_PARTICIPANT_INFO) {
                final CustomMenuOperatorInfo menuItem = (CustomMenuOperatorInfo) item;
                // The household line is shown, with a fixed prefix, only when the id is non-empty,
                // and hidden otherwise. The two names always go into their own fields.
                if(menuItem.householdId != null && menuItem.householdId.length() > 0){
                    ((AQuery) finder.id(R.id.text1)).text("\u2116 " + menuItem.householdId);
                    ((AQuery) finder.id(R.id.text1)).visible();
                } else{
                    ((AQuery) finder.id(R.id.text1)).gone();
                }
                ((AQuery) finder.id(R.id.participant_name)).text(menuItem.firstName);
                ((AQuery) finder.id(R.id.participand_surname)).text(menuItem.middleName);
            }

            return convertView;
        }

        @Override
        public View getChildView(
                final int groupPosition,
                final int childPosition,
                boolean isLastChild,
                View convertView,
                final ViewGroup parent
        ) {
            final IMenuItem item = (IMenuItem)getChild(groupPosition, childPosition);
            if (convertView == null ||
                    ((Integer) convertView.getTag())
                            .intValue() != item.getType()) {
                LayoutInflater inflater =
                        (LayoutInflater) mContext
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(item.getType() == MenuAdapter.TYPE_ITEM) {
                    convertView = inflater.inflate(R.layout.view_drawer_menu_item, parent, false);
                    // In child rows the indicator is kept in place but made transparent.
                    convertView.findViewById(R.id.indicator).setBackgroundColor(Color.TRANSPARENT);
                }
                else if(item.getType() == MenuAdapter.TYPE_HEADER) {
                    convertView = inflater.inflate(R.layout.view_drawer_menu_group, parent, false);
                }
                else if(item.getType() == MenuAdapter.TYPE_PBUTTON) {
                    // Permission buttons use their own layout with a real Button, whose click
                    // listener runs the callback.
                    convertView = inflater.inflate(R.layout.view_drawer_menu_permission_button, parent, false);
                    convertView.findViewById(R.id.indicator).setBackgroundColor(Color.TRANSPARENT);
                }

                convertView.setTag(item.getType());
            }
            AQuery finder = new AQuery(convertView);

            if(item.getType() == MenuAdapter.TYPE_ITEM) {
                final CustomMenuItem menuItem = (CustomMenuItem) item;
                //noinspection ConstantConditions
                ((AQuery) finder.id(R.id.text1)).text(menuItem.mText);
            }
            else if(item.getType() == MenuAdapter.TYPE_HEADER) {
                final CustomMenuHeader menuItem = (CustomMenuHeader) item;
                //noinspection ConstantConditions
                ((AQuery) finder.id(R.id.text1)).text(menuItem.mText);
            }
            else if(item.getType() == MenuAdapter.TYPE_PBUTTON) {
                final CustomMenuPermissionButton menuItem = (CustomMenuPermissionButton) item;
                //noinspection ConstantConditions
                ((AQuery) finder.id(R.id.permission_button)).text(menuItem.mText);
                final Button btn = (Button) convertView.findViewById(R.id.permission_button);
                if(btn != null)
                {
                    // The listener is set again on every bind because recycled views may have
                    // belonged to another button.
                    btn.setOnClickListener(
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    if(menuItem.mCallback != null)
                                    {
                                        menuItem.mCallback.action();
                                    }
                                }
                            }
                    );
                }
            }

            return convertView;
        }

        public ArrayList<HashMap<String, IMenuItem>> getGroupData()
        {
            return mGroupData;
        }

        public ArrayList<ArrayList<HashMap<String, IMenuItem>>> getChildData() {
            return mChildData;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift when groups are inserted or removed, so they are
            // reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child row reports itself selectable, permission rows included.
            return true;
        }
    }
}
