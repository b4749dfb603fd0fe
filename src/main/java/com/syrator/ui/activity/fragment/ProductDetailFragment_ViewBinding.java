/*
 * Fills the view fields of a ProductDetailFragment from a layout source and clears them again. The
 * constructor looks up 33 required views by id and writes each one, checked against its widget
 * class, into the matching fragment field. No listeners are attached here, so any event handling
 * is left to the fragment itself. unbind writes null into the same 33 fields and then drops
 * target, so a binding can be unbound only once.
 */
package com.syrator.ui.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class ProductDetailFragment_ViewBinding<T extends ProductDetailFragment> implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Each lookup reads only source and writes one field, so their order does not matter. All of
   * them still run before the constructor returns: the first id that is missing or of the wrong
   * class throws, and the fields set by earlier lookups stay set.
   */
  public ProductDetailFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The class argument fixes the widget type checked for each id; a layout that uses a different
    // view class under this id makes the call throw.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.writeReviewTextView = finder.findRequiredViewAsType(source, R.id.writeReviewTextView, "field 'writeReviewTextView'", TextView.class);
    target.lnAttributeType = finder.findRequiredViewAsType(source, R.id.lnAttributeType, "field 'lnAttributeType'", LinearLayout.class);
    target.txtItemName = finder.findRequiredViewAsType(source, R.id.txtItemName, "field 'txtItemName'", TextView.class);
    target.txtItemDescription = finder.findRequiredViewAsType(source, R.id.txtItemDescription, "field 'txtItemDescription'", TextView.class);
    target.txtInStock = finder.findRequiredViewAsType(source, R.id.txtInStock, "field 'txtInStock'", TextView.class);
    target.imgItemImage = finder.findRequiredViewAsType(source, R.id.imgItemImage, "field 'imgItemImage'", ImageView.class);
    target.txtPrice = finder.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.imgFBS = finder.findRequiredViewAsType(source, R.id.imgFBS, "field 'imgFBS'", ImageView.class);
    target.txtItemSpecificationHint = finder.findRequiredViewAsType(source, R.id.txtItemSpecificationHint, "field 'txtItemSpecificationHint'", TextView.class);
    target.txtAboutProductHint = finder.findRequiredViewAsType(source, R.id.txtAboutProductHint, "field 'txtAboutProductHint'", TextView.class);
    target.txtQuantityHint = finder.findRequiredViewAsType(source, R.id.txtQuantityHint, "field 'txtQuantityHint'", TextView.class);
    target.txtSellerCount = finder.findRequiredViewAsType(source, R.id.txtSellerCount, "field 'txtSellerCount'", TextView.class);
    target.txtDeliveryCost = finder.findRequiredViewAsType(source, R.id.txtDeliveryCost, "field 'txtDeliveryCost'", TextView.class);
    target.txtDeliveryTimeLimit = finder.findRequiredViewAsType(source, R.id.txtDeliveryTimeLimit, "field 'txtDeliveryTimeLimit'", TextView.class);
    target.txtSellerName = finder.findRequiredViewAsType(source, R.id.txtSellerName, "field 'txtSellerName'", TextView.class);
    target.lnSpecification = finder.findRequiredViewAsType(source, R.id.lnSpecification, "field 'lnSpecification'", LinearLayout.class);
    target.rlItemSpecification = finder.findRequiredViewAsType(source, R.id.rlItemSpecification, "field 'rlItemSpecification'", RelativeLayout.class);
    target.rlSellerView = finder.findRequiredViewAsType(source, R.id.rlSellerView, "field 'rlSellerView'", RelativeLayout.class);
    // The Spinner, ListView, EditText and RatingBar fields below are bound exactly like the text
    // views; only the class argument differs.
    target.spinnerQuantity = finder.findRequiredViewAsType(source, R.id.spinnerQuantity, "field 'spinnerQuantity'", Spinner.class);
    target.sellerList = finder.findRequiredViewAsType(source, R.id.sellerList, "field 'sellerList'", ListView.class);
    target.addToCart = finder.findRequiredViewAsType(source, R.id.addToCart, "field 'addToCart'", Button.class);
    target.buyNow = finder.findRequiredViewAsType(source, R.id.buyNow, "field 'buyNow'", Button.class);
    target.addToQuote = finder.findRequiredViewAsType(source, R.id.addToQuote, "field 'addToQuote'", Button.class);
    target.sendQuote = finder.findRequiredViewAsType(source, R.id.sendQuote, "field 'sendQuote'", Button.class);
    target.lnAddToQuoteExpandedView = finder.findRequiredViewAsType(source, R.id.lnAddToQuoteExpandedView, "field 'lnAddToQuoteExpandedView'", LinearLayout.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.quoteQuantity = finder.findRequiredViewAsType(source, R.id.quoteQuantity, "field 'quoteQuantity'", EditText.class);
    target.rlSelectQuantity = finder.findRequiredViewAsType(source, R.id.rlSelectQuantity, "field 'rlSelectQuantity'", RelativeLayout.class);
    target.ratingTotal = finder.findRequiredViewAsType(source, R.id.ratingTotal, "field 'ratingTotal'", RatingBar.class);
    target.reviewCount = finder.findRequiredViewAsType(source, R.id.reviewCount, "field 'reviewCount'", TextView.class);
    // reviewList is checked against the support library's RecyclerView, so the layout must use
    // that class under this id.
    target.reviewList = finder.findRequiredViewAsType(source, R.id.reviewList, "field 'reviewList'", RecyclerView.class);
    // Renaming a fragment field means changing both its lookup here and its null assignment in
    // unbind, since the two lists are written out separately.
    target.txtRatingnReviews = finder.findRequiredViewAsType(source, R.id.txtRatingnReviews, "field 'txtRatingnReviews'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached when unbind runs twice on one binding, since the last step of this method clears
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to the destroyed view tree; the fragment
    // must not read these fields again until it is bound anew.
    target.progressBar = null;
    target.writeReviewTextView = null;
    target.lnAttributeType = null;
    target.txtItemName = null;
    target.txtItemDescription = null;
    target.txtInStock = null;
    target.imgItemImage = null;
    target.txtPrice = null;
    target.imgFBS = null;
    target.txtItemSpecificationHint = null;
    target.txtAboutProductHint = null;
    target.txtQuantityHint = null;
    target.txtSellerCount = null;
    target.txtDeliveryCost = null;
    target.txtDeliveryTimeLimit = null;
    target.txtSellerName = null;
    target.lnSpecification = null;
    target.rlItemSpecification = null;
    target.rlSellerView = null;
    target.spinnerQuantity = null;
    target.sellerList = null;
    target.addToCart = null;
    target.buyNow = null;
    target.addToQuote = null;
    target.sendQuote = null;
    target.lnAddToQuoteExpandedView = null;
    target.scrollView = null;
    target.quoteQuantity = null;
    target.rlSelectQuantity = null;
    target.ratingTotal = null;
    target.reviewCount = null;
    target.reviewList = null;
    target.txtRatingnReviews = null;

    // Clearing target last makes the null check above reject any later unbind.
    this.target = null;
  }
}
