/*
 * Shows the stored user email and region, lets the user change either one, and hands both back to
 * the host activity as its result. Views are bound in onCreateView, and onActivityCreated then
 * sets fonts and fills the value labels through loadData. Each edit path ends in an
 * UpdatedListener that calls loadData again, so the labels are always re-read from LocalDB rather
 * than taken from the dialog. The pay button reads the same stored values and, when both are
 * filled in, finishes the activity with them in an Intent.
 */
package com.syrator.ui.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.rmall.rmall.R;

public class ValidateInvoiceDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Each caption view (text_*) pairs with a value view (textView_*); only the value views
     * receive text, in loadData.
     */
    @BindView(R.id.text_email)
    TextView textEmail;
    @BindView(R.id.textView_email)
    TextView textViewEmail;
    @BindView(R.id.text_region)
    TextView textRegion;
    @BindView(R.id.textView_region)
    TextView textViewRegion;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_invoice_detail, container, false);
        // Binding has to happen here, before onActivityCreated, because setTypeface and loadData
        // dereference the bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Attaches an empty Bundle so getArguments returns a Bundle rather than null.
     */
    public static ValidateInvoiceDetailFragment newInstance() {
        ValidateInvoiceDetailFragment fragment = new ValidateInvoiceDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every bound view already exists when fonts and stored values
        // are applied.
        setTypeface();
        loadData();
    }

    @OnClick({R.id.rl_email, R.id.rl_region, R.id.btnPayNow})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_email:
                // Opens the email editor prefilled with the stored email; once it reports an
                // update, loadData shows the new value.
                AppDialogs.getInstance().showEditEmail(getActivity(),
                        LocalDB.getInstance().getUserEmail(getActivity()),
                        new AppDialogs.UpdatedListener() {
                            @Override
                            public void onUpdated() {
                                loadData();
                            }
                        });
                break;
            case R.id.rl_region:
                // Connectivity is checked first; without a network only an alert is shown and no
                // request starts.
                if (AppUtils.isInternetAvailable(getActivity())) {
                    // Not cancelable, so the user can't dismiss it while the request is pending;
                    // both callbacks below dismiss it.
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.show();

                    // The current language id from LocalDB is appended to the path, so the region
                    // list is fetched for that language.
                    String url = "http://203.0.113.10:8080/rest/country/" + LocalDB.getInstance()
                            .getLanguage(getActivity()).getId();

                    CallApiGet callApiGet = new CallApiGet(getActivity(), url, new CallApiGet.CallApiListener() {
                        @Override
                        public void onFinish(String result) {
                            // Dismissed before the region picker opens so the two dialogs don't
                            // overlap.
                            progressDialog.dismiss();

                            // The parsed regions go to the picker dialog; picking one triggers
                            // loadData, which re-reads the region from LocalDB.
                            AppDialogs.getInstance().showRegionLangDialog(getActivity(),
                                    JSONParser.parseRegions(result),
                                    false, false, new AppDialogs.UpdatedListener() {
                                        @Override
                                        public void onUpdated() {
                                            loadData();
                                        }
                                    });
                        }

                        @Override
                        public void onException(int errorCode, Exception e) {
                            // On any error code the user gets a retry toast and the blocking
                            // dialog is removed.
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });

                    // Uses the shared thread pool instead of AsyncTask's serial default, so this
                    // request isn't queued behind other tasks.
                    callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    AppDialogs.getInstance().displayAlert(getActivity(),
                            getResources().getString(R.string.no_internet_title),
                            getResources().getString(R.string.no_internet_message));
                }
                break;
            case R.id.btnPayNow:
                // get email and region values
                String email = LocalDB.getInstance().getUserEmail(getActivity());
                Region region = LocalDB.getInstance().getRegion(getActivity());
                // Both values must be present: a non-empty email and a stored region whose name is
                // non-null and non-empty. A region saved with an empty name is rejected just like
                // a missing one.
                if (!email.isEmpty() && region != null && region.getName() != null && !region.getName().isEmpty()) {
                    try {
                        Intent myIntent = new Intent();
                        // The caller reads the result under the keys "email" and "region".
                        myIntent.putExtra("email", email);
                        myIntent.putExtra("region", region);
                        // RESULT_OK followed by finish delivers the Intent to the activity that
                        // started this one.
                        getActivity().setResult(FragmentActivity.RESULT_OK, myIntent);
                        getActivity().finish();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter region and email", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The email label is always overwritten. The region label changes only when a region is
     * stored; otherwise it keeps its current text.
     */
    private void loadData() {
        textViewEmail.setText(LocalDB.getInstance().getUserEmail(getActivity()));
        Region region = LocalDB.getInstance().getRegion(getActivity());
        if (region != null) {
            textViewRegion.setText(region.getName());
        }
    }

    /**
     * The same regular font is applied to both captions and both value labels.
     */
    private void setTypeface() {
        textEmail.setTypeface(ACWFonts.getInstance().getProximaRegFont(getActivity()));
        textViewEmail.setTypeface(ACWFonts.getInstance().getProximaRegFont(getActivity()));
        textRegion.setTypeface(ACWFonts.getInstance().getProximaRegFont(getActivity()));
        textViewRegion.setTypeface(ACWFonts.getInstance().getProximaRegFont(getActivity()));
    }
}
