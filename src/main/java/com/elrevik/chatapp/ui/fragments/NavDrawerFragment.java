/*
 * Builds the navigation drawer panel and reports which menu row the user picks. onCreateView
 * inflates the layout, then initObjectId fills the header with the stored user's name, username
 * and profile picture, with a blurred copy of the picture as its background. It also sets the
 * fonts and makes each row report a fixed index to the FragmentDrawerListener. setUp links the
 * fragment to the host DrawerLayout and Toolbar through an ActionBarDrawerToggle that uses a
 * custom menu icon. Both setDrawerListener and setUp must run before any row is tapped, because
 * the row handlers use drawerListener and mDrawerLayout without null checks. setUp also needs
 * onCreateView to have run first, since it casts context, which is only assigned there.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.imageloader.ImageLoader;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

public class NavDrawerFragment extends Fragment {
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * The host activity, captured in onCreateView. setUp casts it to Activity.
     */
    private Context context;
    private ImageView img_icon, blur_image;
    private FragmentDrawerListener drawerListener;
    /**
     * Checked each time the drawer opens; while it is false, the header images are loaded again.
     */
    private boolean blurredImageApplied;

    /**
     * Fragments need a public no-argument constructor so that the framework can re-create them.
     */
    public NavDrawerFragment() {

        blurredImageApplied = false;
    }

    /**
     * Receives the index of each selected row. It must be set before the user can tap anything.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        containerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        context = getActivity();
        initObjectId();
        return containerView;
    }

    private void initObjectId() {
        img_icon = (ImageView) containerView.findViewById(R.id.img_icon);
        TextView textView_name = (TextView) containerView.findViewById(R.id.textView_name);
        TextView textView_username = (TextView) containerView.findViewById(R.id.textView_username);
        // A null or empty URL means there is no profile picture, and both image branches below
        // test it the same way.
        String imageUrl = LocalDB.getInstance().getProfilePicUrl(context);

        blur_image = (ImageView) containerView.findViewById(R.id.blur_image);
        // When a URL exists, the loader's bitmap for it (avatar_contact is the loader's default)
        // is blurred by AppUtils.fastblur and shown behind the header. With no URL, the blur view
        // keeps what the layout gives it.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            blur_image.setImageBitmap(AppUtils.fastblur(ImageLoader
                    .getInstance(context, R.mipmap.avatar_contact).getBimapIfAvailable(imageUrl)));
        }
        textView_name.setText(LocalDB.getInstance().getUserFullName(context));
        textView_username.setText(LocalDB.getInstance().getUserName(context));




        // The same URL test picks the sharp avatar: the remote image when a URL exists, otherwise
        // the bundled avatar_contact placeholder.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            AppUtils.loadImage(context, img_icon, imageUrl);
        } else {
            img_icon.setImageResource(R.mipmap.avatar_contact);
        }

        // assign typeface

        textView_name.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));
        // The name and username both use the bold face, while every menu label below uses the
        // regular one.
        textView_username.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));
        ((TextView) containerView.findViewById(R.id.tv_add_friend)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        ((TextView) containerView.findViewById(R.id.tv_myorders)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        ((TextView) containerView.findViewById(R.id.tv_settings)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        ((TextView) containerView.findViewById(R.id.tv_aboutus)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        ((TextView) containerView.findViewById(R.id.tv_logout)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        ((TextView) containerView.findViewById(R.id.tv_chats)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        ((TextView) containerView.findViewById(R.id.tv_events)).setTypeface(ACWFonts.getInstance().getProximaRegFont(context));


        // Index map: header 0, add friend 1, orders 2, settings 3, about 4, logout 5, wallet 6,
        // chats 7, events 8.
        // The listener's handling has to use the same numbers.
        containerView.findViewById(R.id.rl_top_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before the index is reported, so the chosen screen is not
                // left under an open drawer.
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(0);
            }
        });
        containerView.findViewById(R.id.addFriendLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(1);
            }
        });

        containerView.findViewById(R.id.myOrdersLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(2);
            }
        });

        containerView.findViewById(R.id.settingsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(3);
            }
        });
        containerView.findViewById(R.id.aboutUsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(4);
            }
        });
        containerView.findViewById(R.id.logoutLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, logout reports index 5 without closing the drawer first.
                drawerListener.onDrawerItemSelected(5);
            }
        });

        containerView.findViewById(R.id.myWalletLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(6);
            }
        });
        containerView.findViewById(R.id.chatsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(7);
            }
        });
        containerView.findViewById(R.id.eventsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                drawerListener.onDrawerItemSelected(8);
            }
        });
    }

    /**
     * Call this after onCreateView. The DrawerLayout passed in is kept for the row handlers and
     * becomes the toggle's drawer.
     */
    public void setUp(final DrawerLayout drawerLayout, final Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        // The anonymous subclass hooks the open, close and slide callbacks. The cast fails unless
        // context is an Activity.
        mDrawerToggle = new ActionBarDrawerToggle((Activity) context, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu for the open state. The same is
                // done on close.
                getActivity().invalidateOptionsMenu();
                // Reloads the avatar and the blurred background on each opening, so a picture that
                // was not available when the view was created can still appear.
                if (!blurredImageApplied) {

                    String imageUrl = LocalDB.getInstance().getProfilePicUrl(context);
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        AppUtils.loadImage(context, img_icon, imageUrl);
                    } else {
                        img_icon.setImageResource(R.mipmap.avatar_contact);
                    }

                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Bitmap blurImage = ImageLoader.getInstance(context, R.mipmap.avatar_contact).getBimapIfAvailable(imageUrl);
                        blur_image.setImageBitmap(AppUtils.fastblur(blurImage));
                    }

                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 when closed to 1 when open, so the toolbar alpha runs
                // from 1 down to 0.5. A half-open drawer at 0.5 gives 1 - 0.25 = 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        // With the default indicator turned off, the toggle no longer opens the drawer from the
        // navigation icon. The listener below toggles the START drawer instead.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.mipmap.profile_menu);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                else
                    drawerLayout.openDrawer(Gravity.START);

            }
        });

        // Registers the toggle so that it receives the drawer's open, close and slide events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so that it runs after the DrawerLayout has laid out and restored its
        // open or closed state, which keeps the icon in step with it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Implemented by the host to act on a selection. The index values are the ones hard-coded in
     * the row handlers in initObjectId.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(int index);
    }
}
