/*
 * Shows a paged list of products for the host activity's search term or category.
 * onActivityCreated resets the paging state, wires item clicks and an end-of-list scroll trigger,
 * attaches the adapter and asks for page 0; each later idle scroll at the end of the list asks for
 * the page held in pageIndex. Responses are appended and advance pageIndex, while an empty page
 * stops further loading. Selections, and a lone first result, go to the host through
 * ProductFragmentUpdateListener; the host must also be a ProductActivity, which supplies the
 * listing key and the service.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.adapter.ProductListAdapter;
import com.syrator.enums.ProductListingSource;
import com.syrator.listener.fragmentcommunication.ProductFragmentUpdateListener;
import com.syrator.model.ProductListingCollectionDTO;
import com.syrator.model.ProductListingDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class ProductListFragment extends Fragment implements View.OnClickListener, ProductListAdapter.Click {
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.productList)
    ListView productList;
    @BindView(R.id.txtNoProducts)
    TextView txtNoProducts;
    @BindView(R.id.rlNoServices)
    RelativeLayout rlNoServices;

    /**
     * Created in onActivityCreated over productListings and notified after each response is
     * applied.
     */
    private ProductListAdapter productListAdapter;
    private Unbinder unbinder;
    /**
     * Set true when loading starts and false once an empty page arrives; the scroll listener
     * requests more only while it is true.
     */
    private boolean loading;
    /**
     * Becomes true on the first empty or null page, then blocks further page requests and the
     * single-result jump.
     */
    private boolean noMoreUserFeed;
    /**
     * Page number sent with the next request; starts at 0 and rises by one for each non-empty
     * page.
     */
    private int pageIndex = 0;
    private ProductFragmentUpdateListener mCallback;
    List<ProductListingDTO> productListings = new ArrayList<>();

    public static ProductListFragment newInstance() {
        return new ProductListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ProductActivity) getActivity()).searchViewVisible(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why onProductDataSuccess checks getView before touching
        // them.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks ProductFragmentUpdateListener fails here at attach time rather
            // than on the first click.
            mCallback = (ProductFragmentUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets the list and paging so a re-created view starts again from page 0 with an empty
        // list.
        productListings.clear();
        pageIndex = 0;
        loading = true;
        noMoreUserFeed = false;

        // The adapter is attached before the first request, so the list has it before any response
        // is applied.
        layoutObjectClickEvents();
        productListAdapter();
        populateProduct();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the backButton id is handled, by deferring to the activity's back handling; any
            // other id does nothing.
            case R.id.backButton:
                getActivity().onBackPressed();
                break;
        }
    }

    private void layoutObjectClickEvents() {
        progressBar.setVisibility(View.GONE);

        txtNoProducts.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProductListingDTO productListingDTO = productListings.get(position);
                // false marks a user selection; the single-result path passes true instead.
                mCallback.openProductDetailFragment(false, productListingDTO);
            }
        });

        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Load the next page once scrolling stops at the end of the list
                if (i == SCROLL_STATE_IDLE && !noMoreUserFeed && (productList.getLastVisiblePosition()) >= (productList.getCount() - 1) && loading) {
                    // pageIndex is incremented when a page arrives, so this asks for the next page.
                    // For example, after page 0 is shown, this requests page 1.
                    populateProduct();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    private void populateProduct() {
        // With no listing key, or a source other than SEARCH or CATEGORY, no request is made and
        // the progress bar stays hidden.
        if (((ProductActivity) getActivity()).getProductListingKey() != null) {
            if (((ProductActivity) getActivity()).getProductListingKey().getProductListingSource() == ProductListingSource.SEARCH) {
                getProductBySearchTermApiCall();
            } else if (((ProductActivity) getActivity()).getProductListingKey().getProductListingSource() == ProductListingSource.CATEGORY) {
                getProductByCategoryApiCall();
            }
        }
    }

    private void getProductByCategoryApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        // Captured so the response can tell whether pageIndex moved while it was in flight. Two
        // requests for page 1 can be sent while waiting; the first response raises pageIndex to 2,
        // so the second sees 1 != 2 and is dropped rather than appended twice.
        final int requestedPage = pageIndex;
        ((ProductActivity) getActivity()).getEBizService().getProductByCategory(((ProductActivity) getActivity()).getProductListingKey().getCategoryId(), pageIndex, new CallBackResponse<ProductListingCollectionDTO>(getActivity(), progressBar) {
            @Override
            public void success(ProductListingCollectionDTO productListingCollectionDTO, Response response) {
                if (requestedPage == pageIndex) {
                    onProductDataSuccess(productListingCollectionDTO);
                }
            }
        });
    }

    private void getProductBySearchTermApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        // Same stale-page guard as in the category request.
        final int requestedPage = pageIndex;
        ((ProductActivity) getActivity()).getEBizService().getSearchProduct(((ProductActivity) getActivity()).getProductListingKey().getSearchTerm(), pageIndex, new CallBackResponse<ProductListingCollectionDTO>(getActivity(), progressBar) {
            @Override
            public void success(ProductListingCollectionDTO productListingCollectionDTO, Response response) {
                if (requestedPage == pageIndex) {
                    onProductDataSuccess(productListingCollectionDTO);
                }
            }
        });
    }

    private void onProductDataSuccess(ProductListingCollectionDTO productListingCollectionDTO) {
        // The response can arrive after onDestroyView has nulled the bound views; returning here
        // keeps them from being used.
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // A null collection, a null list and an empty list all count as the end of the data.
        // Example: pages 0 and 1 hold items and page 2 is empty, so pageIndex stays at 2 and
        // scrolling asks for nothing more.
        if (productListingCollectionDTO == null || productListingCollectionDTO.getProductListingDTOs() == null || productListingCollectionDTO.getProductListingDTOs().size() == 0) {
            noMoreUserFeed = true;
            loading = false;
        } else {
            productListings.addAll(productListingCollectionDTO.getProductListingDTOs());
            pageIndex++;
        }
        rlNoServices.setVisibility(View.GONE);
        // The empty-state view shows only when no items have arrived at all, not when a later page
        // comes back empty.
        if (productListings.size() <= 0) {
            rlNoServices.setVisibility(View.VISIBLE);
        }
        productListAdapter.notifyDataSetChanged();

        // A single result opens its detail page directly
        if (productListings.size() == 1 && !noMoreUserFeed) {
            // true marks an automatic opening. Example: page 0 returns one item, so the size is 1,
            // noMoreUserFeed is false and the detail opens; if page 1 then comes back empty,
            // noMoreUserFeed turns true and it does not open again.
            ProductListingDTO productListingDTO = productListings.get(0);
            mCallback.openProductDetailFragment(true, productListingDTO);
        }
    }

    private void productListAdapter() {
        productListAdapter = new ProductListAdapter(getActivity(), productListings, this);
        productList.setAdapter(productListAdapter);
    }

    /**
     * Adapter callback for a click inside a row; it opens the detail exactly as a plain list item
     * click does.
     */
    @Override
    public void onClick(int position) {
        ProductListingDTO productListingDTO = productListings.get(position);
        mCallback.openProductDetailFragment(false, productListingDTO);
    }
}
