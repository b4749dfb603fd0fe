/*
 * Backs a suggestion list with plain strings, rendering each one as HTML in a recycled row with
 * the getRobotoRegular typeface. A null list counts as empty.
 */
package com.syrator.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.List;

public class AutoSuggestTermAdapter extends BaseAdapter {

    private Context context;
    private List<String> autoSuggests;

    public AutoSuggestTermAdapter(Context context, List<String> autoSuggests) {
        this.context = context;
        this.autoSuggests = autoSuggests;
    }

    @Override
    public int getCount() {
        return autoSuggests != null ? autoSuggests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null here rather than an exception.
        return autoSuggests != null ? autoSuggests.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent drops the root layout parameters declared in the XML.
            view = inflater.inflate(R.layout.auto_search_adapter, null);

        }

        String suggest = autoSuggests.get(position);
        // A null entry skips the update, so a recycled row keeps the text it showed before.
        if (suggest != null) {
            TextView txt = (TextView) view.findViewById(R.id.txtAutoSuggest);
            // Markup in the suggestion is interpreted, so "<b>sh</b>oes" shows "sh" in bold.
            txt.setText(Html.fromHtml(suggest));

            txt.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());

        }
        // The row's view id becomes its position, so click handlers can read the index from the
        // view.
        view.setId(position);
        return view;
    }

}
