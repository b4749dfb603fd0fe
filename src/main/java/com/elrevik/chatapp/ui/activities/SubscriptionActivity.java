/*
 * Hosts the subscription flow. onCreate sets a toolbar with a fixed admin header and a back arrow,
 * then shows the plan-choosing fragment without a back stack entry. Fragments move the flow along
 * by calling setFragment, setHeader and the plan and payment setters. A choice made on one step
 * stays on the activity for later steps to read. Back finishes the activity when one fragment
 * remains, otherwise pops the back stack.
 */
package com.elrevik.chatapp.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.SubsPlan;
import com.elrevik.chatapp.ui.fragments.SubsChoosePlanFragment;
import com.elrevik.chatapp.utils.ACWFonts;

public class SubscriptionActivity extends AppCompatActivity {
    /**
     * Both are typed SubsPlan and stay null until a fragment calls the matching setter. They live
     * on this activity instance only.
     */
    private SubsPlan selectedSubsPlan, selectedSubsPayment;
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        header = (TextView) findViewById(R.id.txtHeader);

        header.setTypeface(ACWFonts.getInstance().getProximaRegFont(SubscriptionActivity.this));
        header.setText(getResources().getString(R.string.admin));
        getSupportActionBar().setTitle("");
        //changing back arrow icon
        final Drawable upArrow = getResources().getDrawable(R.mipmap.back_arrow);

        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first fragment gets no back stack entry. Back from it still finishes, because
        // onBackPressed counts a single fragment.
        setFragment(new SubsChoosePlanFragment(), false);

    }

    public void  setHeader(String str){
        header.setText(str);
    }

    /**
     * Each step's fragment receives the same activity extras as arguments. replace swaps out
     * whatever is in rl_container.
     */
    public void setFragment(Fragment fragment, boolean backstack) {
        // At first We Set Passes arguments on our fragment
        fragment.setArguments(this.getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rl_container, fragment);
        if (backstack)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With only the first plan fragment attached, back closes the activity. With more, the
        // default pops the last transaction added with a back stack entry.
        if (getSupportFragmentManager().getFragments().size() == 1)
            finish();
        else
        super.onBackPressed();
    }

    public SubsPlan getSelectedSubsPlan() {
        return selectedSubsPlan;
    }

    public void setSelectedSubsPlan(SubsPlan selectedSubsPlan) {
        this.selectedSubsPlan = selectedSubsPlan;
    }

    public SubsPlan getSelectedSubsPayment() {
        return selectedSubsPayment;
    }

    public void setSelectedSubsPayment(SubsPlan selectedSubsPayment) {
        this.selectedSubsPayment = selectedSubsPayment;
    }
}
