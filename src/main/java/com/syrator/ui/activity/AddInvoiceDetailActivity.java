/*
 * Sets up a toolbar whose back arrow acts like the back button, then fills parent_layout with one
 * of two fragments. The choice depends on the launching intent. If it carries a serialized
 * "orderDTO", that order goes to OrderDetailFragment with the MY_ACCOUNT source. Otherwise, or if
 * reading the extra throws, ValidateInvoiceDetailFragment gets the whole extras bundle. The
 * service is injected before either fragment is created, and getEBizService exposes it.
 */
package com.syrator.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elrevik.chatapp.ui.activities.MyApllication;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.enums.OrderDetailSource;
import com.syrator.model.OrderDTO;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.fragment.OrderDetailFragment;
import com.syrator.ui.activity.fragment.ValidateInvoiceDetailFragment;
import com.rmall.rmall.R;

import javax.inject.Inject;

/**
 * Shows the order detail when an order is passed in, otherwise the invoice detail screen.
 */
public class AddInvoiceDetailActivity extends AppCompatActivity {
    /**
     * Holds the order read from the "orderDTO" extra. It stays null when the extra is missing or
     * the cast fails, because the assignment never completes.
     */
    OrderDTO order;

    /**
     * Assigned by AddInvoiceDetailActivity_MembersInjector when onCreate injects this activity.
     */
    @Inject
    EBizService eBizService;

    /**
     * Returns the injected service, which is null until the inject call in onCreate has run.
     */
    public EBizService getEBizService() {
        return eBizService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_detail);
        // Runs after setContentView and before the fragment transactions below, so eBizService is
        // already set when either fragment is created.
        MyApllication.from(this).getComponent().inject(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        // Clears the action bar title; each branch below writes the visible heading into txtHeader
        // instead.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // getSerializableExtra returns null for a missing key, which leads to the else branch.
            // A value of another type makes the cast throw, which leads to the catch block.
            order = (OrderDTO) getIntent().getSerializableExtra("orderDTO");
            if (order != null){
                txtHeader.setText(getResources().getString(R.string.order_detail));
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.parent_layout , OrderDetailFragment.newInstance(order, OrderDetailSource.MY_ACCOUNT));
                // commitAllowingStateLoss does not throw if the activity state was already saved,
                // but the transaction may then be lost when the activity is restored.
                fm.commitAllowingStateLoss();
            }else{
                txtHeader.setText(getResources().getString(R.string.detail));
                ValidateInvoiceDetailFragment fm = new ValidateInvoiceDetailFragment();
                // Hands the fragment every intent extra as its arguments, not just selected keys.
                fm.setArguments(getIntent().getExtras());
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.parent_layout , fm);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }catch (Exception e){
            // Repeats the else branch, so any exception in the try block still ends with the
            // invoice detail fragment and the "detail" heading.
            txtHeader.setText(getResources().getString(R.string.detail));
            ValidateInvoiceDetailFragment fm = new ValidateInvoiceDetailFragment();
            fm.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.parent_layout , fm);
            fragmentTransaction.commitAllowingStateLoss();
        }



    }


}
