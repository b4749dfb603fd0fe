/*
 * Renders wallet transaction history rows, each with a relative time and a sentence describing the
 * transaction. The walletType given at construction picks a currency format resource, and each
 * bind fills the debited or credited amount into it and joins it with a phrase chosen by the
 * transaction's action and type. getView recycles rows through a ViewHolder stored in the row tag,
 * and the holder reads each item through getItem from the list passed to the constructor.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.WalletTransactionHistory;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

public class WalletAdapter extends ArrayAdapter<WalletTransactionHistory> {

    private LayoutInflater inflater;
    private ArrayList<WalletTransactionHistory> list;
    private Context context;
    /**
     * Replaced in the constructor; values other than 1, 2, 3 and 9 leave the currency text empty,
     * so built sentences then start with a space.
     */
    private int walletType = -1;

    public WalletAdapter(Context context, int walletType, ArrayList<WalletTransactionHistory> list) {
        super(context, R.layout.row_wallet_history, list);

        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.walletType = walletType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WalletTransactionHistory getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_wallet_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build(position);
        return convertView;
    }

    private class ViewHolder {
        private TextView text_comment;
        private TextView text_time;

        private ViewHolder(View v) {
            text_comment = (TextView) v.findViewById(R.id.text_comment);
            text_time = (TextView) v.findViewById(R.id.text_time);
            // Fonts are applied once per holder, not on every bind.
            text_comment.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            text_time.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
        }

        private void build(int position) {
            String comment;
            final WalletTransactionHistory item = getItem(position);
            String currencyText = "";
            // Re-read on each bind because String.format below overwrites currencyText with the
            // amount filled in; if the resource held "%s pts", an amount of 50 would give "50
            // pts".
            if(walletType == 1) {
                currencyText = context.getString(R.string.prefix_suffix_cash_point);
            } else if(walletType == 9) {
                currencyText = context.getString(R.string.prefix_suffix_f_wallet);
            } else if(walletType == 2
                    || walletType == 3) {
                currencyText = context.getString(R.string.prefix_suffix_company_point);
            }
            text_time.setText(AppUtils.getTimeAgo(getContext(), item.getDate()));
            // The item's stored comment is kept when the action or transaction type matches no
            // branch.
            comment = item.getComment();
            LocalDB.getInstance().getLanguage(getContext());
            // Any exception from these getters or formats is swallowed; if it is thrown before an
            // assignment, the row shows the stored comment.
            try {
                if (item.getAction().equals("DEBIT")) {
                    // Debits format the deducted amount, credits the added amount.
                    currencyText = String.format(currencyText, String.valueOf(item.getAmountDeducted()));

                    if (item.getTransactionAction().equals("SHOPZAP_ORDER")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.debited_from_wallet_for_shopzap_order);
                    } else if (item.getTransactionAction().equals("THAILAND_EVENT")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.debited_thailand_event);
                    } else if (item.getTransactionAction().equals("CREDIT_TRANSFER")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.debited_from_wallet_for_transfer_to) + " " + item.getFromUser().getName();
                        // This format takes the amount text first and the other user's name
                        // second.
                        comment = String.format(context.getString(R.string.token_transferred_to_other), currencyText, item.getFromUser().getName());
                    }

                } else if (item.getAction().equals("CREDIT")) {
                    currencyText = String.format(currencyText, String.valueOf(item.getAmountAdded()));
                    if (item.getTransactionAction().equals("ADD_MONEY_REQUEST")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.credited_to_your_wallet_from_admin);
                    } else if (item.getTransactionAction().equals("CREDIT_TRANSFER")) {
                        // Unlike the debit transfer, this format takes the other user's name first
                        // and the amount text second.
                        comment = String.format(context.getString(R.string.token_transferred_to_you), item.getFromUser().getName(), currencyText);
                    } else if (item.getTransactionAction().equals("MESSAGE_INCOMING")) {
                        comment = String.format(context.getString(R.string.credited_for_incoming_message_from), currencyText, item.getFromUser().getName());
                    } else if (item.getTransactionAction().equals("MESSAGE_OUTGOING")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.credited_for_outgoing_message);
                    } else if (item.getTransactionAction().equals("WALL_LIKE")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.credited_for_wall_like);
                    } else if (item.getTransactionAction().equals("WALL_DISLIKE")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.credited_for_wall_dislike);
                    } else if (item.getTransactionAction().equals("WALL_COMMENT")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.credited_for_wall_comment);
                    } else if (item.getTransactionAction().equals("SHOPZAP_ORDER")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.shopzap_order_credit);
                    } else if (item.getTransactionAction().equals("THAILAND_EVENT")) {
                        comment = currencyText + " " + getContext().getResources().getString(R.string.credited_thailand_event);
                    }
                }
            } catch (Exception e) {

            }
            // Set on every bind so a recycled row never shows a previous item's sentence.
            text_comment.setText(comment);
        }
    }
}
