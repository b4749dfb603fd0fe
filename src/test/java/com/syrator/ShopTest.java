package com.syrator;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import backend.ShopApi;
import backend.Store;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.AppTest;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.fragments.DMallFragment;
import com.elrevik.chatapp.ui.fragments.ExploreFragment;
import com.elrevik.chatapp.ui.fragments.WhatsHotFragment;
import com.google.gson.JsonObject;
import com.rmall.rmall.R;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SearchActivity;
import com.syrator.ui.activity.fragment.CartFragment;
import com.syrator.ui.activity.fragment.WriteReviewFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The D-Mall shop from the main screen's tabs: home, categories, search, product detail, reviews, quotes, cart. */
public class ShopTest extends AppTest {

    /** A tall screen, so that the shop's lists show all their rows. */
    @Before
    public void tallScreen() {
        RuntimeEnvironment.setQualifiers("+h1600dp");
    }

    private MainActivity main(Store.User u) {
        signIn(u);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A product's detail screen, as a tap on a product opens it, once the product has loaded. */
    private ProductActivity detail(Store.User u, long productId) throws Exception {
        signIn(u);
        ProductActivity a = open(new Intent(context, ProductActivity.class).putExtra("isProductDetail", true).putExtra("product_id", productId));
        waitFor(() -> text(a, R.id.txtPrice).length() > 0 && ((RecyclerView) a.findViewById(R.id.reviewList)).getAdapter() != null);
        return a;
    }

    /** The row of a list that shows this text. */
    private static View row(AdapterView<?> list, String text) throws Exception {
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (view(list.getChildAt(i), text) != null) return list.getChildAt(i);
            return null;
        });
    }

    /** Taps what shows this text: the nearest clickable view, or its row in a list. */
    private static void tap(View root, String text) throws Exception {
        View v = waitFor(() -> view(root, text));
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    /** A slow upward drag over the list's first row, which ends with the list idle. */
    private static void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getChildAt(0).getBottom() - 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** A finger's tap: down, then up. */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static JsonObject reviewOf(Store.User u, long productId) {
        for (JsonObject v : ShopApi.reviews) if (v.get("userId").getAsInt() == u.id && v.get("productId").getAsLong() == productId) return v;
        return null;
    }

    @Test
    public void homeShowsBannersHotAndNewProducts() throws Exception {
        MainActivity main = main(newUser("Home Buyer"));
        ExploreFragment explore = fragment(main, ExploreFragment.class);
        ViewPager banners = waitFor(() -> explore.getView().findViewById(R.id.offerPager));
        assertEquals(2, banners.getAdapter().getCount());
        ImageView banner = waitFor(() -> banners.findViewById(R.id.imgOffer));
        waitFor(() -> banner.getDrawable() != null);
        waitFor(() -> view(explore.getView(), "Studio Headphones") != null && view(explore.getView(), "Pixelite Mini") != null);

        tap(explore.getView(), "View all hot items");
        waitFor(() -> ((ViewPager) fragment(main, DMallFragment.class).getView().findViewById(R.id.view_pager)).getCurrentItem() == 1);
        WhatsHotFragment hot = fragment(main, WhatsHotFragment.class);
        ListView hotList = hot.getView().findViewById(R.id.listView);
        waitFor(() -> hotList.isShown() && hotList.getAdapter().getCount() == 4);
        tap(hotList, "Orbit 5 Smartphone");
        Intent next = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getSerializableExtra("product_id"));
    }

    @Test
    public void categoryDrawerOpensPagedProductList() throws Exception {
        MainActivity main = main(newUser("Category Buyer"));
        DMallFragment dmall = fragment(main, DMallFragment.class);
        DrawerLayout drawer = dmall.getView().findViewById(R.id.drawerLayout);
        main.ivRightDrawer.performClick();
        waitFor(() -> {
            drawer.computeScroll(); // what each drawn frame does: the drawer slides in
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        View tree = dmall.getView().findViewById(R.id.categoryTree);
        tap(tree, "Phones");
        tap(tree, "Smartphones");

        ProductActivity list = open(nextStarted(main));
        ListView products = list.findViewById(R.id.productList);
        waitFor(() -> products.getChildCount() == 3);
        assertNotNull(view(products, "Nova X Smartphone"));
        dragUp(products);
        waitFor(() -> products.getAdapter().getCount() == 4);
        assertNotNull(row(products, "Zen Lite Phone"));
    }

    @Test
    public void searchSuggestsThenListsResults() throws Exception {
        MainActivity main = main(newUser("Search Buyer"));
        fragment(main, DMallFragment.class).getView().findViewById(R.id.edit_search).performClick();
        SearchActivity search = open(nextStarted(main));
        ((EditText) search.findViewById(R.id.edtSearchProduct)).setText("smartph");
        ListView suggestions = search.findViewById(R.id.searchAutoCompleteListView);
        row(suggestions, "Orbit 5 Smartphone");
        tap(suggestions, "Smartphones");

        ProductActivity results = open(nextStarted(search));
        assertEquals("Smartphones", results.getProductListingKey().getSearchTerm());
        ListView products = results.findViewById(R.id.productList);
        row(products, "Pixelite Mini");
        assertEquals(3, products.getAdapter().getCount());

        EditText field = search.findViewById(R.id.edtSearchProduct);
        field.setText("Nova");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductActivity byKey = open(nextStarted(search));
        assertEquals("Nova", byKey.getProductListingKey().getSearchTerm());
    }

    @Test
    public void productDetailShowsVariantsSellersAndReviews() throws Exception {
        ProductActivity a = detail(newUser("Detail Buyer"), 1L);
        assertEquals("Nova X Smartphone Black", text(a, R.id.txtItemName));
        assertEquals("USD 249", text(a, R.id.txtPrice));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.reviewList)).getAdapter().getItemCount());
        assertEquals("Write a review", text(a, R.id.writeReviewTextView));

        assertEquals("2 sellers", text(a, R.id.txtSellerCount));
        a.findViewById(R.id.rlSellerView).performClick();
        ListView sellers = a.findViewById(R.id.sellerList);
        row(sellers, "Beta Mart");
        assertNotNull(view(row(sellers, "Alpha Traders"), "USD 249"));
        a.onBackPressed();
        assertFalse(sellers.isShown());

        Spinner variants = a.findViewById(R.id.spinnerCategory);
        assertEquals(2, variants.getCount());
        variants.setSelection(1);
        waitFor(() -> text(a, R.id.txtItemName).equals("Nova X Smartphone White"));
        assertTrue(text(a, R.id.txtInStock).endsWith("Out of stock"));
    }

    @Test
    public void addToCartThenBuyNow() throws Exception {
        Store.User u = newUser("Cart Buyer");
        ProductActivity a = detail(u, 5L);
        Spinner quantity = a.findViewById(R.id.spinnerQuantity);
        assertEquals("2", quantity.getSelectedItem());
        a.findViewById(R.id.addToCart).performClick();
        waitFor(() -> text(a, R.id.txtCartCountAction).equals("1"));
        assertEquals(Integer.valueOf(2), ShopApi.carts.get(u.id).get(5001L));

        quantity.setSelection(2);
        a.findViewById(R.id.buyNow).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.container_product) instanceof CartFragment);
        assertEquals(Integer.valueOf(4), ShopApi.carts.get(u.id).get(5001L));
    }

    @Test
    public void itemsOutOfStockOrAboveTheWalletAreRefused() throws Exception {
        Store.User u = newUser("Poor Buyer");
        ProductActivity zen = detail(u, 4L);
        zen.findViewById(R.id.addToCart).performClick();
        assertEquals("This product is currently out of stock", ShadowToast.getTextOfLatestToast());

        ProductActivity pixelite = detail(u, 3L);
        pixelite.findViewById(R.id.addToCart).performClick();
        waitFor(() -> "Insufficient mCredits balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShopApi.carts.containsKey(u.id));
    }

    @Test
    public void requestQuote() throws Exception {
        Store.User u = newUser("Quote Buyer");
        ProductActivity a = detail(u, 6L);
        a.findViewById(R.id.addToQuote).performClick();
        assertTrue(a.findViewById(R.id.lnAddToQuoteExpandedView).isShown());
        ((EditText) a.findViewById(R.id.quoteQuantity)).setText("25");
        a.findViewById(R.id.sendQuote).performClick();
        waitFor(() -> "Quote requested for 25 x Studio Headphones".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> quotes = ShopApi.quotes.get(u.id);
        assertEquals(1, quotes.size());
        assertEquals(601, quotes.get(0).get("itemId").getAsInt());
        assertEquals(25, quotes.get(0).get("quantity").getAsInt());
    }

    @Test
    public void writeThenEditOwnReview() throws Exception {
        Store.User u = newUser("Review Writer");
        ProductActivity a = detail(u, 2L);
        a.findViewById(R.id.writeReviewTextView).performClick();
        View form = fragment(a, WriteReviewFragment.class).getView();
        ((RatingBar) form.findViewById(R.id.ratingTotal)).setRating(4);
        ((EditText) form.findViewById(R.id.titleEditText)).setText("Solid");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> reviewOf(u, 2L) != null);
        assertEquals("Review Writer", reviewOf(u, 2L).get("name").getAsString());
        assertEquals(4, reviewOf(u, 2L).get("rating").getAsInt());

        waitFor(() -> text(a, R.id.writeReviewTextView).equals("Edit your review"));
        a.findViewById(R.id.writeReviewTextView).performClick();
        View edit = fragment(a, WriteReviewFragment.class).getView();
        EditText title = edit.findViewById(R.id.titleEditText);
        assertEquals("Solid", title.getText().toString());
        title.setText("Solid after a month");
        edit.findViewById(R.id.submit).performClick();
        waitFor(() -> reviewOf(u, 2L).get("title").getAsString().equals("Solid after a month"));
        int mine = 0;
        for (JsonObject v : ShopApi.reviews) if (v.get("userId").getAsInt() == u.id) mine++;
        assertEquals(1, mine);
    }

    @Test
    public void cartTabOfAUserWithoutCartShowsItEmpty() throws Exception {
        MainActivity main = main(newUser("New Buyer"));
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        View cart = fragment(main, CartFragment.class).getView();
        waitFor(() -> cart.findViewById(R.id.rlNoServices).isShown() && !cart.findViewById(R.id.progressBar).isShown());
        assertEquals("0", text(main, R.id.txtCartCountActionHome));
    }

    @Test
    public void cartTabChangesQuantityRemovesItemAndContinues() throws Exception {
        Store.User u = newUser("Cart Owner");
        Map<Long, Integer> lines = new LinkedHashMap<>();
        lines.put(1001L, 1);
        lines.put(7001L, 2);
        ShopApi.carts.put(u.id, lines);
        MainActivity main = main(u);
        waitFor(() -> text(main, R.id.txtCartCountActionHome).equals("2"));
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        View cart = fragment(main, CartFragment.class).getView();
        ListView rows = cart.findViewById(R.id.cartList);
        TextView total = cart.findViewById(R.id.totalAmountText);
        waitFor(() -> total.getText().toString().equals("USD 299"));
        Thread.sleep(300); // the tab asks for the cart twice (created, resumed): let the second answer land
        waitFor(() -> true);

        Spinner quantity = row(rows, "Steel Frying Pan").findViewById(R.id.spinnerItemQuantity);
        press(quantity);
        quantity.setSelection(3);
        waitFor(() -> total.getText().toString().equals("USD 324"));
        assertEquals(Integer.valueOf(3), lines.get(7001L));

        row(rows, "Nova X Smartphone Black").findViewById(R.id.removeItem).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(main, R.id.txtCartCountActionHome).equals("1"));
        assertFalse(lines.containsKey(1001L));
        assertEquals("USD 75", total.getText().toString());

        cart.findViewById(R.id.continueButton).performClick();
        Intent next = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isAddressFragment", false));
    }
}
