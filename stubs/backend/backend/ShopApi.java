package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shop calls of the backend stand-in (port 8082, under /api/v1): the catalogue of
 * data/catalogue.json (category tree, products with their items and each seller's offer of an
 * item, banners, hot and latest products; images at /api/v1/files/{name}), search, and per user
 * the cart, quote requests and product reviews. An item shows its cheapest offer in stock; an
 * offer's maximum orderable quantity is also bounded by its stock.
 */
public final class ShopApi {

    static final int PAGE = 3, REVIEW_PAGE = 10;
    static JsonObject catalogue;
    /** Data file objects by id; an offer's id is its sellerItemRelationShipId, its "stock" changes with orders. */
    static final Map<Long, JsonObject> products = new LinkedHashMap<>(), items = new HashMap<>(), offers = new HashMap<>();
    static final Map<Long, JsonObject> productOfItem = new HashMap<>(), itemOfOffer = new HashMap<>();
    static final Map<Integer, JsonObject> categories = new HashMap<>();
    static final Map<Integer, Integer> parents = new HashMap<>();
    /** Per user id: the cart's lines (offer id -> quantity, in the order added), the quote requests. */
    public static final Map<Integer, Map<Long, Integer>> carts = new HashMap<>();
    public static final Map<Integer, List<JsonObject>> quotes = new HashMap<>();
    /** Every review, oldest first (userId 0 for the data file's). */
    public static final List<JsonObject> reviews = new ArrayList<>();

    private ShopApi() {
    }

    static void register(final Backend b) throws IOException {
        catalogue = JsonParser.parseString(Backend.data("catalogue.json")).getAsJsonObject();
        index(catalogue.getAsJsonObject("categoryTree"), null);
        for (JsonElement pe : catalogue.getAsJsonArray("products")) {
            JsonObject p = pe.getAsJsonObject();
            products.put(p.get("productId").getAsLong(), p);
            for (JsonElement ie : p.getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                items.put(item.get("itemId").getAsLong(), item);
                productOfItem.put(item.get("itemId").getAsLong(), p);
                for (JsonElement oe : item.getAsJsonArray("offers")) {
                    offers.put(oe.getAsJsonObject().get("sellerItemRelationShipId").getAsLong(), oe.getAsJsonObject());
                    itemOfOffer.put(oe.getAsJsonObject().get("sellerItemRelationShipId").getAsLong(), item);
                }
            }
        }
        for (JsonElement e : catalogue.getAsJsonArray("reviews")) addReview(e.getAsJsonObject().deepCopy(), 0);

        b.shop("GET", "/files/(shop_[a-z0-9]+\\.png)", false, r ->
                new Backend.Response(200, Files.readAllBytes(Paths.get("stubs/backend/data", r.p[1])), "image/png"));
        b.shop("GET", "/catalogueService/get-category-tree/1", false, r -> catalogue.get("categoryTree"));
        b.shop("GET", "/offersService/get-banners/1", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("appImageUrl", url(Json.str(o, "image")));
                o.addProperty("webImageUrl", url(Json.str(o, "image")));
                list.add(o);
            }
            list.sort(Comparator.comparingInt(o -> o.get("rank").getAsInt()));
            return Json.obj("banners", list);
        });
        b.shop("GET", "/catalogueService/get(Hot|Latest)Product", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : catalogue.getAsJsonArray(r.p[1].equals("Hot") ? "hot" : "latest")) list.add(products.get(id.getAsLong()));
            return page(list, 0, list.size());
        });
        b.shop("GET", "/catalogueService/get-products-by-category/1/([0-9]+)/([0-9]+)", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products.values()) {
                for (Integer c = p.get("categoryId").getAsInt(); c != null; c = parents.get(c)) {
                    if (c == Integer.parseInt(r.p[1])) list.add(p);
                }
            }
            return page(list, Integer.parseInt(r.p[2]), PAGE);
        });
        b.shop("GET", "/searchService/search-products/1/(.+)/([0-9]+)", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products.values()) {
                boolean all = true;
                for (String w : r.p[1].toLowerCase().trim().split("\\s+")) all &= text(p).contains(w);
                if (all) list.add(p);
            }
            return page(list, Integer.parseInt(r.p[2]), PAGE);
        });
        b.shop("GET", "/searchService/suggest/1/(.+)", false, r -> {
            Set<String> names = new LinkedHashSet<>(), out = new LinkedHashSet<>();
            for (JsonObject p : products.values()) names.add(p.get("productName").getAsString());
            for (JsonObject c : categories.values()) if (c.get("level").getAsInt() > 0) names.add(c.get("name").getAsString());
            String term = r.p[1].trim().toLowerCase();
            for (String n : names) {
                int i = n.toLowerCase().indexOf(term);
                if (i >= 0 && out.size() < 8) out.add(n.substring(0, i) + "<b>" + n.substring(i, i + term.length()) + "</b>" + n.substring(i + term.length()));
            }
            return Json.obj("suggestions", out);
        });
        b.shop("GET", "/catalogueService/get-product-details/1/([0-9]+)", false, r -> {
            JsonObject p = products.get(Long.parseLong(r.p[1]));
            if (p == null) return error(404, "INTERNAL_SERVICE_ERROR", "No such product");
            JsonObject details = new JsonObject(), labels = new JsonObject();
            for (JsonElement ie : p.getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                details.add(item.get("itemId").getAsString(), itemDetails(item));
                labels.add(item.get("itemId").getAsString(), item.has("label") ? item.get("label") : item.get("itemName"));
            }
            String attribute = p.has("attribute") ? p.get("attribute").getAsString() : "ITEM";
            return Json.obj("productListingDTO", listing(p), "itemsDetails", details, "selectableAttributes", Json.obj(attribute, labels));
        });
        b.shop("GET", "/catalogueService/get-sellers-by-item/1/([0-9]+)", false, r -> {
            JsonObject item = items.get(Long.parseLong(r.p[1]));
            if (item == null) return error(404, "INTERNAL_SERVICE_ERROR", "No such item");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement oe : item.getAsJsonArray("offers")) {
                JsonObject s = sellerItem(oe.getAsJsonObject());
                if (s.get("inStock").getAsBoolean()) list.add(Json.obj("sellerLiteDTO", Json.obj("sellerName", s.get("sellerLegalName")), "sellerItemDataDTO", s));
            }
            list.sort(Comparator.comparingDouble(o -> o.getAsJsonObject("sellerItemDataDTO").get("sellingPrice").getAsDouble()));
            return Json.obj("sellerListingDTOs", list);
        });

        b.shop("GET", "/cartService/get-cart/1", true, r -> {
            JsonObject cart = cartOf(r.user);
            return cart != null ? cart : error(404, "USER_CART_NOT_EXIST", "You have no cart yet");
        });
        b.shop("POST", "/cartService/add-to-cart/1", true, r -> {
            JsonObject q = r.body();
            long id = q.get("sellerItemRelationshipId").getAsLong();
            if (!offers.containsKey(id)) return error(404, "INTERNAL_SERVICE_ERROR", "No such item");
            String problem = quantityProblem(sellerItem(offers.get(id)), q.get("orderedQuantity").getAsInt());
            if (problem != null) return error(400, "INTERNAL_SERVICE_ERROR", problem);
            if (!carts.containsKey(r.user.id)) carts.put(r.user.id, new LinkedHashMap<Long, Integer>());
            carts.get(r.user.id).put(id, q.get("orderedQuantity").getAsInt());
            return cartOf(r.user);
        });
        b.shop("POST", "/cartService/remove-from-cart/1", true, r -> {
            if (!carts.containsKey(r.user.id)) return error(404, "USER_CART_NOT_EXIST", "You have no cart yet");
            carts.get(r.user.id).remove(r.body().get("sellerItemRelationshipId").getAsLong());
            return cartOf(r.user);
        });
        b.shop("POST", "/misc/add-to-quote/1", true, r -> {
            JsonObject q = r.body(), item = items.get(q.get("itemId").getAsLong());
            int n = q.get("quantity").getAsInt();
            if (item == null || n < 1) return error(400, "INTERNAL_SERVICE_ERROR", "Give an item and a quantity");
            if (!quotes.containsKey(r.user.id)) quotes.put(r.user.id, new ArrayList<JsonObject>());
            quotes.get(r.user.id).add(Json.obj("itemId", item.get("itemId"), "quantity", n, "date", System.currentTimeMillis()));
            return Json.obj("message", "Quote requested for " + n + " x " + item.get("itemName").getAsString());
        });

        b.shop("GET", "/productReview/getReview/([0-9]+)", false, r -> {
            Store.User u = b.store.userByBasic(r.header("Authorization"));
            List<JsonObject> list = new ArrayList<>();
            JsonObject mine = null;
            for (JsonObject v : reviews) {
                if (v.get("productId").getAsLong() != Long.parseLong(r.p[1])) continue;
                list.add(v);
                if (u != null && v.get("userId").getAsInt() == u.id) mine = v;
            }
            int from = Math.min(list.size(), Integer.parseInt(r.query.getOrDefault("pageIndex", "0")) * REVIEW_PAGE);
            return Json.obj("productReviews", list.subList(from, Math.min(list.size(), from + REVIEW_PAGE)), "myReview", mine);
        });
        b.shop("POST", "/productReview/createReview", true, r -> {
            JsonObject q = r.body();
            if (!products.containsKey(q.get("productId").getAsLong()) || q.get("rating").getAsInt() < 1 || q.get("rating").getAsInt() > 5) {
                return error(400, "INTERNAL_SERVICE_ERROR", "Give a product and a rating of 1 to 5");
            }
            for (JsonObject v : reviews) {
                if (v.get("userId").getAsInt() == r.user.id && v.get("productId").equals(q.get("productId"))) {
                    return error(409, "INTERNAL_SERVICE_ERROR", "You have already reviewed this product");
                }
            }
            return addReview(Json.obj("productId", q.get("productId"), "name", q.get("name"), "title", q.get("title"),
                    "description", q.get("description"), "rating", q.get("rating")), r.user.id);
        });
        b.shop("PUT", "/productReview/editReview", true, r -> {
            JsonObject q = r.body();
            for (JsonObject v : reviews) {
                if (v.get("productReviewId").getAsLong() != q.get("productReviewId").getAsLong()) continue;
                if (v.get("userId").getAsInt() != r.user.id) return error(403, "INTERNAL_SERVICE_ERROR", "Not your review");
                for (String k : new String[]{"name", "title", "description", "rating"}) v.add(k, q.get(k));
                return v;
            }
            return error(404, "INTERNAL_SERVICE_ERROR", "No such review");
        });
    }

    /** The shop's error body, read by the app as ErrorBean. */
    static Backend.Response error(int status, String code, String message) {
        JsonArray codes = new JsonArray();
        codes.add(code);
        return new Backend.Response(status, Json.obj("errorCodes", codes, "message", message), null);
    }

    static String url(String file) {
        return "http://localhost:" + Backend.SHOP_PORT + "/api/v1/files/" + file;
    }

    private static void index(JsonObject node, Integer parent) {
        categories.put(node.get("id").getAsInt(), node);
        if (parent != null) parents.put(node.get("id").getAsInt(), parent);
        if (node.has("childCategories")) {
            for (JsonElement c : node.getAsJsonArray("childCategories")) index(c.getAsJsonObject(), node.get("id").getAsInt());
        }
    }

    private static JsonObject addReview(JsonObject v, int userId) {
        v.addProperty("productReviewId", reviews.size() + 1);
        v.addProperty("userId", userId);
        reviews.add(v);
        return v;
    }

    /** What a search matches: the product's name, description and the names of its categories. */
    private static String text(JsonObject p) {
        StringBuilder s = new StringBuilder(p.get("productName").getAsString() + " " + p.get("productDescription").getAsString());
        for (Integer c = p.get("categoryId").getAsInt(); c != null; c = parents.get(c)) s.append(' ').append(categories.get(c).get("name").getAsString());
        return s.toString().toLowerCase();
    }

    private static JsonObject page(List<JsonObject> list, int page, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) out.add(listing(list.get(i)));
        return Json.obj("productListingDTOs", out);
    }

    /** SellerItemDataDTO of an offer: the data file's values over the defaults. */
    static JsonObject sellerItem(JsonObject offer) {
        JsonObject s = catalogue.getAsJsonObject("offerDefaults").deepCopy();
        for (Map.Entry<String, JsonElement> e : offer.entrySet()) s.add(e.getKey(), e.getValue());
        int stock = offer.get("stock").getAsInt();
        s.add("itemId", itemOfOffer.get(offer.get("sellerItemRelationShipId").getAsLong()).get("itemId"));
        s.add("sellerLegalName", catalogue.getAsJsonObject("sellers").get(offer.get("sellerId").getAsString()));
        if (!s.has("mrp")) s.add("mrp", s.get("sellingPrice"));
        s.addProperty("inStock", stock >= s.get("minOrderableQuantity").getAsInt());
        s.addProperty("maxOrderableQuantity", Math.min(stock, s.get("maxOrderableQuantity").getAsInt()));
        return s;
    }

    /** Why this quantity can't be ordered from the offer, or null. */
    static String quantityProblem(JsonObject s, int n) {
        int min = s.get("minOrderableQuantity").getAsInt(), max = s.get("maxOrderableQuantity").getAsInt();
        int step = s.get("orderableQuantityMultiplier").getAsInt();
        if (!s.get("inStock").getAsBoolean()) return "This item is out of stock";
        if (n < min || n > max || (n - min) % step != 0) return "Order " + min + " to " + max + (step > 1 ? " in steps of " + step : "");
        return null;
    }

    /** The item's cheapest offer in stock, else its first offer. */
    private static JsonObject bestOffer(JsonObject item) {
        JsonObject best = null;
        for (JsonElement oe : item.getAsJsonArray("offers")) {
            JsonObject s = sellerItem(oe.getAsJsonObject());
            if (best == null || s.get("inStock").getAsBoolean() && (!best.get("inStock").getAsBoolean()
                    || s.get("sellingPrice").getAsDouble() < best.get("sellingPrice").getAsDouble())) best = s;
        }
        return best;
    }

    private static JsonObject itemDetails(JsonObject item) {
        JsonObject p = productOfItem.get(item.get("itemId").getAsLong()), best = bestOffer(item);
        int sellers = 0;
        for (JsonElement oe : item.getAsJsonArray("offers")) if (sellerItem(oe.getAsJsonObject()).get("inStock").getAsBoolean()) sellers++;
        return Json.obj("itemId", item.get("itemId"), "itemName", item.get("itemName"), "itemDescription", p.get("productDescription"),
                "keyFeatures", item.get("keyFeatures"), "displayImage", url(p.get("image").getAsString()), "sellerItemDataDTO", best,
                "sellerLiteDTO", Json.obj("sellerName", best.get("sellerLegalName")), "inStock", best.get("inStock"),
                "numberOfSellers", sellers, "isFBS", p.get("isFBS"));
    }

    /** ProductListingDTO: prices from the items' shown offers, rating from the reviews. */
    static JsonObject listing(JsonObject p) {
        JsonObject cheapest = null;
        double max = 0, stars = 0;
        boolean inStock = false;
        Set<String> sellers = new LinkedHashSet<>();
        for (JsonElement ie : p.getAsJsonArray("items")) {
            JsonObject s = bestOffer(ie.getAsJsonObject());
            if (cheapest == null || s.get("sellingPrice").getAsDouble() < cheapest.get("sellingPrice").getAsDouble()) cheapest = s;
            max = Math.max(max, s.get("sellingPrice").getAsDouble());
            inStock |= s.get("inStock").getAsBoolean();
            for (JsonElement oe : ie.getAsJsonObject().getAsJsonArray("offers")) {
                if (sellerItem(oe.getAsJsonObject()).get("inStock").getAsBoolean()) sellers.add(oe.getAsJsonObject().get("sellerId").getAsString());
            }
        }
        int count = 0;
        for (JsonObject v : reviews) {
            if (v.get("productId").equals(p.get("productId"))) {
                count++;
                stars += v.get("rating").getAsDouble();
            }
        }
        return Json.obj("productId", p.get("productId"), "categoryId", p.get("categoryId"), "productName", p.get("productName"),
                "productDescription", p.get("productDescription"), "displayImage", url(p.get("image").getAsString()),
                "mrp", cheapest.get("mrp"), "minPrice", cheapest.get("sellingPrice"), "maxPrice", max,
                "mCredits", cheapest.get("mCredits"), "companyWallet", cheapest.get("companyWallet"), "inStock", inStock,
                "variants", p.getAsJsonArray("items").size(), "numberOfSellers", sellers.size(), "isFBS", p.get("isFBS"),
                "showPrice", true, "avgRating", count == 0 ? 0 : stars / count, "reviewCount", count);
    }

    /** The user's CartDTO, or null when the user never had a cart; lines that can't be ordered carry an errorMessage. */
    static JsonObject cartOf(Store.User u) {
        Map<Long, Integer> lines = carts.get(u.id);
        if (lines == null) return null;
        List<JsonObject> out = new ArrayList<>();
        double total = 0, mCredits = 0, companyWallet = 0;
        for (Map.Entry<Long, Integer> line : lines.entrySet()) {
            JsonObject s = sellerItem(offers.get(line.getKey())), item = itemOfOffer.get(line.getKey());
            JsonObject p = productOfItem.get(item.get("itemId").getAsLong());
            int n = line.getValue();
            double price = s.get("sellingPrice").getAsDouble() * n, cost = s.get("deliveryCost").getAsDouble();
            String problem = quantityProblem(s, n);
            if (problem == null) {
                total += price + cost;
                mCredits += s.get("mCredits").getAsDouble() * n;
                companyWallet += s.get("companyWallet").getAsDouble() * n;
            }
            out.add(Json.obj("cartItemId", line.getKey(), "productId", p.get("productId"), "categoryId", p.get("categoryId"),
                    "itemId", item.get("itemId"), "itemName", item.get("itemName"), "itemImage", url(p.get("image").getAsString()),
                    "totalSellingPrice", price, "orderedQuantity", n, "totalDeliveryCost", cost, "sellerItemDataDTO", s,
                    "mCredits", s.get("mCredits").getAsDouble() * n, "companyWallet", s.get("companyWallet").getAsDouble() * n,
                    "cartItemSubtotal", price + cost, "sellerLiteDTO", Json.obj("sellerName", s.get("sellerLegalName")), "errorMessage", problem));
        }
        return Json.obj("cartId", u.id, "userId", u.id, "cartItemDTOs", out, "finalCartAmount", total, "totalPayableAmount", total,
                "totalMCredits", mCredits, "totalCompanyWallet", companyWallet);
    }
}
