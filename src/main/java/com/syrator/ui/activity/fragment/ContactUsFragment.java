package com.syrator.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rmall.rmall.R;

/**
 * The help center: contact details whose e-mail address and phone number are links.
 */
public class ContactUsFragment extends Fragment {

    @BindView(R.id.autoLink)
    TextView autoLink;

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.bind(this, view);
        autoLink.setText(getString(R.string.contact_us_details));
        Linkify.addLinks(autoLink, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        return view;
    }
}
