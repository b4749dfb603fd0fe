/*
 * Builds an event's home screen from a serialized Event: title, wall notification count, a QR code
 * for an event URL, four tabs filled from the event's tab data, and a footer image. setTabData
 * routes each TabData by its tab number to a per-tab filler and also stores it as the tag of the
 * matching tab layout. onClick later reads that tag back to decide whether to open a tab detail
 * screen. The QR text built in init is shared with onClick, which passes it to DKGQRActivity for a
 * separate view of the code.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.FullWidthFitHeightImageView;
import com.elrevik.chatapp.model.event.Detail;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.model.event.HomeTab;
import com.elrevik.chatapp.model.event.TabData;
import com.elrevik.chatapp.ui.activities.SingleFragmentActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.QRCodeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventHomeActivity extends AppCompatActivity {
    @BindView(R.id.rlTab1)
    RelativeLayout rlTab1;
    @BindView(R.id.rlTab2)
    RelativeLayout rlTab2;
    @BindView(R.id.rlTab3)
    RelativeLayout rlTab3;
    @BindView(R.id.rlTab4)
    RelativeLayout rlTab4;
    @BindView(R.id.image_qrcode)
    ImageView imageQrcode;
    @BindView(R.id.rlWallNoti)
    RelativeLayout rlWallNoti;
    @BindView(R.id.textCircleTab1)
    TextView textCircleTab1;
    @BindView(R.id.textHeaderTab1)
    TextView textHeaderTab1;
    @BindView(R.id.textQR)
    TextView textQR;
    @BindView(R.id.textCircleTab2)
    TextView textCircleTab2;
    @BindView(R.id.textHeaderTab2)
    TextView textHeaderTab2;
    @BindView(R.id.imgFooter)
    FullWidthFitHeightImageView imgFooter;
    @BindView(R.id.imgTab1)
    FullWidthFitHeightImageView imgTab1;
    @BindView(R.id.imgTab2)
    FullWidthFitHeightImageView imgTab2;
    @BindView(R.id.imgTab3)
    FullWidthFitHeightImageView imgTab3;
    @BindView(R.id.imgTab4)
    FullWidthFitHeightImageView imgTab4;
    @BindView(R.id.textCircleTab3)
    TextView textCircleTab3;
    @BindView(R.id.textHeaderTab3)
    TextView textHeaderTab3;
    @BindView(R.id.textCircleTab4)
    TextView textCircleTab4;
    @BindView(R.id.textHeaderTab4)
    TextView textHeaderTab4;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.txtWallNotiCount)
    TextView txtWallNotificationCount;
    @BindView(R.id.wallNotification)
    LinearLayout wallNotification;

    /**
     * Assigned from the "event" extra before init, which reads it straight away, so it must be
     * present. It is also forwarded to the tab detail and wall screens.
     */
    private Event event;
    /**
     * Set in init; onClick sends it as the "data" extra.
     */
    private String qrText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dkghome);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        event = (Event) getIntent().getSerializableExtra("event");
        // Must follow ButterKnife.bind and the event assignment, because init uses both the bound
        // views and the event.
        init();

    }

    /**
     * Every label shares the same regular typeface from ACWFonts before any text is filled in.
     */
    private void init() {
        toolbarTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textCircleTab1.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textCircleTab2.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textCircleTab3.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textCircleTab4.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textHeaderTab1.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textHeaderTab2.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textHeaderTab3.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textHeaderTab4.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtWallNotificationCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        toolbarTitle.setText(event.getName());
        toolbar.setTitle(event.getName());
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtWallNotificationCount.setText(String.valueOf(event.getWallCount()));

        // Combines a fixed base URL, the event id and a trailing user segment. The same string is
        // encoded here and, on a tap, encoded again by DKGQRActivity.
        qrText = "http://203.0.113.10/event/" + event.getId() + "/user/";
        try {
            Bitmap bitmap = QRCodeUtil.getInstance().createEventUserQrCode(qrText);
            // Encoding failures are swallowed, leaving the QR image empty while setup continues.
            imageQrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
        }

        setTabData();
    }

    /**
     * Tab 1 and the QR image share one path, so tapping either opens the QR screen.
     */
    @OnClick({R.id.image_qrcode, R.id.rlTab1, R.id.rlTab2, R.id.rlTab3, R.id.rlTab4, R.id.rlWallNoti})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTab1:
            case R.id.image_qrcode:
                // Only "data" is sent, so DKGQRActivity sees haveToSave false and walletType 0 and
                // offers no save action.
                Intent intent = new Intent(this, DKGQRActivity.class);
                intent.putExtra("data", qrText);
                startActivity(intent);
                break;
            case R.id.rlTab2:
                // The tag comes from setTabData. If the event had no entry for tab 2 the tag is
                // null, and an entry with no details also leaves the tap without effect.
                TabData tabData = (TabData) view.getTag();
                if (tabData != null) {
                    ArrayList<Detail> details = tabData.getDetails();
                    if (details != null && details.size() > 0) {
                        intent = new Intent(this, EventTab2Activity.class);
                        intent.putExtra("data", tabData);
                        intent.putExtra("event", event);
                        intent.putExtra("tabNum",2);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rlTab3:
            case R.id.rlTab4:
                tabData = (TabData) view.getTag();
                if (tabData != null) {
                    ArrayList<Detail> details = tabData.getDetails();
                    if (details != null && details.size() > 0) {
                        intent = new Intent(this, EventTab3Activity.class);
                        intent.putExtra("data", tabData);
                        intent.putExtra("event", event);
                        // Tabs 3 and 4 share EventTab3Activity, and tabNum tells them apart by
                        // comparing the tapped view's id with rlTab4's id.
                        intent.putExtra("tabNum", rlTab4.getId() == view.getId() ? 4 : 3);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rlWallNoti:
                // The wall opens in SingleFragmentActivity, and the ACTION_TYPE extra tells it
                // which content to show.
                intent = new Intent(this, SingleFragmentActivity.class);
                intent.putExtra(SingleFragmentActivity.ACTION_TYPE,SingleFragmentActivity.ACTION_TYPE_EVENT_WALL);
                intent.putExtra("event", event);
                startActivity(intent);
                break;
        }
    }

    /**
     * getTabData must be non-null. Entries with tab numbers outside 1 to 4 are ignored, and when
     * two entries share a number the later one overwrites the tag and the filled-in views.
     */
    private void setTabData() {
        ArrayList<TabData> arrayList = event.getTabData();
        TabData tabData;
        for (int i = 0; i < arrayList.size(); i++) {
            tabData = arrayList.get(i);
            if (tabData.getTabNumber() == 1) {
                rlTab1.setTag(tabData);
                setTab1Data(tabData.getHomeTab());
            } else if (tabData.getTabNumber() == 2) {
                rlTab2.setTag(tabData);
                setTab2Data(tabData.getHomeTab());
            } else if (tabData.getTabNumber() == 3) {
                rlTab3.setTag(tabData);
                setTab3Data(tabData.getHomeTab());
            } else if (tabData.getTabNumber() == 4) {
                rlTab4.setTag(tabData);
                setTab4Data(tabData.getHomeTab());
            }
        }

        try {
            // The footer loads after the tabs. The placeholder shows while loading and on error,
            // and exceptions are swallowed.
            Picasso.with(this).load(event.getFooterImagePath()).placeholder(R.mipmap.placeholder_icon).error(R.mipmap.placeholder_icon).into(imgFooter);
        } catch (Exception e) {
        }
    }

    /**
     * Each HomeTab is a key/value pair. Recognized keys set the circle text, header text, tab
     * image URL and, for tab 1 only, the caption below the QR code. Unknown keys are ignored, and
     * a repeated key lets the last value win.
     */
    private void setTab1Data(ArrayList<HomeTab> homeTabs) {
        HomeTab homeTab;
        for (int i = 0; i < homeTabs.size(); i++) {
            homeTab = homeTabs.get(i);
            if ("textInsideCircle".equals(homeTab.getKey())) {
                textCircleTab1.setText(homeTab.getValue());
            } else if ("textAboveImage".equals(homeTab.getKey())) {
                textHeaderTab1.setText(homeTab.getValue());
            } else if ("tabImage".equals(homeTab.getKey())) {
                try {
                    Picasso.with(this).load(homeTab.getValue()).placeholder(R.mipmap.placeholder_icon).error(R.mipmap.placeholder_icon).into(imgTab1);
                } catch (Exception e) {
                }
            } else if ("textBelowQrCode".equals(homeTab.getKey())) {
                textQR.setText(homeTab.getValue());
            }
        }
    }

    /**
     * Same key handling as setTab1Data without the QR caption, writing into tab 2's views.
     */
    private void setTab2Data(ArrayList<HomeTab> homeTabs) {
        HomeTab homeTab;
        for (int i = 0; i < homeTabs.size(); i++) {
            homeTab = homeTabs.get(i);
            if ("textInsideCircle".equals(homeTab.getKey())) {
                textCircleTab2.setText(homeTab.getValue());
            } else if ("textAboveImage".equals(homeTab.getKey())) {
                textHeaderTab2.setText(homeTab.getValue());
            } else if ("tabImage".equals(homeTab.getKey())) {
                try {
                    Picasso.with(this).load(homeTab.getValue()).placeholder(R.mipmap.placeholder_icon).error(R.mipmap.placeholder_icon).into(imgTab2);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same key handling as setTab2Data, writing into tab 3's views.
     */
    private void setTab3Data(ArrayList<HomeTab> homeTabs) {
        HomeTab homeTab;
        for (int i = 0; i < homeTabs.size(); i++) {
            homeTab = homeTabs.get(i);
            if ("textInsideCircle".equals(homeTab.getKey())) {
                textCircleTab3.setText(homeTab.getValue());
            } else if ("textAboveImage".equals(homeTab.getKey())) {
                textHeaderTab3.setText(homeTab.getValue());
            } else if ("tabImage".equals(homeTab.getKey())) {
                try {
                    Picasso.with(this).load(homeTab.getValue()).placeholder(R.mipmap.placeholder_icon).error(R.mipmap.placeholder_icon).into(imgTab3);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same key handling as setTab2Data, writing into tab 4's views.
     */
    private void setTab4Data(ArrayList<HomeTab> homeTabs) {
        HomeTab homeTab;
        for (int i = 0; i < homeTabs.size(); i++) {
            homeTab = homeTabs.get(i);
            if ("textInsideCircle".equals(homeTab.getKey())) {
                textCircleTab4.setText(homeTab.getValue());
            } else if ("textAboveImage".equals(homeTab.getKey())) {
                textHeaderTab4.setText(homeTab.getValue());
            } else if ("tabImage".equals(homeTab.getKey())) {
                try {
                    Picasso.with(this).load(homeTab.getValue()).placeholder(R.mipmap.placeholder_icon).error(R.mipmap.placeholder_icon).into(imgTab4);
                } catch (Exception e) {
                }
            }
        }
    }
}
