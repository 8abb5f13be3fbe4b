// Stand-in for the app's backend server: gifts, coins, points, offers, rewards and payments.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift catalogue and sending (costs coins, reaches the receiver, who accepts or declines;
 * during a video call it turns into points for the receiver at once), gift history, exchanging
 * the received gifts for points, the verification gift redemption asks for, offers bought with
 * points and their history, the daily reward, the store pages and the purchase report, boosts
 * and promotion.
 * <p>
 * A purchase is credited only when its token starts with {@code test-purchase-}, the form of the
 * tokens the billing stand-in's test-only record method hands out, and only once per token.
 */
final class ShopApi {

    static final String PURCHASE_TOKEN_PREFIX = "test-purchase-";
    private static final int PROMOTE_PRICE = 100;
    private static final long BOOST_DURATION = 30 * BackendState.MINUTE;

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

    /** One redemption: received gifts exchanged for points, or an offer bought with points. */
    private static final class Redemption {
        final String mUser;
        final String mTitle;
        final String mImage;
        final String mDetail;
        final String mOfferId;
        final long mTime = System.currentTimeMillis();
        boolean mPending;

        Redemption(String user, String title, String image, String detail, String offerId, boolean pending) {
            mUser = user;
            mTitle = title;
            mImage = image;
            mDetail = detail;
            mOfferId = offerId;
            mPending = pending;
        }
    }

    private final BackendState mState;
    private final PeopleApi mPeople;
    private final Map<String, Product> mProducts = new LinkedHashMap<>();
    private final Map<String, Offer> mOffers = new LinkedHashMap<>();
    private final List<Redemption> mRedemptions = new ArrayList<>();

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
        server.route("gift/send_videochat", true, this::sendVideoChatGift);
        server.route("gift/pending", true, this::pending);
        server.route("gift/accept", true, r -> answerGift(r, true));
        server.route("gift/decline", true, r -> answerGift(r, false));
        server.route("gift/history", true, this::giftHistory);
        server.route("gift/redeem_list", true, this::redeemList);
        server.route("gift/redeem", true, this::redeemGifts);
        server.route("gift/redemption_history", true, this::redemptionHistory);
        server.route("gift/verification", true, this::giftVerification);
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
    }

    private String image(String name, int rgb) {
        return mState.image(name, rgb);
    }

    /**
     * The smallest coin package that covers the missing coins, else the largest one: what the
     * app buys in place during a video call.
     */
    String coinPackageFor(int missing) {
        Product chosen = null;
        for (Product product : mProducts.values()) {
            if ("coins".equals(product.mKind)) {
                chosen = product;
                if (product.mAmount >= missing) {
                    break;
                }
            }
        }
        return chosen == null ? "" : chosen.mId;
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
                    String image = state.giftImage(gift.mGift);
                    entry = new JSONObject().put("id", gift.mGift.mId).put("title", gift.mGift.mTitle)
                            .put("image", image).put("image_url", image)
                            .put("price", String.valueOf(gift.mGift.mPrice)).put("count", 0);
                    byGift.put(gift.mGift.mId, entry);
                }
                entry.put("count", entry.getInt("count") + 1);
            }
        }
        return new JSONArray(byGift.values());
    }

    /** Accepted gifts of the user not exchanged yet. */
    private List<BackendState.GiftSent> redeemable(BackendState.User user) {
        List<BackendState.GiftSent> list = new ArrayList<>();
        for (BackendState.GiftSent gift : mState.mGiftsSent) {
            if (gift.mTo.equals(user.mId) && Boolean.TRUE.equals(gift.mAccepted) && !gift.mRedeemed) {
                list.add(gift);
            }
        }
        return list;
    }

    /** The points one received gift brings: half its price. */
    private static int points(BackendState.Gift gift) {
        return gift.mPrice / 2;
    }

    private JSONObject giftJson(BackendState.Gift gift) throws JSONException {
        return new JSONObject().put("id", gift.mId).put("title", gift.mTitle).put("image", mState.giftImage(gift))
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

    /** The refusal when the sender's coins don't cover the gift: the price and what is missing. */
    private JSONObject notEnoughCoins(BackendState.User sender, BackendState.Gift gift) throws JSONException {
        return BackendState.fail("You need " + gift.mPrice + " coins to send this gift.").put("code", -2)
                .put("notEnoughCoins", true).put("requiredCoins", gift.mPrice)
                .put("coinPackageSku", coinPackageFor(gift.mPrice - sender.mCoins))
                .put("totalUserCoins", sender.mCoins);
    }

    /** gift/send/{userId}: costs the gift's price; the receiver gets it as a chat message to accept. */
    private JSONObject sendGift(BackendRequest r) throws JSONException {
        BackendState.User sender = r.mUser;
        BackendState.User receiver = mState.find(r.arg(0));
        BackendState.Gift gift = mState.mGifts.get(r.has("gift_id") ? r.param("gift_id") : r.param("giftId"));
        if (receiver == null || receiver.mId.equals(sender.mId) || mState.blocked(receiver.mId, sender.mId)) {
            return BackendState.fail("You cannot send gifts to this user.").put("code", -1);
        }
        if (gift == null || gift.mVideoChat) {
            return BackendState.fail("This gift does not exist.").put("code", -1);
        }
        if (sender.mCoins < gift.mPrice) {
            return notEnoughCoins(sender, gift);
        }
        sender.mCoins -= gift.mPrice;
        BackendState.GiftSent sent = new BackendState.GiftSent(mState.newId(), gift, sender.mId, receiver.mId, r.param("text"));
        mState.mGiftsSent.add(sent);
        BackendState.Message message = mPeople.post(sender, receiver, "gift", gift.mTitle);
        mState.giftImage(gift);
        message.mFile = "gift-" + gift.mId + ".png";
        mState.event("gift", sender.mId, receiver.mId, sender.mId, sender.displayName() + " sent you a gift");
        return BackendState.ok("Your gift is sent to " + receiver.displayName() + ".").put("totalUserCoins", sender.mCoins)
                .put("gift_id", sent.mId);
    }

    /**
     * gift/send_videochat/{userId}: a video chat gift to the other side of a running call. The
     * receiver earns its points at once; server_message is what the app forwards to the receiver's
     * call screen.
     */
    private JSONObject sendVideoChatGift(BackendRequest r) throws JSONException {
        BackendState.User sender = r.mUser;
        BackendState.User receiver = mState.find(r.arg(0));
        BackendState.Gift gift = mState.mGifts.get(r.param("gift_id"));
        if (receiver == null || VideoChatApi.talkingCall(mState, sender.mId, receiver.mId) == null) {
            return BackendState.fail("You can send this gift only during a video call with this user.");
        }
        if (gift == null || !gift.mVideoChat) {
            return BackendState.fail("This gift does not exist.");
        }
        if (sender.mCoins < gift.mPrice) {
            return notEnoughCoins(sender, gift);
        }
        sender.mCoins -= gift.mPrice;
        int earned = points(gift);
        receiver.mPoints += earned;
        BackendState.GiftSent sent = new BackendState.GiftSent(mState.newId(), gift, sender.mId, receiver.mId, "");
        sent.mAccepted = true;
        sent.mRedeemed = true;
        mState.mGiftsSent.add(sent);
        String image = mState.giftImage(gift);
        JSONObject toReceiver = new JSONObject().put("type", "received_gift").put("earned_points", earned)
                .put("systemMessage", sender.displayName() + " sent you " + gift.mTitle + ". You earned :point points.")
                .put("giftImageUrl", image);
        return BackendState.ok("Your gift is sent.").put("totalUserCoins", sender.mCoins)
                .put("systemMessage", "You sent " + gift.mTitle + " to " + receiver.displayName() + ".")
                .put("giftImageUrl", image).put("server_message", toReceiver.toString());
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
                    .put("timeSent", BackendState.ago(gift.mTime)).put("giftImage", mState.giftImage(gift.mGift))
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
        return new JSONObject().put("gifts", gifts).put("items", gifts);
    }

    /** The received gifts not exchanged yet, one entry per kind with its count and the points each brings. */
    private JSONObject redeemList(BackendRequest r) throws JSONException {
        Map<String, JSONObject> byGift = new LinkedHashMap<>();
        for (BackendState.GiftSent gift : redeemable(r.mUser)) {
            JSONObject entry = byGift.get(gift.mGift.mId);
            if (entry == null) {
                entry = giftJson(gift.mGift).put("price", String.valueOf(points(gift.mGift))).put("count", 0);
                byGift.put(gift.mGift.mId, entry);
            }
            entry.put("count", entry.getInt("count") + 1);
        }
        return new JSONObject().put("items", new JSONArray(byGift.values())).put("points", r.mUser.mPoints);
    }

    /** Exchanges all received gifts not exchanged yet for points at once. */
    private JSONObject redeemGifts(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        List<BackendState.GiftSent> gifts = redeemable(user);
        if (gifts.isEmpty()) {
            return BackendState.fail("You have no gifts to exchange.").put("points", user.mPoints);
        }
        int points = 0;
        for (BackendState.GiftSent gift : gifts) {
            gift.mRedeemed = true;
            points += points(gift.mGift);
        }
        user.mPoints += points;
        String title = gifts.size() == 1 ? gifts.get(0).mGift.mTitle + " exchanged" : gifts.size() + " gifts exchanged";
        mRedemptions.add(new Redemption(user.mId, title, mState.giftImage(gifts.get(0).mGift), "+" + points + " points",
                null, false));
        return BackendState.ok("You exchanged " + gifts.size() + (gifts.size() == 1 ? " gift" : " gifts") + " for "
                + points + " points.").put("points", user.mPoints);
    }

    private JSONObject redemptionJson(Redemption redemption) throws JSONException {
        return new JSONObject().put("title", redemption.mTitle).put("image", redemption.mImage)
                .put("subheader", BackendState.date(redemption.mTime) + " - " + redemption.mDetail
                        + (redemption.mPending ? " - in progress" : ""));
    }

    /**
     * gift/redemption_history/{page}: the user's redemptions, the waiting ones first, then the
     * done ones, newest first; each page splits its share into "pending" and "processed".
     */
    private JSONObject redemptionHistory(BackendRequest r) throws JSONException {
        List<Redemption> ordered = new ArrayList<>();
        for (boolean pending : new boolean[]{true, false}) {
            for (int i = mRedemptions.size() - 1; i >= 0; i--) {
                Redemption redemption = mRedemptions.get(i);
                if (redemption.mUser.equals(r.mUser.mId) && redemption.mPending == pending) {
                    ordered.add(redemption);
                }
            }
        }
        int page = Math.max(0, r.intArg(0, 0));
        int from = page * BackendState.PAGE_SIZE;
        JSONArray pendingItems = new JSONArray();
        JSONArray processedItems = new JSONArray();
        for (int i = from; i < ordered.size() && i < from + BackendState.PAGE_SIZE; i++) {
            Redemption redemption = ordered.get(i);
            (redemption.mPending ? pendingItems : processedItems).put(redemptionJson(redemption));
        }
        return new JSONObject().put("pending", pendingItems).put("processed", processedItems)
                .put("next_page", from + BackendState.PAGE_SIZE < ordered.size() ? page + 1 : -1);
    }

    /**
     * What redeeming offers asks for: a confirmed e-mail address and a verification photo sent
     * (the user's part is done once it waits for review, as the verification screen has it).
     */
    static boolean giftVerified(BackendState.User user) {
        return user.mEmailConfirmed && (user.mVerifications.contains("photo") || user.mPhotoVerificationPending);
    }

    private JSONObject giftVerification(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        String photoState = user.mVerifications.contains("photo") ? "verified"
                : user.mPhotoVerificationPending ? "pending" : "none";
        return new JSONObject()
                .put("email", user.mEmail == null ? "" : user.mEmail)
                .put("email_verified", user.mEmailConfirmed)
                .put("phone_verified", user.mVerifications.contains("phone"))
                .put("photo_verification_state", photoState)
                .put("photo_verification_sample_image", image("verification-sample", 0x5C6BC0));
    }

    /**
     * Mails a confirmation link to the address sent; a new address replaces the user's one and
     * is unconfirmed until the link is followed.
     */
    private JSONObject verificationEmail(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        String email = r.param("email");
        JSONObject failure = mState.emailFailure(user, email);
        if (failure != null) {
            return failure;
        }
        if (!email.equalsIgnoreCase(user.mEmail)) {
            user.mEmail = email;
            user.mEmailConfirmed = false;
        } else if (user.mEmailConfirmed) {
            return BackendState.fail("Your e-mail address is already confirmed.");
        }
        mState.record("verification_email", r);
        return BackendState.ok("We sent a verification link to " + email + ".");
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
        for (Redemption redemption : mRedemptions) {
            if (redemption.mUser.equals(user.mId) && redemption.mOfferId != null) {
                JSONObject json = new JSONObject().put("title", redemption.mTitle)
                        .put("date", BackendState.date(redemption.mTime));
                (redemption.mPending ? pendingList : processed).put(json);
            }
        }
        boolean verified = giftVerified(user);
        return new JSONObject().put("points", user.mPoints).put("verified", verified)
                .put("verify_button_clickable", !verified).put("items", items)
                .put("history", new JSONObject().put("pending", pendingList).put("processed", processed));
    }

    private JSONObject redeemOffer(BackendRequest r) throws JSONException {
        Offer offer = mOffers.get(r.arg(0));
        BackendState.User user = r.mUser;
        if (offer == null) {
            return BackendState.fail("This offer does not exist.");
        }
        if (!giftVerified(user)) {
            return BackendState.fail("Please verify your e-mail address and photo to redeem offers.");
        }
        if (user.mPoints < offer.mPoints) {
            return BackendState.fail("You need " + offer.mPoints + " points for this offer.");
        }
        user.mPoints -= offer.mPoints;
        user.mCoins += offer.mCoins;
        mRedemptions.add(new Redemption(user.mId, offer.mTitle, image("offer-" + offer.mId, 0x43A047),
                "-" + offer.mPoints + " points", offer.mId, offer.mCoins == 0));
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
                    .put("pricePerBoostPostfix", priceUnit(kind))
                    .put("pricePerSuperlikePostfix", priceUnit(kind))
                    .put("gaLabel", product.mId);
            ids.put(item);
            first = false;
        }
        JSONObject pagerItem = new JSONObject().put("title", pageTitle(kind)).put("subTitle", pageSubtitle(kind))
                .put("circular", false).put("imageUrl", image("store-" + kind, 0xFFB300));
        JSONObject answer = new JSONObject().put("ids", ids)
                .put("closeButtonText", "No, thanks")
                .put("pageHeader", pageTitle(kind))
                .put("fyber_offer_wall_enabled", mState.choice(user, "fyber_offer_wall_enabled", false))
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
                    .put("page", user.boosted() ? "boost_active" : "boost_inactive");
            answer.put("boost_count", user.mBoosts);
        }
        return answer;
    }

    /**
     * The unit of the price each store shows: the price divided by price_divider (days of a
     * subscription) or by the count of super likes or boosts. The app joins it after a "/".
     */
    private static String priceUnit(String kind) {
        switch (kind) {
            case "superlike":
                return "super like";
            case "boost":
                return "boost";
            default:
                return "day";
        }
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
        coinStyle(items.getJSONObject(0));
        for (Product product : mProducts.values()) {
            if ("coins".equals(product.mKind)) {
                items.put(new JSONObject().put("id", product.mId).put("coinCount", product.mAmount)
                        .put("coinText", product.mAmount + " coins").put("priceText", product.mPrice)
                        .put("itemType", "purchasable").put("useCoinDrawable", true).put("promotion", "")
                        .put("titleText", product.mTitle));
                coinStyle(items.getJSONObject(items.length() - 1));
            }
        }
        JSONObject data = new JSONObject().put("coinAmountText", String.valueOf(user.mCoins)).put("items", items)
                .put("titleText", "Coins").put("titleTextColor", "#FF232328")
                .put("pager", new JSONArray().put(new JSONObject().put("titleText", "Coins")
                        .put("subTitleText", "Send gifts, unlock stories and make video calls")
                        .put("circular", false).put("imageUrl", image("store-coins", 0xFFB300))));
        return new JSONObject().put("data", data).put("totalUserCoins", user.mCoins)
                .put("free_coin_button_text", "Get free coins");
    }

    /** The colours the coin store paints each package card with. */
    private static void coinStyle(JSONObject item) throws JSONException {
        item.put("backgroundColor", "#FFFFFFFF").put("titleTextColor", "#FF232328")
                .put("subTitleTextColor", "#FF7D7D7D").put("priceBackgroundColor", "#FFFFB300")
                .put("priceColor", "#FFFFFFFF").put("oldPriceColor", "#FF9E9E9E")
                .put("promotionTextColor", "#FFFFFFFF");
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

}
