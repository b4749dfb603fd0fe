/*
 * Declares an empty support-library Fragment subclass that adds no view, state or behaviour of its
 * own.
 */
package com.elrevik.chatapp.ui.fragments;

import android.support.v4.app.Fragment;

public class SellerFragment extends Fragment {
}
