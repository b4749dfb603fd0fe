package com.syrator.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syrator.listener.fragmentcommunication.DashboardFragmentListener;
import com.syrator.model.BannerDTO;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;

/**
 * One page of the offer slider: the banner's app image. A clickable banner with a web view URL
 * opens that page through the host's DashboardFragmentListener.
 */
public class OfferFragment extends Fragment {

    public static Fragment newInstance(BannerDTO bannerDTO) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putSerializable("banner_dto", bannerDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        ImageView imgOffer = (ImageView) view.findViewById(R.id.imgOffer);
        final BannerDTO bannerDTO = (BannerDTO) getArguments().getSerializable("banner_dto");
        if (StringUtils.isNotBlank(bannerDTO.getAppImageUrl())) {
            Picasso.with(getActivity()).load(bannerDTO.getAppImageUrl()).into(imgOffer);
        }
        imgOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(bannerDTO.getIsClickable()) && StringUtils.isNotBlank(bannerDTO.getWebViewUrl())
                        && getActivity() instanceof DashboardFragmentListener) {
                    ((DashboardFragmentListener) getActivity()).openOfferDetailFragment(bannerDTO.getWebViewUrl());
                }
            }
        });
        return view;
    }
}
