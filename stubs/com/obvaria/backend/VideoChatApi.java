// Stand-in for the app's backend server: video chat (random matching, direct calls, payment, history).
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Video chat as the app's VideoChatHelper, search screen and call screen ask for it. The server
 * hands out the signaling logins and the video channels with their tokens; the two apps talk to
 * each other over signaling (the Agora stand-ins) and report the course of a call as events.
 * <p>
 * Random chat: users who search wait in a queue and are paired with a waiting user who fits both
 * wishes (gender, region); the one who pairs them gets the match at once, the other on its next
 * search. Direct calls ring the callee, who finds the call through check_call (and the panel's
 * have_call_waiting). In a call between a man and a woman the man pays, else the one who started
 * it; the payer pays a minute's coins each interval (nothing for video VIPs) and the other side
 * earns points for it.
 */
final class VideoChatApi {

    private static final int COINS_PER_MINUTE = 10;
    private static final int POINTS_PER_MINUTE = 5;
    private static final int RING_SECONDS = 30;
    private static final long RING_TIMEOUT = (RING_SECONDS + 15) * 1000L;
    /** A match that nobody took up, and a call that nobody paid for, end after these. */
    private static final long MATCH_TIMEOUT = 60_000L;
    private static final long TALK_TIMEOUT = 3 * BackendState.MINUTE;
    /** A searcher who stopped asking leaves the queue after this. */
    private static final long QUEUE_TIMEOUT = 10_000L;
    private static final int RETRY_MS = 2000;
    private static final String SHOW_COIN = "coin";
    private static final String SHOW_VIDEO_VIP = "videoVip";

    private final BackendState mState;
    private final ShopApi mShop;

    VideoChatApi(BackendState state, ShopApi shop) {
        mState = state;
        mShop = shop;
    }

    void register(BackendServer server) {
        server.route("videochat/random_call_entry", true, this::randomCallEntry);
        server.route("videochat/change_search_criteria", true, this::changeSearchCriteria);
        server.route("videochat/search", true, this::search);
        server.route("videochat/stop_searching", true, this::stopSearching);
        server.route("videochat/check_call", true, this::checkCall);
        server.route("videochat/initiate_call", true, this::initiateCall);
        server.route("videochat/event", true, this::event);
        server.route("videochat/payment", true, this::payment);
        server.route("videochat/call_history", true, this::callHistory);
        server.route("videochat/online_users", true, this::onlineUsers);
        server.route("videochat/report_new", true, this::report);
        server.route("videochat/translate", true, r -> BackendState.fail("Translation is not available."));
    }

    // ---- calls

    /** The direct call ringing for the user that the user has not picked up yet, or null. */
    static BackendState.Call waitingCall(BackendState state, BackendState.User user) {
        for (BackendState.Call call : state.mCalls.values()) {
            if (!call.mRandom && call.mCallee.equals(user.mId) && "ringing".equals(call.mState) && !call.mDelivered
                    && System.currentTimeMillis() - call.mCreated < RING_TIMEOUT) {
                return call;
            }
        }
        return null;
    }

    /** The running call of the two users, or null. */
    static BackendState.Call talkingCall(BackendState state, String a, String b) {
        for (BackendState.Call call : state.mCalls.values()) {
            if (call.talking() && call.has(a) && call.has(b)) {
                return call;
            }
        }
        return null;
    }

    /** Ends the calls that rang, waited or ran unheard of for too long. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (BackendState.Call call : mState.mCalls.values()) {
            if ("ringing".equals(call.mState) && now - call.mCreated > RING_TIMEOUT) {
                call.end("missed");
            } else if ("matched".equals(call.mState) && now - call.mCreated > MATCH_TIMEOUT) {
                call.end("missed");
            } else if (call.talking() && now - call.mLastActive > TALK_TIMEOUT) {
                call.end("ended");
                call.mEnded = call.mLastActive;
            }
        }
        Iterator<Map.Entry<String, Long>> queue = mState.mCallQueue.entrySet().iterator();
        while (queue.hasNext()) {
            if (now - queue.next().getValue() > QUEUE_TIMEOUT) {
                queue.remove();
            }
        }
    }

    private boolean busy(BackendState.User user) {
        for (BackendState.Call call : mState.mCalls.values()) {
            if (call.has(user.mId) && (call.waiting() || call.talking())) {
                return true;
            }
        }
        return false;
    }

    private static boolean canPay(BackendState.User user) {
        return user.mVideoVip || user.mCoins >= COINS_PER_MINUTE;
    }

    /** Between a man and a woman the man pays, else the one who started the call. */
    private static BackendState.User payer(BackendState.User starter, BackendState.User other) {
        if (starter.mGender != other.mGender) {
            return starter.mGender == 0 ? starter : other;
        }
        return starter;
    }

    /** Women earn points in calls with men, so they are shown their points; others their coins. */
    private static String showType(BackendState.User user) {
        return user.mGender == 1 ? "points" : "coins";
    }

    private static String signalingName(BackendState.User user) {
        return "rtm-" + user.mId;
    }

    private String signalingToken(BackendState.User user) {
        if (user.mSignalingToken == null) {
            user.mSignalingToken = mState.randomKey();
        }
        return user.mSignalingToken;
    }

    private BackendState.Call newCall(BackendState.User starter, BackendState.User other, boolean random) {
        BackendState.Call call = new BackendState.Call(mState.randomKey(), mState.randomKey(), starter.mId, other.mId,
                payer(starter, other).mId, random, mState.randomKey(), mState.randomKey());
        mState.mCalls.put(call.mChannel, call);
        return call;
    }

    /** The user's call with this video channel or signaling code, or null. */
    private BackendState.Call call(BackendState.User user, String channel, String rtmCode) {
        BackendState.Call found = null;
        for (BackendState.Call call : mState.mCalls.values()) {
            if (call.has(user.mId) && ((!channel.isEmpty() && channel.equals(call.mChannel))
                    || (!rtmCode.isEmpty() && rtmCode.equals(call.mRtmCode)))) {
                found = call;
            }
        }
        return found;
    }

    // ---- JSON shapes

    /** The other side of the call as the viewer sees it, with the viewer's video token. */
    private JSONObject callInfo(BackendState.Call call, BackendState.User viewer) throws JSONException {
        BackendState.User other = mState.mUsers.get(call.other(viewer.mId));
        String photo = mState.profilePhotoUrl(other);
        return new JSONObject()
                .put("userId", other.mId)
                .put("username", other.mUsername)
                .put("displayName", other.displayName() + ", " + other.age())
                .put("realDisplayName", other.displayName())
                .put("photo", photo)
                .put("photo720", photo)
                .put("photo720Blurred", photo)
                .put("location", mState.locationText(other))
                .put("extraInfo", other.mStatus)
                .put("signalingUsername", signalingName(other))
                .put("videoChannel", call.mChannel)
                .put("videoToken", call.mCaller.equals(viewer.mId) ? call.mCallerToken : call.mCalleeToken)
                .put("lang", "")
                .put("isSubscribed", other.mSubscribed)
                .put("isVerified", other.verified())
                .put("liked", mState.likes(viewer.mId, other.mId));
    }

    /** The rules of one call, the same for both sides. */
    private JSONObject configuration(BackendState.Call call) throws JSONException {
        return new JSONObject()
                .put("payerUserId", BackendState.toInt(call.mPayer, 0))
                .put("videoStartDelay", 5)
                .put("videoCoinDialogTimeout", 10)
                .put("videoStartPaymentDelay", 30)
                .put("videoPaymentGraceTimeout", 5)
                .put("videoPaymentInterval", 60)
                .put("videoCoinPaymentAmount", COINS_PER_MINUTE)
                .put("videoStartTimeout", 20)
                .put("videoFreezeTimeout", 10)
                .put("videoReportOnExitTimeout", 30)
                .put("whatToShowOnCoinRunout", SHOW_COIN)
                .put("defaultCoinPackage", mShop.coinPackageFor(COINS_PER_MINUTE))
                .put("startupSystemMessage", call.mRandom
                        ? "The first 30 seconds are free. Then a minute costs " + COINS_PER_MINUTE + " coins."
                        : "A minute costs " + COINS_PER_MINUTE + " coins.")
                .put("screenCaptureOtherSideInfoText", "")
                .put("sendGiftButtonEnabled", true)
                .put("speechToTextEnabled", true)
                .put("autoStart", false);
    }

    private int onlineCount(BackendState.User viewer) {
        int n = 0;
        for (BackendState.User user : mState.activeUsers()) {
            if (user.online() && !user.mId.equals(viewer.mId) && !mState.blocked(user.mId, viewer.mId)) {
                n++;
            }
        }
        return n;
    }

    private boolean historyEmpty(BackendState.User user) {
        for (BackendState.Call call : mState.mCalls.values()) {
            if (call.has(user.mId) && (!call.mRandom || call.mAnswered > 0)) {
                return false;
            }
        }
        return true;
    }

    /** What the ready screen of random chat shows: balance, signaling login, criteria and their price. */
    private JSONObject entry(BackendState.User user) throws JSONException {
        boolean vip = user.mVideoVip;
        boolean pays = user.mGender != 1;
        String price = vip ? "free with your video VIP" : COINS_PER_MINUTE + " coins a minute";
        String earn = "you earn " + POINTS_PER_MINUTE + " points a minute";
        String photo = mState.profilePhotoUrl(user);
        String topUp = pays && !canPay(user) ? "Top up your coins to start video calls." : "";
        JSONArray countries = new JSONArray();
        for (String name : BackendState.COUNTRIES.values()) {
            countries.put(name);
        }
        return new JSONObject()
                .put("success", true)
                .put("signalingUsername", signalingName(user))
                .put("signalingToken", signalingToken(user))
                .put("coins", user.mCoins)
                .put("points", String.valueOf(user.mPoints))
                .put("showType", showType(user))
                .put("isVideoChatVip", vip)
                .put("genderSelection", user.mVideoGender)
                .put("canSelectFemale", vip)
                .put("canSelectMale", vip)
                .put("genderChangeRequiredCoin", vip ? 0 : COINS_PER_MINUTE)
                .put("femaleChargeMessage", "Only women: " + (user.mGender == 0 ? price : earn))
                .put("maleChargeMessage", "Only men: " + (user.mGender == 0 ? price : "calls with men are free, " + earn))
                .put("bothChargeMessage", "Everyone: " + (pays ? price : "calls with men are free, " + earn))
                .put("selectedRegion", user.mVideoRegion)
                .put("countries", countries)
                .put("photo720", photo)
                .put("photo720Blurred", photo)
                .put("topUpMessage", topUp)
                .put("hideTopUpMessage", topUp.isEmpty())
                .put("showDialogTimeout", 15)
                .put("callInvitationDelayMS", 500)
                .put("entryOnlineUsersVisible", onlineCount(user) > 0)
                .put("historyEmpty", historyEmpty(user))
                .put("showVIPDialog", pays && !vip)
                .put("showPromotionDialog", false)
                .put("promotionDialogCallbackUrl", "")
                .put("oneTimeDialogButtonText", "I agree")
                .put("oneTimeDialogWarningText", "Be kind. People you call can report you, and the call screen can be recorded for the report.");
    }

    /** The waiting screen of a direct call for one side: the other user, the viewer's login and balance. */
    private JSONObject waitingInfo(BackendState.Call call, BackendState.User viewer) throws JSONException {
        BackendState.User other = mState.mUsers.get(call.other(viewer.mId));
        boolean callee = call.mCallee.equals(viewer.mId);
        boolean payer = call.mPayer.equals(viewer.mId);
        long elapsed = (System.currentTimeMillis() - call.mCreated) / 1000;
        String photo = mState.profilePhotoUrl(other);
        String description = payer ? viewer.mVideoVip ? "Your video VIP covers this call."
                : "A minute costs <b>" + COINS_PER_MINUTE + " coins</b>."
                : "You earn <b>" + POINTS_PER_MINUTE + " points</b> a minute.";
        return new JSONObject()
                .put("rtmChannelCode", call.mRtmCode)
                .put("signalingUsername", signalingName(viewer))
                .put("signalingToken", signalingToken(viewer))
                .put("matchSignalingUsername", callee ? signalingName(other) : "")
                .put("userCoins", String.valueOf(viewer.mCoins))
                .put("userPoints", String.valueOf(viewer.mPoints))
                .put("showType", showType(viewer))
                .put("isVideoChatVip", viewer.mVideoVip)
                .put("userId", BackendState.toInt(other.mId, 0))
                .put("displayName", other.displayName())
                .put("photo", photo)
                .put("location", mState.locationText(other))
                .put("isVerified", other.verified())
                .put("isSubscribed", other.mSubscribed)
                .put("waitDuration", Math.max(1, RING_SECONDS - elapsed))
                .put("callInvitationDelayMS", 500)
                .put("isFakeCall", false)
                .put("hangUpDialogShownOnUserClose", true)
                .put("onlineUsersShown", true)
                .put("randomChatShown", true)
                .put("dialogImage", photo)
                .put("dialogHeader", callee ? "The call is over" : "No answer")
                .put("dialogExplanation", "Meet the people who are online now, or try random video chat.")
                .put("dialogButtonText", "OK")
                .put("topDescriptionText", description)
                .put("topDescriptionType", payer ? "coins" : "points");
    }

    // ---- random chat

    private JSONObject randomCallEntry(BackendRequest r) throws JSONException {
        expire();
        return entry(r.mUser);
    }

    /** gender (-1 any, 0 men, 1 women; other than any for video VIPs only) and region ("all" or a country code). */
    private JSONObject changeSearchCriteria(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        int gender = r.intParam("gender", -1);
        if (gender != 0 && gender != 1) {
            gender = -1;
        }
        if (gender != -1 && !user.mVideoVip) {
            return BackendState.fail("Only video chat VIPs can choose whom they meet.");
        }
        String region = r.param("region");
        if (!region.isEmpty() && !"all".equals(region) && !BackendState.COUNTRIES.containsKey(region)) {
            return BackendState.fail("This region is not available.");
        }
        user.mVideoGender = gender;
        if (!region.isEmpty()) {
            user.mVideoRegion = region;
        }
        return entry(user);
    }

    private static boolean wants(BackendState.User user, BackendState.User other) {
        return (user.mVideoGender == -1 || other.mGender == user.mVideoGender)
                && ("all".equals(user.mVideoRegion) || user.mVideoRegion.equals(other.mCountry));
    }

    private JSONObject match(BackendState.Call call, BackendState.User viewer) throws JSONException {
        return new JSONObject().put("success", true).put("match", new JSONObject()
                .put("callInfo", callInfo(call, viewer))
                .put("callConfiguration", configuration(call))
                .put("rtmChannelCode", call.mRtmCode)
                .put("useRtmChannelCode", true));
    }

    /**
     * One turn of the search: a match someone else made for the user, else a new one with a
     * waiting user, else the user waits (and asks again after retryAfterMs).
     */
    private JSONObject search(BackendRequest r) throws JSONException {
        expire();
        BackendState.User user = r.mUser;
        for (BackendState.Call call : mState.mCalls.values()) {
            if (call.mRandom && call.mCallee.equals(user.mId) && "matched".equals(call.mState) && !call.mDelivered) {
                call.mDelivered = true;
                mState.mCallQueue.remove(user.mId);
                return match(call, user);
            }
        }
        if (user.mVideoGender != -1 && !user.mVideoVip) {
            return BackendState.fail("Choosing whom you meet is for video chat VIPs.").put("showDialog", SHOW_VIDEO_VIP);
        }
        if (user.mGender != 1 && !canPay(user)) {
            return BackendState.fail("You need " + COINS_PER_MINUTE + " coins for a video call.")
                    .put("showDialog", SHOW_COIN);
        }
        for (String otherId : new ArrayList<>(mState.mCallQueue.keySet())) {
            BackendState.User other = mState.user(otherId);
            if (other == null || other.mId.equals(user.mId) || mState.blocked(other.mId, user.mId)
                    || !wants(user, other) || !wants(other, user) || !canPay(payer(user, other))) {
                continue;
            }
            mState.mCallQueue.remove(other.mId);
            mState.mCallQueue.remove(user.mId);
            return match(newCall(user, other, true), user);
        }
        mState.mCallQueue.put(user.mId, System.currentTimeMillis());
        return new JSONObject().put("success", true).put("retryAfterMs", RETRY_MS)
                .put("searching_count", mState.mCallQueue.size());
    }

    /** Leaves the queue; a match made for the user that the user has not seen yet is called off. */
    private JSONObject stopSearching(BackendRequest r) throws JSONException {
        mState.mCallQueue.remove(r.mUser.mId);
        for (BackendState.Call call : mState.mCalls.values()) {
            if (call.mRandom && call.mCallee.equals(r.mUser.mId) && "matched".equals(call.mState) && !call.mDelivered) {
                call.end("cancelled");
            }
        }
        return new JSONObject().put("success", true);
    }

    // ---- direct calls

    /** The call ringing for the user, handed over once, with the callee's and the caller's view of it. */
    private JSONObject checkCall(BackendRequest r) throws JSONException {
        expire();
        BackendState.User user = r.mUser;
        BackendState.Call call = waitingCall(mState, user);
        if (call == null) {
            return new JSONObject().put("success", true);
        }
        call.mDelivered = true;
        BackendState.User caller = mState.mUsers.get(call.mCaller);
        JSONObject configuration = configuration(call);
        JSONObject info = waitingInfo(call, user)
                .put("callInfoMe", callInfo(call, user))
                .put("callInfoMatch", callInfo(call, caller).put("config", configuration))
                .put("callConfiguration", configuration)
                .put("showDialogOnAcceptCall", call.mPayer.equals(user.mId) && !canPay(user) ? SHOW_COIN : "");
        return new JSONObject().put("success", true).put("call", info);
    }

    /** userId, source: rings the user when the caller may call; else says what is missing. */
    private JSONObject initiateCall(BackendRequest r) throws JSONException {
        expire();
        BackendState.User caller = r.mUser;
        BackendState.User callee = mState.user(r.param("userId"));
        if (callee == null || callee.mId.equals(caller.mId) || mState.blocked(callee.mId, caller.mId)) {
            return BackendState.fail("You cannot call this user.");
        }
        if (busy(caller)) {
            return BackendState.fail("You are in another call.");
        }
        if (busy(callee)) {
            return BackendState.fail(callee.displayName() + " is in another call right now.");
        }
        if (payer(caller, callee) == caller && !canPay(caller)) {
            return BackendState.fail("You need " + COINS_PER_MINUTE + " coins for a video call.")
                    .put("showDialog", SHOW_COIN).put("requiredCoins", COINS_PER_MINUTE).put("userCoins", caller.mCoins);
        }
        BackendState.Call call = newCall(caller, callee, false);
        return new JSONObject().put("success", true).put("caller", waitingInfo(call, caller));
    }

    // ---- the course of a call

    /** What the screens report; the events about a call's course update it. */
    private JSONObject event(BackendRequest r) throws JSONException {
        mState.record("videochat_event", r);
        BackendState.Call call = call(r.mUser, r.param("channel_name"), r.param("rtm_channel_code"));
        if (call == null) {
            return new JSONObject().put("success", true);
        }
        switch (r.param("event")) {
            case "accept_direct_call":
            case "video_call_start_success":
                if (call.waiting()) {
                    call.answer();
                }
                break;
            case "reject_direct_call":
            case "decline_match_self":
            case "decline_match_other":
                if (call.waiting()) {
                    call.end("declined");
                }
                break;
            case "cancel_direct_call":
                if (call.waiting()) {
                    call.end(call.mCaller.equals(r.mUser.mId) && System.currentTimeMillis() - call.mCreated
                            < RING_SECONDS * 1000L ? "cancelled" : "missed");
                }
                break;
            case "invitation_timed_out":
            case "dialog_timed_out_self":
            case "dialog_timed_out_other":
                if (call.waiting()) {
                    call.end("missed");
                }
                break;
            case "left_channel_self":
            case "left_channel_other":
            case "call_remote_user_did_offline":
            case "call_remote_user_did_not_pay_in_time":
            case "call_payment_not_enough_coins":
            case "call_payment_failed":
            case "call_rtm_disconnected":
            case "call_other_error":
            case "video_timeout_other":
                if (call.talking()) {
                    call.end("ended");
                } else if (call.waiting()) {
                    call.end("cancelled");
                }
                break;
            default:
                break;
        }
        return new JSONObject().put("success", true);
    }

    /**
     * video_channel_name: one interval of the call, paid by its payer (nothing for video VIPs);
     * the other side earns its points, told in server_message for the app to forward.
     */
    private JSONObject payment(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        BackendState.Call call = mState.mCalls.get(r.param("video_channel_name"));
        if (call == null || !call.has(user.mId)) {
            return BackendState.fail("This call does not exist.").put("user_coins", user.mCoins);
        }
        if (!call.mPayer.equals(user.mId)) {
            return BackendState.fail("The other side pays for this call.").put("user_coins", user.mCoins);
        }
        if (!call.waiting() && !call.talking()) {
            return BackendState.fail("This call is over.").put("user_coins", user.mCoins);
        }
        if (!user.mVideoVip) {
            if (user.mCoins < COINS_PER_MINUTE) {
                return BackendState.fail("You are out of coins.").put("user_coins", user.mCoins);
            }
            user.mCoins -= COINS_PER_MINUTE;
            call.mCoinsSpent += COINS_PER_MINUTE;
        }
        if (call.waiting()) {
            call.answer();
        }
        call.mLastActive = System.currentTimeMillis();
        call.mPaidMinutes++;
        mState.mUsers.get(call.other(user.mId)).mPoints += POINTS_PER_MINUTE;
        JSONObject toOther = new JSONObject().put("type", "earned_point").put("earned_points", POINTS_PER_MINUTE)
                .put("hidePointsEarnedText", false);
        return new JSONObject().put("success", true).put("user_coins", user.mCoins)
                .put("server_message", toOther.toString());
    }

    // ---- lists and reports

    /**
     * videochat/call_history/{mode}/{page}: direct calls and the random calls that took place, newest
     * first; mode 1 only the calls the viewer missed, mode 2 only those with the viewer's matches,
     * any other mode all of them.
     */
    private JSONObject callHistory(BackendRequest r) throws JSONException {
        expire();
        BackendState.User viewer = r.mUser;
        int mode = r.intArg(0, 0);
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.Call call : mState.mCalls.values()) {
            BackendState.User other = mState.user(call.other(viewer.mId));
            if (!call.has(viewer.mId) || other == null || (call.mRandom && call.mAnswered == 0)
                    || (mode == 2 && !mState.matched(viewer.mId, other.mId))) {
                continue;
            }
            String type = call.mCaller.equals(viewer.mId) ? "outgoing" : call.mAnswered == 0 ? "missed" : "incoming";
            if (mode == 1 && !"missed".equals(type)) {
                continue;
            }
            long end = call.mEnded > 0 ? call.mEnded : System.currentTimeMillis();
            items.add(0, new JSONObject()
                    .put("id", other.mId)
                    .put("username", other.mUsername)
                    .put("display_name", other.displayName())
                    .put("photo_src", mState.profilePhotoUrl(other))
                    .put("call_type", type)
                    .put("date_text", BackendState.ago(call.mCreated))
                    .put("duration", call.mAnswered > 0 ? (int) ((end - call.mAnswered) / 1000) : 0)
                    .put("online", other.online())
                    .put("can_be_called", !mState.blocked(viewer.mId, other.mId)));
        }
        return BackendState.page(new JSONObject(), "calls", items, r.intArg(1, 0), BackendState.PAGE_SIZE);
    }

    /** videochat/online_users/{page}: the users online now. */
    private JSONObject onlineUsers(BackendRequest r) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.User user : mState.activeUsers()) {
            if (user.online() && !user.mId.equals(r.mUser.mId) && !mState.blocked(user.mId, r.mUser.mId)) {
                items.add(mState.core(user, r.mUser).put("location", mState.locationText(user)));
            }
        }
        return BackendState.page(new JSONObject(), "users", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    /** userId, channelName, reason, photos_base64 (screenshots of the call). */
    private JSONObject report(BackendRequest r) throws JSONException {
        BackendState.User other = mState.user(r.param("userId"));
        if (other == null) {
            return BackendState.fail("This user does not exist.");
        }
        int screenshots = 0;
        try {
            screenshots = new JSONArray(r.has("photos_base64") ? r.param("photos_base64") : "[]").length();
        } catch (JSONException ignored) {
            // Reported without screenshots.
        }
        mState.record("videochat_report", r);
        mState.mReports.add(new String[]{r.mUser.mId, other.mId, "videochat: " + r.param("reason"),
                r.param("channelName") + ", " + screenshots + " screenshots"});
        return BackendState.ok("Thank you. We will look into your report.");
    }
}
