/*
 * Shows the wallet balance and transaction history for a history type picked from a popup.
 * getWalletData picks an endpoint from the text in text_selected (transfer, messaging or all),
 * clears the list and shows a blocking progress dialog. On success it writes the balance and fills
 * either the list or the empty message. Other screens can request a reload through the static
 * refresh flag, which onResume acts on once. The options menu opens the transfer screen. Back from
 * the last activity in the task reopens MainActivity on its wall.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.WalletAdapter;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.WalletTransaction;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;

import java.util.ArrayList;

public class WalletActivity extends AppCompatActivity {
    /**
     * Public and static so another screen can ask for a reload on the next onResume. onCreate
     * clears it after its own load, so the onResume that follows creation does not fetch twice.
     */
    public static boolean refresh = false;

    private ListView listView;
    private TextView textView,text_selected,txt_no_data;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);
        progressDialog = new ProgressDialog(this);
        // Made non-cancelable so the screen cannot be used while loading. Both callbacks dismiss
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.text_wallet_amount);
        text_selected = (TextView) findViewById(R.id.text_selected);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView header = (TextView) findViewById(R.id.txtHeader);
        header.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        header.setText(getResources().getString(R.string.wallet));
        getSupportActionBar().setTitle("");
        //changing back arrow icon
        final Drawable upArrow = getResources().getDrawable(R.mipmap.back_arrow);
        toolbar.setNavigationIcon(upArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getWalletData reads text_selected, so the text the layout starts with chooses the first
        // endpoint.
        getWalletData();
        textView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        text_selected.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txt_no_data.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        findViewById(R.id.image_dropdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionPopupMenu(view);
            }
        });
        refresh = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.action_wallet_transfer:
            {
                startActivity(new Intent(WalletActivity.this,WalletTransferActivity.class));
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the task, MainActivity is started with the isWall
        // extra first, so back does not leave the app. super then finishes this screen.
        if(AppUtils.isLastActivityInStack(this))
        {
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("isWall", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear activities above MainActivity
            startActivity(resultIntent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        if(refresh)
        {
            // The flag is cleared before fetching, so one request from another screen causes
            // exactly one reload.
            refresh = false;
            getWalletData();
        }
        super.onResume();
    }

    private void showOptionPopupMenu(View view) {
        PopupMenu popupMenu;
        // Uses the action bar's themed context so the popup matches the toolbar theme.
        popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_wallet_type, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen title is written into text_selected, and getWalletData maps that text
                // to an endpoint. The menu titles must therefore equal the transfer, messaging and
                // all string resources.
                text_selected.setText(item.getTitle().toString());
                getWalletData();
                return true;
            }
        });
        popupMenu.show();

    }

    private void getWalletData()
    {
        if(AppUtils.isInternetAvailable(this)) {

            progressDialog.show();
            int layout = -1;
            // An empty adapter clears the previous type's rows while the new request loads.
            listView.setAdapter(new WalletAdapter(WalletActivity.this, layout, new ArrayList<>()));
            String apiCall = null;
            // Displayed text is compared with localized string resources, so both sides resolve in
            // the same language.
            if(text_selected.getText().toString().equals(getResources().getString(R.string.transfer))){
                apiCall = "http://203.0.113.10:8080/rest/wallet/subscriptionAndTransferHistory";
            }else if(text_selected.getText().toString().equals(getResources().getString(R.string.messaging))){
                apiCall= "http://203.0.113.10:8080/rest/wallet/ImbOmbHistory";
            }else if(text_selected.getText().toString().equals(getResources().getString(R.string.all))){
                apiCall="http://203.0.113.10:8080/rest/user/walletHistory";
            }
            new CallApiGet(this, apiCall,    new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    WalletTransaction walletTransaction = JSONParser.parseWalletTransaction(result);
                    // A null parse leaves the old balance and the empty list in place, but the
                    // dialog is still dismissed.
                    if (walletTransaction != null) {
                        // Two decimals in the default locale. A balance of 12.5 gives "12.50",
                        // then a space and the credits string are appended.
                        String str = String.format("%.2f",walletTransaction.getCurrentBalance());
                        str = str + " " +getResources().getString(R.string.credits);
                        textView.setText(str);
                        listView.setAdapter(new WalletAdapter(WalletActivity.this, -1, walletTransaction.getWalletTransactionHistory()));
                        // An empty history hides the list and shows the no-data text instead.
                        if (walletTransaction.getWalletTransactionHistory().size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            txt_no_data.setVisibility(View.GONE);
                        }else {
                            listView.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onException(int statusCode, Exception e) {
                   // On failure the list is hidden and the no-data text shown, while the balance
                   // keeps its previous text.
                   progressDialog.dismiss();
                    listView.setVisibility(View.GONE);
                    txt_no_data.setVisibility(View.VISIBLE);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            // When offline no request is sent. The alert is shown and the list and balance stay
            // unchanged.
            AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }

    }
}
