/*
 * Shows one tab of an event: a gallery pager, a static map pager, the address with its logo, a
 * footer image, extra "other" sections, and any user rows for this tab. onCreate binds the views
 * with ButterKnife and reads the Event, tab number and TabData from the intent. If the tab has
 * details, onCreate passes them to setTabData and then calls checkUserData; without details the
 * activity finishes. setTabData dispatches on each Detail key to fill a view. addOtherTab and
 * addUserData inflate rows into their containers using the inflater set in onCreate. Picasso image
 * loads show a placeholder both while loading and on error.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.FullWidthFitHeightImageView;
import com.elrevik.chatapp.customwidgets.pagerindicator.CirclePageIndicator;
import com.elrevik.chatapp.model.event.Datum;
import com.elrevik.chatapp.model.event.Detail;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.model.event.EventUserDetail;
import com.elrevik.chatapp.model.event.OtherTab;
import com.elrevik.chatapp.model.event.TabData;
import com.elrevik.chatapp.model.event.UserData;
import com.elrevik.chatapp.ui.event.ui.adapter.ImageAdapter;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventTab2Activity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.indicator)
    CirclePageIndicator indicator;

    @BindView(R.id.viewpager_map)
    ViewPager viewpagerMap;

    @BindView(R.id.indicator_map)
    CirclePageIndicator indicatorMap;

    @BindView(R.id.textGallery)
    TextView textGallery;

    @BindView(R.id.textMap)
    TextView textMap;

    @BindView(R.id.textGalleryDesc)
    TextView textGalleryDesc;

    @BindView(R.id.textMapDesc)
    TextView textMapDesc;

    @BindView(R.id.imageAddress)
    ImageView imageAddress;

    @BindView(R.id.imgFooter)
    FullWidthFitHeightImageView imgFooter;

    @BindView(R.id.textAddress)
    TextView textAddress;

    /**
     * The outer container; addOtherTab appends one section to it for each "other" detail.
     */
    @BindView(R.id.layoutOthers)
    LinearLayout layoutOthers;

    /**
     * Hidden until checkUserData finds details for this tab.
     */
    @BindView(R.id.layoutUserData)
    LinearLayout layoutUserData;

    /**
     * Taken from the TabData extra; it stays null if that extra is missing, and onCreate then
     * finishes.
     */
    private ArrayList<Detail> details;
    private LayoutInflater inflater;
    private Event event;
    /**
     * Tab number from the intent, 0 by default, compared with each EventUserDetail's tab number.
     */
    private int tabNum;

    @BindView(R.id.rl_map)
    RelativeLayout rlMap;

    @BindView(R.id.textNameHeader)
    TextView textNameHeader;

    @BindView(R.id.textTeamHeader)
    TextView textTeamHeader;

    @BindView(R.id.textNameVal)
    TextView textNameVal;

    @BindView(R.id.textTeamVal)
    TextView textTeamVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_tab2);

        // Binding must come after setContentView, because the views are looked up in the content
        // just set.
        ButterKnife.bind(EventTab2Activity.this);
        setSupportActionBar(toolbar);

        inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);

        // Any failure while reading the extras is swallowed; a missing "data" extra, for instance,
        // leaves details null.
        try {
            event = (Event) getIntent().getSerializableExtra("event");
            tabNum = getIntent().getIntExtra("tabNum", 0);
            TabData tabData = (TabData) getIntent().getSerializableExtra("data");
            details = tabData.getDetails();
        } catch (Exception e) {
        }

        // setTypeface works on the bound views, so it has to run after bind.
        setTypeface();

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTab2Activity.this.onBackPressed();
            }
        });

        if (details != null) {
            setTabData(details);
            //show layout_data
            checkUserData();

        } else {
            finish();
        }
    }

    /**
     * Keys are matched exactly and unknown keys are ignored. A matching key overwrites the earlier
     * value, so with two "tabTitle" entries the last one wins. Each "other" entry adds a new
     * section instead.
     */
    private void setTabData(ArrayList<Detail> details) {

        for (int i = 0; i < details.size(); i++) {
            Detail detail = details.get(i);
            if ("tabTitle".equals(detail.getKey())) {
                toolbarTitle.setText(detail.getValue());
            } else if ("textInsideCircleGallary".equals(detail.getKey())) {
                textGallery.setText(detail.getValue());
            } else if ("textAboveGallary".equals(detail.getKey())) {
                textGalleryDesc.setText(detail.getValue());
            } else if ("textInsideCircleLocation".equals(detail.getKey())) {
                textMap.setText(detail.getValue());
            } else if ("textAboveLocation".equals(detail.getKey())) {
                textMapDesc.setText(detail.getValue());
            } else if ("gallaryImage".equals(detail.getKey())) {
                // The gallery pager gets the detail's list of values. The indicator is attached
                // only after the adapter is set, so it can read the page count.
                ImageAdapter imageAdapter = new ImageAdapter(EventTab2Activity.this, detail.getValues());
                viewpager.setAdapter(imageAdapter);
                indicator.setViewPager(viewpager);
            } else if ("other".equals(detail.getKey())) {
                addOtherTab(detail.getOtherTabs(), detail.getValue());
            }
        }

        try {
            Picasso.with(EventTab2Activity.this).load(event.getFooterImagePath())
                    .placeholder(R.mipmap.placeholder_icon)
                    .error(R.mipmap.placeholder_icon)
                    .into(imgFooter);
        } catch (Exception e) {
        }

        try {
            // The map is a single static image URL built from the event's latitude and longitude;
            // 59.9 and 10.7, for example, give markers=59.9,10.7. Zoom and size are fixed.
            String url = "https://maps.googleapis.com/maps/api/staticmap?markers=" + event.getLatitude() + "," + event.getLongitude() + "&zoom=14&size=960x540&key=YOUR_GOOGLE_MAPS_API_KEY";

            List<String> list = new ArrayList<String>();
            list.add(url);

            // The map pager has one page and, unlike the gallery, gets no indicator.
            ImageAdapter imageAdapter = new ImageAdapter(EventTab2Activity.this, list, true, event);
            viewpagerMap.setAdapter(imageAdapter);

        } catch (Exception e) {
        }

        textAddress.setText(event.getAddress());

        String logoImagePath = event.getAddressLogoImagePath();

        // The logo is loaded only for a non-empty path; otherwise imageAddress keeps its layout
        // default.
        if (logoImagePath != null && !logoImagePath.isEmpty()) {
            try {
                Picasso.with(EventTab2Activity.this).load(logoImagePath)
                        .placeholder(R.mipmap.placeholder_icon)
                        .error(R.mipmap.placeholder_icon)
                        .into(imageAddress);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the same regular font to the bound text views; rows inflated later get the font in
     * addOtherTab and addUserData.
     */
    private void setTypeface() {
        toolbarTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textGallery.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textGalleryDesc.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textMap.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textMapDesc.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textAddress.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        textNameHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textTeamHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textAddress.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
    }

    /**
     * Builds one section and appends it to the activity's layoutOthers. The section has an
     * optional HTML heading, shown only when non-empty, followed by one row per OtherTab in its
     * inner container.
     */
    private void addOtherTab(ArrayList<OtherTab> otherTabs, String heading) {

        // With a null parent, the inflated view's layout params are resolved only when it is added
        // with addView.
        View baseView = inflater.inflate(R.layout.layout_others, null);

        TextView textHeader = baseView.findViewById(R.id.textHeader);
        // This local container is the section's own list and shadows the activity field of the
        // same name inside this method.
        LinearLayout layoutOthers = baseView.findViewById(R.id.ll_others);

        textHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        if (heading != null && !heading.isEmpty()) {
            textHeader.setVisibility(View.VISIBLE);
            textHeader.setText(Html.fromHtml(heading));
        }

        // Each row is wrapped so that a row that fails is skipped and the remaining rows are still
        // added.
        for (int i = 0; i < otherTabs.size(); i++) {
            try {
                View view = inflater.inflate(R.layout.layout_other_elements, null);

                TextView text = view.findViewById(R.id.text);
                TextView textBelowImage = view.findViewById(R.id.textBelowImage);
                ImageView img = view.findViewById(R.id.img);

                text.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
                textBelowImage.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

                OtherTab otherTab = otherTabs.get(i);

                String txt = otherTab.getRichText();
                String imgPath = otherTab.getImagePath();
                String textBelow = otherTab.getTextBelowImage();

                // Each part of a row keeps its layout default visibility unless its text or path
                // is non-empty.
                if (txt != null && !txt.isEmpty()) {
                    text.setVisibility(View.VISIBLE);
                    text.setText(Html.fromHtml(txt));
                }

                if (imgPath != null && !imgPath.isEmpty()) {
                    img.setVisibility(View.VISIBLE);
                    // The path is stored as the view's tag, so the click handler reads it from the
                    // clicked view rather than from the loop.
                    img.setTag(imgPath);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String path = (String) v.getTag();
                                if (path != null && !path.isEmpty()) {
                                    AppDialogs.getInstance().showFullScreenImageDialog(EventTab2Activity.this, path);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    try {
                        Picasso.with(EventTab2Activity.this).load(imgPath)
                                .placeholder(R.mipmap.placeholder_icon)
                                .error(R.mipmap.placeholder_icon)
                                .into(img);
                    } catch (Exception e) {
                    }
                }

                if (textBelow != null && !textBelow.isEmpty()) {
                    textBelowImage.setVisibility(View.VISIBLE);
                    textBelowImage.setText(Html.fromHtml(textBelow));
                }

                layoutOthers.addView(view);
            } catch (Exception e) {
            }
        }

        // this. selects the activity field, because the local layoutOthers shadows it here.
        this.layoutOthers.addView(baseView);
    }

    /**
     * Walks the event's user details and shows only the first one whose tab number equals tabNum.
     * Null user data, an empty list and null entries are skipped; with no match, layoutUserData
     * stays hidden.
     */
    private void checkUserData() {

        UserData userData = event.getUserData();

        if (userData != null) {

            ArrayList<EventUserDetail> userDetails = userData.getEventUserDetails();

            if (userDetails != null && userDetails.size() > 0) {

                //user data available check for details
                for (int i = 0; i < userDetails.size(); i++) {

                    EventUserDetail eventUserDetail = userDetails.get(i);

                    if (eventUserDetail != null) {
                        if (tabNum == eventUserDetail.getTabNumber()) {
                            //Show user data
                            layoutUserData.setVisibility(View.VISIBLE);
                            addUserData(eventUserDetail.getData());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one key/value row per Datum, with both sides rendered as HTML. The divider is
     * visible only on the last row and invisible, still taking its space, on the others; with
     * three items, only the third shows it.
     */
    private void addUserData(ArrayList<Datum> list) {

        for (int i = 0; i < list.size(); i++) {

            Datum datum = list.get(i);

            View view = inflater.inflate(R.layout.layout_user_data, null);
            TextView textHeader = view.findViewById(R.id.textHeader);
            TextView text = view.findViewById(R.id.text);

            textHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
            text.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

            View div = view.findViewById(R.id.div);

            // A row whose text cannot be set is not added, but the loop goes on with the next one.
            try {
                textHeader.setText(Html.fromHtml(datum.getKey()));
                text.setText(Html.fromHtml(datum.getValue()));

                if (i == list.size() - 1) {
                    div.setVisibility(View.VISIBLE);
                } else {
                    div.setVisibility(View.INVISIBLE);
                }

                layoutUserData.addView(view);

            } catch (Exception e) {
            }
        }
    }
}
