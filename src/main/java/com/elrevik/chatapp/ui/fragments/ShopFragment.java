/*
 * Runs a shop screen: a list of trending categories whose header holds a swipeable banner pager, a
 * carousel-title text and a search field, and a right-side drawer with an expandable category
 * tree. onCreateView binds the views and requests the category tree. The tree response is turned
 * back into a string, reparsed into group headers, child lists and a title-to-node map, and shown
 * in the drawer. onActivityCreated builds the list header once and then requests carousels,
 * banners and trending categories. All of these callbacks share progressBar and the header views.
 * Tapping a leaf group or any child opens the product listing for that node's id.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.syrator.adapter.CategoryTreeExpandableAdapter;
import com.syrator.adapter.OfferAdapter;
import com.syrator.adapter.TrendingListAdapter;
import com.syrator.enums.ProductListingSource;
import com.syrator.exception.MapperException;
import com.syrator.model.BannerDTO;
import com.syrator.model.BannersCollectionDTO;
import com.syrator.model.CarouselsCollectionDTO;
import com.syrator.model.CategoryNodeCollectionDTO;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.CategoryTreeResponse;
import com.syrator.model.ProductListingKey;
import com.syrator.network.CallBackResponse;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SearchActivity;
import com.syrator.util.EBizConstant;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizMapper;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.tempParser.CategoryTreeParser;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ShopFragment extends Fragment implements View.OnClickListener {

    /**
     * initialiaze progress bar
     */
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;

    /**
     * Gets the header built in onActivityCreated and, once the trending response arrives, a fresh
     * TrendingListAdapter.
     */
    @BindView(R.id.trendingListView)
    ListView trendingListView;

    /**
     * Both are found in the include_offer header, so they stay null until that header is inflated.
     */
    protected AutoScrollViewPager offerPager;
    protected CirclePageIndicator indicator;

    private View animateTxtHeaderTitle;

    // edit text listview header
    private EditText edtSearchProduct;

    //Trending list data
    private List<CategoryNodeDTO> mCategoryNodeTrees = new ArrayList<>();
    private TrendingListAdapter mTrendingListAdapter;
    /**
     * Host activity captured in onAttach and passed to TrendingListAdapter alongside
     * getActivity().
     */
    private FragmentActivity myContext;

    private boolean mHasRequestedMore;

    /**
     * Replaced wholesale by each banner response and read later by OfferAutoScrollAdapterTask when
     * it builds the pager adapter.
     */
    private List<BannerDTO> bannerDTOs = new ArrayList<>();


    /**
     * Lives in the list header; getCarouselsApiCall skips setting it while it is still null.
     */
    TextView marqueeText;

    /*drawer layout used for catagory expandablelist*/
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    //relative layout which contains toolbar and expandablelstv
    @BindView(R.id.drawerRl)
    RelativeLayout drawerRl;

    // expandable listview
    @BindView(R.id.categoryTree)
    ExpandableListView categoryTree;


    /*categoey tree response*/
    private CategoryTreeResponse mCategoryTreeResponse;

    // user for expandable listview
    private CategoryTreeExpandableAdapter categoryExpandableTree;


    /**
     * The cast requires the host to be a FragmentActivity; any other host fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called, and the
        // overflow item could not toggle the drawer.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the fragment with no arguments bundle, so it needs no state from the caller.
     */
    public static ShopFragment newInstance() {
        ShopFragment fragment = new ShopFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        ButterKnife.bind(this, view);
        // The request runs asynchronously. The click listeners set up next null-check
        // mCategoryTreeResponse, so taps before the tree arrives do nothing.
        getCategoryTreeApiCall();

        // calling method for handling category listview clicks
        setCategoryTreeClicks();

        // setting the scrim on shadow event

        drawerLayout.setScrimColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts hidden; getOfferRailApiCall shows it, and the success callbacks of the carousel,
        // banner and trending calls each hide it, so the first of them to return hides it.
        progressBar.setVisibility(View.GONE);

        // The header is built for each new list view, restores included; the callbacks
        // null-check offerPager and marqueeText, which stay null until it is built.
        if (trendingListView.getHeaderViewsCount() == 0) {
            if (getActivity() != null) {
                // Inflated with no parent because the ListView takes ownership of it as a header
                // view.
                final View view = getActivity().getLayoutInflater().inflate(R.layout.include_offer, null);
                offerPager = (AutoScrollViewPager) view.findViewById(R.id.offerPager);

                // Pauses auto-scroll while a finger drags the pager and resumes it on lift or
                // cancel. Returning false leaves the event to the pager, so manual swiping still
                // works.
                offerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            //handle MOVE
                            offerPager.stopAutoScroll();
                        }
                        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            //handle UP
                            offerPager.startAutoScroll();
                        }
                        return false;
                    }
                });
                edtSearchProduct = (EditText) view.findViewById(R.id.edtSearchProduct);
                edtSearchProduct.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());

                // A width of 0 or less skips the resize and keeps the layout's own pager height.
                int width = GlobalUsesMethod.getInstance(getActivity()).getDeviceSize().getWidth();

                if (width > 0) {
                    EBizDebug.log("### width" + width);
                    // The height is the width divided by 2.16, with the fraction cut off; for
                    // example, width 1080 gives 1080 / 2.16 = 500.
                    int height = (int) (width / 2.16);
                    offerPager.getLayoutParams().height = height;
                    EBizDebug.log("### height" + height);
                }
                indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
                marqueeText = (TextView) view.findViewById(R.id.marqueeText);
                marqueeText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
                // A TextView scrolls its text as a marquee only while it is selected, so selecting
                // it here starts that scrolling if the layout asks for marquee ellipsizing.
                marqueeText.setSelected(true);
                //listview_add header
                trendingListView.addHeaderView(view);


                // Tapping the search field opens SearchActivity instead of searching inside this
                // list.
                edtSearchProduct.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // These three requests run on every onActivityCreated, even when the header already exists
        // and is reused.
        getCarouselsApiCall();

        getOfferRailApiCall();

        getTrendingCategoriesApiCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Casts the host to MainActivity to reach its service, so this fragment must be shown inside
     * MainActivity. Titles are joined, each followed by a run of spaces, so ["A","B"] becomes "A"
     * + spaces + "B" + spaces.
     */
    private void getCarouselsApiCall() {

        ((MainActivity) getActivity()).getEBizService().getCarousels(new CallBackResponse<CarouselsCollectionDTO>(getActivity(), null) {
            @Override
            public void success(CarouselsCollectionDTO carouselsCollection, Response response) {
                progressBar.setVisibility(View.GONE);
                StringBuilder carouselTitles = new StringBuilder("");
                // A null carousel list leaves the marquee text unchanged.
                if (carouselsCollection.getCarausels() != null) {
                    for (String crs : carouselsCollection.getCarausels()) {
                        carouselTitles.append(crs);
                        carouselTitles.append("              ");
                    }
                    if (marqueeText != null && carouselTitles != null) {
                        marqueeText.setText(carouselTitles);
                    }
                }
            }
        });
    }

    /**
     * getting image banners from api
     **/
    private void getOfferRailApiCall() {
        // Shown before the banner request; any of the three success callbacks may hide it again.
        progressBar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getEBizService().getBanners(new CallBackResponse<BannersCollectionDTO>(getActivity(), null) {
            @Override
            public void success(BannersCollectionDTO data, Response response) {
                progressBar.setVisibility(View.GONE);

                // Swaps the list reference, then defers pager setup to the task's onPostExecute on
                // the main thread.
                bannerDTOs = data.getBanners();
                OfferAutoScrollAdapterTask offerAutoScrollAdapterTask = new OfferAutoScrollAdapterTask();
                // The thread-pool executor keeps this task from waiting in line behind other
                // AsyncTasks on the default serial executor.
                offerAutoScrollAdapterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * getting categories from api
     */

    private void getTrendingCategoriesApiCall() {
        ((MainActivity) getActivity()).getEBizService().getTrendingCategories(new CallBackResponse<CategoryNodeCollectionDTO>(getActivity(), null) {
            @Override
            public void success(CategoryNodeCollectionDTO categoryNodeCollections, Response response) {
                // The response can arrive after the fragment is detached; the guard stops it from
                // touching views or the child fragment manager then.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Clears and refills the same list object instead of replacing it, so any holder
                // of the list reference sees the new content.
                mCategoryNodeTrees.clear();
                mCategoryNodeTrees.addAll(categoryNodeCollections.getCategoryNodeDTOList());

                trendingListView.setVisibility(View.VISIBLE);

                // A new adapter is built on every response instead of notifying the old one.
                mTrendingListAdapter = new TrendingListAdapter(getChildFragmentManager(), myContext, getActivity(), mCategoryNodeTrees);
                trendingListView.setAdapter(mTrendingListAdapter);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_shop, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            case R.id.menu_overflow:
                // The overflow item toggles the right-side drawer and consumes the event; any
                // other item goes to the default handling.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);

                } else {

                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;

            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    /**
     * calling api for loading category tree
     */
    private void getCategoryTreeApiCall() {

        ((MainActivity)getActivity()).getEBizService().getCategoryTree(new CallBackResponse<CategoryNodeDTO>(getActivity(), null) {
            @Override
            public void success(CategoryNodeDTO mCategoryNodeDTO, Response response) {
                // The DTO is written back to a string with EBizMapper and reparsed by
                // CategoryTreeParser into headers, child lists and a title-to-node map. If mapping
                // fails, the exception is only printed, and the drawer stays empty and
                // unclickable.
                try {
                    // converting categoryNode to string
                    String categoryNodeResponse= EBizMapper.getInstance().convertToString(mCategoryNodeDTO);

                   // parsing data
                    mCategoryTreeResponse= new CategoryTreeParser().parseData(categoryNodeResponse);
                    loadDrawerTree();

                } catch (MapperException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * handling click events of expandable listview
     */
    private void setCategoryTreeClicks() {

        // Only groups whose node has no children open a product listing. Returning false keeps the
        // normal expand and collapse on every group tap.
        categoryTree.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                if ((null != mCategoryTreeResponse) && (null != mCategoryTreeResponse.getListNodeHeaders()) &&
                        (null != mCategoryTreeResponse.getMapCatoryNodeInfo())) {
                    // getting the heading of expandable listview
                    String nodeTitle = mCategoryTreeResponse.getListNodeHeaders().get(groupPosition);

                    // getting the categoryNode for heading from hashmap
                    CategoryNodeDTO selectedNode = mCategoryTreeResponse.getMapCatoryNodeInfo().get(nodeTitle);

                    // if the node is a leaf node
                    if (null != selectedNode) {
                        // A null child list counts as 0 children, so such a node is treated as a
                        // leaf.
                        int childCategoryNode = selectedNode.getChildCategories() != null ? selectedNode.getChildCategories().size() : 0;
                        if ((0 == childCategoryNode) && (null != selectedNode)) {
                            productIntentResponse(selectedNode);

                        }
                    }
                }
                return false;
            }
        });


        categoryTree.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // if all data is available
                if ((null != mCategoryTreeResponse) && (null != mCategoryTreeResponse.getMapChildNodes()) &&
                        (null != mCategoryTreeResponse.getMapCatoryNodeInfo())) {
                    // Looks up the group title by position, then that group's child list, then the
                    // child title. The title is then the key into the node map.
                    String nodeTitle = mCategoryTreeResponse.getMapChildNodes().get(mCategoryTreeResponse.getListNodeHeaders().get(groupPosition)).get(childPosition);

                    // geting the CategoryNode
                    CategoryNodeDTO selectedNode = mCategoryTreeResponse.getMapCatoryNodeInfo().get(nodeTitle);
                    if (null != selectedNode) {
                        productIntentResponse(selectedNode);
                    }
                }
                // Returning false leaves the click to the ExpandableListView's default handling.
                return false;
            }
        });
    }

    /**
     * Builds a new adapter from the parsed response each time the tree loads.
     */
    private void loadDrawerTree() {
        categoryExpandableTree = new CategoryTreeExpandableAdapter(getActivity(), mCategoryTreeResponse);
        categoryTree.setAdapter(categoryExpandableTree);
    }
    /**adapter for offer images*/
    private class OfferAutoScrollAdapterTask extends AsyncTask<Void, Void, Void> {


        /**
         * Nothing runs off the main thread; the task exists so that onPostExecute builds the pager
         * adapter on the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Skips setup when the fragment has already left its activity by the time the task
            // finishes.
            if (!isAdded()) {
                return;
            }
            OfferAdapter adapterOffer = new OfferAdapter(getChildFragmentManager(), bannerDTOs);
            // offerPager is null if no activity was there when onActivityCreated tried to build
            // the header; the adapter is then dropped unused.
            if (offerPager != null) {
                offerPager.setInterval(EBizConstant.AutoScrollConstants.SLEEP_DURATION);
                offerPager.setAdapter(adapterOffer);
                offerPager.startAutoScroll();
                offerPager.startAutoScroll(EBizConstant.AutoScrollConstants.SLEEP_DURATION);
                // The indicator is bound only after the pager has its adapter.
                indicator.setViewPager(offerPager);
            }

        }
    }

    /**
     * sends intent to products list page according to leaf node clicked
     */
    public void productIntentResponse(CategoryNodeDTO node) {

        // Closes the drawer, then opens ProductActivity with a key marked as a CATEGORY listing
        // for the node's id as a string (id 42 becomes "42"), stored under the extra name
        // "productListingKey".
        if (null != node) {
            if (null != node) {
                drawerLayout.closeDrawer(drawerRl);
                ProductListingKey productListingKey = new ProductListingKey();
                productListingKey.setProductListingSource(ProductListingSource.CATEGORY);
                productListingKey.setCategoryId(String.valueOf(node.getId()));

                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("productListingKey", productListingKey);
                startActivity(intent);
            }
        }
    }
}
