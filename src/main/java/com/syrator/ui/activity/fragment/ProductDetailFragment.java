/*
 * Shows one product on the product screen: it loads the product's details and reviews from the
 * activity's service, lets the user pick a variant and a quantity, and sends add-to-cart, buy-now
 * and quote requests. Arguments from newInstance are read in onActivityCreated, reviews are
 * fetched there, and product details are fetched again on every onResume, each response filling
 * views through selectableAttributesView and setProductItemDetail. setProductItemDetail stores the
 * chosen ItemDetailsDTO, which the wallet check, cart, quote and login-event paths all read
 * afterwards. The flags isBuyNow and isAddToQuote remember the last requested action, so the cart
 * response and a later LoginConfirmation event know what to do. The host must be a ProductActivity
 * that implements ProductFragmentUpdateListener.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.model.MyWalletResponse;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.adapter.ItemSellerAdapter;
import com.syrator.adapter.ReviewAdapter;
import com.syrator.adapter.SpinnerItemAdapter;
import com.syrator.adapter.SpinnerQuantityAdapter;
import com.syrator.animation.ExpandCollapseAnimation;
import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.enums.SelectableAttributes;
import com.syrator.listener.ItemSellerAdapterListener;
import com.syrator.listener.fragmentcommunication.ProductFragmentUpdateListener;
import com.syrator.model.AddToCartRequestDTO;
import com.syrator.model.AddToQuoteRequestDTO;
import com.syrator.model.BasicResponseDTO;
import com.syrator.model.CartDTO;
import com.syrator.model.ItemDetailsDTO;
import com.syrator.model.LoginConfirmation;
import com.syrator.model.ProductDetailsDTO;
import com.syrator.model.ProductListingDTO;
import com.syrator.model.ProductReviewDTO;
import com.syrator.model.SellerListingCollectionDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.tasks.dto.creation.ItemDataCreation;
import com.syrator.tasks.dto.creation.ShortItemDetailOnBaseStock;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.ProductPriceUtils;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.client.Response;

/**
 * Acts as its own click listener; onClick dispatches by view id to the seller list, cart, buy,
 * quote and review actions wired up in layoutObjectClickEvents.
 */
public class ProductDetailFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.sellerList)
    ListView sellerList;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.imgItemImage)
    ImageView imgItemImage;
    @BindView(R.id.reviewList)
    RecyclerView reviewList;
    @BindView(R.id.imgFBS)
    ImageView imgFBS;
    @BindView(R.id.txtItemName)
    TextView txtItemName;
    @BindView(R.id.txtItemDescription)
    TextView txtItemDescription;
    @BindView(R.id.txtInStock)
    TextView txtInStock;
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.reviewCount)
    TextView reviewCount;
    @BindView(R.id.txtRatingnReviews)
    TextView txtRatingnReviews;
    @BindView(R.id.ratingTotal)
    RatingBar ratingTotal;
    @BindView(R.id.txtAboutProductHint)
    TextView txtAboutProductHint;
    @BindView(R.id.txtItemSpecificationHint)
    TextView txtItemSpecificationHint;
    @BindView(R.id.lnSpecification)
    LinearLayout lnSpecification;
    @BindView(R.id.txtQuantityHint)
    TextView txtQuantityHint;
    @BindView(R.id.spinnerQuantity)
    Spinner spinnerQuantity;
    @BindView(R.id.txtDeliveryCost)
    TextView txtDeliveryCost;
    @BindView(R.id.txtDeliveryTimeLimit)
    TextView txtDeliveryTimeLimit;
    @BindView(R.id.txtSellerName)
    TextView txtSellerName;
    @BindView(R.id.txtSellerCount)
    TextView txtSellerCount;
    @BindView(R.id.addToCart)
    Button addToCart;
    @BindView(R.id.buyNow)
    Button buyNow;
    @BindView(R.id.addToQuote)
    Button addToQuote;
    @BindView(R.id.sendQuote)
    Button sendQuote;
    @BindView(R.id.rlSelectQuantity)
    RelativeLayout rlSelectQuantity;
    @BindView(R.id.rlSellerView)
    RelativeLayout rlSellerView;
    @BindView(R.id.rlItemSpecification)
    RelativeLayout rlItemSpecification;
    @BindView(R.id.lnAttributeType)
    LinearLayout lnAttributeType;
    @BindView(R.id.writeReviewTextView)
    TextView writeReviewTextView;
    @BindView(R.id.quoteQuantity)
    EditText quoteQuantity;
    @BindView(R.id.lnAddToQuoteExpandedView)
    LinearLayout lnAddToQuoteExpandedView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Rebuilt for each item shown by setProductItemDetail, so its entries follow that item's
     * minimum, maximum and multiplier.
     */
    SpinnerQuantityAdapter quantityAdapter;
    /**
     * The host activity, cast in onAttach; used to open the cart and the review writer.
     */
    private ProductFragmentUpdateListener mCallback;
    /**
     * Set by the review response; clicks on writeReviewTextView do nothing until both this and
     * productDetailsDTO are loaded.
     */
    private ProductReviewDTO productReviewDTO;
    /**
     * Read from the arguments in onActivityCreated; its product id drives the detail and review
     * requests, and its show-price flag decides whether most of setProductItemDetail runs.
     */
    private ProductListingDTO productListingDTO;
    private ProductDetailsDTO productDetailsDTO;
    /**
     * The variant currently shown, set only by setProductItemDetail; it is null until a product
     * response has been handled, and the cart and quote calls skip while it is null.
     */
    private ItemDetailsDTO itemDetailsDTO;
    /**
     * isItemInStock gates the cart and buy buttons; isProductDetail is the argument flag returned
     * by getIsProductDetail; isBuyNow tells addToCartSuccess whether to open the cart after a
     * successful add.
     */
    private boolean isItemInStock, isProductDetail, isBuyNow;
    /**
     * Tracks whether the quote panel is open; the addToQuote button toggles it, and a sent quote
     * resets it so the next tap expands again.
     */
    private boolean isExpanded;
    /**
     * Default bus instance; this fragment receives LoginConfirmation events from it through
     * onEvent.
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Becomes true when addAQuote runs and false when addToCartApiCall runs, so a
     * LoginConfirmation event repeats whichever of the two was attempted last.
     */
    private boolean isAddToQuote;

    /**
     * The keys used here must match the ones onActivityCreated reads back, and the listing must be
     * non-null because its product id is used by every product request.
     */
    public static ProductDetailFragment newInstance(boolean isProductDetail, ProductListingDTO productListingDTO) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("isProductDetail", isProductDetail);
        args.putSerializable("productListingDTO", productListingDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ProductActivity) getActivity()).searchViewVisible(true);
        // Runs on every resume, so returning to this screen reloads the details; productListingDTO
        // is already set because onActivityCreated runs before onResume.
        getProductDetailApiCall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // Fields annotated with BindView hold views only after this bind, which is why all view
        // setup waits for onActivityCreated.
        ButterKnife.bind(this, view);
        // The bus throws when an object that is already registered registers again, for example
        // when the view is created again while the fragment lives on; the catch ignores that so
        // inflation still completes.
        try {
            eventBus.register(this);
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription lasts until the fragment itself is destroyed, spanning any view
        // recreation; errors from unregistering are ignored.
        try {
            eventBus.unregister(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (ProductFragmentUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both values come from the Bundle built by newInstance; the view setup and the review
        // request below depend on them and on the views bound in onCreateView.
        productListingDTO = (ProductListingDTO) getArguments().getSerializable("productListingDTO");
        isProductDetail = getArguments().getBoolean("isProductDetail");
        layoutObjectClickEvents();
        getReviewApiCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSellerView:
                // The tag holds an item id and is set by setProductItemDetail only for an in-stock
                // item with more than one seller, so an untagged row does nothing.
                if (rlSellerView.getTag() != null) {
                    getSellerByItemApiCall((Long) rlSellerView.getTag());
                }
                break;
            case R.id.addToCart:
                // Out-of-stock items never reach the wallet check; the flag comes from the last
                // item shown.
                if (isItemInStock) {
                    onBuyItemEvent(false);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.product_is_currently_out_of_stock), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.buyNow:
                if (isItemInStock) {
                    onBuyItemEvent(true);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.product_is_currently_out_of_stock), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.addToQuote:
                // The flag is flipped before animating, so it always records the state the panel
                // is moving to.
                isExpanded = !isExpanded;
                if (isExpanded) ExpandCollapseAnimation.expand(lnAddToQuoteExpandedView);
                else ExpandCollapseAnimation.collapse(lnAddToQuoteExpandedView);
                break;
            case R.id.sendQuote:
                EBizDebug.log("sendQuote");
                // Blank input is rejected here; non-numeric input is caught later in addAQuote.
                if (StringUtils.isNotBlank(quoteQuantity.getText()))
                    addAQuote();
                else
                    Toast.makeText(getActivity(), "Please enter Quote required quantity.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.writeReviewTextView:
                // Both the product and the review data must be loaded, since the review screen
                // needs the product id, its name and the existing review.
                if (productDetailsDTO != null && productReviewDTO != null)
                    mCallback.openWriteReview(productDetailsDTO.getProductListingDTO().getProductId(), productDetailsDTO.getProductListingDTO().getProductName(), productReviewDTO);
                break;
        }
    }

    /**
     * Checks the user's wallets before adding the selected quantity to the cart. It fetches the
     * wallet amounts and compares them with the item's mCredits and company-wallet requirements.
     * Only when both pass and a quantity is chosen does it store isBuyNow for addToCartSuccess and
     * call addToCartApiCall; otherwise it shows an alert or toasts.
     */
    private void onBuyItemEvent(final boolean isBuyNow) {

        // The wallet request runs as a CallApiGet task; its listener gets either the raw response
        // text in onFinish or a status code and exception in onException.
        CallApiGet callApiGet = new CallApiGet(getContext(), "http://203.0.113.10:8080/rest/user/walletAmount", new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String result) {
                progressBar.setVisibility(View.GONE);
                MyWalletResponse responseModel;
                try {
                    // Any exception while parsing or reading the response, including a missing
                    // item or wallet list, falls through to the catch, which shows the generic
                    // retry alert while the fragment is still added.
                    responseModel = new Gson().fromJson(result, MyWalletResponse.class);

                    if (responseModel != null && responseModel.getData()!=null) {
                        ArrayList<MyWalletResponse.Wallets> walletsArrayList = responseModel.getData().getWallets();

                        boolean checkCreditsInsufficient = true;
                        boolean checkCompanyWalletInsufficient = true;

                        // Each flag starts false only when its requirement is present and at most
                        // zero, so an item needing 0 mCredits passes without any wallet; otherwise
                        // the flag starts true and must be cleared by the loop.
                        checkCreditsInsufficient = (itemDetailsDTO.getSellerItemDataDTO().getmCredits()!=null &&itemDetailsDTO.getSellerItemDataDTO().getmCredits()<=0) ? false : true;
                        checkCompanyWalletInsufficient = (itemDetailsDTO.getSellerItemDataDTO().getCompanyWallet()!=null &&itemDetailsDTO.getSellerItemDataDTO().getCompanyWallet()<=0) ? false : true;

                        // A wallet whose type is 1 clears the mCredits flag when its amount covers
                        // the requirement, and a wallet of type 2 does the same for the company
                        // wallet. For example, a requirement of 50 with a type 1 wallet holding 80
                        // gives false, while a wallet holding 30 leaves the flag as it was.
                        for (int i =0; i<walletsArrayList.size();i++){

                            MyWalletResponse.Wallets wallets = walletsArrayList.get(i);
                            if(wallets.getWalletType()==1){
                                checkCreditsInsufficient = (wallets.getAmount()>=itemDetailsDTO.getSellerItemDataDTO().getmCredits())? false:checkCreditsInsufficient  ;
                            }
                            if(wallets.getWalletType()==2){
                                checkCompanyWalletInsufficient = (wallets.getAmount()>=itemDetailsDTO.getSellerItemDataDTO().getCompanyWallet())? false:checkCompanyWalletInsufficient  ;
                            }
                        }


                        // Both flags must be false to proceed; otherwise one toast is shown for
                        // each requirement still unmet, so two toasts can appear.
                        if (!checkCreditsInsufficient && !checkCompanyWalletInsufficient){

                            // Position 0 is treated as no quantity chosen; setProductItemDetail
                            // preselects position 1 when the list has more than one entry.
                            if (spinnerQuantity.getSelectedItemPosition() > 0) {
                                if (itemDetailsDTO != null) {
                                    // When the stored signup user type equals 1, nothing is sent
                                    // and no message is shown.
                                    if (LocalDB.getInstance().getSignupUserType(getActivity()) != 1) {
                                        ProductDetailFragment.this.isBuyNow = isBuyNow;
                                        // The quantity is parsed from the spinner entry's text, so
                                        // an entry that is not a plain integer ends in the catch
                                        // below and shows the error alert.
                                        addToCartApiCall(ItemDataCreation.getInstance().getAddToCartRequestDTO(getActivity(), itemDetailsDTO.getSellerItemDataDTO().getSellerItemRelationShipId(), itemDetailsDTO.getSellerItemDataDTO().getSellerItemRelationshipOverriddenId(), Integer.parseInt(spinnerQuantity.getItemAtPosition(spinnerQuantity.getSelectedItemPosition()).toString())));
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_quantity_for_order), Toast.LENGTH_LONG).show();

                            }

                        }else {

                            if (checkCreditsInsufficient){
                                Toast.makeText(getActivity(), getResources().getString(R.string.insuficiant_balance_in_m_credits), Toast.LENGTH_SHORT).show();
                            }

                            if (checkCompanyWalletInsufficient){
                                Toast.makeText(getActivity(), getResources().getString(R.string.insuficiant_balance_in_s_wallet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } catch (Exception e) {
                    if (isAdded())
                        AppDialogs.getInstance().displayAlert(getActivity(), getResources().getString(R.string.error), getString(R.string.error_try_again));
                }


            }

            @Override
            public void onException(int responseCode, Exception e) {
                progressBar.setVisibility(View.GONE);
                // Status 400 gets the connection-error text; every other status or exception gets
                // the generic retry text.
                if (responseCode == 400) {
                    AppDialogs.getInstance().displayAlert(getActivity(), getResources().getString(R.string.error), getString(R.string.conn_error_try_again_later));
                } else {
                    AppDialogs.getInstance().displayAlert(getActivity(), getResources().getString(R.string.error), getString(R.string.error_try_again));
                }
            }
        });
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Puts the view in its empty state before any response arrives: progress, FBS icon,
     * specification block, about hint, stock text and seller row stay hidden until
     * setProductItemDetail decides to show them. It also applies the fonts and routes the six
     * clickable views to onClick.
     */
    private void layoutObjectClickEvents() {
        progressBar.setVisibility(View.GONE);
        imgFBS.setVisibility(View.GONE);
        rlItemSpecification.setVisibility(View.GONE);
        txtAboutProductHint.setVisibility(View.GONE);
        txtInStock.setVisibility(View.GONE);
        rlSellerView.setVisibility(View.GONE);

        reviewCount.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        writeReviewTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtRatingnReviews.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtItemName.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtItemDescription.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtInStock.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtPrice.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        txtAboutProductHint.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        txtItemSpecificationHint.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        txtQuantityHint.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        txtDeliveryCost.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        txtDeliveryTimeLimit.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        txtSellerName.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        addToCart.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        buyNow.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        addToQuote.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        sendQuote.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        quoteQuantity.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());

        rlSellerView.setOnClickListener(this);
        addToCart.setOnClickListener(this);
        buyNow.setOnClickListener(this);
        addToQuote.setOnClickListener(this);
        sendQuote.setOnClickListener(this);
        writeReviewTextView.setOnClickListener(this);
    }

    /**
     * Fetches the full product and rebuilds the attribute views; the progress bar is handed to
     * CallBackResponse and is also hidden here on success.
     */
    private void getProductDetailApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        ((ProductActivity) getActivity()).getEBizService().getProductDetail(productListingDTO.getProductId(), new CallBackResponse<ProductDetailsDTO>(getActivity(), progressBar) {

            @Override
            public void success(ProductDetailsDTO productDetailsDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                ProductDetailFragment.this.productDetailsDTO = productDetailsDTO;
                // Spinners from the previous response are cleared first, since this request
                // repeats on every resume and selectableAttributesView only adds views.
                lnAttributeType.removeAllViews();
                selectableAttributesView();
            }


        });
    }

    /**
     * Loads the product's reviews, passing 0 as the second argument, fills the review list and
     * sets the write or edit label.
     */
    private void getReviewApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        ((ProductActivity) getActivity()).getEBizService().getReview(productListingDTO.getProductId(), 0, new CallBackResponse<ProductReviewDTO>(getActivity(), progressBar) {

            @Override
            public void success(final ProductReviewDTO productReviewDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                ProductDetailFragment.this.productReviewDTO = productReviewDTO;
                reviewList.setLayoutManager(new LinearLayoutManager(getActivity()));
                reviewList.setAdapter(new ReviewAdapter(productReviewDTO.getProductReviews()));

                // The label reads edit only when the user's own review exists and carries an id; a
                // review object without an id still counts as not written.
                if (productReviewDTO.getMyReview() == null) {
                    writeReviewTextView.setText(getString(R.string.write_a_review));
                } else if (productReviewDTO.getMyReview().getProductReviewId() == null) {
                    writeReviewTextView.setText(getString(R.string.write_a_review));
                } else {
                    writeReviewTextView.setText(getString(R.string.edit_your_review));
                }

            }


        });
    }

    /**
     * Turns the product's selectable attributes into views. With exactly one attribute type
     * holding exactly one item, that item is shown directly with no spinner; otherwise each
     * attribute type gets its own spinner, whose map is first passed through
     * ShortItemDetailOnBaseStock together with the whole product. Nothing is shown when the
     * attribute map is null.
     */
    private void selectableAttributesView() {
        if (productDetailsDTO != null && productDetailsDTO.getSelectableAttributes() != null) {
            for (Map.Entry<SelectableAttributes, Map<Long, String>> itemDetail : productDetailsDTO.getSelectableAttributes().entrySet()) {
                Set<Long> set = itemDetail.getValue().keySet();
                // Example: one attribute mapping a single item id shows that item at once; one
                // attribute with two ids, or two attributes, builds spinners instead.
                if (productDetailsDTO.getSelectableAttributes().size() == 1 && set.size() == 1) {
                    for (Long key : set) {
                        ItemDetailsDTO value = productDetailsDTO.getItemsDetails().get(key);
                        setProductItemDetail(value);
                    }
                } else {
                    Map<Long, String> itemDetails = itemDetail.getValue();
                    EBizDebug.log("#### itemDetail" + itemDetails);
                    Map<Long, String> selectableAttributeMap = ShortItemDetailOnBaseStock.getInstance().shortItemDetailData(itemDetails, productDetailsDTO);
                    EBizDebug.log("#### selectableAttributeMap" + selectableAttributeMap);
                    // The attribute's display value becomes the spinner's heading.
                    selectedSpinnerCategoryAdapter(itemDetail.getKey().getAttributeValue(), selectableAttributeMap);
                }
            }
        }
    }

    /**
     * Inflates one labelled spinner row into lnAttributeType for an attribute, with the map's
     * entries as spinner items keyed by item id. Nothing happens when the fragment is no longer
     * attached.
     */
    private void selectedSpinnerCategoryAdapter(String key, final Map<Long, String> value) {
        if (getActivity() != null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_selectable_attributes, null);
            lnAttributeType.addView(view);

            TextView txtItemHint = (TextView) view.findViewById(R.id.txtItemHint);
            txtItemHint.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
            txtItemHint.setText(key);

            Spinner spinnerCategory = (Spinner) view.findViewById(R.id.spinnerCategory);
            spinnerCategory.setAdapter(new SpinnerItemAdapter(getActivity(), value));
            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each spinner item is a map entry whose key is an item id, used to look up
                    // the matching ItemDetailsDTO. Android also reports a spinner's initial
                    // selection, which is how the first entry gets shown without a tap; with
                    // several attribute spinners, whichever selection fires last decides the item
                    // shown.
                    Map.Entry<Long, String> entryItem = (Map.Entry<Long, String>) parent.getItemAtPosition(position);
                    ItemDetailsDTO value = productDetailsDTO.getItemsDetails().get(entryItem.getKey());
                    setProductItemDetail(value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Fills the item-specific views from one variant and stores it as the current item for later
     * wallet, cart and quote calls; does nothing when the fragment is detached. Stock, name, image
     * and rating are always updated, while price, review count, description, FBS icon, delivery,
     * seller, key features and the quantity spinner are updated only when the listing's show-price
     * flag is true, and otherwise keep their previous contents.
     */
    private void setProductItemDetail(ItemDetailsDTO itemDetailsDTO) {
        if (getActivity() != null) {
            // A null rating and a zero rating both show as 0 stars.
            if (productDetailsDTO.getProductListingDTO().getRating() != null && productDetailsDTO.getProductListingDTO().getRating() != 0) {
                double rate = productDetailsDTO.getProductListingDTO().getRating();
                ratingTotal.setRating((float) rate);
            } else {
                ratingTotal.setRating(0);
            }

            this.itemDetailsDTO = itemDetailsDTO;
            EBizDebug.log("KEY ::VALUE :: itemDetailsDTO" + itemDetailsDTO);

            // The seller row is hidden first and shown again below only for an in-stock item with
            // more than one seller, so switching variants does not leave an earlier item's row
            // visible.
            rlSellerView.setVisibility(View.GONE);
            txtInStock.setVisibility(View.VISIBLE);
            txtItemName.setText(itemDetailsDTO.getItemName());
            rlSelectQuantity.setVisibility(View.VISIBLE);
            txtQuantityHint.setVisibility(View.VISIBLE);

            if (itemDetailsDTO.getInStock()) {
                isItemInStock = true;
                txtInStock.setText(getResources().getString(R.string.in_stock));
                txtInStock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                // The tag carries the item id that onClick passes to getSellerByItemApiCall.
                if (itemDetailsDTO.getNumberOfSellers() > 1) {
                    rlSellerView.setTag(itemDetailsDTO.getItemId());
                    rlSellerView.setVisibility(View.VISIBLE);
                    txtSellerCount.setVisibility(View.VISIBLE);
                    txtSellerCount.setText(itemDetailsDTO.getNumberOfSellers() + " " + getResources().getString(R.string.seller));
                }
            } else {
                isItemInStock = false;
                txtInStock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out, 0, 0, 0);

                SpannableStringBuilder ssb = outOfStockString();
                if (getActivity() != null) {

                    // When the stored language code is zh, ignoring case, the plain out-of-stock
                    // string is used instead of the two-colour one.
                    if (LocalDB.getInstance().getLanguage(getActivity()).getCode().equalsIgnoreCase("zh")) {
                        txtInStock.setText(getString(R.string.out_of_stock));

                    } else {
                        txtInStock.setText(ssb, TextView.BufferType.SPANNABLE);

                    }

                }

                // Out-of-stock items hide quantity selection, in line with the onClick check that
                // blocks the cart and buy buttons.
                rlSelectQuantity.setVisibility(View.GONE);
                txtQuantityHint.setVisibility(View.GONE);
            }

            // With a blank image URL, the image view keeps whatever it showed before.
            if (StringUtils.isNotBlank(itemDetailsDTO.getDisplayImage())) {
                imgItemImage.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(itemDetailsDTO.getDisplayImage()).placeholder(R.drawable.shopzap_placeholder).error(R.drawable.shopzap_placeholder).into(imgItemImage);
            }
            productListingDTO.getPriceHideDisplayString();

            if (productListingDTO.getShowPrice()) {

                // escrow collects the displayed price text; isAdditionalToken records whether a
                // part has already been added in the branch without a selling price.
                String escrow = "";
                boolean isAdditionalToken = false;

                // There are two layouts. With a positive selling price, the text starts with the
                // cash amount and each other positive amount is appended after a plus sign.
                // Without one, the positive amounts are joined by
                // ProductPriceUtils.AddSpaceAndText, which is told through isAdditionalToken
                // whether a part already precedes.
                if (itemDetailsDTO.getSellerItemDataDTO().getSellingPrice() != null && itemDetailsDTO.getSellerItemDataDTO().getSellingPrice() > 0.0) {

                    // DecimalFormat with the pattern ##.## keeps up to two decimals and drops
                    // trailing zeros, so 10.0 shows as USD 10 and 12.5 as USD 12.5.
                    escrow = String.format("USD %s", new DecimalFormat("##.##").format(itemDetailsDTO.getSellerItemDataDTO().getSellingPrice()));

                    if (itemDetailsDTO.getSellerItemDataDTO().getToken() != null && itemDetailsDTO.getSellerItemDataDTO().getToken() > 0.0) {
                        // Token amounts are rounded to whole numbers by %.0f, so 3.6 becomes 4,
                        // before going into the localized template.
                        escrow += " + " + String.format(getString(R.string.price_token), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getToken()));
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getsWalletToken() != null && itemDetailsDTO.getSellerItemDataDTO().getsWalletToken() > 0.0) {
                        escrow += " + " + String.format(getString(R.string.price_s_wallet), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getsWalletToken()));
                        checkAndHideBuyOptions();
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getAgcReleasedToken() != null && itemDetailsDTO.getSellerItemDataDTO().getAgcReleasedToken() > 0.0) {
                        escrow += " + " + String.format(getString(R.string.price_agc_released), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getAgcReleasedToken()));
                        checkAndHideBuyOptions();
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getAgcUnReleasedToken() != null && itemDetailsDTO.getSellerItemDataDTO().getAgcUnReleasedToken() > 0.0) {
                        escrow += " + " + String.format(getString(R.string.price_agc_unreleased), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getAgcUnReleasedToken()));
                        checkAndHideBuyOptions();
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getmCredits() != null && itemDetailsDTO.getSellerItemDataDTO().getmCredits() > 0.0) {
                        escrow += " + " + String.format(getString(R.string.price_mcredits), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getmCredits()));
                        checkAndHideBuyOptions();
                    }

                    // The price unit, when present, is appended only after a cash price.
                    if (StringUtils.isNotBlank(itemDetailsDTO.getItemPriceUnit())) {
                        escrow += " " + itemDetailsDTO.getItemPriceUnit();
                    }

                } else {

                    // In this branch escrow starts empty, so the first positive amount is passed
                    // with isAdditionalToken false and every later one with true.
                    if (itemDetailsDTO.getSellerItemDataDTO().getToken() != null && itemDetailsDTO.getSellerItemDataDTO().getToken() > 0.0) {
                        escrow = ProductPriceUtils.AddSpaceAndText(escrow, isAdditionalToken, String.format(getString(R.string.price_token), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getToken())));
                        isAdditionalToken = true;
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getsWalletToken() != null && itemDetailsDTO.getSellerItemDataDTO().getsWalletToken() > 0.0) {
                        escrow = ProductPriceUtils.AddSpaceAndText(escrow, isAdditionalToken, String.format(getString(R.string.price_s_wallet), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getsWalletToken())));
                        isAdditionalToken = true;
                        checkAndHideBuyOptions();
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getAgcReleasedToken() != null && itemDetailsDTO.getSellerItemDataDTO().getAgcReleasedToken() > 0.0) {
                        escrow = ProductPriceUtils.AddSpaceAndText(escrow, isAdditionalToken, String.format(getString(R.string.price_agc_released), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getAgcReleasedToken())));
                        isAdditionalToken = true;
                        checkAndHideBuyOptions();
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getAgcUnReleasedToken() != null && itemDetailsDTO.getSellerItemDataDTO().getAgcUnReleasedToken() > 0.0) {
                        escrow = ProductPriceUtils.AddSpaceAndText(escrow, isAdditionalToken, String.format(getString(R.string.price_agc_unreleased), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getAgcUnReleasedToken())));
                        isAdditionalToken = true;
                        checkAndHideBuyOptions();
                    }

                    if (itemDetailsDTO.getSellerItemDataDTO().getmCredits() != null && itemDetailsDTO.getSellerItemDataDTO().getmCredits() > 0.0) {
                        // This branch labels mCredits with the cash-wallet template, whereas the
                        // selling-price branch uses the mcredits template.
                        escrow = ProductPriceUtils.AddSpaceAndText(escrow, isAdditionalToken, String.format(getString(R.string.price_cash_wallet), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getmCredits())));
                        isAdditionalToken = true;
                        checkAndHideBuyOptions();
                    }

                    // The company-wallet amount appears only in this branch; it leaves
                    // isAdditionalToken unchanged because nothing is appended after it.
                    if (itemDetailsDTO.getSellerItemDataDTO().getCompanyWallet() != null && itemDetailsDTO.getSellerItemDataDTO().getCompanyWallet() > 0.0) {
                        escrow = ProductPriceUtils.AddSpaceAndText(escrow, isAdditionalToken, String.format(getString(R.string.price_company_wallet), String.format("%.0f",itemDetailsDTO.getSellerItemDataDTO().getCompanyWallet())));
                        checkAndHideBuyOptions();
                    }


                }

                txtPrice.setText(escrow);

                // A null count and a zero count both show as (0); otherwise the integer part of
                // the count is shown, for example (12).
                if (productListingDTO.getReviewCount() != null && productListingDTO.getReviewCount() != 0) {
                    reviewCount.setText("(" + productListingDTO.getReviewCount().intValue() + ")");
                } else {
                    reviewCount.setText("(0)");
                }

                // Description, FBS icon, delivery cost and specifications are reset before being
                // filled, so a variant without them does not keep the previous variant's values.
                txtAboutProductHint.setVisibility(View.GONE);
                txtItemDescription.setText("");
                if (StringUtils.isNotBlank(itemDetailsDTO.getItemDescription())) {
                    txtAboutProductHint.setVisibility(View.VISIBLE);
                    txtItemDescription.setText(itemDetailsDTO.getItemDescription());
                }

                imgFBS.setVisibility(View.GONE);
                if (itemDetailsDTO.getIsFBS()) {
                    imgFBS.setVisibility(View.VISIBLE);
                }


                // Free delivery is the default text, replaced only by a positive cost formatted
                // the same way as the price.
                txtDeliveryCost.setText(getActivity().getString(R.string.free_delivery));
                if (itemDetailsDTO.getSellerItemDataDTO().getDeliveryCost() != null && itemDetailsDTO.getSellerItemDataDTO().getDeliveryCost() > 0.0) {
                    txtDeliveryCost.setText(getActivity().getString(R.string.delivery_charges) + " " + String.format("USD %s", new DecimalFormat("##.##").format(itemDetailsDTO.getSellerItemDataDTO().getDeliveryCost())));
                }

                // The delivery-days text is built by ItemDataCreation from the seller's minimum
                // and maximum delivery days.
                txtDeliveryTimeLimit.setText(ItemDataCreation.getInstance().getDeliveryTime(getActivity(), itemDetailsDTO.getSellerItemDataDTO().getMinDeliveryDays(), itemDetailsDTO.getSellerItemDataDTO().getMaxDeliveryDays()));
                txtSellerName.setText(getActivity().getString(R.string.sold_by) + " " + itemDetailsDTO.getSellerLiteDTO().getSellerName());


                rlItemSpecification.setVisibility(View.GONE);
                // Rows from the previous variant are removed before one key_feature_of_item row is
                // inflated for each feature.
                lnSpecification.removeAllViews();
                if (itemDetailsDTO.getKeyFeatures() != null && itemDetailsDTO.getKeyFeatures().size() > 0) {
                    rlItemSpecification.setVisibility(View.VISIBLE);

                    for (String item : itemDetailsDTO.getKeyFeatures()) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.key_feature_of_item, null);
                        lnSpecification.addView(view);

                        TextView keyFeatureTextView = (TextView) view.findViewById(R.id.keyFeature);
                        keyFeatureTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
                        keyFeatureTextView.setText(item);
                    }
                }

                // A new quantity list is built from the seller's minimum and maximum orderable
                // quantity and the multiplier, and it replaces the adapter each time a variant is
                // shown.
                List<String> objects = ItemDataCreation.getInstance().quantityList(getActivity(), itemDetailsDTO.getSellerItemDataDTO().getMinOrderableQuantity(), itemDetailsDTO.getSellerItemDataDTO().getMaxOrderableQuantity(), itemDetailsDTO.getSellerItemDataDTO().getOrderableQuantityMultiplier());
                quantityAdapter = new SpinnerQuantityAdapter(getActivity(), R.layout.row, objects);
                spinnerQuantity.setAdapter(quantityAdapter);
                // With more than one entry the second one is preselected, so the position check in
                // onBuyItemEvent passes without user input; a single-entry list stays at position
                // 0, which onBuyItemEvent treats as no quantity chosen.
                if (objects.size() > 1)
                    spinnerQuantity.setSelection(1);
            }
        }

    }

    private void checkAndHideBuyOptions() {
    }

    /**
     * Builds the two-colour out-of-stock text: the this-product-is string in the in-stock colour,
     * followed by a space and the out-of-stock string in the out-of-stock colour. It needs an
     * attached activity.
     */
    private SpannableStringBuilder outOfStockString() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String text1 = getActivity().getResources().getString(R.string.this_product_is);
        SpannableString ss1 = new SpannableString(text1);
        ss1.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.in_stock_color)), 0, text1.length(), 0);
        ssb.append(ss1);

        String text2 = " " + getActivity().getResources().getString(R.string.out_of_stock);
        SpannableString ss2 = new SpannableString(text2);
        ss2.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.out_stock_color)), 0, text2.length(), 0);
        ssb.append(ss2);
        return ssb;
    }

    /**
     * Fetches the sellers for one item and shows them in sellerList. Its buy-now action sets
     * isBuyNow, so addToCartSuccess opens the cart. No progress bar is passed to the callback.
     */
    private void getSellerByItemApiCall(Long itemId) {
        ((ProductActivity) getActivity()).getEBizService().getSellerByItem(itemId, new CallBackResponse<SellerListingCollectionDTO>(getActivity(), null) {

            @Override
            public void success(SellerListingCollectionDTO sellerListingCollectionDTO, Response response) {
                ItemSellerAdapter itemSellerAdapter = new ItemSellerAdapter(getActivity(), sellerListingCollectionDTO.getSellerListingDTOs(), new ItemSellerAdapterListener() {
                    @Override
                    public void onBuyNow(AddToCartRequestDTO addToCartRequestDTO) {
                        EBizDebug.log("AddToCartRequestDTO " + addToCartRequestDTO);
                        isBuyNow = true;
                        addToCartApiCall(addToCartRequestDTO);
                    }
                });
                sellerList.setAdapter(itemSellerAdapter);
                sellerList.setVisibility(View.VISIBLE);
            }


        });
    }

    /**
     * Lets callers outside this fragment ask whether the seller list is showing; paired with
     * hideSellerList, which closes it.
     */
    public boolean isSellerListVisible() {
        return sellerList.getVisibility() == View.VISIBLE;
    }

    public void hideSellerList() {
        if (sellerList.getVisibility() == View.VISIBLE)
            sellerList.setVisibility(View.GONE);
    }

    /**
     * Returns the flag read from the arguments in onActivityCreated; it is false before that.
     */
    public boolean getIsProductDetail() {
        return isProductDetail;
    }

    /**
     * Called by EventBus for each LoginConfirmation posted while this fragment is registered. On a
     * successful login it repeats the last attempted action: addAQuote if isAddToQuote is set,
     * otherwise an add to cart with the current spinner quantity and whatever isBuyNow holds. Any
     * exception, such as no item shown yet or a non-numeric spinner entry, is dropped and nothing
     * is sent.
     */
    public void onEvent(LoginConfirmation loginConfirmation) {
        try {
            if (loginConfirmation.isLoggedIn()) {
                if (isAddToQuote) {
                    addAQuote();
                } else {
                    addToCartApiCall(ItemDataCreation.getInstance().getAddToCartRequestDTO(getActivity(), itemDetailsDTO.getSellerItemDataDTO().getSellerItemRelationShipId(), itemDetailsDTO.getSellerItemDataDTO().getSellerItemRelationshipOverriddenId(), Integer.parseInt(spinnerQuantity.getItemAtPosition(spinnerQuantity.getSelectedItemPosition()).toString())));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends an add-to-cart request for the current item and is skipped entirely while no item has
     * been shown. Clearing isAddToQuote here makes a later login event retry the cart rather than
     * the quote.
     */
    private void addToCartApiCall(final AddToCartRequestDTO addToCartRequestDTO) {
        if (itemDetailsDTO != null) {
            isAddToQuote = false;
            progressBar.setVisibility(View.VISIBLE);
            ((ProductActivity) getActivity()).getEBizService().addToCart(addToCartRequestDTO, new CallBackResponse<CartDTO>(getActivity(), progressBar) {

                @Override
                public void success(CartDTO cartDTO, Response response) {
                    addToCartSuccess(cartDTO);
                }

                @Override
                public void _failure(ErrorBean errorBean) {
                    super._failure(errorBean);
                    try {

                        // Only the first error code is checked; an invalid access token starts
                        // GlobalUsesMethod.userAuthenticationCall. An empty code list throws, and
                        // the catch ignores it.
                        if (errorBean.getErrorCodes() != null && errorBean.getErrorCodes().get(0) == ErrorCodeType.INVALID_ACCESS_TOKEN) {
                            GlobalUsesMethod.userAuthenticationCall(getActivity());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Handles a successful cart response: it opens the cart first when isBuyNow is set, then
     * stores the cart's item count as text (a cart holding 3 items saves 3), asks the activity to
     * refresh its count and shows a toast.
     */
    private void addToCartSuccess(CartDTO cartDTO) {
        if (isBuyNow) {
            if (mCallback != null)
                mCallback.openCartFragment();
        }
        progressBar.setVisibility(View.GONE);
        EBizLocalDb.saveCartItemCount(getActivity(), String.valueOf(cartDTO.getCartItemDTOs().size()));
        ((ProductActivity) getActivity()).updateCartItemCount();

        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.added_item_in_cart_toast_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends a quote request for the current item with the typed quantity. Setting isAddToQuote
     * first means a later login event repeats the quote. Text that is not an int, such as 12a or a
     * number too large for int, shows a toast and sends nothing.
     */
    private void addAQuote() {
        if (itemDetailsDTO != null) {
            isAddToQuote = true;
            AddToQuoteRequestDTO addToQuoteRequestDTO = new AddToQuoteRequestDTO();
            addToQuoteRequestDTO.setItemId(itemDetailsDTO.getItemId());
            try {
                addToQuoteRequestDTO.setQuantity(Integer.parseInt(quoteQuantity.getText().toString()));
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Please enter Quote required quantity.", Toast.LENGTH_SHORT).show();
                return;
            }
            ((ProductActivity) getActivity()).getEBizService().addToQuote(addToQuoteRequestDTO, new CallBackResponse<BasicResponseDTO>(getActivity(), progressBar) {
                @Override
                public void success(BasicResponseDTO basicResponseDTO, Response response) {
                    // On success the keyboard is hidden, the field cleared, the server message
                    // shown, and the panel collapsed with isExpanded reset to match it.
                    GlobalUsesMethod.getInstance(getActivity()).hideKeyboard(getActivity());
                    quoteQuantity.setText("");
                    Toast.makeText(getActivity(), basicResponseDTO.getMessage(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    isExpanded = false;
                    ExpandCollapseAnimation.collapse(lnAddToQuoteExpandedView);
                }

                @Override
                public void _failure(ErrorBean errorBean) {
                    super._failure(errorBean);
                    try {
                        // The progress bar is hidden on failure too; an invalid access token as
                        // the first error code starts re-authentication, and an empty code list is
                        // ignored by the catch.
                        progressBar.setVisibility(View.GONE);
                        if (errorBean.getErrorCodes() != null && errorBean.getErrorCodes().get(0) == ErrorCodeType.INVALID_ACCESS_TOKEN) {
                            GlobalUsesMethod.userAuthenticationCall(getActivity());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

}
