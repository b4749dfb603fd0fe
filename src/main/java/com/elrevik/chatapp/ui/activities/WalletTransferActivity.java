/*
 * Lets the user send wallet credits to an account read from a scanned QR code. onCreate starts the
 * scanner at once, and onActivityResult copies the scanned extras into fields, prefills invoice
 * amounts and either shows the recipient line or offers a rescan. Tapping the transfer text runs
 * doTransfer, which asks for a password, validates the fields, asks for confirmation, then posts
 * the transfer and reports the outcome by HTTP status. Other paths check wallet balances first,
 * either for a scanned merchant token or before handing off to WalletTransferTnC. The scanned
 * fields are shared state that the validation and request steps read, so a successful scan must
 * fill them first.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.MyWalletResponse;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransferActivity extends AppCompatActivity {

    /**
     * Views and a progress dialog bound in initObject; every network path shows and dismisses the
     * same dialog.
     */
    private TextView text_transfer;
    private EditText edit_remarks, edit_amount;
    private TextView text_to_whom;
    private ProgressDialog progressDialog;
    /**
     * Recipient name or phone from the scan, null until a scan succeeds; it is sent as
     * userNameOrPhoneNumber and compared against the local user to block self-transfers.
     */
    private String username;
    /**
     * Both come from scan extras with a default of -1; walletType picks the amount wording (1, 9
     * or 2) and must be non-zero, while a userType of -1 marks the scan as incomplete.
     */
    private int walletType, userType;
    private String userFullName;
    /**
     * Set only by invoice codes; a non-null invoiceAmount locks the amount field to that value and
     * invoiceName fills the remarks.
     */
    private String invoiceName, invoiceAmount;
    /**
     * Token carried by merchant codes; when present it switches the prompt text and is posted as
     * "token" by the merchant transfer.
     */
    private String userAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // request code 3: result of the QR code scan
        Intent intent = new Intent(WalletTransferActivity.this, QRCodeScannerActivity.class);
        // The scanner is launched before initObject runs, which works because onActivityResult is
        // only called after onCreate has returned, when the views are already bound.
        startActivityForResult(intent, 3);
        // Starting with no recipient makes validateFields reject a transfer until a scan result
        // arrives.
        username = null;

        TextView txtHeader=findViewById(R.id.txtHeader);
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtHeader.setText(getResources().getString(R.string.transfer));
        // Clears the default action bar title so only the custom txtHeader text is shown.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initObject();

    }

    private void initObject() {
        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss it and act again while a request is still
        // running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        edit_remarks = (EditText) findViewById(R.id.edit_remarks);
        edit_amount = (EditText) findViewById(R.id.edit_amount);
        text_transfer = (TextView) findViewById(R.id.text_transfer);
        text_to_whom = (TextView) findViewById(R.id.text_to_whom);

        edit_amount.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        // The amount field's typeface is set twice with the same font; the second call has no
        // further effect.
        edit_amount.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        edit_remarks.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        text_transfer.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        text_to_whom.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        text_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Either branch calls doTransfer with applyTax false, whatever userType holds.
                if (userType==2){
                    doTransfer(false);
                }else{
                    boolean applyTax = false;
                    doTransfer(applyTax);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 3 is handled; a cancelled scan or any other
        // result finishes the activity, because there is no recipient to pay.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {

            // Missing extras come back as null strings or as the -1 defaults given here.
            username = data.getStringExtra("userName");
            walletType = data.getIntExtra("walletType", -1);
            userFullName = data.getStringExtra("userFullName");
            userType = data.getIntExtra("userType",-1);
            invoiceName=data.getStringExtra("invoiceName");
            invoiceAmount=data.getStringExtra("invoiceAmount");
            userAuth=data.getStringExtra("userAuth");

            // An invoice fixes the amount: the field is filled and disabled so the transfer uses
            // exactly the invoiced value.
            if (invoiceAmount!=null){
                edit_amount.setText(invoiceAmount);
                edit_amount.setEnabled(false);
                edit_remarks.setText(invoiceName);
            }

            // A token takes precedence over the recipient checks, so a merchant code shows the
            // generic "coins" prompt even without a user name.
            if (userAuth!=null){
                String to_whom = String.format(getResources().getString(R.string.how_many_credits_do_you_want_to_transfer),"coins");
                text_to_whom.setText(to_whom);
            }
            else if (username != null && isValidUserName(username) && walletType != 0 && userFullName != null && userType != -1) {
                String to_whom = getResources().getString(R.string.tranfer_to_username_wallet, AppUtils.getWalletName(this, walletType), userFullName);
                text_to_whom.setText(to_whom);
            } else {
                // Rejected scans get a choice: Scan restarts the scanner with request code 3, so
                // its result comes back into this method, and Cancel closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.invalid_wallet_qr_title));
                builder.setMessage(getResources().getString(R.string.invalid_wallet_qr_msg));
                builder.setCancelable(true);
                builder.setPositiveButton(
                        getResources().getString(R.string.scan),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(WalletTransferActivity.this, QRCodeScannerActivity.class);
                                startActivityForResult(intent, 3);
                            }
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                builder.show();
            }

        } else {
            finish();
        }
    }

    /**
     * Full transfer flow: password dialog, connectivity check, field validation, confirmation
     * dialog, POST, then handling of the status code. applyTax is only forwarded to the password
     * dialog and to the retry after a wrong password.
     */
    private void doTransfer(boolean applyTax) {
        AppDialogs.getInstance().showTransferPasswordDialog(this, new AppDialogs.Password() {
            @Override
            public void onPassword(final String password) {
                // Connectivity is checked after the password is entered, so an offline user still
                // sees the password prompt first.
                if (AppUtils.isInternetAvailable(WalletTransferActivity.this)) {
                    // validateFields shows its own message or dialog on failure, so nothing more
                    // is needed here.
                    if (validateFields()) {
                        final String remarks = edit_remarks.getText().toString().trim();
                        // Safe to parse here because validateFields only returns true after
                        // Double.parseDouble has accepted the trimmed text.
                        final double amount = Double.parseDouble(edit_amount.getText().toString().trim());

                        // Wallet types 1, 9 and 2 each have their own prefix/suffix format; any
                        // other type leaves amountStr empty in the message. Example: walletType 9
                        // and an amount of 12.5 insert "12.5" into the prefix_suffix_f_wallet
                        // format.
                        String amountStr="";
                        if (walletType == 1) {
                            amountStr = String.format(getResources().getString(R.string.prefix_suffix_cash_point), String.valueOf(amount));
                        } else if (walletType == 9) {
                            amountStr = String.format(getResources().getString(R.string.prefix_suffix_f_wallet), String.valueOf(amount));
                        } else if (walletType == 2) {
                            amountStr = String.format(getResources().getString(R.string.prefix_suffix_company_point), String.valueOf(amount));
                        }

                        String message = String.format(getResources().getString(R.string.transfer_confirm_alert), amountStr + "", userFullName);
                        AppDialogs.getInstance().displayAlertWithListener(WalletTransferActivity.this,
                                getResources().getString(R.string.confirm),
                                message, new AppDialogs.AlartDialogLister() {
                                    @Override
                                    public void onClick(boolean isOk) {
                                        // Nothing is sent unless the user confirms; a declined
                                        // dialog just closes.
                                        if (isOk) {
                                            String url = "";
                                            // The request carries the recipient, wallet type,
                                            // remarks, amount and the password from the dialog,
                                            // which the server checks.
                                            JSONObject jData = new JSONObject();
                                            try {
                                                jData.put("userNameOrPhoneNumber", username);
                                                jData.put("walletType", walletType);
                                                jData.put("remarks", remarks);
                                                jData.put("credits", amount);
                                                jData.put("password", password);
                                                url = "http://203.0.113.10:8080/rest/user/transferCredits";
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Any exception thrown while showing the dialog is
                                            // ignored, so the request is still sent.
                                            try {
                                                progressDialog.show();
                                            } catch (Exception e) {
                                            }
                                            // Runs on the shared thread pool executor rather than
                                            // the default serial one; onFinish and onException
                                            // report the outcome.
                                            new CallApiPost(WalletTransferActivity.this, url, jData.toString(), new CallApiPost.CallApiListener() {
                                                @Override
                                                public void onFinish(String result) {
                                                    // The "Wallet Transfer" event is pushed before the
                                                    // dialog is dismissed and the screen closed.
                                                    CleverTapUtils.pushEvent(WalletTransferActivity.this, "Wallet Transfer");
                                                    try {
                                                        progressDialog.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                    // Sets the static WalletActivity.refresh flag, which
                                                    // that activity can read when it resumes.
                                                    WalletActivity.refresh = true;
                                                    Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.credits_point_transferred), Toast.LENGTH_SHORT).show();
                                                    // Broadcasts "tabChanged" with page "2", passed as a
                                                    // String rather than an int, before finishing.
                                                    Intent intent = new Intent("tabChanged");
                                                    intent.putExtra("page", String.valueOf(2));
                                                    sendBroadcast(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onException(int errorCode, Exception e) {
                                                    try {
                                                        progressDialog.dismiss();
                                                    } catch (Exception ec) {
                                                    }
                                                    // For 400, the exception message is parsed as a JSON
                                                    // body. A "Password" key under data.messages means a
                                                    // wrong password, and the password dialog reopens
                                                    // through doTransfer. This repeats until the
                                                    // password is accepted or the dialog is left. Any
                                                    // other 400 body is reported as insufficient
                                                    // balance.
                                                    if (errorCode == 400) {
                                                        if (e != null && e.getMessage() != null) {
                                                            try {
                                                                JSONObject j = new JSONObject(e.getMessage());
                                                                if (j.getJSONObject("data").getJSONObject("messages").has("Password"))
                                                                {
                                                                    Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.please_enter_correct_pass), Toast.LENGTH_SHORT).show();
                                                                    doTransfer(applyTax);
                                                                }else {
                                                                    Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.insuficiant_balance_in_wallet), Toast.LENGTH_SHORT).show();
                                                                }

                                                            } catch (JSONException e1) {
                                                                e1.printStackTrace();
                                                                Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.insuficiant_balance_in_wallet), Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else if (errorCode == 403) {
                                                        Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.you_cant_transfer_credits_to_this_user), Toast.LENGTH_SHORT).show();
                                                    } else if (errorCode == 404) {
                                                        Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.user_not_exist), Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                                                getResources().getString(R.string.no_response_title),
                                                                getResources().getString(R.string.no_response_message));
                                                    }
                                                }
                                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                });
                    }

                } else {
                    AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                            getResources().getString(R.string.no_internet_title),
                            getResources().getString(R.string.no_internet_message));
                }
            }
        }, applyTax);

    }


    /**
     * Pays a scanned merchant token from the wallet type chosen by
     * validateFieldsForMerchantAppCode; the walletType parameter shadows the field, so the scanned
     * wallet type is not used here.
     */
    private void doTransferForMerchantApp(final int walletType) {
        if (AppUtils.isInternetAvailable(this)) {
                final String remarks = edit_remarks.getText().toString().trim();
                // The amount is read from the field, which for invoice codes holds the locked
                // invoiceAmount; a non-numeric value makes parseDouble throw.
                final double amount = Double.parseDouble(edit_amount.getText().toString().trim());

                String amountStr="";
                // Plain double text goes into the message, for example an amount of 50 shows as
                // "50.0".
                amountStr=amount+"";

                String message = String.format(getResources().getString(R.string.transfer_confirm_alert_for_merchant_app), amountStr + "");
                AppDialogs.getInstance().displayAlertWithListener(WalletTransferActivity.this,
                        getResources().getString(R.string.confirm),
                        message, new AppDialogs.AlartDialogLister() {
                            @Override
                            public void onClick(boolean isOk) {
                                if (isOk) {
                                    String url = "";
                                    JSONObject jData = new JSONObject();
                                    try {
                                        jData.put("token", userAuth);
                                        // The posted amount is the scanned invoiceAmount, not the
                                        // field text, and it must be an integer string or
                                        // Integer.parseInt throws.
                                        jData.put("amount", Integer.parseInt(invoiceAmount));
                                        jData.put("walletType", walletType);
                                        url = "http://203.0.113.10:8080/rest/user/qrCodeScan";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    new CallApiPost(WalletTransferActivity.this, url, jData.toString(), new CallApiPost.CallApiListener() {
                                        @Override
                                        public void onFinish(String result) {
                                            CleverTapUtils.pushEvent(WalletTransferActivity.this, "Wallet Transfer");
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception e) {
                                            }
                                            // Success mirrors doTransfer except that the broadcast
                                            // selects page "4".
                                            WalletActivity.refresh = true;
                                            Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.credits_point_transferred), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent("tabChanged");
                                            intent.putExtra("page", String.valueOf(4));
                                            sendBroadcast(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onException(int errorCode, Exception e) {
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception ec) {
                                            }
                                            // Unlike doTransfer, a 400 here is always reported as
                                            // insufficient balance without reading the response
                                            // body.
                                            if (errorCode == 400) {
                                                Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.insuficiant_balance_in_wallet), Toast.LENGTH_SHORT).show();
                                            } else if (errorCode == 403) {
                                                Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.you_cant_transfer_credits_to_this_user), Toast.LENGTH_SHORT).show();
                                            } else if (errorCode == 404) {
                                                Toast.makeText(WalletTransferActivity.this, getResources().getString(R.string.user_not_exist), Toast.LENGTH_SHORT).show();
                                            } else {
                                                AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                                        getResources().getString(R.string.no_response_title),
                                                        getResources().getString(R.string.no_response_message));
                                            }
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        });

        } else {
            AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                    getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message));
        }

    }

    /**
     * Alternate flow that checks the balance on the device before the terms screen: validation
     * first, then connectivity, then a wallet fetch through AppUtils.getUserWallets using the
     * shared progress dialog.
     */
    private void doTransferr(boolean applyTax) {

        if (validateFields()) {
            if (AppUtils.isInternetAvailable(this)) {
                AppUtils.getUserWallets(this, progressDialog, new AppUtils.GetUserWallets() {
                    @Override
                    public void getWallets(ArrayList<MyWalletResponse.Wallets> wallets) {
                        boolean isBalance = false;
                        // A null wallet list shows nothing and leaves the user on this screen.
                        if (wallets != null) {
                            double amount = Double.parseDouble(edit_amount.getText().toString());
                            // Tax adds ten percent to the required balance, so an amount of 100
                            // needs about 110 in the matching wallet.
                            if (applyTax)
                                amount = amount * 1.1;
                            // The flag is set if any wallet of the scanned type covers the amount;
                            // the loop does not stop early, so duplicate wallet types are all
                            // checked.
                            for (int i = 0; i < wallets.size(); i++) {
                                if (wallets.get(i).getWalletType() == walletType) {
                                    if (wallets.get(i).getAmount() >= amount) {
                                        isBalance = true;
                                    }
                                }
                            }
                            if (isBalance) {
                                goToTermCondActivity(applyTax);
                            } else {
                                AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                        getResources().getString(R.string.error),
                                        getResources().getString(R.string.insuficiant_balance_in_wallet));
                            }
                        }
                    }
                });
            } else {
                AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                        getResources().getString(R.string.no_internet_title),
                        getResources().getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Hands the recipient, wallet and amount details to WalletTransferTnC as extras, then finishes
     * so Back does not return to this form.
     */
    private void goToTermCondActivity(boolean applyTax) {
        Intent intent = new Intent(this, WalletTransferTnC.class);
        intent.putExtra("userName", username);
        intent.putExtra("userFullName", userFullName);
        intent.putExtra("walletType", walletType);
        intent.putExtra("userType", walletType);
        intent.putExtra("remarks", edit_remarks.getText().toString());
        intent.putExtra("amount", edit_amount.getText().toString());
        intent.putExtra("toApplyTax", applyTax);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false: recipient
     * data from the scan, empty amount, zero amount, then transfer to the user's own name or
     * phone. Only when all pass does it return true.
     */
    private boolean validateFields() {
        String amount = edit_amount.getText().toString().trim();
        // A non-numeric amount is not caught here; Double.parseDouble throws when the zero test
        // runs.
        if (username != null && isValidUserName(username) && walletType != 0 && userFullName != null && userType != -1) {
            if (amount.isEmpty()) {
                String msg = "";
                // The message wording depends on the wallet type; types other than 1, 9 and 2
                // produce an empty toast.
                if (walletType == 1) {
                    msg = String.format(getResources().getString(R.string.please_enter_amount_of_credit), getString(R.string.cash_wallet));
                } else if (walletType == 9) {
                    msg = String.format(getResources().getString(R.string.please_enter_amount_of_credit), " $0");
                } else if (walletType == 2) {
                    msg = String.format(getResources().getString(R.string.please_enter_amount_of_credit), getString(R.string.company_wallet));
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else if (Double.parseDouble(amount) == 0) {
                String msg = "";
                if (walletType == 1) {
                    msg = String.format(getResources().getString(R.string.you_cant_transfer_zero_credit), getString(R.string.cash_wallet));
                } else if (walletType == 9) {
                    msg = String.format(getResources().getString(R.string.you_cant_transfer_zero_credit), " $0");
                } else if (walletType == 2) {
                    msg = String.format(getResources().getString(R.string.you_cant_transfer_zero_credit), " 0 coins");
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else if (username.equals(LocalDB.getInstance().getUserName(this)) || username.equals(LocalDB.getInstance().getUserPhone(this))) {
                String msg = "";
                if (walletType == 1) {
                    msg = String.format(getResources().getString(R.string.you_cant_transfer_credits_to_your_account), getString(R.string.cash_wallet));
                } else if (walletType == 9) {
                    msg = String.format(getResources().getString(R.string.you_cant_transfer_credits_to_your_account), " $");
                } else if (walletType == 2) {
                    msg = String.format(getResources().getString(R.string.you_cant_transfer_credits_to_your_account), getString(R.string.company_wallet));
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        } else {
            // Same rescan dialog as in onActivityResult, but here Cancel only closes the dialog
            // and the form stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.invalid_wallet_qr_title));
            builder.setMessage(getResources().getString(R.string.invalid_wallet_qr_msg));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getResources().getString(R.string.scan),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent intent = new Intent(WalletTransferActivity.this, QRCodeScannerActivity.class);
                            startActivityForResult(intent, 3);
                        }
                    });
            builder.setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

        return false;
    }

    /**
     * Checks a merchant payment: it needs a token and an invoice amount, fetches the wallet
     * amounts with a GET, and passes the chosen wallet type to doTransferForMerchantApp. Otherwise
     * it shows an error or the rescan dialog.
     */
    private void validateFieldsForMerchantAppCode() {

        if (userAuth != null && invoiceAmount!=null) {

            if (AppUtils.isInternetAvailable(WalletTransferActivity.this)) {

                try {
                    progressDialog.show();
                } catch (Exception e) {
                }

                new CallApiGet(WalletTransferActivity.this, "http://203.0.113.10:8080/rest/user/walletAmount", new CallApiGet.CallApiListener() {
                    @Override
                    public void onFinish(String result) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            // Gson maps the response onto MyWalletResponse; a null body, data or
                            // wallet list throws inside this try and shows the try-again alert.
                            MyWalletResponse walletResponse = new Gson().fromJson(result, MyWalletResponse.class);
                            ArrayList<MyWalletResponse.Wallets> wallets = walletResponse.getData().getWallets();
                            int walletType1 = -1;
                            boolean isBalance = false;

                            // first wallet of type 2 or 3 holding at least 50
                            for (int i=0;i<wallets.size();i++){
                                MyWalletResponse.Wallets walletModel=wallets.get(i);

                                // Example: wallets of type 2 holding 30 and type 3 holding 80
                                // select type 3. A lone type 2 wallet holding 49 fails the check.
                                if (walletModel.getWalletType() == 2 || walletModel.getWalletType() == 3) {
                                    if (walletModel.getAmount() >= 50) {
                                        isBalance = true;
                                        walletType1 = walletModel.getWalletType();
                                        break;
                                    }
                                }
                            }

                            // walletType1 keeps -1 only when no wallet qualifies, and in that case
                            // isBalance is false, so -1 is never passed on.
                            if (isBalance) {
                                doTransferForMerchantApp(walletType1);
                            } else {
                                AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                        getResources().getString(R.string.error),
                                        getResources().getString(R.string.insuficiant_balance_in_wallet));
                            }
                        } catch (Exception e) {
                            AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                    getResources().getString(R.string.error),
                                    getResources().getString(R.string.error_try_again));
                        }
                    }

                    @Override
                    public void onException(int errorCode, Exception e) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // A 400 from the wallet fetch shows the connection message; every other
                        // code shows the generic try-again message.
                        if (errorCode == 400) {
                            AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                    getResources().getString(R.string.error),
                                    getString(R.string.conn_error_try_again_later));
                        } else {
                            AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                                    getResources().getString(R.string.error),
                                    getString(R.string.error_try_again));
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                //no internet
                AppDialogs.getInstance().displayAlert(WalletTransferActivity.this,
                        getResources().getString(R.string.no_internet_title),
                        getResources().getString(R.string.no_internet_message));
            }
        } else {
            // Same rescan dialog; Scan re-enters onActivityResult through request code 3 and
            // Cancel leaves the screen open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.invalid_wallet_qr_title));
            builder.setMessage(getResources().getString(R.string.invalid_wallet_qr_msg));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getResources().getString(R.string.scan),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent intent = new Intent(WalletTransferActivity.this, QRCodeScannerActivity.class);
                            startActivityForResult(intent, 3);
                        }
                    });
            builder.setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Length must be 7 to 12 characters inclusive before the pattern is tried; for example,
     * "12345" fails on length alone.
     */
    private boolean isValidPhoneNo(String phone) {
        if (phone.length() < 7 || phone.length() > 12) {
            return false;
        } else {
            // Patterns.PHONE is the platform's loose phone pattern and must match the whole
            // string.
            return Patterns.PHONE.matcher(phone).matches();
        }
    }

    private boolean isValidUserName(String userName) {
        // Both AppUtils.validateUsername and a minimum length of 2 must hold; validateUsername
        // runs first.
        return AppUtils.validateUsername(userName) && userName.length() >= 2;
    }

}
