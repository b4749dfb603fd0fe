/*
 * Shows the user's wallets as up to six tappable tiles, each with a name, an amount and a
 * background chosen by wallet type. onResume, pull-to-refresh and a "tabChanged" broadcast whose
 * page is 2 all call getWallets. getWallets checks connectivity, runs CallApiGet on the
 * thread-pool executor, parses a successful body with Gson into MyWalletResponse and passes it to
 * setData; failures and missing connectivity show textViewError instead. setData tags each visible
 * tile with its wallet so onViewClicked can read the tag back and open the detail screen. The
 * amounts of the first two wallets are also copied into views on the hosting activity, so that
 * activity must be a MainActivity.
 */
package com.elrevik.chatapp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.MyWalletResponse;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.WalletDetailActivity;
import com.elrevik.chatapp.ui.activities.WalletTransferActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

public class MyWalletFragment extends Fragment {

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; all
     * setup happens in the lifecycle callbacks.
     */
    public MyWalletFragment() {
    }

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it is valid only
     * while the view exists.
     */
    Unbinder unbinder;
    /**
     * Hosting activity, captured in onCreateView and used as the Context for fonts, intents and
     * resources; setData also casts it to MainActivity.
     */
    Context activity;

    /**
     * Names, amounts and tiles numbered 1 to 6 match list positions 0 to 5 in setData; a seventh
     * or later wallet has no slot and is never shown.
     */
    @BindView(R.id.text_wallet1)
    TextView textWallet1;

    @BindView(R.id.text_wallet2)
    TextView textWallet2;

    @BindView(R.id.text_wallet3)
    TextView textWallet3;

    @BindView(R.id.text_wallet4)
    TextView textWallet4;

    @BindView(R.id.text_wallet5)
    TextView textWallet5;

    @BindView(R.id.text_wallet6)
    TextView textWallet6;

    @BindView(R.id.text_amount1)
    TextView textAmount1;

    @BindView(R.id.text_amount2)
    TextView textAmount2;

    @BindView(R.id.text_amount3)
    TextView textAmount3;

    @BindView(R.id.text_amount4)
    TextView textAmount4;

    @BindView(R.id.text_amount5)
    TextView textAmount5;

    @BindView(R.id.text_amount6)
    TextView textAmount6;

    @BindView(R.id.text_header)
    TextView text_header;

    @BindView(R.id.rl_header)
    RelativeLayout rl_header;

    @BindView(R.id.rlWallet1)
    RelativeLayout rlWallet1;

    @BindView(R.id.rlWallet2)
    RelativeLayout rlWallet2;

    @BindView(R.id.rlWallet3)
    RelativeLayout rlWallet3;

    @BindView(R.id.rlWallet4)
    RelativeLayout rlWallet4;

    @BindView(R.id.rlWallet5)
    RelativeLayout rlWallet5;

    @BindView(R.id.rlWallet6)
    RelativeLayout rlWallet6;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Looked up by findViewById instead of being bound; it shows the offline, server-error or
     * parse-error text, and is hidden again when a load starts or succeeds.
     */
    private TextView textViewError;

    /**
     * The receiver is kept in a field so that onStop unregisters the same instance that onStart
     * registered; the filter matches only the "tabChanged" action.
     */
    TabChangedRec tabChangedReceiver = new TabChangedRec();
    IntentFilter tabChangedFilter = new IntentFilter("tabChanged");




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not route onCreateOptionsMenu and
        // onOptionsItemSelected to this fragment, and the transfer menu item would not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Factory that attaches no arguments bundle, because the fragment reads no arguments.
     */
    public static MyWalletFragment newInstance() {
        MyWalletFragment fragment = new MyWalletFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        // Binding has to happen before the refresh listener and setTypeFace run, because both use
        // the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        activity = getActivity();
        textViewError = (TextView) rootView.findViewById(R.id.textViewError);

        // Pull-to-refresh runs the same load as onResume; getWallets turns the spinner off again
        // in both result callbacks and leaves it off when offline.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWallets();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        setTypeFace();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so balances changed on the detail or transfer
        // screens show up when the user returns.
        getWallets();
    }

    /**
     * Uses the regular font for the error text and the bold font for the twelve wallet labels;
     * text_header gets its font later, in setData.
     */
    private void setTypeFace() {
        textViewError.setTypeface(ACWFonts.getInstance().getProximaRegFont(activity));

        textWallet1.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textWallet2.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textWallet3.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textWallet4.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textWallet5.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textWallet6.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));

        textAmount1.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textAmount2.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textAmount3.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textAmount4.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textAmount5.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
        textAmount6.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the ButterKnife fields no longer point at views, which is why hideAll
        // wraps its calls in a try block.
        unbinder.unbind();
    }

    /**
     * Each tile's tag is the wallet that setData stored on it. A tile that has never been filled
     * has a null tag, and tapping it does nothing. Otherwise the wallet goes to
     * WalletDetailActivity as extra "wallet", together with extra "color", which
     * AppUtils.getColorForWallet picks from the wallet type. Because putExtra takes it, Wallets
     * must be Serializable or Parcelable.
     */
    @OnClick({R.id.rlWallet1, R.id.rlWallet2, R.id.rlWallet3, R.id.rlWallet4, R.id.rlWallet5, R.id.rlWallet6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlWallet1:
                Object object1 = view.getTag();
                if(object1 != null){
                    MyWalletResponse.Wallets wallets = (MyWalletResponse.Wallets) object1;
                    Intent intent  = new Intent(activity, WalletDetailActivity.class);
                    intent.putExtra("wallet", wallets);
                    intent.putExtra("color", AppUtils.getColorForWallet(activity, wallets.getWalletType()));
                    startActivity(intent);

                }
                break;
            case R.id.rlWallet2:
                Object obj2 = view.getTag();
                if(obj2 != null){
                    MyWalletResponse.Wallets wallets = (MyWalletResponse.Wallets) obj2;
                    Intent intent  = new Intent(activity, WalletDetailActivity.class);
                    intent.putExtra("wallet", wallets);
                    intent.putExtra("color", AppUtils.getColorForWallet(activity, wallets.getWalletType()));
                    startActivity(intent);
                }

                break;
            case R.id.rlWallet3:
                Object obj3 = view.getTag();
                if(obj3 != null){
                    MyWalletResponse.Wallets wallets = (MyWalletResponse.Wallets) obj3;
                    Intent intent  = new Intent(activity, WalletDetailActivity.class);
                    intent.putExtra("wallet", wallets);
                    intent.putExtra("color", AppUtils.getColorForWallet(activity, wallets.getWalletType()));
                    startActivity(intent);
                }

                break;
            case R.id.rlWallet4:
                Object obj4 = view.getTag();
                if(obj4!= null){
                    MyWalletResponse.Wallets wallets = (MyWalletResponse.Wallets) obj4;
                    Intent intent  = new Intent(activity, WalletDetailActivity.class);
                    intent.putExtra("wallet",wallets);
                    intent.putExtra("color", AppUtils.getColorForWallet(activity, wallets.getWalletType()));
                    startActivity(intent);
                }

                break;
            case R.id.rlWallet5:
                Object obj5 = view.getTag();
                if(obj5 != null){
                    MyWalletResponse.Wallets wallets = (MyWalletResponse.Wallets) obj5;
                    Intent intent  = new Intent(activity, WalletDetailActivity.class);
                    intent.putExtra("wallet",wallets);
                    intent.putExtra("color", AppUtils.getColorForWallet(activity, wallets.getWalletType()));
                    startActivity(intent);
                }

                break;
            case R.id.rlWallet6:
                Object obj6 = view.getTag();
                if(obj6 != null){
                    MyWalletResponse.Wallets wallets = (MyWalletResponse.Wallets) obj6;
                    Intent intent  = new Intent(activity, WalletDetailActivity.class);
                    intent.putExtra("wallet",wallets);
                    intent.putExtra("color", AppUtils.getColorForWallet(activity, wallets.getWalletType()));
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_agp_wallet, menu);
    }
    /**
     * The transfer item opens WalletTransferActivity and returns true to consume the event; every
     * other item goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = true;
        switch (item.getItemId()) {


            case R.id.action_wallet_transfer:
                Intent it = new Intent(activity, WalletTransferActivity.class);
                startActivity(it);
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }


    /**
     * Entry point for every reload. When online it clears the error, shows the spinner and starts
     * an asynchronous GET. When offline it shows the no-internet message and hides all tiles
     * without making a request.
     */
    private void getWallets() {
        if (AppUtils.isInternetAvailable(activity)) {
            textViewError.setVisibility(View.GONE);

            // Posting queues the call on the view's message queue, so the spinner also appears
            // when the load comes from onResume or the broadcast and not only from a swipe.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            // The listener reports each result exactly one way: onFinish with the response body,
            // or onException with a response code.
            CallApiGet callApiGet = new CallApiGet(activity, "http://203.0.113.10:8080/rest/user/walletAmount",
                    new CallApiGet.CallApiListener() {
                        @Override
                        public void onFinish(String s) {
                            try {
                                // The spinner is stopped first and inside its own try blocks, so a
                                // failure there cannot stop the response from being handled.
                                swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Clearing the error first means a message left by an earlier failed
                            // load disappears once a response arrives.
                            textViewError.setVisibility(View.GONE);
                            try {
                                Gson gson = new Gson();
                                // Any exception thrown here or inside setData is caught below and
                                // replaced by the generic retry message. That includes a Gson
                                // syntax error, a null wallet list, or a host that is not a
                                // MainActivity. Tiles from the previous load are not hidden in
                                // this path.
                                MyWalletResponse response = gson.fromJson(s, MyWalletResponse.class);
                                setData(response);
                            } catch (Exception e) {
                                textViewError.setVisibility(View.VISIBLE);
                                textViewError.setText(activity.getResources().getString(R.string.error_try_again));
                            }


                        }

                        @Override
                        public void onException(int responseCode, Exception exception) {

                            try {
                                swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            textViewError.setVisibility(View.VISIBLE);
                            String s;

                            if (responseCode == 400) {
                                s = activity.getResources().getString(R.string.no_response_title) + "\n\n" +
                                        activity.getResources().getString(R.string.conn_error_try_again_later);
                            } else {
                                s = activity.getResources().getString(R.string.no_response_title) + "\n\n" +
                                        activity.getResources().getString(R.string.no_response_message);
                            }

                            textViewError.setText(s);
                            hideAll();

                        }
                    });
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing on the default serial executor. Overlapping triggers, such as a resume
            // followed by the broadcast, each start their own request.
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {

            // Offline branch: the title and message are joined with a blank line, and the tiles
            // are hidden so stale balances are not shown next to the error.
            textViewError.setVisibility(View.VISIBLE);
            String s = getResources().getString(R.string.no_internet_title) + "\n\n" +
                    getResources().getString(R.string.no_internet_message);
            textViewError.setText(s);
            hideAll();
        }
    }

    /**
     * GONE removes the tiles from layout entirely. Any exception, for example from fields that are
     * no longer bound, is printed and ignored.
     */
    private void hideAll() {
        try {
            rlWallet1.setVisibility(View.GONE);
            rlWallet2.setVisibility(View.GONE);
            rlWallet3.setVisibility(View.GONE);
            rlWallet4.setVisibility(View.GONE);
            rlWallet5.setVisibility(View.GONE);
            rlWallet6.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null response with non-null data; a null wallet list inside that data throws
     * and is handled by the caller's catch.
     */
    private void setData(MyWalletResponse response) {
        if (response != null && response.getData() != null) {
            text_header.setTypeface(ACWFonts.getInstance().getProximaBoldFont(activity));
            ArrayList<MyWalletResponse.Wallets> wallets = response.getData().getWallets();
            // Hiding every tile before the loop means a shorter list leaves no stale tiles. For
            // example, after a load of four wallets, a load of two shows tiles 1 and 2 and keeps
            // tiles 3 and 4 hidden.
            hideAll();
            // Position i fills tile i+1. Positions 6 and above match no case and are skipped,
            // while their tiles keep their previous tags.
            for (int i = 0; i < wallets.size(); i++) {
                MyWalletResponse.Wallets wallet = wallets.get(i);
                switch (i) {
                    case 0:
                        rlWallet1.setVisibility(View.VISIBLE);
                        rlWallet1.setBackgroundResource(getWalletDrawable(wallet.getWalletType()));
                        // A language code equal to "zh", ignoring case, selects the Chinese server
                        // name; any other code selects the default name.
                        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
                            textWallet1.setText(wallet.getWalletNameZh());
                        } else {

                            textWallet1.setText(wallet.getWalletName());
                        }
                        // Wallet types 1, 2 and 3 replace the server-supplied name with a fixed
                        // string resource, for example type 3 shows dark_pool whatever the
                        // language check chose. Any other type keeps the server name.
                        if (wallet.getWalletType() == 2) {
                            textWallet1.setText(getResources().getString(R.string.company_wallet));
                        } else if (wallet.getWalletType() == 3) {
                            textWallet1.setText(getResources().getString(R.string.dark_pool));
                        } else if (wallet.getWalletType() == 1) {
                            textWallet1.setText(getResources().getString(R.string.cash_wallet));
                        }
                        // Two decimals in the default locale, so an amount of 1234.5 shows as
                        // 1234.50 where the decimal separator is a dot. The first wallet is also
                        // copied into MainActivity's tvTotalTokens with one decimal, giving
                        // 1234.5.
                        textAmount1.setText(String.format("%.2f", wallet.getAmount()));

                        ((MainActivity)activity).tvTotalTokens.setText(String.format(getString(R.string.prefix_suffix_cash_point_available),""+ String.format("%.1f", wallet.getAmount())));

                        // The tag is what onViewClicked reads back; it is replaced on every
                        // successful load that reaches this position.
                        rlWallet1.setTag(wallet);
                        break;
                    case 1:
                        rlWallet2.setVisibility(View.VISIBLE);
                        rlWallet2.setBackgroundResource(getWalletDrawable(wallet.getWalletType()));
                        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
                            textWallet2.setText(wallet.getWalletNameZh());
                        } else {

                            textWallet2.setText(wallet.getWalletName());
                        }

                        if (wallet.getWalletType() == 2) {
                            textWallet2.setText(getResources().getString(R.string.company_wallet));
                        } else if (wallet.getWalletType() == 3) {
                            textWallet2.setText(getResources().getString(R.string.dark_pool));
                        } else if (wallet.getWalletType() == 1) {
                            textWallet2.setText(getResources().getString(R.string.cash_wallet));
                        }

                        // The second wallet is also copied, with one decimal, into MainActivity's
                        // tv_available_tokens_company; tiles 3 to 6 are shown only in this
                        // fragment.
                        textAmount2.setText(String.format("%.2f", wallet.getAmount()));

                        ((MainActivity)activity).tv_available_tokens_company.setText(String.format(getString(R.string.prefix_suffix_company_point_available),""+ String.format("%.1f", wallet.getAmount())));
                        rlWallet2.setTag(wallet);
                        break;
                    case 2:
                        rlWallet3.setVisibility(View.VISIBLE);
                        rlWallet3.setBackgroundResource(getWalletDrawable(wallet.getWalletType()));
                        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
                            textWallet3.setText(wallet.getWalletNameZh());
                        } else {

                            textWallet3.setText(wallet.getWalletName());
                        }
                        if (wallet.getWalletType() == 2) {
                            textWallet3.setText(getResources().getString(R.string.company_wallet));
                        } else if (wallet.getWalletType() == 3) {
                            textWallet3.setText(getResources().getString(R.string.dark_pool));
                        } else if (wallet.getWalletType() == 1) {
                            textWallet3.setText(getResources().getString(R.string.cash_wallet));
                        }

                        textAmount3.setText(String.format("%.2f", wallet.getAmount()));

                        rlWallet3.setTag(wallet);
                        break;
                    case 3:
                        rlWallet4.setVisibility(View.VISIBLE);
                        rlWallet4.setBackgroundResource(getWalletDrawable(wallet.getWalletType()));
                        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
                            textWallet4.setText(wallet.getWalletNameZh());
                        } else {

                            textWallet4.setText(wallet.getWalletName());
                        }
                        if (wallet.getWalletType() == 2) {
                            textWallet4.setText(getResources().getString(R.string.company_wallet));
                        } else if (wallet.getWalletType() == 3) {
                            textWallet4.setText(getResources().getString(R.string.dark_pool));
                        } else if (wallet.getWalletType() == 1) {
                            textWallet4.setText(getResources().getString(R.string.cash_wallet));
                        }
                        textAmount4.setText(String.format("%.2f", wallet.getAmount()));

                        rlWallet4.setTag(wallet);
                        break;
                    case 4:
                        rlWallet5.setVisibility(View.VISIBLE);
                        rlWallet5.setBackgroundResource(getWalletDrawable(wallet.getWalletType()));
                        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
                            textWallet5.setText(wallet.getWalletNameZh());
                        } else {

                            textWallet5.setText(wallet.getWalletName());
                        }
                        if (wallet.getWalletType() == 2) {
                            textWallet5.setText(getResources().getString(R.string.company_wallet));
                        } else if (wallet.getWalletType() == 3) {
                            textWallet5.setText(getResources().getString(R.string.dark_pool));
                        } else if (wallet.getWalletType() == 1) {
                            textWallet5.setText(getResources().getString(R.string.cash_wallet));
                        }

                        textAmount5.setText(String.format("%.2f", wallet.getAmount()));

                        rlWallet5.setTag(wallet);
                        break;

                    case 5:
                        rlWallet6.setVisibility(View.VISIBLE);
                        rlWallet6.setBackgroundResource(getWalletDrawable(wallet.getWalletType()));
                        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
                            textWallet6.setText(wallet.getWalletNameZh());
                        } else {

                            textWallet6.setText(wallet.getWalletName());
                        }
                        if (wallet.getWalletType() == 2) {
                            textWallet6.setText(getResources().getString(R.string.company_wallet));
                        } else if (wallet.getWalletType() == 3) {
                            textWallet6.setText(getResources().getString(R.string.dark_pool));
                        } else if (wallet.getWalletType() == 1) {
                            textWallet6.setText(getResources().getString(R.string.cash_wallet));
                        }

                        textAmount6.setText(String.format("%.2f", wallet.getAmount()));

                        rlWallet6.setTag(wallet);
                        break;


                }
            }
        } else {
            // A null response or null data shows the retry message and leaves the tiles exactly as
            // the previous load left them.
            textViewError.setVisibility(View.VISIBLE);
            textViewError.setText(activity.getResources().getString(R.string.error_try_again));
        }
    }

    @Override
    public void onStart() {
        try {
            // The receiver is active only between onStart and onStop, so a tab change while the
            // fragment is stopped triggers no reload.
            getActivity().registerReceiver(tabChangedReceiver, tabChangedFilter);
        } catch (Exception e) {

        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, for example when registration failed in onStart; that exception is
            // swallowed here.
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception e) {

        }
        super.onStop();
    }

    /**
     * Maps a wallet type to a tile background: types 1 and 2 give wallet1, and types 3, 9 and
     * every other value give wallet3, so type 5 also gets wallet3.
     */
    private int getWalletDrawable(int wallet) {
        int resId = R.mipmap.wallet1;
        switch (wallet) {
            case 1:
                resId = R.mipmap.wallet1;
                break;
            case 2:
                resId = R.mipmap.wallet1;
                break;
            case 3:
                resId = R.mipmap.wallet3;
                break;
            case 9:
                resId = R.mipmap.wallet3;
                break;
            default:
                resId = R.mipmap.wallet3;
                break;
        }
        return resId;
    }



    /**
     * Non-static inner class, so each instance refers to its fragment and calls that fragment's
     * getWallets.
     */
    public class TabChangedRec extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Senders must supply the "page" extra as a String holding a decimal integer. Only
            // page 2 starts a reload; any other page is ignored.
            int index = Integer.parseInt(intent.getExtras().getString("page"));
            if (index == 2) {
                getWallets();
            }
        }

    }

}
