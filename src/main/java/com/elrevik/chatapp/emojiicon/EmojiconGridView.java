package com.elrevik.chatapp.emojiicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elrevik.chatapp.emojiicon.emoji.Emojicon;

import java.util.ArrayList;

/**
 * Grid of emoji shown in the emoji popup; a click hands the emoji to the listener.
 */
public class EmojiconGridView extends GridView {

    // smileys U+1F600..U+1F637, then hands, heart and a few symbols
    private static final int[] MORE_EMOJI = {0x1F44D, 0x1F44E, 0x1F44F, 0x1F44B, 0x1F64F, 0x1F4AA,
            0x2764, 0x1F494, 0x1F525, 0x1F389, 0x1F382, 0x1F381, 0x2B50, 0x1F4AF};

    private OnEmojiconClickedListener listener;

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public EmojiconGridView(Context context) {
        super(context);
        ArrayList<Emojicon> emojicons = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F637; codePoint++) {
            emojicons.add(new Emojicon(codePoint));
        }
        for (int codePoint : MORE_EMOJI) {
            emojicons.add(new Emojicon(codePoint));
        }
        final int size = (int) (44 * getResources().getDisplayMetrics().density);
        setColumnWidth(size);
        setNumColumns(AUTO_FIT);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(getContext());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(26);
                    textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                }
                textView.setText(getItem(position).getEmoji());
                return textView;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }
}
