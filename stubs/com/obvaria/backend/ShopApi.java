// Stand-in for the app's backend server: gifts, coins, offers, rewards, payments and video chat.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The gift catalogue and sending (costs coins, reaches the receiver, who accepts or declines),
 * gift history and redeeming gifts for points, offers bought with points, the daily reward, the
 * store pages and the purchase report, boosts, and video chat (random search, direct calls,
 * per-minute payment from the caller's coins, history, online users, reports).
 * <p>
 * A purchase is credited only when its token starts with {@code test-purchase-}, the form of the
 * tokens the billing stand-in's test-only record method hands out, and only once per token.
 */
final class ShopApi {

    static final String PURCHASE_TOKEN_PREFIX = "test-purchase-";
    private static final int COINS_PER_MINUTE = 10;
    private static final int PROMOTE_PRICE = 100;
    private static final long BOOST_DURATION = 30 * BackendState.MINUTE;
    private static final long RING_TIMEOUT = 45_000L;

    /** A store product: what a purchase of it grants. */
    private static final class Product {
        final String mId;
        final String mType;
        final String mKind;
        final int mAmount;
        final String mTitle;
        final String mPrice;

        Product(String id, String type, String kind, int amount, String title, String price) {
            mId = id;
            mType = type;
            mKind = kind;
            mAmount = amount;
            mTitle = title;
            mPrice = price;
        }
    }

    /** An offer users can buy with points. */
    private static final class Offer {
        final String mId;
        final String mTitle;
        final int mPoints;
        final int mCoins;

        Offer(String id, String title, int points, int coins) {
            mId = id;
            mTitle = title;
            mPoints = points;
            mCoins = coins;
        }
    }

    private final BackendState mState;
    private final PeopleApi mPeople;
    private final Map<String, Product> mProducts = new LinkedHashMap<>();
    private final Map<String, Offer> mOffers = new LinkedHashMap<>();
    /** Offer redemptions: user id, offer id, time, status. */
    private final List<String[]> mRedemptions = new ArrayList<>();

    ShopApi(BackendState state, PeopleApi people) {
        mState = state;
        mPeople = people;
        product("vip_1_week", "subs", "vip", 7, "1 week VIP", "$4.99");
        product("vip_1_month", "subs", "vip", 30, "1 month VIP", "$9.99");
        product("vip_3_months", "subs", "vip", 90, "3 months VIP", "$19.99");
        product("video_vip_1_month", "subs", "video_vip", 30, "1 month video chat VIP", "$14.99");
        product("superlike_5", "inapp", "superlike", 5, "5 super likes", "$2.99");
        product("superlike_15", "inapp", "superlike", 15, "15 super likes", "$6.99");
        product("boost_1", "inapp", "boost", 1, "1 boost", "$1.99");
        product("boost_5", "inapp", "boost", 5, "5 boosts", "$7.99");
        product("coins_100", "inapp", "coins", 100, "100 coins", "$0.99");
        product("coins_550", "inapp", "coins", 550, "550 coins", "$4.99");
        product("coins_1200", "inapp", "coins", 1200, "1200 coins", "$9.99");
        product("credits_100", "inapp", "credits", 100, "100 credits", "$0.99");
        product("credits_500", "inapp", "credits", 500, "500 credits", "$3.99");
        mOffers.put("1", new Offer("1", "100 coins", 50, 100));
        mOffers.put("2", new Offer("2", "500 coins", 200, 500));
        mOffers.put("3", new Offer("3", "Gift card", 1000, 0));
    }

    private void product(String id, String type, String kind, int amount, String title, String price) {
        mProducts.put(id, new Product(id, type, kind, amount, title, price));
    }

    void register(BackendServer server) {
        server.route("gift/list", false, r -> giftList(r, false));
        server.route("gift/videochat_list", false, r -> giftList(r, true));
        server.route("gift/between", true, this::giftsBetween);
        server.route("gift/send", true, this::sendGift);
        server.route("gift/pending", true, this::pending);
        server.route("gift/accept", true, r -> answerGift(r, true));
        server.route("gift/decline", true, r -> answerGift(r, false));
        server.route("gift/history", true, this::giftHistory);
        server.route("gift/redeem_list", true, this::redeemList);
        server.route("gift/redeem", true, this::redeemGift);
        server.route("gift/redemption_history", true, this::redemptionHistory);
        server.route("gift/send_verification_email", true, this::verificationEmail);
        server.route("userpoints/offers", true, this::offers);
        server.route("userpoints/redeem", true, this::redeemOffer);
        server.route("android/claim_reward", true, this::claimReward);
        server.route("payment/android_subscriptions", true, r -> packagePage(r, "vip"));
        server.route("payment/android_wmatch_video_subscriptions", true, r -> packagePage(r, "video_vip"));
        server.route("payment/android_wmatch_superlike_packages", true, r -> packagePage(r, "superlike"));
        server.route("payment/showcase_boost_page", true, r -> packagePage(r, "boost"));
        server.route("iap/android_payment_coin", true, this::coinPage);
        server.route("iap/claim_free_coins", true, this::claimFreeCoins);
        server.route("android/get_inapp_purchase_ids", false, this::creditIds);
        server.route("payment/android_payment_dateme_on_match", true, this::purchase);
        server.route("payment/use_showcase_boost", true, this::useBoost);
        server.route("payment/index", true, this::creditInfo);
        server.route("payment/buy_promote", true, this::buyPromote);
        server.route("videochat/config", true, this::videoChatConfig);
        server.route("videochat/random_entry", true, this::randomEntry);
        server.route("videochat/search", true, this::search);
        server.route("videochat/stop_search", true, this::stopSearch);
        server.route("videochat/direct_call", true, this::directCall);
        server.route("videochat/call_waiting", true, this::callWaiting);
        server.route("videochat/call_state", true, this::callState);
        server.route("videochat/answer", true, this::answerCall);
        server.route("videochat/end", true, this::endCall);
        server.route("videochat/payment", true, this::payMinute);
        server.route("videochat/call_history", true, this::callHistory);
        server.route("videochat/online_users", true, this::onlineUsers);
        server.route("videochat/report_new", true, this::reportCall);
        server.route("videochat/server_event", true, this::serverEvent);
        server.route("videochat/translate", true, r -> BackendState.fail("Translation is not available."));
        server.route("videochat/promotion_seen", true, r -> new JSONObject().put("success", true));
    }

    // ---- images for the catalogue

    /** A plain square image of one colour, made once and served from the file store. */
    private String image(String name, int rgb) {
        String file = name + ".png";
        if (!mState.mFiles.containsKey(file)) {
            try {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(new Color(rgb));
                g.fillRect(0, 0, 96, 96);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                mState.mFiles.put(file, new BackendState.StoredFile("image/png", out.toByteArray()));
            } catch (Exception | Error e) {
                return "";
            }
        }
        return mState.fileUrl(file);
    }

    private String giftImage(BackendState.Gift gift) {
        int[] colours = {0xE53935, 0x8E24AA, 0x6D4C41, 0x1E88E5, 0xD81B60, 0xF4511E, 0xFDD835};
        return image("gift-" + gift.mId, colours[Integer.parseInt(gift.mId) % colours.length]);
    }

    // ---- gifts

    static List<BackendState.GiftSent> pendingGifts(BackendState state, BackendState.User user) {
        List<BackendState.GiftSent> list = new ArrayList<>();
        for (BackendState.GiftSent gift : state.mGiftsSent) {
            if (gift.mTo.equals(user.mId) && gift.mAccepted == null && state.user(gift.mFrom) != null) {
                list.add(gift);
            }
        }
        return list;
    }

    /** Accepted gifts of the user, one entry per catalogue gift with its count. */
    static JSONArray giftCounts(BackendState state, BackendState.User user) throws JSONException {
        Map<String, JSONObject> byGift = new LinkedHashMap<>();
        for (BackendState.GiftSent gift : state.mGiftsSent) {
            if (gift.mTo.equals(user.mId) && Boolean.TRUE.equals(gift.mAccepted)) {
                JSONObject entry = byGift.get(gift.mGift.mId);
                if (entry == null) {
                    entry = new JSONObject().put("id", gift.mGift.mId).put("title", gift.mGift.mTitle)
                            .put("image", state.fileUrl("gift-" + gift.mGift.mId + ".png"))
                            .put("image_url", state.fileUrl("gift-" + gift.mGift.mId + ".png"))
                            .put("price", String.valueOf(gift.mGift.mPrice)).put("count", 0);
                    byGift.put(gift.mGift.mId, entry);
                }
                entry.put("count", entry.getInt("count") + 1);
            }
        }
        return new JSONArray(byGift.values());
    }

    private JSONObject giftJson(BackendState.Gift gift) throws JSONException {
        return new JSONObject().put("id", gift.mId).put("title", gift.mTitle).put("image", giftImage(gift))
                .put("price", String.valueOf(gift.mPrice));
    }

    private JSONObject giftList(BackendRequest r, boolean videoChat) throws JSONException {
        JSONArray gifts = new JSONArray();
        for (BackendState.Gift gift : mState.mGifts.values()) {
            if (gift.mVideoChat == videoChat) {
                gifts.put(giftJson(gift));
            }
        }
        JSONObject answer = new JSONObject().put("gifts", gifts);
        if (r.mUser != null) {
            answer.put("totalUserCoins", r.mUser.mCoins);
        }
        return answer;
    }

    private JSONObject sentJson(BackendState.GiftSent gift) throws JSONException {
        return giftJson(gift.mGift).put("id", gift.mId).put("gift_id", gift.mGift.mId).put("from_id", gift.mFrom)
                .put("to_id", gift.mTo).put("text", gift.mText).put("date", BackendState.date(gift.mTime))
                .put("status", gift.mAccepted == null ? "pending" : gift.mAccepted ? "accepted" : "declined");
    }

    private JSONObject giftsBetween(BackendRequest r) throws JSONException {
        BackendState.User other = mState.find(r.arg(0));
        JSONArray sent = new JSONArray();
        JSONArray received = new JSONArray();
        for (BackendState.GiftSent gift : mState.mGiftsSent) {
            if (other != null && gift.mFrom.equals(r.mUser.mId) && gift.mTo.equals(other.mId)) {
                sent.put(sentJson(gift));
            } else if (other != null && gift.mFrom.equals(other.mId) && gift.mTo.equals(r.mUser.mId)) {
                received.put(sentJson(gift));
            }
        }
        return new JSONObject().put("sent_gifts", sent).put("received_gifts", received);
    }

    private JSONObject sendGift(BackendRequest r) throws JSONException {
        BackendState.User sender = r.mUser;
        BackendState.User receiver = mState.find(r.arg(0));
        BackendState.Gift gift = mState.mGifts.get(r.has("gift_id") ? r.param("gift_id") : r.param("giftId"));
        if (receiver == null || receiver.mId.equals(sender.mId) || mState.blocked(receiver.mId, sender.mId)) {
            return BackendState.fail("You cannot send gifts to this user.").put("code", -1);
        }
        if (gift == null) {
            return BackendState.fail("This gift does not exist.").put("code", -1);
        }
        if (sender.mCoins < gift.mPrice) {
            return BackendState.fail("You need " + gift.mPrice + " coins to send this gift.").put("code", -2)
                    .put("totalUserCoins", sender.mCoins);
        }
        sender.mCoins -= gift.mPrice;
        BackendState.GiftSent sent = new BackendState.GiftSent(mState.newId(), gift, sender.mId, receiver.mId, r.param("text"));
        mState.mGiftsSent.add(sent);
        BackendState.Message message = mPeople.post(sender, receiver, "gift", gift.mTitle);
        giftImage(gift);
        message.mFile = "gift-" + gift.mId + ".png";
        mState.event("gift", sender.mId, receiver.mId, sender.mId, sender.displayName() + " sent you a gift");
        return BackendState.ok("Your gift is sent to " + receiver.displayName() + ".").put("totalUserCoins", sender.mCoins)
                .put("gift_id", sent.mId);
    }

    private JSONObject pending(BackendRequest r) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.GiftSent gift : pendingGifts(mState, r.mUser)) {
            BackendState.User sender = mState.user(gift.mFrom);
            items.add(0, new JSONObject().put("id", gift.mId).put("senderId", sender.mId)
                    .put("username", sender.mUsername).put("displayName", sender.displayName())
                    .put("userPhoto", mState.profilePhotoUrl(sender)).put("subscribed", sender.mSubscribed)
                    .put("verified", sender.verified()).put("text", gift.mText.isEmpty()
                            ? sender.displayName() + " sent you " + gift.mGift.mTitle : gift.mText)
                    .put("timeSent", BackendState.ago(gift.mTime)).put("giftImage", giftImage(gift.mGift))
                    .put("dialogInformation", "Accept the gift to keep it, or decline it to send it back."));
        }
        JSONObject answer = BackendState.page(new JSONObject(), "pendingGifts", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
        return answer.put("items", answer.getJSONArray("pendingGifts"));
    }

    private JSONObject answerGift(BackendRequest r, boolean accept) throws JSONException {
        for (BackendState.GiftSent gift : pendingGifts(mState, r.mUser)) {
            if (gift.mId.equals(r.arg(0))) {
                gift.mAccepted = accept;
                if (!accept) {
                    mState.mUsers.get(gift.mFrom).mCoins += gift.mGift.mPrice;
                }
                return BackendState.ok(accept ? "You accepted the gift." : "You declined the gift.");
            }
        }
        return BackendState.fail("There is no such gift waiting for you.");
    }

    private JSONObject giftHistory(BackendRequest r) throws JSONException {
        BackendState.User user = r.argCount() > 0 ? mState.find(r.arg(0)) : r.mUser;
        if (user == null) {
            return BackendState.fail("This profile is not available.");
        }
        JSONArray gifts = giftCounts(mState, user);
        for (int i = 0; i < gifts.length(); i++) {
            giftImage(mState.mGifts.get(gifts.getJSONObject(i).getString("id")));
        }
        return new JSONObject().put("gifts", gifts).put("items", gifts);
    }

    private JSONObject redeemList(BackendRequest r) throws JSONException {
        Map<String, JSONObject> byGift = new LinkedHashMap<>();
        for (BackendState.GiftSent gift : mState.mGiftsSent) {
            if (gift.mTo.equals(r.mUser.mId) && Boolean.TRUE.equals(gift.mAccepted) && !gift.mRedeemed) {
                JSONObject entry = byGift.get(gift.mGift.mId);
                if (entry == null) {
                    entry = giftJson(gift.mGift).put("price", String.valueOf(gift.mGift.mPrice / 2)).put("count", 0);
                    byGift.put(gift.mGift.mId, entry);
                }
                entry.put("count", entry.getInt("count") + 1);
            }
        }
        return new JSONObject().put("items", new JSONArray(byGift.values())).put("points", r.mUser.mPoints);
    }

    /** Turns every received gift of one kind into points, half its price each. */
    private JSONObject redeemGift(BackendRequest r) throws JSONException {
        int points = 0;
        for (BackendState.GiftSent gift : mState.mGiftsSent) {
            if (gift.mTo.equals(r.mUser.mId) && Boolean.TRUE.equals(gift.mAccepted) && !gift.mRedeemed
                    && gift.mGift.mId.equals(r.arg(0))) {
                gift.mRedeemed = true;
                points += gift.mGift.mPrice / 2;
            }
        }
        if (points == 0) {
            return BackendState.fail("You have no such gift to redeem.");
        }
        r.mUser.mPoints += points;
        mRedemptions.add(new String[]{r.mUser.mId, "gift-" + r.arg(0), String.valueOf(System.currentTimeMillis()), "processed"});
        return BackendState.ok("You earned " + points + " points.").put("points", r.mUser.mPoints);
    }

    private JSONObject redemptionHistory(BackendRequest r) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (String[] entry : mRedemptions) {
            if (entry[0].equals(r.mUser.mId)) {
                String title;
                String image;
                if (entry[1].startsWith("gift-")) {
                    BackendState.Gift gift = mState.mGifts.get(entry[1].substring(5));
                    title = gift.mTitle + " redeemed";
                    image = giftImage(gift);
                } else {
                    title = mOffers.get(entry[1]).mTitle;
                    image = image("offer-" + entry[1], 0x43A047);
                }
                items.add(0, new JSONObject().put("title", title).put("image", image)
                        .put("subheader", BackendState.date(Long.parseLong(entry[2])) + " - " + entry[3]));
            }
        }
        return BackendState.page(new JSONObject(), "items", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject verificationEmail(BackendRequest r) throws JSONException {
        if (r.mUser.mEmail == null || r.mUser.mEmail.isEmpty()) {
            return BackendState.fail("Please add an e-mail address first.");
        }
        mState.record("verification_email", r);
        return BackendState.ok("We sent a verification link to " + r.mUser.mEmail + ".");
    }

    // ---- offers and rewards

    private JSONObject offers(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        JSONArray items = new JSONArray();
        for (Offer offer : mOffers.values()) {
            items.put(new JSONObject().put("id", offer.mId).put("title", offer.mTitle)
                    .put("image", image("offer-" + offer.mId, 0x43A047))
                    .put("pointsText", offer.mPoints + " points").put("clickable", user.mPoints >= offer.mPoints));
        }
        JSONArray pendingList = new JSONArray();
        JSONArray processed = new JSONArray();
        for (String[] entry : mRedemptions) {
            Offer offer = mOffers.get(entry[1]);
            if (entry[0].equals(user.mId) && offer != null) {
                JSONObject json = new JSONObject().put("title", offer.mTitle)
                        .put("date", BackendState.date(Long.parseLong(entry[2])));
                ("pending".equals(entry[3]) ? pendingList : processed).put(json);
            }
        }
        return new JSONObject().put("points", user.mPoints).put("verified", user.verified())
                .put("verify_button_clickable", !user.verified()).put("items", items)
                .put("history", new JSONObject().put("pending", pendingList).put("processed", processed));
    }

    private JSONObject redeemOffer(BackendRequest r) throws JSONException {
        Offer offer = mOffers.get(r.arg(0));
        BackendState.User user = r.mUser;
        if (offer == null) {
            return BackendState.fail("This offer does not exist.");
        }
        if (!user.verified()) {
            return BackendState.fail("Please verify your profile to redeem offers.");
        }
        if (user.mPoints < offer.mPoints) {
            return BackendState.fail("You need " + offer.mPoints + " points for this offer.");
        }
        user.mPoints -= offer.mPoints;
        user.mCoins += offer.mCoins;
        mRedemptions.add(new String[]{user.mId, offer.mId, String.valueOf(System.currentTimeMillis()),
                offer.mCoins > 0 ? "processed" : "pending"});
        return BackendState.ok(offer.mCoins > 0 ? "You received " + offer.mCoins + " coins."
                : "Your request is received. We will send it to you soon.");
    }

    private JSONObject claimReward(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        long now = System.currentTimeMillis();
        long since = now - user.mLastRewardAt;
        if (since < 20 * BackendState.HOUR) {
            long hours = (20 * BackendState.HOUR - since + BackendState.HOUR - 1) / BackendState.HOUR;
            return new JSONObject().put("earned", 0).put("message", "Your next reward is ready in " + hours + " h.");
        }
        user.mRewardStreak = since < 48 * BackendState.HOUR ? user.mRewardStreak + 1 : 1;
        user.mLastRewardAt = now;
        int earned = 5 * Math.min(7, user.mRewardStreak);
        user.mCoins += earned;
        return new JSONObject().put("earned", earned).put("totalUserCoins", user.mCoins)
                .put("message", "You earned " + earned + " coins. Day " + user.mRewardStreak + " in a row!");
    }

    // ---- store pages and purchases

    private JSONObject packagePage(BackendRequest r, String kind) throws JSONException {
        BackendState.User user = r.mUser;
        JSONArray ids = new JSONArray();
        boolean first = true;
        for (Product product : mProducts.values()) {
            if (!product.mKind.equals(kind)) {
                continue;
            }
            JSONObject item = new JSONObject()
                    .put("product_id", product.mId)
                    .put("id", product.mId)
                    .put("type", product.mType)
                    .put("title", product.mTitle)
                    .put("header", product.mTitle)
                    .put("subtitle", product.mPrice)
                    .put("call_to_action", "Continue")
                    .put("highlighted", first)
                    .put("highlight_text", first ? "Most popular" : "")
                    .put("selected", first)
                    .put("price_divider", Math.max(1, product.mAmount))
                    .put("total_price_divider", 1)
                    .put("percent", "")
                    .put("promotion", "")
                    .put("animate", false)
                    .put("isIntroductory", false)
                    .put("superlike_count", product.mAmount)
                    .put("boostCount", product.mAmount)
                    .put("vip_count", product.mAmount)
                    .put("discount", "")
                    .put("pricePerBoostPostfix", "/ boost")
                    .put("pricePerSuperlikePostfix", "/ super like")
                    .put("gaLabel", product.mId);
            ids.put(item);
            first = false;
        }
        JSONObject pagerItem = new JSONObject().put("title", pageTitle(kind)).put("subTitle", pageSubtitle(kind))
                .put("circular", false).put("imageUrl", image("store-" + kind, 0xFFB300));
        JSONObject answer = new JSONObject().put("ids", ids)
                .put("closeButtonText", "No, thanks")
                .put("pageHeader", pageTitle(kind))
                .put("subscriptionInfo", "vip".equals(kind) || "video_vip".equals(kind)
                        ? "Subscriptions renew until cancelled in the store." : "")
                .put("pager", new JSONArray().put(pagerItem));
        if ("superlike".equals(kind)) {
            answer.put("totalUserSuperlikes", user.mSuperlikes)
                    .put("out_of_superlikes", user.mSuperlikes == 0 ? "You are out of super likes" : "")
                    .put("superlike_remaining_time", 0)
                    .put("send_superlike_text", "Send super like");
        }
        if ("boost".equals(kind)) {
            long left = Math.max(0, user.mBoostUntil - System.currentTimeMillis());
            pagerItem.put("progress", user.boosted() ? (double) left / BOOST_DURATION : 0d)
                    .put("remainingTime", left).put("callToAction", user.mBoosts > 0 ? "Use a boost" : "Get boosts")
                    .put("page", "boost");
            answer.put("boost_count", user.mBoosts);
        }
        return answer;
    }

    private static String pageTitle(String kind) {
        switch (kind) {
            case "vip":
                return "Become VIP";
            case "video_vip":
                return "Video chat VIP";
            case "superlike":
                return "Super likes";
            default:
                return "Boost your profile";
        }
    }

    private static String pageSubtitle(String kind) {
        switch (kind) {
            case "vip":
                return "See who likes you and chat without limits";
            case "video_vip":
                return "Video calls without coins";
            case "superlike":
                return "Stand out with a super like";
            default:
                return "Be seen first for 30 minutes";
        }
    }

    private JSONObject coinPage(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        JSONArray items = new JSONArray();
        boolean claimable = System.currentTimeMillis() - user.mFreeCoinsClaimedAt >= BackendState.DAY;
        items.put(new JSONObject().put("id", "free_coins").put("coinCount", 10).put("coinText", "10 coins")
                .put("priceText", claimable ? "Free" : "Tomorrow").put("itemType", claimable ? "claimable" : "used")
                .put("callbackInfo", "iap/claim_free_coins").put("useCoinDrawable", true).put("titleText", "Daily free coins"));
        for (Product product : mProducts.values()) {
            if ("coins".equals(product.mKind)) {
                items.put(new JSONObject().put("id", product.mId).put("coinCount", product.mAmount)
                        .put("coinText", product.mAmount + " coins").put("priceText", product.mPrice)
                        .put("itemType", "purchasable").put("useCoinDrawable", true).put("promotion", "")
                        .put("titleText", product.mTitle));
            }
        }
        JSONObject data = new JSONObject().put("coinAmountText", String.valueOf(user.mCoins)).put("items", items)
                .put("titleText", "Coins")
                .put("pager", new JSONArray().put(new JSONObject().put("titleText", "Coins")
                        .put("subTitleText", "Send gifts, unlock stories and make video calls")
                        .put("circular", false).put("imageUrl", image("store-coins", 0xFFB300))));
        return new JSONObject().put("data", data).put("totalUserCoins", user.mCoins)
                .put("free_coin_button_text", "Get free coins");
    }

    private JSONObject claimFreeCoins(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (System.currentTimeMillis() - user.mFreeCoinsClaimedAt < BackendState.DAY) {
            return BackendState.fail("You already claimed your free coins today.");
        }
        user.mFreeCoinsClaimedAt = System.currentTimeMillis();
        user.mCoins += 10;
        return BackendState.ok("You received 10 free coins.").put("totalUserCoins", user.mCoins);
    }

    private JSONObject creditIds(BackendRequest r) throws JSONException {
        JSONArray ids = new JSONArray();
        for (Product product : mProducts.values()) {
            if ("credits".equals(product.mKind)) {
                ids.put(new JSONObject().put("id", product.mId).put("credit", String.valueOf(product.mAmount))
                        .put("promotion", "").put("highlighted", ids.length() == 0));
            }
        }
        return new JSONObject().put("ids", ids);
    }

    /**
     * The purchase report. Credited only for a token of the billing stand-in's test-only record
     * method, for a known product, once.
     */
    private JSONObject purchase(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        JSONObject data;
        try {
            data = new JSONObject(r.param("data"));
        } catch (JSONException e) {
            return new JSONObject().put("result", false).put("flash", "The purchase could not be read.");
        }
        String token = data.optString("purchaseToken", data.optString("token"));
        String productId = data.optString("productId");
        Product product = mProducts.get(productId);
        JSONObject answer = new JSONObject().put("productId", productId).put("product_id", productId)
                .put("source", r.param("source"))
                .put("subs", product != null && "vip".equals(product.mKind))
                .put("videoSubs", product != null && "video_vip".equals(product.mKind));
        if (!token.startsWith(PURCHASE_TOKEN_PREFIX) || mState.mUsedPurchaseTokens.contains(token)) {
            return answer.put("result", false).put("flash", "This purchase could not be verified.");
        }
        if (product == null) {
            return answer.put("result", false).put("flash", "This product is not sold here.");
        }
        mState.mUsedPurchaseTokens.add(token);
        mState.record("purchase", r);
        switch (product.mKind) {
            case "vip":
                user.mSubscribed = true;
                break;
            case "video_vip":
                user.mVideoVip = true;
                break;
            case "superlike":
                user.mSuperlikes += product.mAmount;
                break;
            case "boost":
                user.mBoosts += product.mAmount;
                break;
            case "credits":
                user.mCredits += product.mAmount;
                break;
            default:
                user.mCoins += product.mAmount;
                break;
        }
        return answer.put("result", true).put("refreshPanel", true)
                .put("flash", "Thank you! " + product.mTitle + " added to your account.")
                .put("totalUserSuperlikes", String.valueOf(user.mSuperlikes))
                .put("totalUserCoins", user.mCoins);
    }

    private JSONObject useBoost(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (user.mBoosts <= 0) {
            return BackendState.fail("You have no boosts left.");
        }
        user.mBoosts--;
        user.mBoostUntil = Math.max(user.mBoostUntil, System.currentTimeMillis()) + BOOST_DURATION;
        return BackendState.ok("Your profile is boosted for 30 minutes.").put("refreshPanel", true)
                .put("boost_count", user.mBoosts);
    }

    private JSONObject creditInfo(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        return new JSONObject().put("credits", user.mCredits)
                .put("user_photo", mState.profilePhotoUrl(user))
                .put("premium_info_big", "Promote your profile")
                .put("premium_info_small", "Be shown first for 30 minutes for " + PROMOTE_PRICE + " credits.")
                .put("show_go_up", user.mCredits >= PROMOTE_PRICE)
                .put("go_up", "Promote me")
                .put("confirmation_text", "Spend " + PROMOTE_PRICE + " credits to promote your profile?")
                .put("confirmation_yes", "Yes")
                .put("confirmation_no", "No")
                .put("dailyCreditInfo", "");
    }

    private JSONObject buyPromote(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (user.mCredits < PROMOTE_PRICE) {
            return BackendState.fail("You need " + PROMOTE_PRICE + " credits.");
        }
        user.mCredits -= PROMOTE_PRICE;
        user.mBoostUntil = Math.max(user.mBoostUntil, System.currentTimeMillis()) + BOOST_DURATION;
        return BackendState.ok("Your profile is promoted for 30 minutes.");
    }

    // ---- video chat

    static BackendState.Call waitingCall(BackendState state, BackendState.User user) {
        for (BackendState.Call call : state.mCalls.values()) {
            if (!call.mRandom && call.mCallee.equals(user.mId) && "ringing".equals(call.mState)) {
                if (System.currentTimeMillis() - call.mCreated > RING_TIMEOUT) {
                    call.mState = "missed";
                } else {
                    return call;
                }
            }
        }
        return null;
    }

    private boolean canPay(BackendState.User user) {
        return user.mVideoVip || user.mCoins >= COINS_PER_MINUTE;
    }

    private JSONObject callJson(BackendState.Call call, BackendState.User viewer) throws JSONException {
        BackendState.User other = mState.mUsers.get(call.mCaller.equals(viewer.mId) ? call.mCallee : call.mCaller);
        long end = call.mEnded > 0 ? call.mEnded : System.currentTimeMillis();
        return new JSONObject().put("channel_name", call.mChannel).put("call_id", call.mChannel)
                .put("state", call.mState).put("random", call.mRandom)
                .put("direction", call.mCaller.equals(viewer.mId) ? "outgoing" : "incoming")
                .put("user", mState.core(other, viewer))
                .put("date", BackendState.date(call.mCreated))
                .put("duration_seconds", call.mAnswered > 0 ? (end - call.mAnswered) / 1000 : 0)
                .put("coins_spent", call.mCoinsSpent);
    }

    private JSONObject videoChatConfig(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        return new JSONObject().put("enabled", true).put("coins_per_minute", COINS_PER_MINUTE)
                .put("user_coins", user.mCoins).put("is_vip", user.mVideoVip)
                .put("photo720", mState.profilePhotoUrl(user))
                .put("whatToShowOnCoinRunout", user.mVideoVip ? "none" : "coin_store")
                .put("promotion_callback_url", "videochat/promotion_seen")
                .put("ring_timeout_ms", RING_TIMEOUT);
    }

    private int onlineCount(BackendState.User viewer) {
        int n = 0;
        for (BackendState.User user : mState.activeUsers()) {
            if (user.online() && !user.mId.equals(viewer.mId)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject randomEntry(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        return new JSONObject().put("user_coins", user.mCoins).put("coins_per_minute", COINS_PER_MINUTE)
                .put("online_count", onlineCount(user)).put("searching_count", mState.mCallQueue.size())
                .put("can_start", canPay(user)).put("is_vip", user.mVideoVip)
                .put("gender", user.mSearchGender);
    }

    /** Pairs the user with a waiting one who fits both wishes, else keeps the user waiting. */
    private JSONObject search(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        for (BackendState.Call call : mState.mCalls.values()) {
            if (call.mRandom && call.mCallee.equals(user.mId) && "ringing".equals(call.mState)) {
                return new JSONObject().put("success", true).put("matched", true).put("call", callJson(call, user))
                        .put("channel_name", call.mChannel);
            }
        }
        if (!canPay(user)) {
            return BackendState.fail("You need " + COINS_PER_MINUTE + " coins for a video call.").put("code", -2);
        }
        int wanted = r.intParam("gender", -1);
        for (Map.Entry<String, Integer> entry : mState.mCallQueue.entrySet()) {
            BackendState.User other = mState.user(entry.getKey());
            if (other == null || other.mId.equals(user.mId) || mState.blocked(other.mId, user.mId)
                    || (wanted >= 0 && other.mGender != wanted) || (entry.getValue() >= 0 && user.mGender != entry.getValue())) {
                continue;
            }
            mState.mCallQueue.remove(other.mId);
            mState.mCallQueue.remove(user.mId);
            BackendState.Call call = new BackendState.Call(mState.randomKey(), user.mId, other.mId, true);
            mState.mCalls.put(call.mChannel, call);
            return new JSONObject().put("success", true).put("matched", true).put("call", callJson(call, user))
                    .put("channel_name", call.mChannel);
        }
        mState.mCallQueue.put(user.mId, wanted == 0 || wanted == 1 ? wanted : -1);
        return new JSONObject().put("success", true).put("matched", false).put("searching", true)
                .put("searching_count", mState.mCallQueue.size());
    }

    private JSONObject stopSearch(BackendRequest r) throws JSONException {
        return new JSONObject().put("success", mState.mCallQueue.remove(r.mUser.mId) != null);
    }

    private JSONObject directCall(BackendRequest r) throws JSONException {
        BackendState.User caller = r.mUser;
        BackendState.User callee = mState.find(r.arg(0));
        if (callee == null || callee.mId.equals(caller.mId) || mState.blocked(callee.mId, caller.mId)) {
            return BackendState.fail("You cannot call this user.");
        }
        if (!canPay(caller)) {
            return BackendState.fail("You need " + COINS_PER_MINUTE + " coins for a video call.").put("code", -2);
        }
        BackendState.Call call = new BackendState.Call(mState.randomKey(), caller.mId, callee.mId, false);
        mState.mCalls.put(call.mChannel, call);
        return new JSONObject().put("success", true).put("channel_name", call.mChannel).put("call", callJson(call, caller))
                .put("callee_online", callee.online());
    }

    private JSONObject callWaiting(BackendRequest r) throws JSONException {
        BackendState.Call call = waitingCall(mState, r.mUser);
        if (call == null) {
            return new JSONObject().put("have_call_waiting", false);
        }
        return new JSONObject().put("have_call_waiting", true).put("channel_name", call.mChannel)
                .put("call", callJson(call, r.mUser));
    }

    private BackendState.Call call(BackendRequest r, String channel) {
        BackendState.Call call = mState.mCalls.get(channel);
        return call != null && (call.mCaller.equals(r.mUser.mId) || call.mCallee.equals(r.mUser.mId)) ? call : null;
    }

    private JSONObject callState(BackendRequest r) throws JSONException {
        BackendState.Call call = call(r, r.arg(0));
        if (call == null) {
            return BackendState.fail("This call does not exist.");
        }
        waitingCall(mState, mState.mUsers.get(call.mCallee));
        return callJson(call, r.mUser).put("success", true);
    }

    private JSONObject answerCall(BackendRequest r) throws JSONException {
        BackendState.Call call = call(r, r.arg(0));
        if (call == null || !"ringing".equals(call.mState) || !call.mCallee.equals(r.mUser.mId)) {
            return BackendState.fail("This call is over.");
        }
        if (r.flag("accept")) {
            call.mState = "accepted";
            call.mAnswered = System.currentTimeMillis();
        } else {
            call.mState = "declined";
            call.mEnded = System.currentTimeMillis();
        }
        return callJson(call, r.mUser).put("success", true);
    }

    private JSONObject endCall(BackendRequest r) throws JSONException {
        BackendState.Call call = call(r, r.arg(0).isEmpty() ? r.param("channel_name") : r.arg(0));
        if (call == null) {
            return BackendState.fail("This call does not exist.");
        }
        if ("ringing".equals(call.mState)) {
            call.mState = call.mCaller.equals(r.mUser.mId) ? "cancelled" : "declined";
        } else if ("accepted".equals(call.mState)) {
            call.mState = "ended";
        }
        if (call.mEnded == 0) {
            call.mEnded = System.currentTimeMillis();
        }
        return callJson(call, r.mUser).put("success", true);
    }

    /** One minute of a call, paid by the caller (nothing for video VIPs). */
    private JSONObject payMinute(BackendRequest r) throws JSONException {
        BackendState.Call call = call(r, r.param("video_channel_name"));
        BackendState.User user = r.mUser;
        if (call == null || !call.mCaller.equals(user.mId) && !call.mRandom) {
            return new JSONObject().put("success", false).put("user_coins", user.mCoins)
                    .put("server_message", "This call does not exist.");
        }
        if ("ringing".equals(call.mState)) {
            call.mState = "accepted";
            call.mAnswered = System.currentTimeMillis();
        }
        if (!user.mVideoVip) {
            if (user.mCoins < COINS_PER_MINUTE) {
                return new JSONObject().put("success", false).put("user_coins", user.mCoins)
                        .put("server_message", "You are out of coins.");
            }
            user.mCoins -= COINS_PER_MINUTE;
            call.mCoinsSpent += COINS_PER_MINUTE;
        }
        call.mPaidMinutes++;
        return new JSONObject().put("success", true).put("user_coins", user.mCoins)
                .put("server_message", user.mVideoVip ? "" : COINS_PER_MINUTE + " coins for this minute");
    }

    private JSONObject callHistory(BackendRequest r) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.Call call : mState.mCalls.values()) {
            if ((call.mCaller.equals(r.mUser.mId) || call.mCallee.equals(r.mUser.mId))
                    && mState.user(call.mCaller.equals(r.mUser.mId) ? call.mCallee : call.mCaller) != null) {
                items.add(0, callJson(call, r.mUser));
            }
        }
        return BackendState.page(new JSONObject(), "calls", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject onlineUsers(BackendRequest r) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.User user : mState.activeUsers()) {
            if (user.online() && !user.mId.equals(r.mUser.mId) && !mState.blocked(user.mId, r.mUser.mId)) {
                items.add(mState.core(user, r.mUser));
            }
        }
        return BackendState.page(new JSONObject(), "users", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject reportCall(BackendRequest r) throws JSONException {
        BackendState.User other = mState.find(r.param("userId"));
        if (other == null) {
            return BackendState.fail("This user does not exist.");
        }
        mState.mReports.add(new String[]{r.mUser.mId, other.mId, "videochat: " + r.param("reason")});
        return BackendState.ok("Thank you. We will look into your report.");
    }

    /** Call events the app reports; the ones about a call's course update it. */
    private JSONObject serverEvent(BackendRequest r) throws JSONException {
        mState.record("videochat_event", r);
        String channel = r.has("chat_id") ? r.param("chat_id") : r.param("channel_name");
        BackendState.Call call = call(r, channel);
        if (call != null) {
            switch (r.param("event")) {
                case "VIDEO_CALL_START_SUCCESS":
                case "ACCEPT_MATCH_OTHER":
                    if ("ringing".equals(call.mState)) {
                        call.mState = "accepted";
                        call.mAnswered = System.currentTimeMillis();
                    }
                    break;
                case "REJECT_DIRECT_CALL":
                case "DECLINE_MATCH_OTHER":
                    call.mState = "declined";
                    call.mEnded = System.currentTimeMillis();
                    break;
                case "CANCEL_DIRECT_CALL":
                case "INVITATION_TIMED_OUT":
                    call.mState = "ringing".equals(call.mState) ? "missed" : call.mState;
                    call.mEnded = System.currentTimeMillis();
                    break;
                case "LEFT_CHANNEL_SELF":
                case "LEFT_CHANNEL_OTHER":
                    if ("accepted".equals(call.mState)) {
                        call.mState = "ended";
                        call.mEnded = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }
        return new JSONObject().put("success", true);
    }
}
