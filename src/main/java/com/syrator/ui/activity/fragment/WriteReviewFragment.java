/*
 * Shows a form for rating and reviewing one product and sends it through the host
 * ProductActivity's service, either as a new review or as an edit of the user's existing one.
 * newInstance packs the product id, name and review model into arguments. onCreateView binds the
 * views, reads those arguments and prefills the form. The submit tap runs isValid and passes the
 * field values to writeReview, which picks edit or create by whether the existing review has an
 * id. The progress bar doubles as an in-flight flag: it is visible while a request runs, and taps
 * are ignored during that time.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.model.EditReviewRequest;
import com.syrator.model.ProductReviewDTO;
import com.syrator.model.WriteReviewRequest;
import com.syrator.model.WriteReviewResponse;
import com.syrator.network.CallBackResponse;
import com.syrator.network.NetworkUtil;
import com.syrator.ui.activity.ProductActivity;
import com.rmall.rmall.R;

import retrofit.client.Response;

public class WriteReviewFragment extends Fragment {

    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.txtItemName)
    TextView txtItemName;
    @BindView(R.id.tv_tap_to_rate)
    TextView tvTapToReview;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.ratingTotal)
    RatingBar ratingTotal;
    @BindView(R.id.nameEditText)
    EditText nameEditText;
    @BindView(R.id.titleEditText)
    EditText titleEditText;
    @BindView(R.id.descriptionEditText)
    EditText descriptionEditText;
    /**
     * Read from the arguments in onCreateView; writeReview uses productReviewDTO to choose between
     * editing and creating.
     */
    private String productName;
    private ProductReviewDTO productReviewDTO;
    private Long productId;
    @BindView(R.id.til_name)
    TextInputLayout tilName;
    @BindView(R.id.til_title)
    TextInputLayout tilTitle;
    @BindView(R.id.til_description)
    TextInputLayout tilDescription;

    @Override
    public void onResume() {
        // The host must be a ProductActivity, because this cast and the ones in writeReview assume
        // it; here it asks the host to show its search view.
        super.onResume();
        ((ProductActivity) getActivity()).searchViewVisible(true);
    }

    /**
     * The id is stored through putSerializable as a boxed Long and read back with getLong in
     * onCreateView.
     */
    public static WriteReviewFragment newInstance(long prductId, String procuctName, ProductReviewDTO productReviewDTO) {
        WriteReviewFragment writeReviewFragment = new WriteReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productIdKey", prductId);
        bundle.putSerializable("productNameKey", procuctName);
        // The review model must not be null, because onCreateView and writeReview call getMyReview
        // on it without a check.
        bundle.putSerializable("reviewModel", productReviewDTO);
        writeReviewFragment.setArguments(bundle);
        return writeReviewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_review, container, false);
        ButterKnife.bind(this, view);
        tvTapToReview.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        txtItemName.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        nameEditText.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        titleEditText.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        descriptionEditText.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        submit.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        tilName.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        tilTitle.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        tilDescription.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(getActivity()));
        // Arguments are read after binding because the prefill below writes into the bound views.
        productName = getArguments().getString("productNameKey");
        productId = getArguments().getLong("productIdKey");
        productReviewDTO = (ProductReviewDTO) getArguments().getSerializable("reviewModel");
        
        // An existing review is one whose getMyReview is non-null and has a review id; only then
        // are rating, name, title and description copied in. Otherwise only the name is prefilled,
        // from the stored full name.
        if (productReviewDTO.getMyReview() != null && productReviewDTO.getMyReview().getProductReviewId() != null) {
              ratingTotal.setRating(productReviewDTO.getMyReview().getRating().floatValue());
              nameEditText.setText(productReviewDTO.getMyReview().getName());
              titleEditText.setText(productReviewDTO.getMyReview().getTitle());
              descriptionEditText.setText(productReviewDTO.getMyReview().getDescription());
        }else{
            nameEditText.setText(LocalDB.getInstance().getUserFullName(getActivity()));
        }
        // The item title is set only when a product name was passed; otherwise the layout's text
        // remains.
        if (productName != null) {
            txtItemName.setText(productName);
        }
        // Starts hidden because the submit handler reads visibility as the "request in flight"
        // flag.
        progressBar.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a quick second tap finds the bar VISIBLE from the first tap and is
                // ignored, so only one request is sent.
                if (progressBar.getVisibility() != View.VISIBLE && isValid()) {
                    // The rating is cast to int, which drops any fraction: a rating of 3.5 is sent
                    // as 3.
                    writeReview(getActivity(), productId, nameEditText.getText().toString(), titleEditText.getText().toString(), descriptionEditText.getText().toString(), (int) ratingTotal.getRating());
                }
            }
        });
        return view;
    }

    /**
     * Returns true when the form may be submitted. It needs a non-zero
     * rating and a non-empty name, while title and description may be empty. Only the first
     * failing check is shown to the user.
     */
    private boolean isValid() {
        // valid becomes true only in the final branch, after both checks have passed.
        boolean valid = false;
        if (ratingTotal.getRating() == 0) {
            Toast.makeText(getActivity(), R.string.please_give_some_rating, Toast.LENGTH_LONG).show();
        } else if (nameEditText.getText().length() == 0) {
            Toast.makeText(getActivity(), R.string.please_enter_valid_name, Toast.LENGTH_LONG).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows the bar before choosing a request type, using the same existing-review test as the
     * prefill. When offline it shows an alert and hides the bar again.
     */
    private void writeReview(final Activity activity, Long productId, String name, String title, String description, int rating) {
        if (NetworkUtil.isNetWorkAvailable(activity)) {
            progressBar.setVisibility(View.VISIBLE);
            if (productReviewDTO.getMyReview() != null && productReviewDTO.getMyReview().getProductReviewId() != null) {
                EditReviewRequest editReviewRequest = new EditReviewRequest();
                // The existing review id is held as a string and parsed to a long; a non-numeric
                // id throws NumberFormatException here.
                editReviewRequest.setProductReviewId(Long.parseLong(productReviewDTO.getMyReview().getProductReviewId()));
                editReviewRequest.setName(name);
                editReviewRequest.setTitle(title);
                editReviewRequest.setDescription(description);
                editReviewRequest.setRating(rating);

                ((ProductActivity) activity).getEBizService().editReview(editReviewRequest, new CallBackResponse<WriteReviewResponse>(activity, progressBar) {
                    @Override
                    public void success(WriteReviewResponse writeReviewResponse, Response response) {
                        // Hidden on every success callback so the submit button works again.
                        progressBar.setVisibility(View.GONE);

                        // Only HTTP 200 shows the confirmation and leaves the form; any other
                        // status keeps the form open with the bar hidden.
                        if (response.getStatus() == 200) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.review_submitted), Toast.LENGTH_LONG).show();
                            // Back navigation closes this form and returns to the previous screen.
                            getActivity().onBackPressed();
                        }
                    }
                });
            } else {
                // A new review is keyed by product id rather than by a review id.
                WriteReviewRequest writeReviewRequest = new WriteReviewRequest();
                writeReviewRequest.setProductId(productId);
                writeReviewRequest.setName(name);
                writeReviewRequest.setTitle(title);
                writeReviewRequest.setDescription(description);
                writeReviewRequest.setRating(rating);

                ((ProductActivity) activity).getEBizService().writeReview(writeReviewRequest, new CallBackResponse<WriteReviewResponse>(activity, progressBar) {
                    @Override
                    public void success(WriteReviewResponse writeReviewResponse, Response response) {
                        progressBar.setVisibility(View.GONE);

                        if (response.getStatus() == 200) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.review_submitted), Toast.LENGTH_LONG).show();
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        } else {
            // The bar is hidden after the alert so the user can tap submit again once back online.
            AppDialogs.getInstance().displayAlert(activity, activity.getResources().getString(R.string.no_internet_title), activity.getResources().getString(R.string.no_internet_message));
            progressBar.setVisibility(View.GONE);
        }
    }
}
