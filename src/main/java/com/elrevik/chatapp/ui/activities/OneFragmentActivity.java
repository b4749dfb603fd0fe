/*
 * Hosts a single screen chosen by the string extra FRAGMENT_TO_OPEN, under a toolbar whose back
 * arrow behaves like the system back. initObject sets up the toolbar and header, then matches the
 * extra case-insensitively. "order_detail" puts an OrderDetailFragment built from the "orderDTO"
 * extra into the container. "my_profile" only sets the header. An intent without the extra closes
 * the activity at once.
 */
package com.elrevik.chatapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.enums.OrderDetailSource;
import com.syrator.model.OrderDTO;
import com.syrator.ui.activity.fragment.OrderDetailFragment;

public class OneFragmentActivity extends AppCompatActivity {
  /**
   * Intent key that callers set to choose which screen opens.
   */
  public static final String FRAGMENT_TO_OPEN = "fragment_to_open";
  public TextView txtHeader;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_one_fragment);
    initObject();
  }

  private void initObject() {
    Toolbar appToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(appToolbar);
    txtHeader = (TextView) findViewById(R.id.txtHeader);
    txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(OneFragmentActivity.this));
    // Blank title so only the custom txtHeader text appears in the toolbar.
    getSupportActionBar().setTitle("");
    appToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
    appToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    Intent intent = getIntent();
    // Without the extra there is nothing to show, so the activity finishes.
    if (intent.hasExtra(FRAGMENT_TO_OPEN)) {
      if (intent.getStringExtra(FRAGMENT_TO_OPEN).equalsIgnoreCase("my_profile")) {
        txtHeader.setText(getResources().getString(R.string.title_activity_profile));
      } else if (intent.getStringExtra(FRAGMENT_TO_OPEN).equalsIgnoreCase("order_detail")) {
        txtHeader.setText(getString(R.string.my_account_hint));
        // The order must be in the intent as a Serializable under "orderDTO"; if it is absent,
        // null is passed on to the fragment.
        openOrderDetail((OrderDTO) getIntent().getSerializableExtra("orderDTO"));
      }
    } else {
      finish();
    }
  }

  /**
   * replace leaves at most one fragment in the container; MY_ACCOUNT is passed to the fragment as
   * the source it was opened from.
   */
  public void openOrderDetail(OrderDTO chosenOrderDTO) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.container_one_fragment,
        OrderDetailFragment.newInstance(chosenOrderDTO, OrderDetailSource.MY_ACCOUNT));
    // The transaction is not added to the back stack, so back closes the activity rather than
    // removing the fragment.
    fragmentTransaction.commit();
  }
}
