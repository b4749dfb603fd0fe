/*
 * Fragment that reads a string extra named "data" from its host activity's launching intent and
 * shows it as a QR code bitmap in the layout's image view, built by the shared QRCodeUtil
 * instance; it adds no options menu.
 */
package com.elrevik.chatapp.ui.event.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.QRCodeUtil;

public class EventQRFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_event_qrcode, container, false);
        ImageView image=view.findViewById(R.id.image);
        // The activity's intent must carry extras, because getExtras() returns null when none were
        // set.
        String data=getActivity().getIntent().getExtras().getString("data");
        try {
            Bitmap bitmap= QRCodeUtil.getInstance().createEventUserQrCode(data);
            image.setImageBitmap(bitmap);
        } catch(Exception e){
        }

        return view;
    }

}
