/*
 * Lists four fixed payment methods for the subscription flow in a RecyclerView. On Continue, it
 * passes the first entry that reports itself selected to the host SubscriptionActivity and moves
 * on to SubscriptionConfirmFragment. The host must be a SubscriptionActivity, since both onResume
 * and the click handler cast to it.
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
import com.elrevik.chatapp.adapter.SubsPaymentAdapter;
import com.elrevik.chatapp.model.SubsPlan;
import com.elrevik.chatapp.ui.activities.SubscriptionActivity;
import com.elrevik.chatapp.utils.ACWFonts;

import java.util.ArrayList;

public class SubsChoosePaymentFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView before init runs; init and the click handler both
     * rely on it.
     */
    private Context context;
    private View containerView;
    /**
     * The same list objects go to SubsPaymentAdapter and are scanned on Continue, so the selection
     * read there is whatever those objects hold at click time.
     */
    ArrayList<SubsPlan> plans = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_choose_sub_payment, container, false);
        context = getActivity();
        init();
        return containerView;
    }

    /**
     * Resets the activity header on every resume, so coming back to this screen through the back
     * stack shows the payment title again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SubscriptionActivity) getActivity()).setHeader(getResources().getString(R.string.payment));
    }

    private void init() {

        TextView textViewHeader = (TextView) containerView.findViewById(R.id.textViewHeader);
        Button btn_continue = (Button) containerView.findViewById(R.id.btn_continue);

        textViewHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        btn_continue.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        RecyclerView mRecyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // init runs on each onCreateView, while this list outlives the view, so clearing first
        // stops a recreated view from showing eight entries.
        plans.clear();
        plans.add(new SubsPlan(1, 0, context.getResources().getString(R.string.pay_via_paypal), context.getResources().getString(R.string.paypal), false));
        plans.add(new SubsPlan(2, 0, context.getResources().getString(R.string.pay_via_credit_card), context.getResources().getString(R.string.credit_card), false));
        // Only this third entry gets true as its last argument; the other three get false.
        plans.add(new SubsPlan(3, 0, context.getResources().getString(R.string.pay_via_allchat_credits), context.getResources().getString(R.string.allchat_credits), true));
        plans.add(new SubsPlan(4, 0, context.getResources().getString(R.string.pay_via_we_pay),context.getResources().getString(R.string.we_pay) ,false));

        mRecyclerView.setAdapter(new SubsPaymentAdapter(plans, false, context));
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected entry wins. If none is selected, no payment is passed on, but
                // the confirmation screen is still pushed.
                for (int i = 0; i < plans.size(); i++) {
                    SubsPlan plan = plans.get(i);
                    if (plan.isSelected()) {
                        ((SubscriptionActivity) context).setSelectedSubsPayment(plan);
                        break;
                    }
                }

                ((SubscriptionActivity) context).setFragment(new SubscriptionConfirmFragment(), true);
            }
        });
    }
}
