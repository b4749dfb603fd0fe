/*
 * Shows the signed-in user's saved delivery addresses, or a form to add or edit one, and in the
 * product flow lets the user pick an address before cart review. onActivityCreated takes the
 * service from the host activity, fills in the cart total when hosted by ProductActivity, then
 * fetches the addresses. Each successful fetch calls setDeliverScreenLayout, which shows the list
 * when there are addresses and the empty form when there are none. Row edit and delete actions
 * arrive through refreshListener, and form submits go to create or edit. Every successful create,
 * edit or delete fetches again, so addressList, the adapter and selectedAddressPosition are always
 * rebuilt together.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.adapter.UserAddressListAdapter;
import com.syrator.listener.RefreshUserAddressListListener;
import com.syrator.listener.fragmentcommunication.ProductFragmentUpdateListener;
import com.syrator.model.AddressDTO;
import com.syrator.model.CartDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.tasks.dto.creation.AddressDTOCreation;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.ProductPriceUtils;
import com.syrator.util.Validation;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Acts as its own click listener, so one switch on view id in onClick serves the continue, add-new
 * and add-address buttons.
 */
public class UserAddressFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.addressTextView)
    TextView addressTextView;
    @BindView(R.id.cityTextView)
    TextView cityTextView;
    @BindView(R.id.stateTextView)
    TextView stateTextView;
    @BindView(R.id.pincodeTextView)
    TextView pincodeTextView;
    @BindView(R.id.totalAmountText)
    TextView totalAmountText;
    @BindView(R.id.nameEditText)
    EditText nameEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.addressEditText)
    EditText addressEditText;
    @BindView(R.id.pinCodeEditText)
    EditText pinCodeEditText;
    @BindView(R.id.cityEditText)
    EditText cityEditText;
    @BindView(R.id.stateEditText)
    EditText stateEditText;
    @BindView(R.id.addedAddressList)
    ListView addedAddressList;
    @BindView(R.id.deliveryAddressScroll)
    ScrollView deliveryAddressScroll;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.addNewAddressBtn)
    ImageView addNewAddressBtn;
    @BindView(R.id.rlAddedAddress)
    RelativeLayout rlAddedAddress;
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.addAddressBtn)
    Button addAddressBtn;
    @BindView(R.id.pagerTabs)
    LinearLayout pagerTabs;

    /**
     * Taken from the host activity in onActivityCreated before the first fetch, because every
     * address call below goes through it.
     */
    EBizService eBizService;
    /**
     * Replaced wholesale by each successful fetch; the adapter and selectedAddressPosition both
     * index into the current list.
     */
    private List<AddressDTO> addressList = new ArrayList<>();
    private UserAddressListAdapter userAddressListAdapter;
    /**
     * Picks edit over create when the form is submitted; the row edit action sets it and a
     * successful edit resets it to false.
     */
    private boolean isEdited = false;
    /**
     * Holds the address being edited, whose id editUserAddressApiCall sends, or after continue the
     * address that was selected.
     */
    private AddressDTO address;
    /**
     * Assigned only when the host is a ProductActivity, and used after continue to open cart
     * review.
     */
    private ProductFragmentUpdateListener mCallback;
    /**
     * -1 means no address is chosen. setDeliverScreenLayout sets it to 0 when it shows the list,
     * and row clicks overwrite it; onClick checks it against addressList's size before using it.
     */
    private int selectedAddressPosition = -1;
    private boolean pincodeFlag = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ProductActivity exposes the search view, which is hidden while this fragment is on
        // screen.
        if (getActivity() instanceof ProductActivity) {
            ((ProductActivity) getActivity()).searchViewVisible(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is tried only for a ProductActivity host, so under SettingsActivity mCallback
        // stays null and the continue path that uses it is never shown there.
        if (activity instanceof ProductActivity) {
            try {
                mCallback = (ProductFragmentUpdateListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_address,
                container, false);
        // Fills every @BindView field from the inflated view, so the later lifecycle code can use
        // those fields.
        ButterKnife.bind(this, view);
        return view;
    }

    public static UserAddressFragment newInstance() {
        UserAddressFragment userAddressFragment = new UserAddressFragment();
        return userAddressFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With ADJUST_PAN the window pans to keep the focused form field visible when the keyboard
        // opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run first so all panels start hidden and the listeners are set before the fetch
        // decides what to show.
        initIds();
        addAddressBtn.setOnClickListener(this);
        if (getActivity() instanceof ProductActivity) {
            eBizService = ((ProductActivity) getActivity()).getEBizService();
            CartDTO cartDTO = ((ProductActivity) getActivity()).getCart();
            // The total is shown only when the cart and its final amount exist; otherwise the text
            // is 0.
            if (cartDTO != null && cartDTO.getFinalCartAmount() != null) {
                String amountString;
                // With a positive cash amount the text starts with USD, at most two decimals, and
                // each positive token or wallet total is appended after " + ". Example: an amount
                // of 12.5 and a token total of 3 give "USD 12.5 + " followed by the price_token
                // text for 3; an amount of 7.0 prints as "USD 7".
                if (cartDTO.getFinalCartAmount() != null && cartDTO.getFinalCartAmount().doubleValue() > 0) {
                    amountString = String.format("USD %s",  new DecimalFormat("##.##").format(cartDTO.getFinalCartAmount()));
                    if (cartDTO.getTotalToken() != null && cartDTO.getTotalToken().doubleValue() > 0)
                        amountString = amountString + " + " + String.format(getString(R.string.price_token), String.valueOf(cartDTO.getTotalToken()));
                    if (cartDTO.getTotalSWalletToken() != null && cartDTO.getTotalSWalletToken().doubleValue() > 0)
                        amountString = amountString + " + " + String.format(getString(R.string.price_s_wallet), String.valueOf(cartDTO.getTotalSWalletToken()));
                    if (cartDTO.getTotalAgcReleasedToken() != null && cartDTO.getTotalAgcReleasedToken().doubleValue() > 0)
                        amountString = amountString + " + " + String.format(getString(R.string.price_agc_released), String.valueOf(cartDTO.getTotalAgcReleasedToken()));
                    if (cartDTO.getTotalAgcUnReleasedToken() != null && cartDTO.getTotalAgcUnReleasedToken().doubleValue() > 0)
                        amountString = amountString + " + " + String.format(getString(R.string.price_agc_unreleased), String.valueOf(cartDTO.getTotalAgcUnReleasedToken()));
                    if (cartDTO.getTotalMCredits() != null && cartDTO.getTotalMCredits().doubleValue() > 0)
                        amountString = amountString + " + " + String.format(getString(R.string.price_cash_wallet), String.valueOf(cartDTO.getTotalMCredits()));
                    if (cartDTO.getTotalCompanyWallet() != null && cartDTO.getTotalCompanyWallet().doubleValue() > 0)
                        amountString = amountString + " + " + String.format(getString(R.string.price_company_wallet), String.valueOf(cartDTO.getTotalCompanyWallet()));
                } else {
                    // With no positive cash amount, the text is built only from the positive token
                    // and wallet totals, in the same order. appendPlus is false for the first part
                    // passed to AddSpaceAndText and true after any part has been added. If none is
                    // positive, the text ends up empty.
                    boolean appendPlus = false;
                    if (cartDTO.getTotalToken() != null && cartDTO.getTotalToken().doubleValue() > 0) {
                        amountString = ProductPriceUtils.AddSpaceAndText("", appendPlus, String.format(getString(R.string.price_token), String.valueOf(cartDTO.getTotalToken())));
                        appendPlus = true;
                    } else
                        amountString = "";
                    if (cartDTO.getTotalSWalletToken() != null && cartDTO.getTotalSWalletToken().doubleValue() > 0) {
                        amountString = ProductPriceUtils.AddSpaceAndText(amountString, appendPlus, String.format(getString(R.string.price_s_wallet), String.valueOf(cartDTO.getTotalSWalletToken())));
                        appendPlus = true;
                    }
                    if (cartDTO.getTotalAgcReleasedToken() != null && cartDTO.getTotalAgcReleasedToken().doubleValue() > 0) {
                        amountString = ProductPriceUtils.AddSpaceAndText(amountString, appendPlus, String.format(getString(R.string.price_agc_released), String.valueOf(cartDTO.getTotalAgcReleasedToken())));
                        appendPlus = true;
                    }
                    if (cartDTO.getTotalAgcUnReleasedToken() != null && cartDTO.getTotalAgcUnReleasedToken().doubleValue() > 0) {
                        amountString = ProductPriceUtils.AddSpaceAndText(amountString, appendPlus, String.format(getString(R.string.price_agc_unreleased), String.valueOf(cartDTO.getTotalAgcUnReleasedToken())));
                        appendPlus = true;
                    }
                    if (cartDTO.getTotalMCredits() != null && cartDTO.getTotalMCredits().doubleValue() > 0) {
                        amountString = ProductPriceUtils.AddSpaceAndText(amountString, appendPlus, String.format(getString(R.string.price_cash_wallet), String.valueOf(cartDTO.getTotalMCredits())));
                        appendPlus = true;
                    }
                    if (cartDTO.getTotalCompanyWallet() != null && cartDTO.getTotalCompanyWallet().doubleValue() > 0) {
                        amountString = ProductPriceUtils.AddSpaceAndText(amountString, appendPlus, String.format(getString(R.string.price_company_wallet), String.valueOf(cartDTO.getTotalCompanyWallet())));
                    }
                }
                totalAmountText.setText(amountString);
            } else {
                // No cart, or a null final amount, shows a plain 0.
                totalAmountText.setText(String.valueOf(0));
            }
        } else if (getActivity() instanceof SettingsActivity) {
            // A settings host shows no total; only the service is taken.
            eBizService = ((SettingsActivity) getActivity()).getEBizService();
        }
        // The service has to be assigned above first, because this fetch calls it.
        getUserAddressByUserIdApiCall();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueButton:
                // The list's visibility is the mode. While the list is showing, continue selects
                // an address; otherwise the form is showing and continue submits it, like
                // addAddressBtn.
                if (isProceedToCheckout()) {
                    // Rejects -1 and any position outside the current list.
                    if (selectedAddressPosition > -1 && selectedAddressPosition < addressList.size()) {
                        address = addressList.get(selectedAddressPosition);
                        // The address id is stored on the activity before cart review opens, and
                        // only when a cart exists.
                        if (((ProductActivity) getActivity()).getCart() != null) {
                            ((ProductActivity) getActivity()).setAddressId(address.getAddressId());
                            mCallback.openCartReviewFragment();
                        }
                    }
                    // Returns even without a valid selection, so in list mode continue never
                    // submits the form.
                    return;
                }
                if (isEdited)
                    editUserAddressApiCall();
                else
                    createUserAddressApiCall();
                break;

            case R.id.addNewAddressBtn:
                // Switches from the list to an empty form; submitting it goes through
                // addAddressBtn.
                pagerTabs.setVisibility(View.VISIBLE);
                addedAddressList.setVisibility(View.GONE);
                rlAddedAddress.setVisibility(View.GONE);
                deliveryAddressScroll.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
                addAddressBtn.setVisibility(View.VISIBLE);
                addAddressBtn.setOnClickListener(this);
                // Clears the fields in case a previous edit filled them.
                AutoEmptyEditAddressData();
                break;

            case R.id.addAddressBtn:
                // Edits when a row's edit action set isEdited, otherwise creates a new address.
                if (isEdited)
                    editUserAddressApiCall();
                else
                    createUserAddressApiCall();
                break;
            default:
                break;
        }
    }

    private void initIds() {
        // Gives every input, label, the total and the continue button the Roboto Regular face from
        // EBizTypeFace.
        nameEditText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        phoneEditText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        addressEditText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        pinCodeEditText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        cityEditText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        stateEditText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());

        nameTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        phoneTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        addressTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        pincodeTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        cityTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        stateTextView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        totalAmountText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        continueButton.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoRegular());
        // Progress, form, list and list header all start hidden; the first fetch result decides
        // which panel appears.
        progressBar.setVisibility(View.GONE);
        deliveryAddressScroll.setVisibility(View.GONE);
        addedAddressList.setVisibility(View.GONE);
        rlAddedAddress.setVisibility(View.GONE);
        // The continue listener is set here because the layout's continue button is used in both
        // list and form modes.
        getView().findViewById(R.id.continueButton).setOnClickListener(this);
        addNewAddressBtn.setOnClickListener(this);
    }

    private void setDeliverScreenLayout() {
        // The getActivity check skips the layout when the fragment has no activity by the time the
        // response arrives. A null or empty list falls through to the form.
        if (addressList != null && addressList.size() > 0 && getActivity() != null) {
            addedAddressList.setVisibility(View.VISIBLE);
            // The pager tabs are hidden in settings and shown in the product flow.
            if (getActivity() instanceof SettingsActivity)
                pagerTabs.setVisibility(View.GONE);
            else if(getActivity() instanceof ProductActivity)
                pagerTabs.setVisibility(View.VISIBLE);
            rlAddedAddress.setVisibility(View.VISIBLE);
            deliveryAddressScroll.setVisibility(View.GONE);
            // A new adapter is built on each fetch and given refreshListener, so row edit and
            // delete actions come back to this fragment.
            userAddressListAdapter = new UserAddressListAdapter(getActivity(), addressList,refreshListener);
            addedAddressList.setAdapter(userAddressListAdapter);
            // Clicks row 0 using a row view from the adapter, so the first address starts
            // selected. The position is also set to 0 directly, because on the first layout the
            // item listener is attached only after this click.
            addedAddressList.performItemClick(addedAddressList.getAdapter().
                            getView(0, null, null), 0,
                    addedAddressList.getAdapter().getItemId(0));
            selectedAddressPosition = 0;
            addedAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedAddressPosition = i;
                }
            });
            // Continue is offered only in the product flow, where a chosen address leads to cart
            // review.
            if (getActivity() instanceof ProductActivity)
                continueButton.setVisibility(View.VISIBLE);
            else
                continueButton.setVisibility(View.GONE);
        } else {
            // With no addresses, the form is the only panel, so the user must add one.
            pagerTabs.setVisibility(View.VISIBLE);
            addedAddressList.setVisibility(View.GONE);
            rlAddedAddress.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            deliveryAddressScroll.setVisibility(View.VISIBLE);
            addAddressBtn.setVisibility(View.VISIBLE);
            addAddressBtn.setOnClickListener(this);
        }
    }


    /**
     * The adapter calls this for row actions. A null address is ignored, and delete wins when both
     * flags are true.
     */
    RefreshUserAddressListListener refreshListener = new RefreshUserAddressListListener() {
        @Override
        public void onRefreshAction(AddressDTO addressDTO, boolean isDeleted, boolean isEditable) {
            if (addressDTO != null) {
                if (isDeleted) {
                    deleteUserAddressApiCall(addressDTO.getAddressId());
                } else if (isEditable) {
                    // Remembers the row's address so the edit call can send its id, then switches
                    // to the form filled with its values.
                    isEdited = isEditable;
                    address = addressDTO;
                    addedAddressList.setVisibility(View.GONE);
                    rlAddedAddress.setVisibility(View.GONE);
                    deliveryAddressScroll.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.GONE);
                    addAddressBtn.setVisibility(View.VISIBLE);
                    pagerTabs.setVisibility(View.VISIBLE);
                    AutoFillEditAddressData(addressDTO);
                }
            }
        }
    };

    /**
     * Copies the address fields into the inputs; editUserAddressApiCall later reads them back.
     */
    private void AutoFillEditAddressData(AddressDTO addressDTO) {
        nameEditText.setText(addressDTO.getName());
        phoneEditText.setText(addressDTO.getPhoneNumber());
        addressEditText.setText(addressDTO.getAddressLine1());
        cityEditText.setText(addressDTO.getCityName());
        stateEditText.setText(addressDTO.getStateName());
        pinCodeEditText.setText(addressDTO.getPincode());
    }

    /**
     * Empties all six inputs so a new address starts blank.
     */
    private void AutoEmptyEditAddressData() {
        nameEditText.setText("");
        phoneEditText.setText("");
        addressEditText.setText("");
        cityEditText.setText("");
        stateEditText.setText("");
        pinCodeEditText.setText("");
    }

    /**
     * The checks short-circuit in the order name, phone, address, pincode, city, state, so
     * validation stops at the first field that fails.
     */
    private boolean doValidate() {
        return Validation.getInstance().hasText(nameEditText) && Validation.getInstance().validatePhone(phoneEditText) &&
                Validation.getInstance().hasText(addressEditText) && Validation.getInstance().validatePinCode(pinCodeEditText) &&
                Validation.getInstance().hasText(cityEditText) && Validation.getInstance().hasText(stateEditText);
    }

    /**
     * Shows progress and hands progressBar to CallBackResponse as well. On success it replaces
     * addressList, hides the add button, and lets setDeliverScreenLayout pick the panel again.
     */
    private void getUserAddressByUserIdApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        eBizService.getUserAddress(new CallBackResponse<List<AddressDTO>>(getActivity(), progressBar) {

            @Override
            public void success(List<AddressDTO> addressDTOs, Response response) {
                addressList = addressDTOs;
                progressBar.setVisibility(View.GONE);
                // Hidden here; setDeliverScreenLayout shows it again when the list is empty.
                addAddressBtn.setVisibility(View.GONE);
                setDeliverScreenLayout();
            }
        });
    }

    /**
     * Runs only when every field is valid. It builds the request through the AddressDTOCreation
     * singleton with a null id, and on success it fetches again so the new address appears in the
     * list.
     */
    private void createUserAddressApiCall() {
        if (doValidate()) {
            progressBar.setVisibility(View.VISIBLE);
            GlobalUsesMethod.getInstance(getActivity()).hideKeyboard(getActivity());
            AddressDTOCreation.getInstance().setAddressDTOCreation(String.valueOf(nameEditText.getText()), null, String.valueOf(phoneEditText.getText()),
                    String.valueOf(addressEditText.getText()), String.valueOf(cityEditText.getText()), String.valueOf(stateEditText.getText()), String.valueOf(pinCodeEditText.getText()));
            eBizService.addAddress(AddressDTOCreation.getInstance().getAddressDTO(), new CallBackResponse<AddressDTO>(getActivity(), progressBar) {
                @Override
                public void success(AddressDTO addressDTO, Response response) {
                    progressBar.setVisibility(View.GONE);
                    getUserAddressByUserIdApiCall();
                }
            });
        }
    }

    /**
     * Needs valid fields and a remembered address, whose id goes into the request. On success it
     * clears isEdited so the next submit creates, then fetches again.
     */
    private void editUserAddressApiCall() {
        if (doValidate() && address != null) {
            progressBar.setVisibility(View.VISIBLE);
            GlobalUsesMethod.getInstance(getActivity()).hideKeyboard(getActivity());
            AddressDTOCreation.getInstance().setAddressDTOCreation(String.valueOf(nameEditText.getText()), address.getAddressId(), String.valueOf(phoneEditText.getText()),
                    String.valueOf(addressEditText.getText()), String.valueOf(cityEditText.getText()), String.valueOf(stateEditText.getText()), String.valueOf(pinCodeEditText.getText()));
            eBizService.editAddress(AddressDTOCreation.getInstance().getAddressDTO(), new CallBackResponse<AddressDTO>(getActivity(), progressBar) {
                @Override
                public void success(AddressDTO addressDTO, Response response) {
                    progressBar.setVisibility(View.GONE);
                    isEdited = false;
                    getUserAddressByUserIdApiCall();
                }
            });
        }
    }

    private boolean isProceedToCheckout() {
        // List visibility alone separates selection mode from form mode.
        return addedAddressList.getVisibility() == View.VISIBLE ? true : false;
    }


    /**
     * Unlike create and edit, it does not show progress before the call. On success it fetches
     * again, which rebuilds the list and resets the selection to row 0.
     */
    private void deleteUserAddressApiCall(Long addressId) {
        GlobalUsesMethod.getInstance(getActivity()).hideKeyboard(getActivity());
        eBizService.deleteAddress(addressId, new CallBackResponse<String>(getActivity(), progressBar) {

            @Override
            public void success(String addressDTO, Response response) {
                getUserAddressByUserIdApiCall();
            }

        });
    }
}
