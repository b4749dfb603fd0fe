/*
 * Shows the user's name from local storage and a wallet balance fetched from the service. The host
 * must implement SettingsFragmentListener, which onAttach checks, and must be a SettingsActivity,
 * whose service makes the balance request. onCreateView binds the views that onActivityCreated
 * then styles and fills, and that the balance request uses to show progress.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.listener.fragmentcommunication.SettingsFragmentListener;
import com.syrator.model.WalletLiteDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;

import java.text.DecimalFormat;

import retrofit.client.Response;

public class MyAccountFragment extends Fragment {

    private SettingsFragmentListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host without the listener interface fails here, at attach time, with a
            // ClassCastException naming the activity.
            mCallback = (SettingsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public static MyAccountFragment newInstance() {
        MyAccountFragment fragment = new MyAccountFragment();
        return fragment;
    }

    public MyAccountFragment() {

    }

    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.txtWalletBalanceHint)
    TextView txtWalletBalanceHint;
    @BindView(R.id.txtWalletBalanceValue)
    TextView txtWalletBalanceValue;
    @BindView(R.id.txtUserName)
    TextView txtUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        // Fills the four bound fields through MyAccountFragment_ViewBinding before
        // onActivityCreated uses them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts hidden; getUserWalletBalance shows it again until the balance arrives.
        progressBar.setVisibility(View.GONE);
        layoutObjects();
        getUserWalletBalance();

    }

    private void layoutObjects() {
        txtWalletBalanceHint.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtWalletBalanceValue.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtUserName.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        // The name is shown only when the stored first name is not blank, as first and last name
        // joined by one space; otherwise the layout's own text stays.
        if (StringUtils.isNotBlank(EBizLocalDb.getFirstName(getActivity()))) {
            txtUserName.setText(EBizLocalDb.getFirstName(getActivity()) + " " + EBizLocalDb.getLastName(getActivity()));
        }
    }

    /**
     * Shows the progress bar while the request runs; the bar is also handed to CallBackResponse.
     */
    private void getUserWalletBalance() {
        progressBar.setVisibility(View.VISIBLE);
        ((SettingsActivity) getActivity()).getEBizService().getWalletBalance(new CallBackResponse<WalletLiteDTO>(getActivity(), progressBar) {

            @Override
            public void success(WalletLiteDTO walletDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                // The pattern keeps at most two fraction digits and drops trailing zeros, e.g.
                // 1234.567 shows as USD 1234.57 and 7.0 as USD 7.
                DecimalFormat df = new DecimalFormat("##.##");
                txtWalletBalanceValue.setText(String.format("USD %s", df.format(walletDTO.getWalletBalance())));
            }

        });

    }

}
