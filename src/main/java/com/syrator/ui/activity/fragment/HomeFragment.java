/*
 * Builds the home screen as a ListView whose header holds an auto-scrolling offer pager with a
 * page indicator, a search field and a marquee text. Three service calls on the DashBoardActivity
 * host run independently: carousel strings fill the marquee, banners fill the pager through a
 * short AsyncTask, and trending categories become the list's adapter. The callbacks read the
 * header views from fields later, but those fields are not assigned when the fragment is restored
 * from saved state, so the carousel and pager steps check them for null.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.adapter.OfferAdapter;
import com.syrator.adapter.TrendingListAdapter;
import com.syrator.model.BannerDTO;
import com.syrator.model.BannersCollectionDTO;
import com.syrator.model.CarouselsCollectionDTO;
import com.syrator.model.CategoryNodeCollectionDTO;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.ui.activity.DashBoardActivity;
import com.syrator.ui.activity.SearchActivity;
import com.syrator.util.EBizConstant;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.rmall.rmall.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private FragmentActivity myContext;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.trendingListView)
    ListView trendingListView;
    @Override
    public void onAttach(Activity activity) {
        // Kept for the trending list adapter; a host that is not a FragmentActivity makes this
        // cast throw ClassCastException.
        myContext=(FragmentActivity) activity;

        super.onAttach(activity);
    }
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }
    public HomeFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills progressBar and trendingListView, which onActivityCreated and the callbacks rely
        // on.
        ButterKnife.bind(this, view);

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.GONE);
        // The header is built and added only when there is no saved state; otherwise its fields
        // are not assigned here.
        if (savedInstanceState == null && getActivity() != null) {
            LayoutInflater inflator = getActivity().getLayoutInflater();
            View headerView = inflator.inflate(R.layout.include_offer, null);
            offerPager = (AutoScrollViewPager) headerView.findViewById(R.id.offerPager);
            offerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent arg1) {
                    // Dragging pauses auto-scroll and lifting or cancelling resumes it; returning
                    // false leaves the pager to handle the touch as a normal swipe.
                    if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
                        offerPager.stopAutoScroll();
                    } else if (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
                        offerPager.startAutoScroll();
                    }
                    return false;
                }
            });
            edtSearchProduct = (EditText) headerView.findViewById(R.id.edtSearchProduct);
            edtSearchProduct.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
            int width = GlobalUsesMethod.getInstance(getActivity()).getDeviceSize().getWidth();
            if (width > 0) {
                EBizDebug.log("### width" + width);
                // Keeps a 2.16:1 width-to-height ratio, e.g. a 1080 px wide device gives a 500 px
                // tall pager; the cast drops any fraction, and a width of zero or less keeps the
                // layout height.
                int advertisementHeight = (int) (width / 2.16);
                offerPager.getLayoutParams().height = advertisementHeight;
                EBizDebug.log("### height" + advertisementHeight);
            }
            offerIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
            marqueeText = (TextView) headerView.findViewById(R.id.marqueeText);
            marqueeText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
            // A TextView's marquee scrolls only while it is selected or focused, so selecting it
            // starts the scroll without taking focus.
            marqueeText.setSelected(true);
            trendingListView.addHeaderView(headerView);

            edtSearchProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            });

        }
        // All three requests run on every onActivityCreated, restores included, and their
        // responses may arrive in any order.
        getCarouselsApiCall();
        getOfferRailApiCall();
        getTrendingCategoriesApiCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    /**
     * Casts the host to DashBoardActivity for its service. Each carousel string is followed by a
     * run of spaces to separate entries in the scrolling text; a null list leaves the text
     * unchanged, and the text is set only if the header was built.
     */
    private void getCarouselsApiCall() {
        ((DashBoardActivity) getActivity()).getEBizService().getCarousels(new CallBackResponse<CarouselsCollectionDTO>(getActivity(), null) {
            @Override
            public void success(CarouselsCollectionDTO listDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                StringBuilder builder = new StringBuilder("");
                if (listDTO.getCarausels() != null) {
                    for (String desccriptionAds : listDTO.getCarausels()) {
                        builder.append(desccriptionAds).append("              ");
                    }

                    if (marqueeText != null && builder != null) {
                        marqueeText.setText(builder);
                    }
                }
            }

        });

    }
    TextView marqueeText;
    protected CirclePageIndicator offerIndicator;
    protected AutoScrollViewPager offerPager;
    /**
     * Replaced by each banner response and read on the main thread by OfferAutoScrollAdapterTask
     * when it builds the pager adapter.
     */
    private List<BannerDTO> bannerDTOs = new ArrayList<>();
    /**
     * Shows the progress bar; on success stores the banners and runs OfferAutoScrollAdapterTask on
     * the thread pool executor rather than AsyncTask's serial default.
     */
    private void getOfferRailApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        ((DashBoardActivity) getActivity()).getEBizService().getBanners(new CallBackResponse<BannersCollectionDTO>(getActivity(), null) {
            @Override
            public void success(BannersCollectionDTO bannersDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                bannerDTOs = bannersDTO.getBanners();
                new OfferAutoScrollAdapterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }
    /**
     * The background step returns null without other work; onPostExecute then runs on the main
     * thread and sets up the pager.
     */
    private class OfferAutoScrollAdapterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return prepareInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            setupOfferPager(result);
        }

        protected Void prepareInBackground(Void... params) {
            return null;
        }

        protected void setupOfferPager(Void result) {
            // The fragment may have been detached while the response and task were pending; the
            // pager setup needs it attached.
            if (!isAdded()) {
                return;
            }
            OfferAdapter adapter = new OfferAdapter(getChildFragmentManager(), bannerDTOs);
            if (offerPager != null) {
                offerPager.setInterval(EBizConstant.AutoScrollConstants.SLEEP_DURATION);
                offerPager.setAdapter(adapter);
                offerPager.startAutoScroll();
                offerPager.startAutoScroll(EBizConstant.AutoScrollConstants.SLEEP_DURATION);
                // Linked after setAdapter because the indicator reads the pager's adapter;
                // offerIndicator is assigned in the same header branch as offerPager, so it is set
                // whenever offerPager is.
                offerIndicator.setViewPager(offerPager);
            }
        }

    }
    private EditText edtSearchProduct;
    private List<CategoryNodeDTO> mCategoryNodeTrees = new ArrayList<>();
    private TrendingListAdapter mTrendingListAdapter;
    /**
     * Once the fragment is detached the response is ignored; otherwise mCategoryNodeTrees is
     * refilled with the new categories, the list is shown, and a fresh TrendingListAdapter over
     * that list becomes the list's adapter.
     */
    private void getTrendingCategoriesApiCall() {
        ((DashBoardActivity) getActivity()).getEBizService().getTrendingCategories(new CallBackResponse<CategoryNodeCollectionDTO>(getActivity(), null) {
            @Override
            public void success(CategoryNodeCollectionDTO categoryNodeDTOCollection, Response response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                mCategoryNodeTrees.clear();
                mCategoryNodeTrees.addAll(categoryNodeDTOCollection.getCategoryNodeDTOList());
                trendingListView.setVisibility(View.VISIBLE);
                mTrendingListAdapter=new TrendingListAdapter(getChildFragmentManager(),myContext,getActivity(), mCategoryNodeTrees);
                trendingListView.setAdapter(mTrendingListAdapter);
            }
        });
    }

    private boolean mHasRequestedMore;
}
