/*
 * Shows one event tab screen built from data passed in the launching Intent: a titled toolbar, an
 * image gallery pager with indicator, optional blocks of rich text and images, per-user key/value
 * rows and a footer image. onCreate binds the views, reads the extras, then hands the tab's detail
 * list to setTabData, which dispatches each entry by key and calls addOtherTab for 'other'
 * entries. checkUserData then picks the user rows for this tab number and passes them to
 * addUserData. If the detail list can't be read, the screen closes at once. Inflated rows are
 * appended to the two container layouts in the order the data lists them.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class EventTab3Activity extends AppCompatActivity {


    /**
     * Tab index from the Intent, 0 when the extra is absent; compared with each EventUserDetail's
     * tab number.
     */
    private int tabNum;
    private Event event;
    /**
     * Set in onCreate before any row is inflated; addOtherTab and addUserData rely on it.
     */
    private LayoutInflater inflater;
    /**
     * Key/value entries for this tab; stays null if the 'data' extra is missing or of the wrong
     * type, which ends the activity.
     */
    private ArrayList<Detail> details;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgFooter)
    FullWidthFitHeightImageView imgFooter;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.textGallery)
    TextView textGallery;
    @BindView(R.id.textGalleryDesc)
    TextView textGalleryDesc;
    @BindView(R.id.layoutOthers)
    LinearLayout layoutOthers;
    @BindView(R.id.layoutUserData)
    LinearLayout layoutUserData;
    /**
     * Spacer whose visibility depends on whether either content section was shown.
     */
    @BindView(R.id.footerSpace)
    View footerSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before bind, since the binding looks each annotated view up
        // in it and fails on any missing one.
        setContentView(R.layout.activity_event_tab3);
        ButterKnife.bind(this);
        // toolbar is only non-null after bind, so the action bar is set up after it.
        setSupportActionBar(toolbar);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any failure here is swallowed. For example, a missing 'data' extra makes getDetails
        // throw on null. details then remains null and the check below finishes the activity.
        try {
            event = (Event) getIntent().getSerializableExtra("event");
            tabNum = getIntent().getIntExtra("tabNum", 0);
            details = ((TabData) getIntent().getSerializableExtra("data")).getDetails();
        }catch (Exception e){

        }
        setTypeface();
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both content sections are only ever switched to VISIBLE, in setTabData and
        // checkUserData, so the spacer is decided after both have run. When both sections are
        // still GONE, the spacer stays as INVISIBLE space; otherwise it is removed.
        if(details!=null) {
            setTabData(details);
            checkUserData();
            if (layoutUserData.getVisibility() == View.GONE && layoutOthers.getVisibility() == View.GONE)
                footerSpace.setVisibility(View.INVISIBLE);
            else
                footerSpace.setVisibility(View.GONE);
        }
        else
            finish();
    }

    /**
     * Walks the entries and routes each by exact key; unknown keys are skipped. For the text keys,
     * a later duplicate overwrites an earlier one, while each 'other' entry appends a further
     * block, so two 'other' entries give two stacked blocks. Keys must match the data as spelled,
     * e.g. 'gallaryImage'.
     */
    private void setTabData(ArrayList<Detail> details) {
        for (int i=0; i<details.size();i++){
            Detail model = details.get(i);
            if ("tabTitle".equals(model.getKey())){
                toolbarTitle.setText(model.getValue());
            } else if ("textInsideCircleGallary".equals(model.getKey())){
                textGallery.setText(model.getValue());
            } else if ("textAboveGallary".equals(model.getKey())){
                textGalleryDesc.setText(model.getValue());
            } else if ("gallaryImage".equals(model.getKey())){
                ImageAdapter adapter=new ImageAdapter(EventTab3Activity.this,
                        model.getValues());
                viewpager.setAdapter(adapter);
                indicator.setViewPager(viewpager);
            } else if ("other".equals(model.getKey())){
                layoutOthers.setVisibility(View.VISIBLE);
                addOtherTab(model.getOtherTabs(), model.getValue());
            }
        }

        // The footer image shows the placeholder while loading and on error. Any exception from
        // building the request, such as one from event being null, is ignored so the rest of the
        // screen stays.
        try{
            Picasso.with(EventTab3Activity.this)
                    .load(event.getFooterImagePath())
                    .placeholder(R.mipmap.placeholder_icon)
                    .error(R.mipmap.placeholder_icon)
                    .into(imgFooter);
        }catch (Exception e){

        }
    }

    /**
     * Applies the same regular font to the three fixed text views; inflated rows set their own
     * fonts as they are created.
     */
    private void setTypeface() {
        toolbarTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(EventTab3Activity.this));
        textGallery.setTypeface(ACWFonts.getInstance().getProximaRegFont(EventTab3Activity.this));
        textGalleryDesc.setTypeface(ACWFonts.getInstance().getProximaRegFont(EventTab3Activity.this));
    }

    /**
     * Builds one block: an optional HTML header from key, then one row per OtherTab. The whole
     * block is appended to layoutOthers only after every row has been tried.
     */
    private void addOtherTab(ArrayList<OtherTab> others, String key) {
        // Inflated with no parent; the block is attached by addView at the end.
        View view = inflater.inflate(R.layout.layout_others, null);
        TextView tvHeader = (TextView) view.findViewById(R.id.textHeader);
        LinearLayout ll_others = (LinearLayout) view.findViewById(R.id.ll_others);
        // The header is shown only for a non-empty key; otherwise it keeps its layout default.
        if (key!=null && !key.isEmpty()) {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(Html.fromHtml(key));
        }

        for (int i = 0; i < others.size(); i++) {
            // Each row is wrapped on its own, so a failure skips just that row and not the rest of
            // the block. A failed row is never added because addView is its last step.
            try {
                View innerView = inflater.inflate(R.layout.layout_other_elements, null);
                TextView tvRichText = (TextView) innerView.findViewById(R.id.text);
                TextView textBelowImage = (TextView) innerView.findViewById(R.id.textBelowImage);
                ImageView image = (ImageView) innerView.findViewById(R.id.img);
                textBelowImage.setTypeface(ACWFonts.getInstance().getProximaRegFont(EventTab3Activity.this));

                OtherTab model = others.get(i);
                String richText = model.getRichText();
                String imagePath = model.getImagePath();
                String imageDesc = model.getTextBelowImage();

                if (richText!=null && !richText.isEmpty()) {
                    tvRichText.setVisibility(View.VISIBLE);
                    tvRichText.setText(Html.fromHtml(richText));
                }

                // Each part of a row is shown only when its string is non-empty. The path is
                // stored as the view's tag and read back on click, so the listener opens the
                // full-screen dialog for whichever image was tapped.
                if (imagePath!=null && !imagePath.isEmpty()) {
                    image.setVisibility(View.VISIBLE);
                    image.setTag(imagePath);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String img = (String) view.getTag();
                                if (img != null && !img.isEmpty()) {
                                    AppDialogs.getInstance().showFullScreenImageDialog(EventTab3Activity.this, img);
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                    try{
                        Picasso.with(EventTab3Activity.this)
                                .load(imagePath)
                                .placeholder(R.mipmap.placeholder_icon)
                                .error(R.mipmap.placeholder_icon)
                                .into(image);
                    }catch (Exception e){

                    }
                }

                if (imageDesc!=null && !imageDesc.isEmpty()) {
                    textBelowImage.setVisibility(View.VISIBLE);
                    textBelowImage.setText(Html.fromHtml(imageDesc));
                }

                ll_others.addView(innerView);
            }catch (Exception e){

            }
        }
        layoutOthers.addView(view);
    }

    /**
     * Uses the first EventUserDetail whose tab number equals tabNum, and the break means later
     * matches for the same tab are ignored. With no match, the user section is left as laid out.
     */
    private void checkUserData() {
        UserData userData = event.getUserData();
        if (userData!=null){
            ArrayList<EventUserDetail>  eventUserDetails = userData.getEventUserDetails();
            if (eventUserDetails!=null && eventUserDetails.size()>0){
                for (int i=0; i<eventUserDetails.size();i++){
                    EventUserDetail model = eventUserDetails.get(i);
                    if (model!=null && tabNum==model.getTabNumber()){
                        layoutUserData.setVisibility(View.VISIBLE);
                        addUserData(model.getData());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds one inflated row per Datum, with header and value rendered as HTML. Only the last row
     * shows its divider; the others keep it INVISIBLE so spacing stays even. With three entries,
     * i=0 and i=1 hide it and i=2 (size-1) shows it. A row whose text fails to set is not added.
     * An empty list adds nothing, though the caller has already made the section visible.
     */
    private void addUserData(ArrayList<Datum> data) {
        for (int i=0; i<data.size(); i++){
            Datum model = data.get(i);
            View v = inflater.inflate(R.layout.layout_user_data, null);
            TextView tvHeader = (TextView) v.findViewById(R.id.textHeader);
            TextView tvVal = (TextView) v.findViewById(R.id.text);
            tvHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(EventTab3Activity.this));
            tvVal.setTypeface(ACWFonts.getInstance().getProximaRegFont(EventTab3Activity.this));
            View div=v.findViewById(R.id.div);
            try {
                tvHeader.setText(Html.fromHtml(model.getKey()));
                tvVal.setText(Html.fromHtml(model.getValue()));
                if (i==data.size()-1)
                    div.setVisibility(View.VISIBLE);
                else
                    div.setVisibility(View.INVISIBLE);

                layoutUserData.addView(v);
            }catch (Exception e)
            {

            }

        }
    }
}
