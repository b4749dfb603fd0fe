/*
 * Offers two fixed subscription plans in a RecyclerView and, on Continue, passes the first
 * selected plan to the host SubscriptionActivity, then pushes SubsChoosePaymentFragment. The plan
 * list is built in init each time the view is created, and the list is shared with
 * SubsPlanAdapter. The host must be a SubscriptionActivity for the casts in onResume and in the
 * click handler.
 */
package com.elrevik.chatapp.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.SubsPlanAdapter;
import com.elrevik.chatapp.model.SubsPlan;
import com.elrevik.chatapp.ui.activities.SubscriptionActivity;
import com.elrevik.chatapp.utils.ACWFonts;

import java.util.ArrayList;

public class SubsChoosePlanFragment extends Fragment {

    private View containerView;
    private Context context;
    /**
     * Kept across view recreation and cleared in init; the adapter and the Continue handler read
     * the same objects.
     */
    private ArrayList<SubsPlan> planArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_choose_sub_plan, container, false);
        context = getActivity();
        init();
        return containerView;
    }

/**
 * Sets the activity header to the subscription title each time this screen becomes visible,
 * including after returning from the payment step.
 */
@Override
    public void onResume() {
        super.onResume();
        ((SubscriptionActivity) getActivity()).setHeader(getResources().getString(R.string.subscription));
    }

    private void init() {
        TextView textViewHeader = (TextView) containerView.findViewById(R.id.textViewHeader);
        TextView textViewSubs = (TextView) containerView.findViewById(R.id.textViewSubs);
        Button btn_continue = (Button) containerView.findViewById(R.id.btn_continue);

        textViewSubs.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textViewHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        btn_continue.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        RecyclerView mRecyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Clearing before adding keeps the list at exactly two plans when the view is recreated
        // from the back stack.
        planArrayList.clear();
        // The monthly plan is built with 0.6 and true, the yearly plan with 1 and false.
        planArrayList.add(new SubsPlan(1, 0.6 , getResources().getString(R.string.monthly_charge), getResources().getString(R.string.month), true));
        planArrayList.add(new SubsPlan(2, 1 , getResources().getString(R.string.yearly_charge), getResources().getString(R.string.year), false));

        mRecyclerView.setAdapter(new SubsPlanAdapter(context, planArrayList));

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the first selected plan. With none selected, setSelectedSubsPlan is not
                // called and the payment screen opens anyway.
                for (int i = 0; i < planArrayList.size(); i++) {
                    SubsPlan plan = planArrayList.get(i);
                    if (plan.isSelected()) {
                        ((SubscriptionActivity) context).setSelectedSubsPlan(plan);
                        break;
                    }
                }

                ((SubscriptionActivity) context).setFragment(new SubsChoosePaymentFragment(), true);
            }
        });

    }
}
