/*
 * Shows a search screen where typing in the search box fetches autosuggest terms from the injected
 * service and lists them under a fixed header. The user starts a product search either by
 * submitting the box or by tapping a suggestion; both routes end in onProductIntent, which strips
 * HTML tags and opens ProductActivity with a search listing key. The field searchTermLock is
 * shared between the text watcher and the request callbacks so that only one suggestion request
 * runs at a time. A cart badge reads the stored item count on create and on each resume.
 */
package com.syrator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.ui.activities.MyApllication;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.adapter.AutoSuggestTermAdapter;
import com.syrator.enums.ProductListingSource;
import com.syrator.model.AutoSuggestResponse;
import com.syrator.model.ProductListingKey;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.client.Response;

public class SearchActivity extends FragmentActivity implements
        View.OnClickListener {


    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.txtHeader)
    TextView txtHeader;
    @BindView(R.id.backButton)
    ImageView backButton;
    @BindView(R.id.cartButtonLayoutAction)
    RelativeLayout cartButtonLayoutAction;
    @BindView(R.id.txtCartCountAction)
    TextView txtCartCountAction;
    @BindView(R.id.edtSearchProduct)
    EditText edtSearchProduct;
    @BindView(R.id.searchLinearLayout)
    LinearLayout searchLinearLayout;
    @BindView(R.id.searchAutoCompleteListView)
    ListView searchAutoCompleteListView;
    /**
     * Inflated in layoutObject; it sits at list position 0 and holds the hint text that
     * onSuccessSetAutoSuggestAdapter switches between the results and no-results strings.
     */
    private ViewGroup header;
    /**
     * Backs the current adapter, so its indices trail list positions by one because of the header.
     * Each response replaces it, and it can become null if a response carries a null list.
     */
    private List<String> suggestions = new ArrayList<>();
    /**
     * Set while a suggestion request is in flight. Keystrokes during that time send nothing and
     * are not queued, so suggestions can lag the final text until the next change.
     */
    private boolean searchTermLock = false;

    @Inject
    EBizService eBizService;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every return to this screen, for example after the cart was
        // changed in ProductActivity.
        updateCartItemCount();
    }


    /**
     * The order matters: the layout must be set before binding, binding must finish before
     * layoutObject touches the views, and injection must finish before any keystroke can reach
     * eBizService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        MyApllication.from(this).getComponent().inject(this);
        layoutObject();
        updateCartItemCount();
        searchEvent();
    }

    private void layoutObject(){
        progressBar.setVisibility(View.GONE);
        txtHeader.setText(getResources()
                .getString(R.string.search_hint));
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtHeader.setVisibility(View.VISIBLE);
        edtSearchProduct.setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        txtCartCountAction.setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        // The list is passed as parent only for layout params; attachToRoot is false because
        // addHeaderView does the attaching.
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.search_list_header, searchAutoCompleteListView, false);
        // Non-selectable header, so taps on it do not act as a suggestion choice.
        searchAutoCompleteListView.addHeaderView(header, null, false);
        ((TextView) header.findViewById(R.id.txtSuggestionHint))
                .setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        backButton.setOnClickListener(this);
        cartButtonLayoutAction.setOnClickListener(this);
        searchEvent();
    }


    /**
     * The cart opens only when the stored count is non-blank and parses above zero: "3" opens
     * ProductActivity in cart mode, while "0" or "" shows the empty-cart toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cartButtonLayoutAction:
                if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this)) &&
                        Integer.parseInt(EBizLocalDb.getCartItemCount(this)) > 0) {
                    Intent intent = new Intent(this, ProductActivity.class);
                    intent.putExtra("is_cart_open", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.empty_cart_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.backButton:
                onBackPressed();
                break;
        }
    }


    /**
     * Reads the count stored by EBizLocalDb; a blank value leaves the badge showing whatever text
     * it had before.
     */
    public void updateCartItemCount() {
        if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this))) {
            txtCartCountAction.setText(EBizLocalDb.getCartItemCount(this));
        }
    }

    /**
     * Wires the three ways input arrives: an editor action submits, a text change asks for
     * suggestions, and a list tap submits the chosen term.
     */
    private void searchEvent() {
        edtSearchProduct.setSingleLine();
        edtSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Done or Search IME actions, or a hardware Enter key-down, since
                // keyboards report submission in different ways.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isNotBlank(edtSearchProduct.getText()))
                        onProductIntent(String.valueOf(edtSearchProduct.getText()));
                    // Consumes the action even when the box is blank, so a blank submit does
                    // nothing instead of falling through to default handling.
                    return true;
                }
                return false;
            }
        });

        edtSearchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text, for example after clearing the box, sends no request and leaves the
                // last suggestions on screen.
                if (StringUtils.isNotBlank(s)) {
                    if (!searchTermLock) {
                        autoSuggestApiCall(s.toString());

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        searchAutoCompleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header, so a tap at position 1 reads suggestions index
                // 0.
                if (suggestions != null) {
                    GlobalUsesMethod.getInstance(SearchActivity.this).hideKeyboard(SearchActivity.this);
                    // position 0 is the list header
                    String clickedSearchTerm = suggestions.get(position - 1);
                    onProductIntent(clickedSearchTerm);
                }
            }
        });
    }

    /**
     * Calling autoSuggest api
     */
    private void autoSuggestApiCall(final String term) {
        // Locks before sending so that further keystrokes skip requests until one of the callbacks
        // below unlocks.
        searchTermLock = true;
        EBizDebug.log("SEARCH :::::  term" + term + "searchTermLock" + searchTermLock);

        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is also handed to CallBackResponse along with this activity.
        eBizService.autoSuggest(term, new CallBackResponse<AutoSuggestResponse>(SearchActivity.this, progressBar) {

            @Override
            public void success(AutoSuggestResponse autoSuggestResponse, Response response) {
                progressBar.setVisibility(View.GONE);
                // Unlocks before the list is rebuilt, so the next keystroke may request again.
                searchTermLock = false;
                onSuccessSetAutoSuggestAdapter(autoSuggestResponse.getSuggestions());
                EBizDebug.log("SEARCH :::::  term" + autoSuggestResponse + "searchTermLock" + searchTermLock);
            }

            // Resets the lock here as well, so this path does not leave searching stuck in the
            // locked state.
            @Override
            public void cleanUp() {
                searchTermLock = false;
                EBizDebug.log("SEARCH :::::  cleanUp" + "searchTermLock" + searchTermLock);

            }

            // Same reset as cleanUp for the network path.
            @Override
            public void onNetWorkClean() {
                searchTermLock = false;
                EBizDebug.log("SEARCH :::::  onNetWorkClean" + "searchTermLock" + searchTermLock);

            }
        });
    }

    /**
     * The hint is set to the no-results text first and switched only for a non-empty list; for
     * example, an empty or null list keeps "no results" and shows an empty list.
     */
    private void onSuccessSetAutoSuggestAdapter(List<String> termList) {
        ((TextView) header.findViewById(R.id.txtSuggestionHint))
                .setText(getText(R.string.no_search_header));
        if ((termList != null && termList.size() > 0)) {
            ((TextView) header.findViewById(R.id.txtSuggestionHint))
                    .setText(getText(R.string.search_header));
        }
        if (suggestions != null) {
            suggestions.clear();
        }
        // The field now refers to the response list itself, and a new adapter is built around it
        // on every response.
        suggestions = termList;
        AutoSuggestTermAdapter termAdapter = new AutoSuggestTermAdapter(SearchActivity.this, suggestions);
        searchAutoCompleteListView.setAdapter(termAdapter);
        // The suggestion area stays hidden until the first response arrives.
        if (searchLinearLayout.getVisibility() == View.GONE) {
            searchLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared end point of both submit routes; it hides the keyboard before leaving the screen.
     */
    private void onProductIntent(String searchTerm) {
        GlobalUsesMethod.getInstance(this).hideKeyboard(this);
        ProductListingKey productListingKey = new ProductListingKey();
        productListingKey.setProductListingSource(ProductListingSource.SEARCH);
        // Removes anything shaped like a tag, so "<b>shoe</b>s" becomes "shoes" before it is used
        // as the search term.
        String cleanHTML = searchTerm.replaceAll("<[^>]*>", "");
        productListingKey.setSearchTerm(cleanHTML);
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("productListingKey", productListingKey);
        startActivity(intent);
        EBizDebug.log("productListingKey " + productListingKey);
    }


    /**
     * With exactly one back-stack entry the activity finishes rather than popping it; with any
     * other count the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        GlobalUsesMethod.getInstance(this).hideKeyboard(this);
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

}
