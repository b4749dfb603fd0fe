/*
 * Shows a shop screen: a three-tab pager plus a right-side drawer that holds an expandable
 * category tree. Each onResume resets three flags and sends requests for banners, latest products
 * and hot products. Every callback, on success or failure, sets its flag and calls
 * allDataReceived. That method builds the pager once per view, and on later refreshes it only
 * hides the progress bar and broadcasts UPDATED_ACTION. The fetched lists are kept in fields and
 * read back through the public getters, while the category tree is fetched once per
 * onActivityCreated and drives the drawer adapter and its click handlers.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.DMallPagerAdapter;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.adapter.CategoryTreeExpandableAdapter;
import com.syrator.adapter.TrendingListAdapter;
import com.syrator.di.error.ErrorBean;
import com.syrator.enums.ProductListingSource;
import com.syrator.exception.MapperException;
import com.syrator.model.BannerDTO;
import com.syrator.model.BannersCollectionDTO;
import com.syrator.model.CategoryNodeCollectionDTO;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.CategoryTreeResponse;
import com.syrator.model.ProductListingCollectionDTO;
import com.syrator.model.ProductListingDTO;
import com.syrator.model.ProductListingKey;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SearchActivity;
import com.syrator.util.EBizMapper;
import com.syrator.util.tempParser.CategoryTreeParser;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * The host must be MainActivity, because several methods cast getActivity() to it to reach the
 * service and the drawer button.
 */
public class DMallFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.drawerRl)
    RelativeLayout drawerRl;
    @BindView(R.id.categoryTree)
    ExpandableListView categoryTree;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.edit_search)
    TextView editSearch;
    /**
     * Sent on each completed refresh once the pager already exists; the first completion for a
     * view builds the pager instead and does not send it.
     */
    public static final String UPDATED_ACTION = "DMallFragmentUpdated";
    private View animateTxtHeaderTitle;
    private EditText edtSearchProduct;
    /**
     * Completion flags for the three requests made in onResume; they are reset there and set by
     * both the success and failure callbacks.
     */
    private boolean hotListReceived, newListReceived, bannersReceived;
    /**
     * Host activity, set in onAttach; used as the context for the receiver, tab inflation and
     * adapters.
     */
    private FragmentActivity myContext;
    private EBizService eBizService;
    private DMallPagerAdapter dMallPagerAdapter;
    private TrendingListAdapter mTrendingListAdapter;
    private List<CategoryNodeDTO> mCategoryNodeTrees = new ArrayList<>();
    private CategoryTreeExpandableAdapter categoryExpandableTree;

    //category Tree
    private CategoryTreeResponse mCategoryTreeResponse;

    /**
     * Registered only between onResume and onPause; moves the pager to the page given in the
     * "position" extra.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", 0);
            // A position of 0 or a missing extra is ignored, so only pages after the first can be
            // selected this way; for example, position 2 shows the third tab.
            if (position > 0) {
                viewPager.setCurrentItem(intent.getIntExtra("position", 0));
            }
        }
    };

    /**
     * Each successful response replaces the whole list, while a failed request keeps the previous
     * one.
     */
    private List<BannerDTO> bannerDTOs = new ArrayList<>();
    private List<ProductListingDTO> newProductListingDTOs = new ArrayList<>();
    private List<ProductListingDTO> hotProductListingDTOs = new ArrayList<>();

    private boolean mHasRequestedMore;

    /**
     * Stays false until the pager has been set up once for the current view. After that it stays
     * true until the view is created again.
     */
    private boolean pagerSetUp = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so that this refresh only counts as complete once all three new
        // responses have arrived.
        hotListReceived = false;
        newListReceived = false;
        bannersReceived = false;

        // Paired with the unregister in onPause; any exception is printed instead of stopping the
        // resume.
        try {
            myContext.registerReceiver(broadcastReceiver, new IntentFilter("VIEW_ALL_ITEMS_ACTION"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays visible until allDataReceived sees all three flags set.
        progressBar.setVisibility(View.VISIBLE);
        getBannersApi();
        getLatestProductApi();
        getHotProductApi();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            myContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

    }

    public static DMallFragment newInstance() {
        return new DMallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dmall, container, false);
        ButterKnife.bind(this, rootView);
        // A new view needs its own pager, so the next full completion builds it again.
        pagerSetUp = false;
        eBizService = ((MainActivity) getActivity()).getEBizService();
        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        drawerLayout.setScrimColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        editSearch.setTypeface(ACWFonts.getInstance().getRalewaySemiBoldFont(getActivity()));
        // The search field acts as a button that opens SearchActivity.
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

            }
        });

        ((MainActivity) getActivity()).ivRightDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's right-drawer button toggles this fragment's drawer, the same way the
                // overflow menu item does.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        // The tree is fetched once per activity creation, not on every resume; the listeners set
        // below are attached before it arrives and ignore clicks until mCategoryTreeResponse is
        // set.
        getCategoryTreeApiCall();

        setCategoryTreeClicks();
    }

    /**
     * Must run after tabLayout.setupWithViewPager so that tabs 0 to 2 exist; getTabAt returns null
     * if the adapter has fewer than three pages.
     */
    private void setUpTabs() {

        // Keeps the pager in step when a tab is tapped.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

//        Tab 0
        View view = LayoutInflater.from(myContext).inflate(R.layout.tab_explore, null, false);
//        Tab 1
        View view2 = LayoutInflater.from(myContext).inflate(R.layout.tab_explore, null, false);
//        Tab 2
        View thirdTabView = LayoutInflater.from(myContext).inflate(R.layout.tab_explore, null, false);

//        tab0
        TextView tabName0 = view.findViewById(R.id.tv_tab_name);
        // Tab 0 gets only the font and keeps the text from its layout.
        tabName0.setTypeface(ACWFonts.getInstance().getRalewayMediumFont(myContext));

//        tab1
        TextView tabName2 = view2.findViewById(R.id.tv_tab_name);
        tabName2.setTypeface(ACWFonts.getInstance().getRalewayMediumFont(myContext));
        tabName2.setText(getResources().getString(R.string.whats_hot));

        //tab2
        TextView txtLatestPost = thirdTabView.findViewById(R.id.tv_tab_name);
        txtLatestPost.setTypeface(ACWFonts.getInstance().getRalewayMediumFont(myContext));
        txtLatestPost.setText(getResources().getString(R.string.whats_new));


        // The custom views replace the default tab labels that setupWithViewPager created from the
        // adapter.
        tabLayout.getTabAt(0).setCustomView(view);
        tabLayout.getTabAt(1).setCustomView(view2);
        tabLayout.getTabAt(2).setCustomView(thirdTabView);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    private void getTrendingCategoriesApiCall() {
        ((MainActivity) getActivity()).getEBizService().getTrendingCategories(new CallBackResponse<CategoryNodeCollectionDTO>(getActivity(), null) {
            @Override
            public void success(CategoryNodeCollectionDTO categoryNodeCollectionDTO, Response response) {
                // Skips the update if the fragment is no longer attached when the response
                // arrives.
                if (!isAdded()) {
                    return;
                }
                // Cleared before adding, so repeated calls do not pile up nodes.
                mCategoryNodeTrees.clear();
                mCategoryNodeTrees.addAll(categoryNodeCollectionDTO.getCategoryNodeDTOList());
                mTrendingListAdapter = new TrendingListAdapter(getChildFragmentManager(), myContext, getActivity(), mCategoryNodeTrees);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_shop, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Toggles the right drawer and returns true to consume the event.
            case R.id.menu_overflow:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getCategoryTreeApiCall() {

        ((MainActivity) getActivity()).getEBizService().getCategoryTree(new CallBackResponse<CategoryNodeDTO>(getActivity(), null) {
            @Override
            public void success(CategoryNodeDTO categoryNodeDTO, Response response) {
                try {
                    // The DTO is turned back into JSON and handed to CategoryTreeParser, which
                    // builds the header list and node maps that the drawer adapter and click
                    // handlers read.
                    String strJsonCategoryTree = EBizMapper.getInstance().convertToString(categoryNodeDTO);
                    CategoryTreeParser categoryTreeParser = new CategoryTreeParser();
                    mCategoryTreeResponse = categoryTreeParser.parseData(strJsonCategoryTree);
                    loadDrawerTree();
                } catch (MapperException e) {
                    // On a mapping error the tree keeps its previous value and no new adapter is
                    // set.
                    e.printStackTrace();
                }
            }

            @Override
            public void _failure(ErrorBean errorBean) {
                super._failure(errorBean);
                // allDataReceived acts only if the three resume flags are all set, and this
                // request does not set any of them.
                allDataReceived();
            }
        });

    }

    private void setCategoryTreeClicks() {
        categoryTree.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                if (null != mCategoryTreeResponse && null != mCategoryTreeResponse.getListNodeHeaders() && null != mCategoryTreeResponse.getMapCatoryNodeInfo()) {

                    // The group position indexes the header list, whose entries are the keys into
                    // the node-info map.
                    String itemKey = mCategoryTreeResponse.getListNodeHeaders().get(groupPosition);

                    CategoryNodeDTO categoryNodeDTO = mCategoryTreeResponse.getMapCatoryNodeInfo().get(itemKey);
                    int nodeChildSize = (null != categoryNodeDTO && null != categoryNodeDTO.getChildCategories()) ? categoryNodeDTO.getChildCategories().size() : 0;

                    // Only a leaf group opens the product list: a group with 0 children opens it,
                    // while one with 3 children only expands.
                    if (0 == nodeChildSize && null != categoryNodeDTO) {
                        //Category menu item selected... take to Product list
                        productIntentResponse(categoryNodeDTO);
                    }
                }
                // Returning false leaves expanding and collapsing to the list view.
                return false;
            }

        });

        categoryTree.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long id) {
                if (null != mCategoryTreeResponse && null != mCategoryTreeResponse.getMapChildNodes() && null != mCategoryTreeResponse.getMapCatoryNodeInfo()) {
                    // The child key is found through the group's header in the child map, then
                    // indexed by child position.
                    String itemKey = mCategoryTreeResponse.getMapChildNodes().get(mCategoryTreeResponse.getListNodeHeaders().get(groupPosition))
                            .get(childPosition);

                    CategoryNodeDTO categoryNodeDTO = mCategoryTreeResponse.getMapCatoryNodeInfo().get(itemKey);

                    if (null != categoryNodeDTO) {
                        productIntentResponse(categoryNodeDTO);

                    }
                }
                // Returning false lets the list view's default child handling run as well.
                return false;
            }
        });
    }

    private void loadDrawerTree() {
        // A new adapter is built each time a tree response is parsed.
        categoryExpandableTree = new CategoryTreeExpandableAdapter(getActivity(), mCategoryTreeResponse);
        categoryTree.setAdapter(categoryExpandableTree);

    }

    /**
     * Closes the drawer and opens ProductActivity with a key whose source is CATEGORY and whose
     * category id is the node id as a string; a null node does nothing.
     */
    public void productIntentResponse(CategoryNodeDTO categoryNodeDTO) {

        if (null != categoryNodeDTO) {

            if (null != categoryNodeDTO && null != categoryNodeDTO) {
                drawerLayout.closeDrawer(drawerRl);
                ProductListingKey productListingKey = new ProductListingKey();
                productListingKey.setProductListingSource(ProductListingSource.CATEGORY);
                productListingKey.setCategoryId(String.valueOf(categoryNodeDTO.getId()));
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("productListingKey", productListingKey);
                startActivity(intent);
            }
        }
    }


    /**
     * Acts only once all three flags are set, so the last of the three responses does the work.
     * Failures set their flag too, so the progress bar always hides. On the first completion for
     * each view it builds the pager and tabs. Later completions, one per onResume, only hide the progress bar
     * and broadcast UPDATED_ACTION.
     */
    private void allDataReceived() {
        // Responses can arrive after the fragment is detached, and then the views and child
        // fragment manager are left alone.
        if (!isAdded()) {
            return;
        }
        if (bannersReceived && hotListReceived && newListReceived) {
            if (!pagerSetUp) {
                pagerSetUp = true;
                progressBar.setVisibility(View.GONE);
                dMallPagerAdapter = new DMallPagerAdapter(myContext, getChildFragmentManager());
                viewPager.setAdapter(dMallPagerAdapter);

                // A limit of 3 keeps the other pages of the three-tab pager alive, so switching
                // tabs does not rebuild them.
                viewPager.setOffscreenPageLimit(3);
                // Creates the tabs from the adapter; setUpTabs then gives them custom views.
                tabLayout.setupWithViewPager(viewPager);
                setUpTabs();

            } else {
                progressBar.setVisibility(View.GONE);
                // The pager already exists and is not rebuilt, so this broadcast is the only
                // signal that the lists behind the getters have changed.
                myContext.sendBroadcast(new Intent(UPDATED_ACTION));
            }
        }
    }

    private void getBannersApi() {
        ((MainActivity) getActivity()).getEBizService().getBanners(new CallBackResponse<BannersCollectionDTO>(getActivity(), null) {
            @Override
            public void success(BannersCollectionDTO bannersCollectionDTO, Response response) {
                // The list is stored even if the fragment is detached; only allDataReceived checks
                // isAdded.
                bannerDTOs = bannersCollectionDTO.getBanners();
                bannersReceived = true;
                allDataReceived();

            }

            @Override
            public void _failure(ErrorBean errorBean) {
                super._failure(errorBean);
                // bannerDTOs keeps whatever it held before the failed request.
                bannersReceived = true;
                allDataReceived();
            }
        });
    }

    private void getLatestProductApi() {
        ((MainActivity) getActivity()).getEBizService().getLatestProducts(new CallBackResponse<ProductListingCollectionDTO>(getActivity(), null) {
            @Override
            public void success(ProductListingCollectionDTO productListingCollectionDTO, Response response) {
                // Read back through getNewProductList.
                newProductListingDTOs = productListingCollectionDTO.getProductListingDTOs();
                newListReceived = true;
                allDataReceived();
            }

            @Override
            public void _failure(ErrorBean errorBean) {
                super._failure(errorBean);
                newListReceived = true;
                // newProductListingDTOs keeps its previous contents.
                allDataReceived();

            }
        });

    }

    private void getHotProductApi() {

        ((MainActivity) getActivity()).getEBizService().getHotProducts(new CallBackResponse<ProductListingCollectionDTO>(getActivity(), null) {
            @Override
            public void success(ProductListingCollectionDTO productListingCollectionDTO, Response response) {
                // Read back through getHotProductList.
                hotProductListingDTOs = productListingCollectionDTO.getProductListingDTOs();
                hotListReceived = true;
                allDataReceived();
            }

            @Override
            public void _failure(ErrorBean errorBean) {
                super._failure(errorBean);
                hotListReceived = true;
                // hotProductListingDTOs keeps its previous contents.
                allDataReceived();

            }
        });
    }

    /**
     * Returns the field's current list reference, which each successful banner response replaces,
     * so a caller holding an older reference does not see newer data.
     */
    public List<BannerDTO> getBannersList() {
        return bannerDTOs;
    }

    public List<ProductListingDTO> getHotProductList() {
        return hotProductListingDTOs;
    }

    public List<ProductListingDTO> getNewProductList() {
        return newProductListingDTOs;
    }
}
