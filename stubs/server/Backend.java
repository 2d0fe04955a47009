// Stand-in for the app's backend REST API, for tests and the start run: the in-memory state and the
// rules of every endpoint (users, cases, prizes, transactions, referrals, puzzles, blog posts).
// BackendStandIn does the HTTP side and calls handle() with the path below /api/v1/.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each request by matching the method and path as one string, and falls back to two
 * patterns for prize retries and post likes. Any refusal is thrown as a Failure carrying an HTTP
 * status and error code rather than returned. fbLogin maps a fresh token to a user id, auth
 * rejects unknown tokens with 401, and blog_posts also answers without a token. The seed JSON
 * supplies the case items, costs, bonuses and texts, while users, tokens, prizes and likes
 * accumulate in this object, so each answer depends on earlier calls: a case opened through
 * open_first under a device identifier goes to the first user who signs in with that identifier.
 * Balances change only through credit, which also records a transaction.
 */
final class Backend {
    /** An error answer: HTTP status plus the "error" code and "error_description". */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String error;

        Failure(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    /** Request parameters: query string and form body together, keys may repeat. */
    static final class Params {
        final Map<String, List<String>> values = new HashMap<>();

        void add(String key, String value) {
            List<String> list = values.get(key);
            if (list == null) values.put(key, list = new ArrayList<>());
            list.add(value);
        }

        List<String> all(String key) {
            List<String> list = values.get(key);
            return list == null ? Collections.<String>emptyList() : list;
        }

        String str(String key) {
            List<String> list = all(key);
            return list.isEmpty() ? null : list.get(0);
        }

        boolean bool(String key) {
            return "true".equalsIgnoreCase(str(key)) || "1".equals(str(key));
        }

        int integer(String key, int fallback) {
            String v = str(key);
            if (v == null || v.isEmpty()) return fallback;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Failure(422, "invalid_parameter", key + " is not a number: " + v);
            }
        }
    }

    static final class User {
        final int id;
        final String fbId;
        String email = "", firstName = "", lastName = "", tradeUrl = "", videoType, offerwallDisabledMessage;
        long balance;
        Integer referredBy;
        final Map<Integer, Long> referralIncome = new LinkedHashMap<>();
        final List<JsonObject> transactions = new ArrayList<>();

        User(int id, String fbId) {
            this.id = id;
            this.fbId = fbId;
        }

        String login() {
            int at = email.indexOf('@');
            return at > 0 ? email.substring(0, at) : "fb" + fbId;
        }

        String referralCode() {
            return "R" + Integer.toString(id * 7919 + 46656, 36).toUpperCase(Locale.US);
        }
    }

    static final class Prize {
        final int id;
        Integer userId;
        final JsonObject item;
        String orderStatus, status;
        final long createdAt;
        long expiresAt, updatedAt;

        Prize(int id, JsonObject item, long now) {
            this.id = id;
            this.item = item;
            this.createdAt = this.updatedAt = now;
        }

        boolean isPiece() {
            return item.has("puzzle_item_piece");
        }

        boolean isCoins() {
            return "Prize::Coins".equals(str(item, "prize_type"));
        }
    }

    /** Order states after which a skin may be sent again with prizes/{id}/retry. */
    private static final Set<String> INVALID_STATES = new HashSet<>(Arrays.asList("invalid_items", "invalid",
            "user_declined", "cancelled_by_second_factor", "canceled_by_second_factor", "countered",
            "invalid_trade_url", "unknown_error", "private_inventory", "not_available_to_trade",
            "steam_unreachable", "bot_cancelled", "bot_canceled"));
    private static final Pattern TRADE_URL = Pattern.compile(
            "https?://steamcommunity\\.com/tradeoffer/new/\\?partner=\\d+&token=[\\w-]+");
    private static final Pattern RETRY = Pattern.compile("prizes/(\\d+)/retry");
    private static final Pattern LIKE = Pattern.compile("blog_posts/(\\d+)/(like|dislike)");

    final JsonObject seed;
    final JsonArray items;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final List<Prize> prizes = new ArrayList<>();
    final Map<String, Prize> firstPrizes = new HashMap<>();
    final Set<String> identifiersWithUser = new HashSet<>();
    final Map<Integer, Set<Integer>> likes = new HashMap<>();
    final List<BackendStandIn.Feedback> feedbacks = new ArrayList<>();
    final List<BackendStandIn.Impression> impressions = new ArrayList<>();
    final Random random = new Random();
    Integer forcedItem;
    private int nextUserId = 1, nextPrizeId = 1;

    Backend(JsonObject seed) {
        this.seed = seed;
        this.items = seed.getAsJsonArray("items");
    }

    long now() {
        return System.currentTimeMillis();
    }

    JsonElement handle(String method, String path, Params p, String token) {
        switch (method + " " + path) {
            case "POST users/fb_login": return fbLogin(p);
            case "POST users/logout": auth(token); tokens.remove(token); return new JsonObject();
            case "POST users/user_info": return userJson(auth(token), token);
            case "POST users/set_trade_url": return setTradeUrl(auth(token), p.str("trade_url"), token);
            case "POST users/send_feedback": return sendFeedback(p);
            case "POST users/offerwall_impression":
                impressions.add(new BackendStandIn.Impression(auth(token).id, p.bool("is_video")));
                return new JsonObject();
            case "GET cases/show": auth(token); return caseInfo(false);
            case "GET cases/show_first": requireIdentifier(p); return caseInfo(true);
            case "POST cases/open": return openCase(auth(token), p.bool("boosted"), token);
            case "POST cases/open_first": return openFirstCase(p);
            case "GET prizes": return listPrizes(auth(token), p);
            case "POST prizes/trade": return tradePrizes(auth(token), p.all("prize_ids[]"));
            case "GET user_transactions": return page(reversed(auth(token).transactions), p);
            case "GET referrals": return referrals(auth(token));
            case "POST activate_referral_code": return activateCode(auth(token), p.str("code"));
            case "POST puzzles/list": return puzzles(auth(token));
            case "GET blog_posts": return blogPosts(optionalUser(token), p);
            default: break;
        }
        Matcher m = RETRY.matcher(path);
        if ("POST".equals(method) && m.matches()) return retryPrize(auth(token), Integer.parseInt(m.group(1)));
        m = LIKE.matcher(path);
        if ("POST".equals(method) && m.matches()) {
            return likePost(auth(token), Integer.parseInt(m.group(1)), "like".equals(m.group(2)));
        }
        throw new Failure(404, "not_found", "No endpoint " + method + " " + path);
    }

    // ---- users

    private User auth(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) throw new Failure(401, "invalid_token", "Auth-Token is missing, unknown or expired");
        return users.get(id);
    }

    private User optionalUser(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByFbId(String fbId) {
        for (User u : users.values()) if (u.fbId.equals(fbId)) return u;
        return null;
    }

    private JsonObject fbLogin(Params p) {
        String fbToken = p.str("fbToken"), fbId = p.str("fbId"), email = p.str("email");
        if (isEmpty(fbToken)) throw new Failure(422, "invalid_fb_token", "fbToken is empty");
        if (isEmpty(fbId)) throw new Failure(422, "invalid_fb_id", "fbId is empty");
        User u = userByFbId(fbId);
        if (u == null) {
            u = new User(nextUserId++, fbId);
            u.balance = seed.get("new_user_balance").getAsLong();
            users.put(u.id, u);
        }
        if (!isEmpty(email)) u.email = email;
        // The names of the Facebook account behind the token: the Facebook stand-in's profile,
        // read from the same settings as its sign-in.
        if (fbId.equals(System.getProperty("facebook.standin.id", "100001"))) {
            u.firstName = System.getProperty("facebook.standin.first_name", "Local");
            u.lastName = System.getProperty("facebook.standin.last_name", "User");
        }
        String identifier = p.str("external_identifier");
        if (!isEmpty(identifier)) {
            Prize first = firstPrizes.get(identifier);
            if (first != null && first.userId == null) award(u, first);
            identifiersWithUser.add(identifier);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return userJson(u, token);
    }

    private JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("login", u.login());
        o.addProperty("email", u.email);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("trade_url", u.tradeUrl);
        o.addProperty("user_balance", u.balance);
        o.addProperty("image", "https://graph.facebook.com/" + u.fbId + "/picture?type=large");
        o.addProperty("auth_token", token);
        o.addProperty("referral_code", u.referralCode());
        if (u.offerwallDisabledMessage != null) {
            o.addProperty("offerwall_disabled", true);
            o.addProperty("offerwall_disabled_message", u.offerwallDisabledMessage);
        } else {
            o.add("offerwall_disabled", seed.get("offerwall_disabled"));
            o.add("offerwall_disabled_message", seed.get("offerwall_disabled_message"));
        }
        if (u.videoType != null) {
            o.addProperty("video_type", u.videoType);
        } else {
            o.add("video_type", seed.get("video_type"));
        }
        return o;
    }

    private JsonObject setTradeUrl(User u, String url, String token) {
        url = url == null ? "" : url.trim();
        if (!url.isEmpty() && !TRADE_URL.matcher(url).matches()) {
            throw new Failure(422, "invalid_trade_url", "Not a Steam trade offer URL: " + url);
        }
        u.tradeUrl = url;
        return userJson(u, token);
    }

    private JsonObject sendFeedback(Params p) {
        if (isEmpty(p.str("body")) && isEmpty(p.str("title"))) {
            throw new Failure(422, "invalid_feedback", "title and body are both empty");
        }
        feedbacks.add(new BackendStandIn.Feedback(p.str("title"), p.str("body"), p.str("email"), p.str("data")));
        return new JsonObject();
    }

    private void addTransaction(User u, long amount, String comment) {
        JsonObject t = new JsonObject();
        t.addProperty("id", UUID.randomUUID().toString());
        t.addProperty("created_at", date(now()));
        t.addProperty("localized_comment", comment);
        t.addProperty("amount", amount);
        u.transactions.add(t);
    }

    private void credit(User u, long amount, String comment) {
        u.balance += amount;
        addTransaction(u, amount, comment);
    }

    // ---- cases

    private JsonObject caseInfo(boolean first) {
        JsonObject c = seed.getAsJsonObject("case"), boost = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("boost_info").entrySet()) {
            boost.add(e.getKey(), e.getValue());
        }
        if (first) boost.addProperty("enabled", false);
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("open_case", first ? 0 : c.get("open_case").getAsInt());
        o.add("boost_info", boost);
        return o;
    }

    private String requireIdentifier(Params p) {
        String identifier = p.str("external_identifier");
        if (isEmpty(identifier)) throw new Failure(422, "invalid_identifier", "external_identifier is empty");
        return identifier;
    }

    private JsonObject openCase(User u, boolean boosted, String token) {
        JsonObject c = seed.getAsJsonObject("case"), boost = c.getAsJsonObject("boost_info");
        boolean boostOn = boosted && boost.get("enabled").getAsBoolean();
        long cost = c.get("open_case").getAsLong() + (boostOn ? boost.get("price").getAsLong() : 0);
        if (u.balance < cost) {
            throw new Failure(422, "insufficient_funds", "Balance " + u.balance + " is below the cost " + cost);
        }
        credit(u, -cost, boostOn ? "Case opened with boost" : "Case opened");
        Prize prize = newPrize(pick(boostOn));
        award(u, prize);
        JsonObject o = tradeItemJson(prize);
        o.add("user", userJson(u, token));
        return o;
    }

    private JsonObject openFirstCase(Params p) {
        String identifier = requireIdentifier(p);
        if (firstPrizes.containsKey(identifier) || identifiersWithUser.contains(identifier)) {
            throw new Failure(403, "identifier_has_user", "The first case was already opened on this device");
        }
        Prize prize = newPrize(pick(false));
        firstPrizes.put(identifier, prize);
        return tradeItemJson(prize);
    }

    /** The forced index if one is set, else random; a boost rules out the cheapest item. */
    private JsonObject pick(boolean boosted) {
        int n = items.size(), index;
        if (forcedItem != null) {
            index = forcedItem;
            forcedItem = null;
        } else if (boosted && n > 1) {
            int cheapest = 0;
            for (int i = 1; i < n; i++) if (price(items.get(i)) < price(items.get(cheapest))) cheapest = i;
            index = random.nextInt(n - 1);
            if (index >= cheapest) index++;
        } else {
            index = random.nextInt(n);
        }
        return items.get(index).getAsJsonObject();
    }

    private static float price(JsonElement item) {
        JsonElement p = item.getAsJsonObject().get("price");
        return p == null || p.isJsonNull() ? 0f : p.getAsFloat();
    }

    private Prize newPrize(JsonObject item) {
        Prize prize = new Prize(nextPrizeId++, item, now());
        prizes.add(prize);
        if (prize.isCoins()) {
            prize.orderStatus = "accepted";
            prize.status = "finished";
        } else if (!prize.isPiece()) {
            prize.orderStatus = "reserved";
            prize.status = "opened";
            prize.expiresAt = prize.createdAt + seed.get("prize_lifetime_hours").getAsLong() * 3600_000L;
        }
        return prize;
    }

    /** Gives the prize to the user; coin prizes go straight to the balance. */
    private void award(User u, Prize prize) {
        prize.userId = u.id;
        if (prize.isCoins()) {
            credit(u, Math.round(price(prize.item) * 100), "Won " + str(prize.item, "name"));
        }
    }

    private JsonObject tradeItemJson(Prize prize) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : prize.item.entrySet()) o.add(e.getKey(), e.getValue());
        if (prize.expiresAt > 0) o.addProperty("expires_at", date(prize.expiresAt));
        return o;
    }

    // ---- prizes

    private boolean expired(Prize prize) {
        return prize.expiresAt > 0 && now() > prize.expiresAt
                && ("reserved".equals(prize.orderStatus) || INVALID_STATES.contains(prize.orderStatus));
    }

    private JsonObject itemJson(Prize prize) {
        boolean expired = expired(prize);
        JsonObject o = new JsonObject();
        o.addProperty("id", prize.id);
        o.add("type", prize.item.get("prize_type"));
        o.addProperty("price", price(prize.item));
        o.add("name", prize.item.get("name"));
        o.add("icon_url", prize.item.get("icon_url"));
        o.addProperty("created_at", date(prize.createdAt));
        o.addProperty("updated_at", date(expired ? prize.expiresAt : prize.updatedAt));
        o.addProperty("order_status", expired ? "expired" : prize.orderStatus);
        o.addProperty("status", expired ? "expired" : prize.status);
        if (prize.expiresAt > 0) o.addProperty("expires_at", date(prize.expiresAt));
        return o;
    }

    private JsonArray listPrizes(User u, Params p) {
        boolean showExpired = p.str("show_expired") == null || p.bool("show_expired");
        List<JsonObject> list = new ArrayList<>();
        for (Prize prize : reversed(prizes)) {
            if (Integer.valueOf(u.id).equals(prize.userId) && !prize.isPiece() && (showExpired || !expired(prize))) {
                list.add(itemJson(prize));
            }
        }
        return page(list, p);
    }

    private Prize ownPrize(User u, int id) {
        for (Prize prize : prizes) {
            if (prize.id == id && Integer.valueOf(u.id).equals(prize.userId) && !prize.isPiece()) return prize;
        }
        throw new Failure(404, "prize_not_found", "No prize " + id + " of this user");
    }

    private void checkSendable(User u, Prize prize, boolean retry) {
        if (u.tradeUrl.isEmpty()) throw new Failure(422, "trade_url_missing", "Set a trade URL first");
        if (expired(prize)) throw new Failure(422, "prize_expired", "Prize " + prize.id + " has expired");
        if (!"reserved".equals(prize.orderStatus) && !(retry && INVALID_STATES.contains(prize.orderStatus))) {
            throw new Failure(403, "prize_already_activated", "Prize " + prize.id + " is " + prize.orderStatus);
        }
    }

    private JsonObject send(List<Prize> list) {
        for (Prize prize : list) {
            prize.orderStatus = "waiting_processing";
            prize.status = "closed";
            prize.updatedAt = now();
        }
        JsonObject o = new JsonObject();
        o.add("time_to_accept_trade", seed.get("time_to_accept_trade"));
        return o;
    }

    private JsonObject tradePrizes(User u, List<String> ids) {
        if (ids.isEmpty()) throw new Failure(422, "no_prizes", "prize_ids[] is empty");
        List<Prize> list = new ArrayList<>();
        for (String id : ids) {
            Prize prize;
            try {
                prize = ownPrize(u, Integer.parseInt(id));
            } catch (NumberFormatException e) {
                throw new Failure(422, "invalid_parameter", "prize id is not a number: " + id);
            }
            checkSendable(u, prize, false);
            list.add(prize);
        }
        return send(list);
    }

    private JsonObject retryPrize(User u, int id) {
        Prize prize = ownPrize(u, id);
        checkSendable(u, prize, true);
        return send(Collections.singletonList(prize));
    }

    // ---- referrals

    private JsonObject referrals(User u) {
        JsonArray byUsers = new JsonArray();
        long total = 0;
        for (Map.Entry<Integer, Long> e : u.referralIncome.entrySet()) {
            JsonObject r = userJson(users.get(e.getKey()), null), o = new JsonObject();
            for (String key : new String[] {"first_name", "last_name", "login"}) o.add(key, r.get(key));
            o.addProperty("amount", e.getValue());
            byUsers.add(o);
            total += e.getValue();
        }
        JsonObject o = new JsonObject();
        o.addProperty("referral_code", u.referralCode());
        o.addProperty("code_activated", u.referredBy != null);
        o.addProperty("total_income_from_referrals", total);
        o.add("income_by_users", byUsers);
        o.addProperty("share_text", String.format(str(seed, "share_text"), u.referralCode()));
        o.addProperty("referrals_text", String.format(str(seed, "referrals_text"),
                new java.math.BigDecimal(seed.get("referral_owner_bonus").getAsLong()).movePointLeft(2).toPlainString()));
        return o;
    }

    private JsonObject activateCode(User u, String code) {
        User owner = null;
        for (User other : users.values()) {
            if (code != null && other.referralCode().equalsIgnoreCase(code.trim())) owner = other;
        }
        if (owner == null) throw new Failure(422, "invalid_code", "Unknown referral code: " + code);
        if (owner == u) throw new Failure(422, "own_code", "You cannot enter your own code");
        if (u.referredBy != null) throw new Failure(422, "code_already_activated", "A code was already entered");
        u.referredBy = owner.id;
        long bonus = seed.get("referral_bonus").getAsLong(), ownerBonus = seed.get("referral_owner_bonus").getAsLong();
        credit(u, bonus, "Referral code " + owner.referralCode() + " entered");
        credit(owner, ownerBonus, "Friend " + u.login() + " entered your code");
        Long before = owner.referralIncome.get(u.id);
        owner.referralIncome.put(u.id, (before == null ? 0 : before) + ownerBonus);
        return new JsonObject();
    }

    // ---- puzzles and posts

    private JsonArray puzzles(User u) {
        Map<Integer, JsonObject> skins = new LinkedHashMap<>();
        Map<Integer, Set<String>> sides = new HashMap<>();
        for (Prize prize : prizes) {
            if (!prize.isPiece() || !Integer.valueOf(u.id).equals(prize.userId)) continue;
            JsonObject piece = prize.item.getAsJsonObject("puzzle_item_piece");
            JsonObject skin = piece.getAsJsonObject("cs_go_skin");
            int skinId = skin.get("id").getAsInt();
            skins.put(skinId, skin);
            if (!sides.containsKey(skinId)) sides.put(skinId, new LinkedHashSet<String>());
            sides.get(skinId).add(str(piece, "piece"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : skins.entrySet()) {
            JsonObject set = new JsonObject();
            JsonArray pieces = new JsonArray();
            for (String side : sides.get(e.getKey())) pieces.add(side);
            set.add("cs_go_skin", e.getValue());
            set.add("pieces", pieces);
            out.add(set);
        }
        return out;
    }

    private JsonObject post(int id) {
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Failure(404, "post_not_found", "No blog post " + id);
    }

    private JsonObject postJson(JsonObject post, User u) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : post.entrySet()) o.add(e.getKey(), e.getValue());
        Set<Integer> liked = likes.get(post.get("id").getAsInt());
        o.addProperty("liked_count", post.get("liked_count").getAsInt() + (liked == null ? 0 : liked.size()));
        o.addProperty("user_post_like", u != null && liked != null && liked.contains(u.id));
        return o;
    }

    private JsonArray blogPosts(User u, Params p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("posts")) list.add(postJson(e.getAsJsonObject(), u));
        Collections.sort(list, (a, b) -> str(b, "published_at").compareTo(str(a, "published_at")));
        return page(list, p);
    }

    private JsonObject likePost(User u, int id, boolean like) {
        JsonObject post = post(id);
        if (!likes.containsKey(id)) likes.put(id, new HashSet<Integer>());
        if (like) likes.get(id).add(u.id);
        else likes.get(id).remove(u.id);
        return postJson(post, u);
    }

    // ---- helpers

    private static JsonArray page(List<JsonObject> list, Params p) {
        int limit = p.integer("limit", list.size()), offset = p.integer("offset", 0);
        if (limit < 0 || offset < 0) throw new Failure(422, "invalid_parameter", "limit and offset must be >= 0");
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i - offset < limit; i++) out.add(list.get(i));
        return out;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
