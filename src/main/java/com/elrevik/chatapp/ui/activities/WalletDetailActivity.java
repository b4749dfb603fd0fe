/*
 * Shows one wallet passed in the launching intent: a header naming it, its balance with a unit
 * that depends on the wallet type, a QR code built from stored user details and the wallet type,
 * and a list of the wallet's transactions loaded over the network. onCreate sets up the views and
 * starts the first load through getWalletData. Later loads come from onResume when the static
 * refresh flag is set, or from a broadcast receiver registered between onStart and onStop.
 * getWalletData clears the list and shows a blocking progress dialog. Its asynchronous callback
 * then either fills the list or shows the no-data text, and dismisses the dialog in both cases.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.WalletAdapter;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.MyWalletResponse;
import com.elrevik.chatapp.model.WalletTransaction;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.event.ui.activities.DKGQRActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.elrevik.chatapp.utils.QRCodeUtil;

import java.util.ArrayList;

public class WalletDetailActivity extends AppCompatActivity {
    private ListView listView;
    private TextView text_wallet_amount;
    private TextView txt_no_data, txtNote;
    private ProgressDialog progressDialog;
    /**
     * Wallet read from the "wallet" extra. Nearly every later step reads its type, so onCreate
     * ends the activity when the extra is absent.
     */
    MyWalletResponse.Wallets wallet;
    private RelativeLayout rlHeader;

    private int walletColor;

    /**
     * Static, so another screen can set it to true to make the next onResume of this activity
     * reload the history. onCreate clears it after the first load, so the resume that follows
     * creation does not fetch a second time.
     */
    public static boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);

        wallet = (MyWalletResponse.Wallets) getIntent().getSerializableExtra("wallet");
        walletColor = getResources().getColor(R.color.wallet_blue_color);
        // Returning right after finish() stops the rest of the setup, which dereferences wallet,
        // from running.
        if (wallet == null) {
            finish();
            return;
        }

        progressDialog = new ProgressDialog(WalletDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        listView = (ListView) findViewById(R.id.listView);
        text_wallet_amount = (TextView) findViewById(R.id.text_wallet_amount);
        rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
        // Type 9 wallets hide the header layout. The same value also gets the "$" unit in the note
        // and the balance below.
        if (wallet.getWalletType() == 9)
            rlHeader.setVisibility(View.GONE);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txtNote = (TextView) findViewById(R.id.text_note);

        // Unit name inserted into the scan note. Types other than 1, 2, 3 and 9 leave it empty.
        String walletCurrencyName = "";
        if (wallet.getWalletType() == 1) {
            walletCurrencyName = getString(R.string.cashwallet);
        } else if (wallet.getWalletType() == 9) {
            walletCurrencyName = "$";
        } else if (wallet.getWalletType() == 2 || wallet.getWalletType() == 3) {
            walletCurrencyName = getString(R.string.companywallet);
        }
        txtNote.setText(String.format(getString(R.string.wallet_transfer_scan_qr_info), walletCurrencyName));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        // A language code of "zh" picks the alternate wallet name. The checks that follow
        // overwrite it with fixed strings for types 1, 2 and 3, so the stored names show only for
        // other types.
        if(LocalDB.getInstance().getLanguage(this).getCode().equalsIgnoreCase("zh"))
            txtHeader.setText(wallet.getWalletNameZh());
        else
            txtHeader.setText(wallet.getWalletName());

        if (wallet.getWalletType() == 1) {
            txtHeader.setText(getResources().getString(R.string.cash_wallet));
        } else if (wallet.getWalletType() == 2) {
            txtHeader.setText(getResources().getString(R.string.company_wallet));
        } else if (wallet.getWalletType() == 3) {
            txtHeader.setText(getResources().getString(R.string.dark_pool));
        }
        // This text is replaced at 109. amountText uses the same two-decimal format, rounded in
        // the default locale, and adds a unit. For example, an amount of 12.5 gives "$ 12.50" on
        // type 9, and on type 1 gives "12.50 " followed by the cash wallet string. Unlisted types
        // end up with an empty label.
        text_wallet_amount.setText(String.format("%.2f", wallet.getAmount()));
        String amountText = "";
        if (wallet.getWalletType() == 1) {
            amountText = String.format("%.2f", wallet.getAmount()) + " " + getResources().getString(R.string.cashwallet);
        } else if (wallet.getWalletType() == 9) {
            amountText = "$ " + String.format("%.2f", wallet.getAmount());
        } else if (wallet.getWalletType() == 2) {
            amountText = String.format("%.2f", wallet.getAmount()) + " " + getResources().getString(R.string.company_wallet);
        } else if (wallet.getWalletType() == 3) {
            amountText = String.format("%.2f", wallet.getAmount()) + " " + getResources().getString(R.string.dark_pool_coins);
        }
        text_wallet_amount.setText(amountText);




        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loads before refresh is cleared at the end of onCreate.
        getWalletData();
        text_wallet_amount.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txt_no_data.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        final ImageView imgQrCode = (ImageView) findViewById(R.id.img_qr_code);
        // If building the payload or the bitmap throws, the exception is printed and the image
        // stays empty, with no click handler.
        try {
            String walletName;
            if(LocalDB.getInstance().getLanguage(this).getCode().equalsIgnoreCase("zh"))
                walletName = wallet.getWalletNameZh();
            else
                walletName= wallet.getWalletName();

            // QR payload: app id, user name, full name, wallet type and signup user type, '#'-separated
            final String qrData = "com.elrevik.rmall#" + LocalDB.getInstance().getUserName(this) + "#" +
                    LocalDB.getInstance().getUserFullName(this) + "#" +
                    wallet.getWalletType() + "#" + LocalDB.getInstance().getSignupUserType(this);
            Bitmap bitmap = QRCodeUtil.getInstance().createEventUserQrCode(qrData);
            imgQrCode.setImageBitmap(bitmap);


            imgQrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the same payload string, a save flag and the wallet
                    // type.
                    Intent intent = new Intent(WalletDetailActivity.this, DKGQRActivity.class);
                    intent.putExtra("data", qrData);
                    intent.putExtra("haveToSave",true);
                    intent.putExtra("walletType",wallet.getWalletType());
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh = false;
    }

    @Override
    protected void onResume() {
        if (refresh) {
            // The flag is reset before loading, so setting it once triggers exactly one reload.
            refresh = false;
            getWalletData();
        }
        super.onResume();
    }

    private void getWalletData() {
        // When offline, only an alert is shown, and the list keeps the rows it last displayed.
        if (AppUtils.isInternetAvailable(this)) {

            progressDialog.show();
            // An empty adapter clears the previous rows while the request runs.
            listView.setAdapter(new WalletAdapter(WalletDetailActivity.this, wallet.getWalletType(), new ArrayList<>()));

            // The wallet type is the last path segment, so each type fetches its own history.
            String url = "http://203.0.113.10:8080/rest/user/walletHistory/" + wallet.getWalletType();
            CallApiGet callApiGet = new CallApiGet(this, url, new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String message) {
                    WalletTransaction transaction = JSONParser.parseWalletTransaction(message);
                    // A null parse result leaves the cleared list and the current visibilities as
                    // they are. Only the dialog is dismissed.
                    if (transaction != null) {
                        listView.setAdapter(new WalletAdapter(WalletDetailActivity.this, wallet.getWalletType(), transaction.getWalletTransactionHistory()));
                        if (transaction.getWalletTransactionHistory().size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            txt_no_data.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                    progressDialog.dismiss();

                }

                @Override
                public void onException(int responseCode, Exception exception) {
                    // Any failure hides the list and shows the no-data text, whatever the response
                    // code.
                    progressDialog.dismiss();
                    listView.setVisibility(View.GONE);
                    txt_no_data.setVisibility(View.VISIBLE);
                }
            });
            // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead
            // of queueing on the default serial executor.
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            AppDialogs.getInstance().displayAlert(WalletDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Matches broadcasts with the action "tabChanged".
     */
    IntentFilter tabChangedFilter = new IntentFilter("tabChanged");
    TabChangedRec tabChangedReceiver = new TabChangedRec();

    @Override
    public void onStart() {
        try {
            // Registering here and unregistering in onStop means broadcasts arrive only while the
            // screen is started.
            registerReceiver(tabChangedReceiver, tabChangedFilter);
        } catch (Exception e) {
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The empty catch swallows it.
            unregisterReceiver(tabChangedReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }


    public class TabChangedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "page" extra arrives as a string and is parsed to an int. Only the value 4
            // triggers a reload.
            int page = Integer.parseInt(intent.getExtras().getString("page"));
            if (page == 4) {
                getWalletData();
            }
        }
    }
}
