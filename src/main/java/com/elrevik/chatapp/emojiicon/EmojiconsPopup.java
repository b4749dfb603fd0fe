package com.elrevik.chatapp.emojiicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Emoji keyboard shown at the bottom of the screen in place of the soft keyboard, with the
 * keyboard's height once that is known. It also reports when the soft keyboard opens and closes.
 */
public class EmojiconsPopup extends PopupWindow {

    private final View rootView;
    private final EmojiconGridView gridView;
    private boolean keyBoardOpen = false;
    private boolean pendingOpen = false;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#F5F5F5"));

        ImageButton backspace = new ImageButton(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        layout.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        ((LinearLayout.LayoutParams) backspace.getLayoutParams()).gravity = Gravity.END;

        gridView = new EmojiconGridView(context);
        layout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (250 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Watches the visible part of the window: when the soft keyboard takes the bottom of the
     * screen, the popup takes its height and the listener hears of the keyboard opening or closing.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int keyBoardHeight = rootView.getRootView().getHeight() - visible.bottom;
                if (keyBoardHeight > 100 * rootView.getResources().getDisplayMetrics().density) {
                    setHeight(keyBoardHeight);
                    if (!keyBoardOpen && keyboardListener != null) {
                        keyboardListener.onKeyboardOpen(keyBoardHeight);
                    }
                    keyBoardOpen = true;
                    if (pendingOpen) {
                        pendingOpen = false;
                        showAtBottom();
                    }
                } else {
                    if (keyBoardOpen && keyboardListener != null) {
                        keyboardListener.onKeyboardClose();
                    }
                    keyBoardOpen = false;
                }
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup now if the keyboard is open, else as soon as it opens. */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            pendingOpen = true;
        }
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.keyboardListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        gridView.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }
}
