/*
 * Runs the main post-login screen: a five-page pager switched by a bottom navigation bar (wall,
 * chats, contacts, invite, notifications), plus a navigation drawer and an options menu. Tapping a
 * tab moves the pager and clears that tab's badge. Badges are recomputed from the local database
 * and LocalDB counts on resume and whenever NotificationRec receives a count-update broadcast.
 * That receiver is registered in onStart and removed in onStop, so broadcasts update badges only
 * while the screen is started. When launched with fromLogin=true, groups and contacts are fetched
 * from the server in parallel, and the contacts page is told to refresh through a "tabChanged"
 * broadcast.
 */
package com.elrevik.chatapp.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.service.ChatConnectionSchedulerManager;
import com.elrevik.chatapp.task.FetchAllContacts;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.ui.fragments.ContactsFragment;
import com.elrevik.chatapp.ui.fragments.InviteFrgment;
import com.elrevik.chatapp.ui.fragments.NavDrawerFragment;
import com.elrevik.chatapp.ui.fragments.RecentChatFragment;
import com.elrevik.chatapp.ui.fragments.WallFragment;
import com.elrevik.chatapp.ui.fragments.WallNotificationFragment;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ChatSocketManager;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;
import com.elrevik.chatapp.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends AppCompatActivity implements
        NavDrawerFragment.FragmentDrawerListener {

    /**
     * Badge and tab positions used throughout index this bar: 0 wall, 1 chat, 2 contacts, 3
     * invite, 4 notifications, the same order as the adapter's pages.
     */
    private AHBottomNavigation bottomNavigation;
    private AHBottomNavigationViewPager viewPager;
    private ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();


    /**
     * One receiver serves both filters below, and onReceive tells the two actions apart by the
     * intent's action string.
     */
    NotificationRec notificationReceiver = new NotificationRec();
    IntentFilter wallNotificationFilter = new IntentFilter("wallNotificationCountUpdated");
    IntentFilter chatNotificationFilter = new IntentFilter("chatNotificationCountUpdated");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashborad);

        // Emptied before the pager and its WallFragment are created, so the wall list starts empty
        // each time this screen is created.
        DataHolder.getInstance().getWallsList().clear();

        ChatConnectionSchedulerManager.scheduleChatConnectionAlarm();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name_caps));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Server data is fetched only when the launching intent carries fromLogin=true; other
        // launches skip the fetch.
        if (getIntent().getBooleanExtra("fromLogin", false))
            fetchData();

        NavDrawerFragment drawerFragment = (NavDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);


        // Both views must be assigned before setupViewPager, which reads the bottomNavigation
        // field, and before showContactNotification, whose posted block reads the pager's current
        // item.
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        viewPager = (AHBottomNavigationViewPager) findViewById(R.id.view_pager);

        setupViewPager(viewPager);

        showContactNotification();
    }

    private void setupViewPager(final ViewPager viewPager) {


        //ConfiguringBottomNavigationBar
        final AHBottomNavigationItem wallNavigationItem = new AHBottomNavigationItem(
                getResources().getString(R.string.wall),
                R.mipmap.bottombar_wall_icon);

        final AHBottomNavigationItem chatNavigationItem = new AHBottomNavigationItem(
                getResources().getString(R.string.chat),
                R.mipmap.bottombar_chat_icon);

        final AHBottomNavigationItem contactNavigationItem = new AHBottomNavigationItem(
                getResources().getString(R.string.contact),
                R.mipmap.bottombar_contact_icon);

        final AHBottomNavigationItem inviteNavigationItem = new AHBottomNavigationItem(
                getResources().getString(R.string.invitetab),
                R.mipmap.bottombar_invite_icon);

        final AHBottomNavigationItem notificationNavigationItem = new AHBottomNavigationItem(
                getResources().getString(R.string.notifications),
                R.mipmap.bottombar_notification_icon);


        bottomNavigationItems.add(wallNavigationItem);
        bottomNavigationItems.add(chatNavigationItem);
        bottomNavigationItems.add(contactNavigationItem);
        bottomNavigationItems.add(inviteNavigationItem);
        bottomNavigationItems.add(notificationNavigationItem);

        bottomNavigation.addItems(bottomNavigationItems);

        // Set colors
        bottomNavigation.setAccentColor(Color.parseColor("#ff4298"));
        bottomNavigation.setInactiveColor(Color.parseColor("#FFFFFF"));
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.colorPrimary));
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#ff4298"));
        bottomNavigation.setNotificationTextColor(Color.parseColor("#FFFFFF"));
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // Selecting a tab clears its own badge by setting an empty notification text.
                bottomNavigation.setNotification("", position);

                // For the notifications page, listeners of "tabChanged" are told page "4" is
                // shown. The stored wall count is reset to 0, so the positive-count checks in
                // onResume and NotificationRec no longer restore its badge.
                if (position == 4) {
                    Intent intent = new Intent("tabChanged");
                    intent.putExtra("page",String.valueOf(4));
                    sendBroadcast(intent);

                    LocalDB.getInstance().saveWallNotificationCount(DashboardActivity.this,0);
                }

                // false skips the page animation; tab and page orders match, so position is used
                // directly as the page index.
                viewPager.setCurrentItem(position, false);

                return true;

            }
        });


        // The order of addFragment calls must match the bottom bar items, because tab positions
        // are used as page indexes.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new WallFragment(), "Wall");
        adapter.addFragment(new RecentChatFragment(), "Chats");
        adapter.addFragment(new ContactsFragment(), "Contacts");
        adapter.addFragment(new InviteFrgment(), "Invite");
        adapter.addFragment(new WallNotificationFragment(), "Notification");
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every other page attached, so switching tabs does
        // not tear down and rebuild fragments.
        viewPager.setOffscreenPageLimit(4);

        // The first tab comes from the launching intent: isWall selects 0, otherwise isContact
        // selects 2, otherwise the chats tab 1; any exception also falls back to 1.
        try {
            if (getIntent().getBooleanExtra("isWall", false)) {
                bottomNavigation.setCurrentItem(0);
            } else if (getIntent().getBooleanExtra("isContact", false)) {
                bottomNavigation.setCurrentItem(2);
            } else {
                bottomNavigation.setCurrentItem(1);
            }
        } catch (Exception e) {
            bottomNavigation.setCurrentItem(1);
        }
    }

    @Override
    public void onDrawerItemSelected(int pos) {
        // the drawer's rows (NavDrawerFragment's index map) as this screen's items
        pos = new int[]{0, 3, -1, 6, 7, 8, -1, -1, 9}[pos];
        switch (pos) {
            case 0:
                startActivity(new Intent(DashboardActivity.this, MyProfileActivity.class));
                break;
            case 1:
                startActivity(new Intent(DashboardActivity.this, AddIntroducerActivity.class));
                break;
            case 2:
                Intent intent = new Intent(DashboardActivity.this, ImageViewActivity.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("isQrCode", true);
                startActivity(intent);
                break;
            case 3:
                AppDialogs.getInstance().showSearchDialog(DashboardActivity.this, null);
                break;
            case 4:
                AppDialogs.getInstance().showAddGroupDialog(DashboardActivity.this);
                break;

            case 6:
                startActivity(new Intent(DashboardActivity.this, SettingsActivity.class));
                break;
            case 7:
                startActivity(new Intent(DashboardActivity.this, AboutUsActivity.class));
                break;
            case 8:
                AppDialogs.getInstance().displayLogoutAlert(DashboardActivity.this);
                break;
            case 9:
                startActivity(new Intent(DashboardActivity.this, SingleFragmentActivity.class)
                        .putExtra(SingleFragmentActivity.ACTION_TYPE, SingleFragmentActivity.ACTION_TYPE_EVENTS));
                break;
        }
    }

    /**
     * Pager adapter backed by two parallel lists, where index i holds the fragment and the title
     * for page i. Every page must be added before setAdapter and before any lookup by position.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Acts only while DataHolder's message set is non-empty. It switches the toolbar into forward
     * mode: a back arrow replaces the home icon and the title becomes the forward prompt. Tapping
     * the arrow empties the set and rebuilds the normal toolbar through showNavDrawer. With an
     * empty set nothing changes.
     */
    private void hideNavDrawer() {
        if (DataHolder.getInstance().getMessageSet().size() > 0) {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataHolder.getInstance().getMessageSet().clear();
                    showNavDrawer();

                }
            });

            getSupportActionBar().setTitle(getResources().getString(R.string.forward_to));
        }
    }

    /**
     * Repeats onCreate's toolbar and drawer setup, calling setSupportActionBar again and
     * re-running the drawer setUp with the same toolbar. It also calls fetchData again whenever
     * the intent still carries fromLogin=true.
     */
    public void showNavDrawer() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name_caps));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent().getBooleanExtra("fromLogin", false))
            fetchData();

        NavDrawerFragment drawerFragment = (NavDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);


    }

    @Override
    protected void onResume() {
        // Runs first, so forward mode is applied each time the screen resumes with messages
        // waiting to be forwarded.
        hideNavDrawer();

        NotificationUtil.getInstance().clearAllNotification(DashboardActivity.this);

        // The wall badge is only set here, not cleared, so a stored count of 0 leaves whatever tab
        // 4 already shows.
        if(LocalDB.getInstance().getWallNotificationCount(DashboardActivity.this ) > 0){
            bottomNavigation.setNotification(String.valueOf(LocalDB.getInstance().getWallNotificationCount(DashboardActivity.this )), 4);
        }

        showChatNotification();

        ChatSocketManager chatSocketManager = new ChatSocketManager(DashboardActivity.this);


        super.onResume();
    }

    /**
     * Counts the contacts returned by getAppContactList("5") on a worker thread, then updates
     * badge 2 on the UI thread, where view calls must run. For example, 3 contacts while the chats
     * tab is shown gives the badge "3". The same count while the contacts tab is shown, or a count
     * of 0, clears the badge.
     */
    private void showContactNotification() {
        new Thread(new Runnable() {
            public void run() {
                final int contactsCount = DataBaseHelper.getInstance(DashboardActivity.this).getAppContactList("5").size();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contactsCount > 0 && viewPager.getCurrentItem() != 2) {
                            bottomNavigation.setNotification(String.valueOf(contactsCount), 2);
                        } else {

                            bottomNavigation.setNotification("", 2);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The unread-message query runs inside the posted block, so it executes on the UI thread; the
     * worker thread only posts it. While the chats tab is showing, the badge is left untouched.
     * Otherwise 7 unread messages gives "7", and 0 clears the badge.
     */
    private void showChatNotification() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int msgCount = DataBaseHelper.getInstance(DashboardActivity.this).getTotalUnreadMessagesCount(DashboardActivity.this);

                        if (viewPager.getCurrentItem() != 1) {
                            if (msgCount > 0) {
                                bottomNavigation.setNotification(String.valueOf(msgCount), 1);
                            }else{
                                bottomNavigation.setNotification("", 1);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing without a network connection. Otherwise, groups and contacts are fetched at the
     * same time on the shared thread pool, with no ordering between them. Only the contacts fetch
     * reports back: on success it broadcasts "tabChanged" with page "2", and its errors are
     * ignored.
     */
    private void fetchData() {

        if (AppUtils.isInternetAvailable(DashboardActivity.this)) {

            new FetchAllGroups(DashboardActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            new FetchAllContacts(DashboardActivity.this, "http://203.0.113.1:8080/rest/user/contact", new FetchAllContacts.CallApiListener() {
                @Override
                public void onFinish(String response) {

                    Intent intent = new Intent("tabChanged");
                    intent.putExtra("page",String.valueOf(2));
                    sendBroadcast(intent);
                }

                @Override
                public void onException(int errorCode, Exception e) {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * A wall update sets badge 4 only when that tab is not showing and the stored count is
     * positive, and it also refreshes the contacts badge. A chat update refreshes the chats badge.
     * Any other action is only logged.
     */
    class NotificationRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wallNotificationCountUpdated")) {

                if (viewPager.getCurrentItem() != 4) {
                    if (LocalDB.getInstance().getWallNotificationCount(DashboardActivity.this) > 0) {
                        bottomNavigation.setNotification(String.valueOf(LocalDB.getInstance().getWallNotificationCount(DashboardActivity.this)), 4);
                    }
                }
                showContactNotification();
            }else if(intent.getAction().equals("chatNotificationCountUpdated")){

                showChatNotification();
            }

            Log.d("DashBoardBR", intent.getAction());
        }
    }

    /**
     * The same receiver is registered under two filters; the single unregisterReceiver call in
     * onStop removes both. Exceptions are swallowed so a failed registration does not stop
     * onStart.
     */
    @Override
    public void onStart() {
        try {
            registerReceiver(notificationReceiver, wallNotificationFilter);
            registerReceiver(notificationReceiver, chatNotificationFilter);
        } catch (Exception e) {
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * Reschedules the chat connection alarm, as onCreate does. The receiver is normally already
     * removed in onStop, so the second unregisterReceiver call throws and the catch absorbs it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The MainActivity below this screen still needs the chat keep-alive alarm.
        ChatConnectionSchedulerManager.scheduleChatConnectionAlarm();

        try {
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The admin item is visible only when LocalDB reports the user as admin; returning true lets
     * the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_admin, menu);

        MenuItem item = menu.findItem(R.id.action_admin);

        if (LocalDB.getInstance().isUserAdmin(DashboardActivity.this)) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return true;
    }

    /**
     * Handled items return true to mark the event as consumed; any other id goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_my_credits:
                startActivity(new Intent(DashboardActivity.this, WalletActivity.class));
                break;

            case R.id.action_admin:
                startActivity(new Intent(DashboardActivity.this, AdminActivity.class));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
