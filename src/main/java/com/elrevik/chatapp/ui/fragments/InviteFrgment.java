package com.elrevik.chatapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.ContactListAdapter;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Users;

import java.util.ArrayList;

/**
 * "Invite friends": the phone-book contacts that have no account in the app, each with the
 * invite action of ContactListAdapter (an SMS and the invite call).
 */
public class InviteFrgment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        ArrayList<Users> contacts = new ArrayList<>();
        for (Users user : DataBaseHelper.getInstance(getActivity()).getAppContactList(null)) {
            if (user.getUsername() == null || user.getUsername().isEmpty()) {
                contacts.add(user);
            }
        }
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // ContactListAdapter never reports itself empty, so the empty text is set here
        view.findViewById(R.id.txt_no_data).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ContactListAdapter(getActivity(), contacts, false, true));
        return view;
    }
}
