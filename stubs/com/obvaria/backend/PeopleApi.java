// Stand-in for the app's backend server: profiles, matching, discovery, people lists and messages.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Profiles (a viewed profile records a visit), swipe batches, likes, dislikes and super-likes (a
 * like both ways makes a match), search and suggestions, the people lists (likes, visitors,
 * matches, friends and requests, favorites, blocked users, notifications, news feed, wall) and the
 * message box, conversations and sending.
 */
final class PeopleApi {

    private static final int SWIPE_BATCH = 10;
    private static final int SHOWN_MESSAGES = 20;
    private static final String[] NEWS_TYPES = {"photo", "story", "status", "wall", "match"};

    private final BackendState mState;
    /** The last name search of each user; later pages of profile/search carry no search string. */
    private final Map<String, String> mLastSearch = new HashMap<>();
    /** Users already handed to each viewer in swipe batches; a batch never repeats them (the app asks again for more). */
    private final Map<String, java.util.Set<String>> mSwipeServed = new HashMap<>();

    PeopleApi(BackendState state) {
        mState = state;
    }

    void register(BackendServer server) {
        server.route("profile/api_profile", true, this::profile);
        server.route("profile/change_status", true, this::changeStatus);
        server.route("profile/profile_settings", true, this::profileSettings);
        server.route("android/search_friends_splash_views", true, this::splashViews);
        server.route("deleteprofile/waplog_request", true, this::deleteProfile);
        server.route("search/swipe", true, this::swipe);
        server.route("like/match_like", true, r -> like(r, false));
        server.route("like/match_super_like", true, r -> like(r, true));
        server.route("like/match_dislike", true, this::dislike);
        server.route("like/unlike", true, this::unlike);
        server.route("like/view_likes", true, this::likesList);
        server.route("like/inflate_json_view", true, this::hiddenItem);
        server.route("visitor/inflate_json_view", true, this::hiddenItem);
        server.route("visitor/view_visitors", true, this::visitors);
        server.route("android/matches", true, this::matches);
        server.route("profile/search_friends", true, this::meetNewFriends);
        server.route("profile/search", true, this::search);
        server.route("profile/search_friends_options", true, this::searchOptions);
        server.route("android/get_city_list_new", false, r -> cities(r.arg(0)));
        server.route("friend/get_all_suggestions", true, this::suggestions);
        server.route("friend/delete_suggestions", true, this::deleteSuggestion);
        server.route("friend/add", true, this::addFriend);
        server.route("friend/accept", true, r -> answerRequest(r, true));
        server.route("friend/reject", true, r -> answerRequest(r, false));
        server.route("friend/remove", true, this::removeFriend);
        server.route("friend/list", true, this::friends);
        server.route("friend/requests", true, this::friendRequests);
        server.route("favorite/people", true, this::favoritePeople);
        server.route("block/list", true, this::blockedUsers);
        server.route("report/block_report", true, this::blockReport);
        server.route("msg/start_conversation", true, this::startConversation);
        server.route("news/all", true, this::newsFeed);
        server.route("news/notifications", true, this::notifications);
        server.route("news/clear_notifications", true, this::clearNotifications);
        server.route("wall/view", true, this::wall);
        server.route("wall/share", true, this::share);
        server.route("wall/unshare", true, this::unshare);
        for (String list : new String[]{"likes", "visitors", "matches", "messages", "faf"}) {
            server.route("android/wmatch_" + list + "_header", true, r -> header(r, list));
        }
        server.route("msg/page", true, this::messageBox);
        server.route("msg/mark_all_as_read", true, this::markAllRead);
        server.route("msg/delete_multiple", true, this::deleteMultiple);
        server.route("msg/delete", true, this::deleteConversation);
        server.route("msg/compose_for_api", true, this::compose);
        server.route("msg/msg_read", true, this::readConversation);
        server.route("msg/send", true, this::send);
        server.route("msg/feedback", false, this::feedback);
    }

    // ---- counts for the panel

    static void putCounts(BackendState state, BackendState.User user, JSONObject into) throws JSONException {
        int visitors = 0;
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (BackendState.Visit visit : state.mVisits) {
            if (visit.mTo.equals(user.mId) && visit.mTime > user.mVisitorsCheckedAt && seen.add(visit.mFrom)
                    && state.user(visit.mFrom) != null) {
                visitors++;
            }
        }
        int messages = 0;
        for (BackendState.Conversation c : state.mConversations.values()) {
            if (c.has(user.mId) && c.unreadFor(user.mId) && c.visibleFor(user.mId)) {
                messages++;
            }
        }
        int requests = 0;
        for (BackendState.Friendship f : state.mFriendships) {
            if (f.mTo.equals(user.mId) && !f.mAccepted && state.user(f.mFrom) != null) {
                requests++;
            }
        }
        int likes = 0;
        int matches = 0;
        for (BackendState.User other : state.activeUsers()) {
            BackendState.Like like = state.like(other.mId, user.mId);
            if (like == null) {
                continue;
            }
            if (state.matched(user.mId, other.mId)) {
                if (state.matchTime(user.mId, other.mId) > user.mMatchesCheckedAt) {
                    matches++;
                }
            } else if (like.mTime > user.mLikesCheckedAt) {
                likes++;
            }
        }
        int notifications = 0;
        for (BackendState.Event e : state.mEvents) {
            if (user.mId.equals(e.mTo) && e.mTime > user.mNotificationsReadAt) {
                notifications++;
            }
        }
        into.put("visit_last_check_count", visitors)
                .put("new_message_count", messages)
                .put("friendrequest_last_check_count", requests)
                .put("suggestions_count", Math.min(99, suggestionCandidates(state, user).size()))
                .put("new_notification_count", notifications)
                .put("profile_like_count", likes)
                .put("new_matches", matches)
                .put("pendingGifts", ShopApi.pendingGifts(state, user).size());
    }

    // ---- profiles

    private BackendState.User other(BackendRequest r, int index) {
        BackendState.User user = mState.find(r.arg(index));
        return user == null || mState.blocked(user.mId, r.mUser.mId) && !user.mId.equals(r.mUser.mId) ? null : user;
    }

    private JSONObject profile(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.User user = mState.find(r.arg(0));
        if (user == null || mState.mBlocks.contains(BackendState.pair(user.mId, viewer.mId))) {
            return new JSONObject().put("success", "false").put("flash", "This profile is not available.");
        }
        boolean owner = user.mId.equals(viewer.mId);
        if (!owner) {
            mState.mVisits.add(new BackendState.Visit(viewer.mId, user.mId));
            mState.event("visit", viewer.mId, user.mId, viewer.mId, viewer.displayName() + " visited your profile");
        }
        JSONObject json = mState.core(user, viewer);
        JSONObject core = new JSONObject(json.toString());
        core.put("can_change_gender", owner)
                .put("birth_details", new JSONObject().put("year", user.mBirthYear)
                        .put("month", user.mBirthMonth).put("day", user.mBirthDay));
        JSONObject personal = new JSONObject();
        for (String key : new String[]{"interested_in", "looking_for", "eye_color", "hair_color", "relationship",
                "education", "height"}) {
            personal.put(key, BackendState.toInt(user.mPersonal.getOrDefault(key, "0"), 0));
        }
        for (String key : new String[]{"music", "tv_shows", "movies", "books", "info"}) {
            personal.put(key, user.mPersonal.getOrDefault(key, ""));
        }
        personal.put("status", user.mStatus);
        int friends = 0;
        for (BackendState.Friendship f : mState.mFriendships) {
            if (f.mAccepted && (f.mFrom.equals(user.mId) || f.mTo.equals(user.mId))) {
                friends++;
            }
        }
        int likeCount = 0;
        for (BackendState.User u : mState.activeUsers()) {
            if (mState.likes(u.mId, user.mId)) {
                likeCount++;
            }
        }
        boolean photosHidden = !owner && user.mPrivacy.getOrDefault("privacy_photos", 0) == 1
                && !mState.friends(user.mId, viewer.mId) && !mState.matched(user.mId, viewer.mId);
        JSONArray photos = new JSONArray();
        if (!photosHidden) {
            for (String id : user.mPhotoIds) {
                photos.put(MediaApi.photoJson(mState, mState.mPhotos.get(id), viewer));
            }
        }
        JSONArray stories = new JSONArray();
        for (BackendState.Story story : mState.mStories.values()) {
            if (story.mOwner.equals(user.mId) && story.live()) {
                stories.put(MediaApi.storyJson(mState, story, viewer));
            }
        }
        JSONArray verifications = new JSONArray();
        // The app's type names; "google" and "phone" are the stored methods behind two of them.
        for (String type : new String[]{"google_plus", "twitter", "verify_kit", "email", "photo"}) {
            String method = "google_plus".equals(type) ? "google" : "verify_kit".equals(type) ? "phone" : type;
            boolean done = "email".equals(type) ? user.mEmailConfirmed : user.mVerifications.contains(method);
            verifications.put(new JSONObject().put("type", type).put("friend_count", 0).put("verified", done)
                    .put("pending", "photo".equals(type) && user.mPhotoVerificationPending));
        }
        String verificationText = user.verified() ? "Verified with " + String.join(", ", user.mVerifications) : "Not verified";
        core.put("friend_count", friends)
                .put("like_count", likeCount)
                .put("liked", mState.likes(viewer.mId, user.mId))
                .put("friendship_status", mState.friendshipStatus(viewer.mId, user.mId))
                .put("extended_verified", user.mVerifications.contains("photo"))
                .put("verification_text", verificationText)
                .put("last_seen", BackendState.ago(user.mLastSeen))
                .put("photo_privacy", photosHidden)
                .put("photo_privacy_text", photosHidden ? user.displayName() + " shares photos only with friends and matches." : "");
        List<BackendState.GiftSent> pending = ShopApi.pendingGifts(mState, user);
        JSONArray gifts = ShopApi.giftCounts(mState, user);
        int ownedGifts = 0;
        for (int i = 0; i < gifts.length(); i++) {
            ownedGifts += gifts.getJSONObject(i).optInt("count");
        }
        return json.put("success", true)
                .put("is_owner", owner)
                .put("user", core)
                .put("personalinfo_array", personal)
                .put("status", user.mStatus)
                .put("friend_count", friends)
                .put("like_count", likeCount)
                .put("profile_photo", mState.profilePhotoUrl(user))
                .put("photos", photos)
                .put("photo_privacy", photosHidden)
                .put("photo_privacy_text", photosHidden ? user.displayName() + " shares photos only with friends and matches." : "")
                .put("extended_verified", user.mVerifications.contains("photo"))
                .put("verification_text", verificationText)
                .put("verification_items", verifications)
                .put("gifts", gifts)
                .put("owned_gift_count", ownedGifts)
                .put("pending_gift_count", owner ? pending.size() : 0)
                .put("stories", stories)
                .put("owned_story_count", stories.length())
                .put("add_story_enabled", owner)
                .put("required_coin_to_add_video", owner ? MediaApi.storyCoins(user) : 0)
                .put("existing_coin", owner ? user.mCoins : 0)
                .put("email", owner && user.mEmail != null ? user.mEmail : "");
    }

    private JSONObject changeStatus(BackendRequest r) throws JSONException {
        r.mUser.mStatus = r.param("status");
        if (!r.mUser.mStatus.isEmpty()) {
            mState.event("status", r.mUser.mId, "", r.mUser.mId, r.mUser.displayName() + ": " + r.mUser.mStatus);
        }
        return BackendState.ok("Your status is saved.");
    }

    private JSONObject profileSettings(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        int year = r.intParam("birth", user.mBirthYear);
        int month = r.intParam("month", user.mBirthMonth);
        int day = r.intParam("day", user.mBirthDay);
        if (AccountApi.ageOf(new int[]{year, month, day}) < 18) {
            return BackendState.fail("You must be at least 18 years old.");
        }
        if (r.mParams.containsKey("namesurname")) {
            user.mNameSurname = r.param("namesurname");
        }
        int gender = r.intParam("gender", user.mGender);
        if (gender == 0 || gender == 1) {
            user.mGender = gender;
        }
        user.mBirthYear = year;
        user.mBirthMonth = month;
        user.mBirthDay = day;
        for (String key : new String[]{"looking_for", "interested_in", "relationship", "education", "height",
                "eye_color", "hair_color", "music", "tv_shows", "movies", "books", "info"}) {
            if (r.mParams.containsKey(key)) {
                user.mPersonal.put(key, r.param(key));
            }
        }
        if (r.mParams.containsKey("status")) {
            user.mStatus = r.param("status");
        }
        return BackendState.ok("Your profile is saved.");
    }

    private JSONObject splashViews(BackendRequest r) throws JSONException {
        JSONArray ids = new JSONArray(r.has("photoOwnerIds") ? r.param("photoOwnerIds") : "[]");
        for (int i = 0; i < ids.length(); i++) {
            BackendState.User user = mState.user(ids.optString(i));
            if (user != null && !user.mId.equals(r.mUser.mId)) {
                mState.mVisits.add(new BackendState.Visit(r.mUser.mId, user.mId));
            }
        }
        return new JSONObject().put("success", true);
    }

    private JSONObject deleteProfile(BackendRequest r) throws JSONException {
        mState.record("delete_profile", r);
        r.mUser.mDeleted = true;
        mState.mSessions.values().removeIf(s -> r.mUser.mId.equals(s.mUserId));
        mState.mCallQueue.remove(r.mUser.mId);
        return BackendState.ok("Your profile is deleted.");
    }

    // ---- matching

    private boolean fitsCriteria(BackendState.User viewer, BackendState.User user, boolean countryFilter) {
        if (viewer.mSearchGender >= 0 && user.mGender != viewer.mSearchGender) {
            return false;
        }
        if (viewer.mSearchWithPhoto && user.mProfilePhotoId == null) {
            return false;
        }
        if (viewer.mSearchNearMyAge && Math.abs(user.age() - viewer.age()) > 5) {
            return false;
        }
        if (viewer.mSearchNearby) {
            return distanceKm(viewer, user) <= 100;
        }
        if (countryFilter && !viewer.mSearchCountry.isEmpty()) {
            if (!viewer.mSearchCountry.equals(user.mCountry)) {
                return false;
            }
            return viewer.mSearchCity.isEmpty() || viewer.mSearchCity.equals(user.mCity);
        }
        return true;
    }

    static double distanceKm(BackendState.User a, BackendState.User b) {
        if (a.mLatitude == null || b.mLatitude == null) {
            return a.mCountry.equals(b.mCountry) && !a.mCity.isEmpty() && a.mCity.equals(b.mCity) ? 0 : Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(b.mLatitude - a.mLatitude);
        double dLon = Math.toRadians(b.mLongitude - a.mLongitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.mLatitude))
                * Math.cos(Math.toRadians(b.mLatitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Boosted users first, then those who like the viewer, then the most recently active. */
    private Comparator<BackendState.User> ranking(BackendState.User viewer) {
        return Comparator.<BackendState.User>comparingInt(u -> u.boosted() ? 0 : 1)
                .thenComparingInt(u -> mState.likes(u.mId, viewer.mId) ? 0 : 1)
                .thenComparing(u -> -u.mLastSeen);
    }

    private JSONObject swipe(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        List<BackendState.User> candidates = new ArrayList<>();
        for (BackendState.User user : mState.activeUsers()) {
            if (!user.mId.equals(viewer.mId) && !mState.likes(viewer.mId, user.mId)
                    && !mState.mDislikes.contains(BackendState.pair(viewer.mId, user.mId))
                    && !mState.blocked(viewer.mId, user.mId) && fitsCriteria(viewer, user, true)) {
                candidates.add(user);
            }
        }
        candidates.sort(ranking(viewer));
        java.util.Set<String> served = mSwipeServed.computeIfAbsent(viewer.mId, k -> new java.util.HashSet<>());
        candidates.removeIf(u -> served.contains(u.mId));
        if (candidates.isEmpty()) {
            served.clear(); // the empty batch ends this round; the next refresh starts over
        }
        JSONArray users = new JSONArray();
        for (int i = 0; i < candidates.size() && i < SWIPE_BATCH; i++) {
            BackendState.User user = candidates.get(i);
            served.add(user.mId);
            JSONArray photos = new JSONArray();
            for (String id : user.mPhotoIds) {
                photos.put(new JSONObject().put("id", id).put("is_profile_photo", id.equals(user.mProfilePhotoId)));
            }
            users.put(mState.core(user, viewer).put("liked", mState.likes(user.mId, viewer.mId))
                    .put("info", user.mPersonal.getOrDefault("info", "")).put("photos", photos));
        }
        return new JSONObject()
                .put("user", new JSONObject().put("photo_square", mState.profilePhotoUrl(viewer)).put("id", viewer.mId))
                .put("users", users)
                .put("options", options(viewer));
    }

    private JSONObject like(BackendRequest r, boolean superlike) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.User user = other(r, 0);
        if (user == null || user.mId.equals(viewer.mId)) {
            return BackendState.fail("This profile is not available.");
        }
        if (superlike) {
            if (viewer.mSuperlikes <= 0) {
                return new JSONObject().put("success", false).put("notEnoughSuperlike", true)
                        .put("remainingSuperlikecount", "0").put("flash", "You have no super likes left.");
            }
            viewer.mSuperlikes--;
        }
        boolean wasMatched = mState.matched(viewer.mId, user.mId);
        BackendState.Like like = mState.like(viewer.mId, user.mId);
        if (like == null) {
            like = new BackendState.Like();
            mState.mLikes.computeIfAbsent(viewer.mId, k -> new LinkedHashMap<>()).put(user.mId, like);
            mState.event("like", viewer.mId, user.mId, viewer.mId,
                    viewer.displayName() + (superlike ? " super liked you" : " liked you"));
        }
        like.mSuperlike |= superlike;
        mState.mDislikes.remove(BackendState.pair(viewer.mId, user.mId));
        boolean match = !wasMatched && mState.matched(viewer.mId, user.mId);
        if (match) {
            mState.event("match", viewer.mId, user.mId, viewer.mId, "You and " + viewer.displayName() + " like each other");
            mState.event("match", user.mId, viewer.mId, user.mId, "You and " + user.displayName() + " like each other");
        }
        return new JSONObject().put("success", true).put("match", mState.matched(viewer.mId, user.mId))
                .put("liked", true)
                .put("remainingSuperlikecount", String.valueOf(viewer.mSuperlikes))
                .put("flash", match ? "It's a match! You and " + user.displayName() + " like each other." : "");
    }

    private JSONObject dislike(BackendRequest r) throws JSONException {
        BackendState.User user = mState.find(r.arg(0));
        if (user == null) {
            return BackendState.fail("This profile is not available.");
        }
        Map<String, BackendState.Like> likes = mState.mLikes.get(r.mUser.mId);
        if (likes != null) {
            likes.remove(user.mId);
        }
        mState.mDislikes.add(BackendState.pair(r.mUser.mId, user.mId));
        return new JSONObject().put("success", true);
    }

    private JSONObject unlike(BackendRequest r) throws JSONException {
        Map<String, BackendState.Like> likes = mState.mLikes.get(r.mUser.mId);
        BackendState.User user = mState.find(r.arg(0));
        if (likes == null || user == null || likes.remove(user.mId) == null) {
            return BackendState.fail("You do not like this user.");
        }
        return BackendState.ok("You no longer like " + user.displayName() + ".").put("liked", false);
    }

    /** A liker or visitor is hidden from users who are not VIP: tapping one opens the VIP dialog. */
    private JSONObject hiddenItem(BackendRequest r) throws JSONException {
        return new JSONObject().put("success", !r.mUser.mSubscribed);
    }

    /** The dialog a hidden liker or visitor opens, from the list's "hiddenDialogJSON". */
    private static JSONObject vipDialog(String who) throws JSONException {
        return new JSONObject().put("title", "See who " + who).put("message", "Become VIP to see everyone who " + who + ".")
                .put("positiveButton", "Become VIP").put("onPositiveButtonClick", "[\"becomeVip\"]")
                .put("negativeButton", "Not now").put("onNegativeButtonClick", "[\"dismissDialog\"]");
    }

    // ---- lists

    private List<JSONObject> cores(List<BackendState.User> users, BackendState.User viewer) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (BackendState.User user : users) {
            list.add(mState.core(user, viewer));
        }
        return list;
    }

    /** The users who like the user of the path (the session user's own list marks the new ones). */
    private JSONObject likesList(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.User owner = mState.find(r.arg(0));
        if (owner == null || mState.blocked(owner.mId, viewer.mId)) {
            return BackendState.fail("This profile is not available.");
        }
        boolean own = owner.mId.equals(viewer.mId);
        int page = r.intArg(1, 0);
        List<Object[]> entries = new ArrayList<>();
        for (BackendState.User user : mState.activeUsers()) {
            BackendState.Like like = mState.like(user.mId, owner.mId);
            if (like != null && !mState.blocked(user.mId, viewer.mId)) {
                entries.add(new Object[]{user, like});
            }
        }
        entries.sort(Comparator.comparingLong(e -> -((BackendState.Like) e[1]).mTime));
        List<JSONObject> items = new ArrayList<>();
        int newLikes = 0;
        for (Object[] entry : entries) {
            BackendState.Like like = (BackendState.Like) entry[1];
            boolean fresh = own && like.mTime > owner.mLikesCheckedAt;
            if (fresh) {
                newLikes++;
            }
            items.add(mState.core((BackendState.User) entry[0], viewer)
                    .put("is_new", fresh)
                    .put("superliker", like.mSuperlike)
                    .put("hidden", own && !owner.mSubscribed)
                    .put("json_dialog_binding", new JSONObject()));
        }
        JSONObject answer = BackendState.page(new JSONObject(), "likes", items, page, BackendState.PAGE_SIZE)
                .put("new_likes", newLikes).put("hiddenDialogJSON", own && !owner.mSubscribed ? vipDialog("likes you") : null);
        if (own && page == 0) {
            owner.mLikesCheckedAt = System.currentTimeMillis();
        }
        return answer;
    }

    private JSONObject visitors(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        if ("yes".equals(r.param("clear"))) {
            viewer.mVisitorsCheckedAt = System.currentTimeMillis();
            mState.mVisits.removeIf(visit -> visit.mTo.equals(viewer.mId));
            return new JSONObject().put("success", true);
        }
        LinkedHashMap<String, int[]> counts = new LinkedHashMap<>();
        Map<String, Long> last = new HashMap<>();
        int newVisitors = 0;
        for (int i = mState.mVisits.size() - 1; i >= 0; i--) {
            BackendState.Visit visit = mState.mVisits.get(i);
            if (!visit.mTo.equals(viewer.mId) || mState.user(visit.mFrom) == null || mState.blocked(visit.mFrom, viewer.mId)) {
                continue;
            }
            if (!counts.containsKey(visit.mFrom)) {
                counts.put(visit.mFrom, new int[1]);
                last.put(visit.mFrom, visit.mTime);
                if (visit.mTime > viewer.mVisitorsCheckedAt) {
                    newVisitors++;
                }
            }
            counts.get(visit.mFrom)[0]++;
        }
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            JSONObject visitor = mState.core(mState.user(entry.getKey()), viewer).put("json_dialog_binding", new JSONObject())
                    .put("liked", mState.likes(viewer.mId, entry.getKey())).put("hidden", !viewer.mSubscribed);
            items.add(new JSONObject().put("visitor", visitor)
                    .put("is_new", last.get(entry.getKey()) > viewer.mVisitorsCheckedAt)
                    .put("count", entry.getValue()[0]));
        }
        return BackendState.page(new JSONObject(), "visitors", items, r.intArg(1, 0), BackendState.PAGE_SIZE)
                .put("new_visitors", newVisitors).put("hiddenDialogJSON", viewer.mSubscribed ? null : vipDialog("visited you"));
    }

    private JSONObject matches(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        List<BackendState.User> users = new ArrayList<>();
        for (BackendState.User user : mState.activeUsers()) {
            if (mState.matched(viewer.mId, user.mId) && !mState.blocked(viewer.mId, user.mId)) {
                users.add(user);
            }
        }
        users.sort(Comparator.comparingLong(u -> -mState.matchTime(viewer.mId, u.mId)));
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.User user : users) {
            items.add(mState.core(user, viewer)
                    .put("new_match", mState.matchTime(viewer.mId, user.mId) > viewer.mMatchesCheckedAt));
        }
        int page = r.intArg(0, 0);
        if (page == 0) {
            viewer.mMatchesCheckedAt = System.currentTimeMillis();
        }
        return BackendState.page(new JSONObject(), "matches", items, page, BackendState.PAGE_SIZE);
    }

    /** Meet new friends: filter is one of all, online, new, nearby, popular. */
    private JSONObject meetNewFriends(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        String filter = r.param("filter");
        long now = System.currentTimeMillis();
        List<BackendState.User> users = new ArrayList<>();
        List<BackendState.User> premium = new ArrayList<>();
        for (BackendState.User user : mState.activeUsers()) {
            if (user.mId.equals(viewer.mId) || mState.blocked(viewer.mId, user.mId) || !fitsCriteria(viewer, user, true)) {
                continue;
            }
            if (("online".equals(filter) && !user.online()) || ("new".equals(filter) && now - user.mRegistered > 7 * BackendState.DAY)
                    || ("nearby".equals(filter) && distanceKm(viewer, user) > 100)) {
                continue;
            }
            users.add(user);
            if (user.boosted() || user.mSubscribed) {
                premium.add(user);
            }
        }
        if ("popular".equals(filter)) {
            users.sort(Comparator.comparingInt(u -> -likeCount(u)));
        } else {
            users.sort(ranking(viewer));
        }
        JSONObject answer = BackendState.page(new JSONObject(), "users", cores(users, viewer), r.intArg(0, 0), BackendState.PAGE_SIZE);
        return answer.put("options", options(viewer)).put("premium_list", new JSONArray(cores(premium, viewer)));
    }

    private int likeCount(BackendState.User user) {
        int n = 0;
        for (Map<String, BackendState.Like> likes : mState.mLikes.values()) {
            if (likes.containsKey(user.mId)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject search(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        if (r.mParams.containsKey("search_str")) {
            mLastSearch.put(viewer.mId, r.param("search_str").toLowerCase(Locale.ROOT));
        }
        String text = mLastSearch.getOrDefault(viewer.mId, "");
        List<BackendState.User> users = new ArrayList<>();
        if (!text.isEmpty()) {
            for (BackendState.User user : mState.activeUsers()) {
                if (!user.mId.equals(viewer.mId) && !mState.blocked(viewer.mId, user.mId)
                        && (user.mUsername.toLowerCase(Locale.ROOT).contains(text)
                        || user.mNameSurname.toLowerCase(Locale.ROOT).contains(text))) {
                    users.add(user);
                }
            }
        }
        return BackendState.page(new JSONObject(), "users", cores(users, viewer), r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject options(BackendState.User user) throws JSONException {
        return new JSONObject()
                .put("gender", String.valueOf(user.mSearchGender))
                .put("with_photo", user.mSearchWithPhoto ? "1" : "0")
                .put("nearby", user.mSearchNearby ? "1" : "0")
                .put("near_my_age", user.mSearchNearMyAge ? "1" : "0")
                // Before a choice the search screen shows the user's own country (its cities come with it).
                .put("country", user.mSearchCountry.isEmpty() ? user.mCountry : user.mSearchCountry)
                .put("city", user.mSearchCity)
                .put("country_list", new JSONObject(BackendState.COUNTRIES));
    }

    private JSONObject searchOptions(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (r.mPost && r.flag("save")) {
            String country = r.param("country");
            user.mSearchCountry = BackendState.COUNTRIES.containsKey(country) ? country : "";
            String city = r.param("city");
            user.mSearchCity = !user.mSearchCountry.isEmpty() && BackendState.CITIES.get(user.mSearchCountry).containsKey(city) ? city : "";
            user.mSearchNearMyAge = r.flag("near_my_age");
            user.mSearchNearby = r.flag("nearby");
            user.mSearchWithPhoto = r.flag("with_photo");
            int gender = r.intParam("gender", -1);
            user.mSearchGender = gender == 0 || gender == 1 ? gender : -1;
        }
        String country = user.mSearchCountry.isEmpty() ? user.mCountry : user.mSearchCountry;
        return new JSONObject()
                .put("country_list", new JSONObject(BackendState.COUNTRIES))
                .put("city_list", cities(country))
                .put("options", options(user))
                .put("gender_selection_both_enabled", true)
                .put("profile_photo_filter_enabled", true)
                .put("flash", r.mPost ? "Your search settings are saved." : "");
    }

    static JSONObject cities(String country) {
        Map<String, String> cities = BackendState.CITIES.get(country);
        return new JSONObject(cities == null ? new HashMap<String, String>() : cities);
    }

    static List<BackendState.User> suggestionCandidates(BackendState state, BackendState.User viewer) {
        List<BackendState.User> users = new ArrayList<>();
        for (BackendState.User user : state.activeUsers()) {
            if (!user.mId.equals(viewer.mId) && !state.likes(viewer.mId, user.mId)
                    && !state.mDislikes.contains(BackendState.pair(viewer.mId, user.mId))
                    && state.friendship(viewer.mId, user.mId) == null && !state.blocked(viewer.mId, user.mId)
                    && !state.mHiddenSuggestions.contains(BackendState.pair(viewer.mId, user.mId))) {
                users.add(user);
            }
        }
        users.sort(Comparator.<BackendState.User>comparingInt(u -> u.mCountry.equals(viewer.mCountry) ? 0 : 1)
                .thenComparingInt(u -> Math.abs(u.age() - viewer.age())));
        return users;
    }

    private JSONObject suggestions(BackendRequest r) throws JSONException {
        List<BackendState.User> users = suggestionCandidates(mState, r.mUser);
        return new JSONObject().put("suggestions", new JSONArray(cores(users.subList(0, Math.min(20, users.size())), r.mUser)));
    }

    private JSONObject deleteSuggestion(BackendRequest r) throws JSONException {
        mState.mHiddenSuggestions.add(BackendState.pair(r.mUser.mId, r.param("suggested_id")));
        return new JSONObject().put("success", true);
    }

    private JSONObject addFriend(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.User user = other(r, 0);
        if (user == null || user.mId.equals(viewer.mId)) {
            return BackendState.fail("This profile is not available.").put("privacy", false);
        }
        BackendState.Friendship f = mState.friendship(viewer.mId, user.mId);
        if (f != null && !f.mAccepted && f.mTo.equals(viewer.mId)) {
            return answerRequest(r, true);
        }
        if (f == null) {
            mState.mFriendships.add(new BackendState.Friendship(viewer.mId, user.mId));
            mState.event("friend_request", viewer.mId, user.mId, viewer.mId, viewer.displayName() + " wants to be your friend");
        }
        return BackendState.ok(f != null && f.mAccepted ? "You are already friends." : "Your friend request was sent.")
                .put("friendship", mState.friendshipStatus(viewer.mId, user.mId));
    }

    private JSONObject removeFriend(BackendRequest r) throws JSONException {
        BackendState.User user = mState.find(r.arg(0));
        BackendState.Friendship f = user == null ? null : mState.friendship(r.mUser.mId, user.mId);
        if (f == null) {
            return BackendState.fail("You are not friends.");
        }
        mState.mFriendships.remove(f);
        return BackendState.ok(f.mAccepted ? "You are no longer friends." : f.mFrom.equals(r.mUser.mId)
                ? "Your friend request was withdrawn." : "The friend request was declined.").put("friendship", 0);
    }

    private JSONObject answerRequest(BackendRequest r, boolean accept) throws JSONException {
        BackendState.User user = mState.find(r.arg(0));
        BackendState.Friendship f = user == null ? null : mState.friendship(r.mUser.mId, user.mId);
        if (f == null || f.mAccepted || !f.mTo.equals(r.mUser.mId)) {
            return BackendState.fail("There is no friend request from this user.");
        }
        if (accept) {
            f.mAccepted = true;
            mState.event("friend_accept", r.mUser.mId, user.mId, r.mUser.mId, r.mUser.displayName() + " accepted your friend request");
            return BackendState.ok("You and " + user.displayName() + " are friends now.").put("friendship", 1);
        }
        mState.mFriendships.remove(f);
        return BackendState.ok("The friend request was declined.").put("friendship", 0);
    }

    /** friend/list/{username}/{page}. */
    private JSONObject friends(BackendRequest r) throws JSONException {
        BackendState.User owner = mState.find(r.arg(0));
        if (owner == null || mState.blocked(owner.mId, r.mUser.mId)) {
            return BackendState.fail("This profile is not available.").put("privacy", false);
        }
        List<BackendState.User> users = new ArrayList<>();
        for (BackendState.Friendship f : mState.mFriendships) {
            if (f.mAccepted && (f.mFrom.equals(owner.mId) || f.mTo.equals(owner.mId))) {
                BackendState.User friend = mState.user(f.mFrom.equals(owner.mId) ? f.mTo : f.mFrom);
                if (friend != null) {
                    users.add(0, friend);
                }
            }
        }
        return BackendState.page(new JSONObject(), "users", cores(users, r.mUser), r.intArg(1, 0), BackendState.PAGE_SIZE)
                .put("privacy", true);
    }

    private JSONObject friendRequests(BackendRequest r) throws JSONException {
        List<BackendState.User> users = new ArrayList<>();
        for (BackendState.Friendship f : mState.mFriendships) {
            if (!f.mAccepted && f.mTo.equals(r.mUser.mId) && mState.user(f.mFrom) != null) {
                users.add(0, mState.user(f.mFrom));
            }
        }
        return BackendState.page(new JSONObject(), "users", cores(users, r.mUser), r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private List<BackendState.User> related(java.util.Set<String> pairs, String from) {
        List<BackendState.User> users = new ArrayList<>();
        for (String pair : pairs) {
            if (pair.startsWith(from + ">")) {
                BackendState.User user = mState.user(pair.substring(from.length() + 1));
                if (user != null) {
                    users.add(0, user);
                }
            }
        }
        return users;
    }

    private JSONObject favoritePeople(BackendRequest r) throws JSONException {
        return BackendState.page(new JSONObject(), "users", cores(related(mState.mFavorites, r.mUser.mId), r.mUser),
                r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject blockedUsers(BackendRequest r) throws JSONException {
        return BackendState.page(new JSONObject(), "users", cores(related(mState.mBlocks, r.mUser.mId), r.mUser),
                r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    /**
     * report/block_report/{userId}: a reason other than "-1" files a report; "block" 1 blocks, 0
     * lifts the block, absent leaves it.
     */
    private JSONObject blockReport(BackendRequest r) throws JSONException {
        BackendState.User user = mState.find(r.arg(0));
        if (user == null || user.mId.equals(r.mUser.mId)) {
            return BackendState.fail("This profile is not available.");
        }
        String pair = BackendState.pair(r.mUser.mId, user.mId);
        List<String> done = new ArrayList<>();
        String reason = r.param("reason");
        if (!reason.isEmpty() && !"-1".equals(reason)) {
            mState.mReports.add(new String[]{r.mUser.mId, user.mId, reason, r.param("source")});
            done.add("Thank you. We will look into your report.");
        }
        if ("1".equals(r.param("block"))) {
            mState.mBlocks.add(pair);
            mState.mFavorites.remove(pair);
            mState.mCallQueue.remove(r.mUser.mId);
            done.add(user.displayName() + " is blocked.");
        } else if ("0".equals(r.param("block"))) {
            mState.mBlocks.remove(pair);
            done.add(user.displayName() + " is unblocked.");
        }
        if (done.isEmpty()) {
            return BackendState.fail("Please choose a reason.");
        }
        return BackendState.ok(String.join(" ", done)).put("blocked", mState.mBlocks.contains(pair));
    }

    /** Whether the session user may write to the user: refused with privacy false and the reason. */
    private JSONObject startConversation(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.User other = mState.find(r.arg(0));
        String refusal = refusal(viewer, other);
        if (refusal != null) {
            return new JSONObject().put("success", false).put("privacy", false).put("flash", refusal);
        }
        BackendState.Conversation c = conversation(viewer.mId, other.mId, false);
        JSONObject answer = new JSONObject().put("success", true).put("privacy", true)
                .put("user_id", other.mId).put("username", other.mUsername).put("display_name", other.displayName());
        if (c != null && c.visibleFor(viewer.mId)) {
            answer.put("con_id", String.valueOf(c.mId));
        }
        return answer;
    }

    /** Why the viewer may not message the other user, or null if it may. */
    private String refusal(BackendState.User viewer, BackendState.User other) {
        if (other == null || other.mId.equals(viewer.mId)) {
            return "This user cannot receive messages.";
        }
        if (mState.blocked(viewer.mId, other.mId)) {
            return "You cannot send messages to " + other.displayName() + ".";
        }
        if (other.mPrivacy.getOrDefault("privacy_messages", 0) == 1 && !mState.friends(viewer.mId, other.mId)
                && !mState.matched(viewer.mId, other.mId) && conversation(viewer.mId, other.mId, false) == null) {
            return other.displayName() + " accepts messages only from friends and matches.";
        }
        return null;
    }

    // ---- notifications, news and wall

    private JSONObject update(BackendState.Event e, BackendState.User viewer) throws JSONException {
        BackendState.User source = mState.user(e.mFrom);
        String view;
        switch (e.mType) {
            case "like":
                view = "likes";
                break;
            case "visit":
                view = "visitors";
                break;
            case "photo":
            case "photo_like":
            case "photo_comment":
                view = "photo";
                break;
            case "wall":
                view = "wall";
                break;
            default:
                view = "profile";
                break;
        }
        return new JSONObject()
                .put("id", e.mId)
                .put("view", view)
                .put("view_param", e.mParam)
                .put("text", e.mText)
                .put("date", BackendState.ago(e.mTime))
                .put("source_user_id", e.mFrom)
                .put("source_username", source.mUsername)
                .put("photo_src", mState.profilePhotoUrl(source))
                .put("verified", source.verified())
                .put("subscribed", source.mSubscribed)
                .put("hidden", false)
                .put("display_name", source.displayName())
                .put("json_dialog_binding", new JSONObject())
                .put("source_direct_social", false);
    }

    private JSONObject newsFeed(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        List<JSONObject> items = new ArrayList<>();
        for (int i = mState.mEvents.size() - 1; i >= 0; i--) {
            BackendState.Event e = mState.mEvents.get(i);
            boolean connected = e.mFrom.equals(viewer.mId) || mState.friends(e.mFrom, viewer.mId)
                    || mState.matched(e.mFrom, viewer.mId) || mState.likes(viewer.mId, e.mFrom);
            boolean shared = e.mTo.isEmpty() || ("match".equals(e.mType) && e.mTo.equals(viewer.mId));
            if (connected && shared && java.util.Arrays.asList(NEWS_TYPES).contains(e.mType)
                    && mState.user(e.mFrom) != null && !mState.blocked(e.mFrom, viewer.mId)) {
                items.add(update(e, viewer));
            }
        }
        return BackendState.page(new JSONObject(), "actions", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject notifications(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        List<JSONObject> items = new ArrayList<>();
        int unread = 0;
        for (int i = mState.mEvents.size() - 1; i >= 0 && items.size() < 50; i--) {
            BackendState.Event e = mState.mEvents.get(i);
            if (viewer.mId.equals(e.mTo) && mState.user(e.mFrom) != null && !mState.blocked(e.mFrom, viewer.mId)) {
                items.add(update(e, viewer));
                if (e.mTime > viewer.mNotificationsReadAt) {
                    unread++;
                }
            }
        }
        return new JSONObject().put("notifications", new JSONArray(items)).put("unread_count", unread).put("next_page", -1);
    }

    private JSONObject clearNotifications(BackendRequest r) throws JSONException {
        r.mUser.mNotificationsReadAt = System.currentTimeMillis();
        return new JSONObject().put("success", true);
    }

    private JSONObject wall(BackendRequest r) throws JSONException {
        BackendState.User owner = mState.find(r.arg(0));
        if (owner == null) {
            return BackendState.fail("This profile is not available.");
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = mState.mWall.size() - 1; i >= 0; i--) {
            BackendState.WallItem item = mState.mWall.get(i);
            BackendState.User author = mState.user(item.mAuthor);
            if (item.mOwner.equals(owner.mId) && author != null) {
                items.add(mState.core(author, r.mUser)
                        .put("id", item.mId)
                        .put("user_id", author.mId)
                        .put("owner_id", owner.mId)
                        .put("text", item.mText)
                        .put("date", BackendState.date(item.mTime))
                        .put("passed_time", BackendState.ago(item.mTime))
                        .put("can_delete", author.mId.equals(r.mUser.mId) || owner.mId.equals(r.mUser.mId)));
            }
        }
        return BackendState.page(new JSONObject(), "wall_items", items, r.intArg(1, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject share(BackendRequest r) throws JSONException {
        BackendState.User owner = mState.find(r.param("object_id"));
        if (owner == null || mState.blocked(owner.mId, r.mUser.mId)) {
            return BackendState.fail("You cannot write on this wall.");
        }
        if (r.param("text").isEmpty()) {
            return BackendState.fail("Please write something.");
        }
        BackendState.WallItem item = new BackendState.WallItem(mState.newId(), owner.mId, r.mUser.mId, r.param("text"));
        mState.mWall.add(item);
        mState.event("wall", r.mUser.mId, owner.mId, owner.mId, r.mUser.displayName() + " wrote on your wall");
        return BackendState.ok("Your post is shared.").put("result", item.mId);
    }

    private JSONObject unshare(BackendRequest r) throws JSONException {
        for (BackendState.WallItem item : mState.mWall) {
            if (item.mId.equals(r.arg(0))) {
                if (!item.mAuthor.equals(r.mUser.mId) && !item.mOwner.equals(r.mUser.mId)) {
                    return BackendState.fail("You cannot remove this post.");
                }
                mState.mWall.remove(item);
                return BackendState.ok("The post is removed.").put("result", item.mId);
            }
        }
        return BackendState.fail("This post does not exist.");
    }

    /**
     * A list header. Users who are not VIP see, above their likes and Meet new friends, a pager
     * of what VIP gives them (its button opens the VIP offer); every other header is plain, with
     * a line of text about the list as a JSON-inflater view tree and the counts as its data.
     */
    private JSONObject header(BackendRequest r, String list) throws JSONException {
        BackendState.User user = r.mUser;
        JSONObject counts = new JSONObject();
        putCounts(mState, user, counts);
        String text;
        switch (list) {
            case "likes":
                text = counts.optInt("profile_like_count") + " new likes";
                break;
            case "visitors":
                text = counts.optInt("visit_last_check_count") + " new visitors";
                break;
            case "matches":
                text = counts.optInt("new_matches") + " new matches";
                break;
            case "messages":
                text = counts.optInt("new_message_count") + " unread conversations";
                break;
            default:
                text = "People you may like";
                break;
        }
        JSONObject tree = new JSONObject().put("class", "LinearLayout").put("android:orientation", "vertical")
                .put("children", new JSONArray().put(new JSONObject().put("class", "TextView").put("android:text", text)));
        JSONArray pagerItems = new JSONArray();
        if (!user.mSubscribed && ("likes".equals(list) || "faf".equals(list))) {
            if ("likes".equals(list)) {
                int likes = 0;
                for (BackendState.User other : mState.activeUsers()) {
                    if (mState.likes(other.mId, user.mId) && !mState.blocked(other.mId, user.mId)) {
                        likes++;
                    }
                }
                pagerItems.put(pagerItem(likes == 1 ? "1 person likes you" : likes + " people like you",
                        "Become VIP to see who they are.", "See who likes you", "pager-likes", 0xE91E63));
            } else {
                pagerItems.put(pagerItem("Meet more people", "VIPs are shown first to the people they meet.",
                        "Become VIP", "pager-meet", 0x3F51B5));
            }
            pagerItems.put(pagerItem("Chat without limits", "Write to anyone, as often as you like.",
                    "Become VIP", "pager-chat", 0x009688));
            pagerItems.put(pagerItem("Know who visited you", "See everyone who looked at your profile.",
                    "Become VIP", "pager-visitors", 0xFF9800));
        }
        return new JSONObject().put("headerLayout", new JSONObject()
                .put("type", pagerItems.length() > 0 ? "pager_boost_trigger" : "plain")
                .put("json", tree.toString())
                .put("data", counts)
                .put("user_photo", mState.profilePhotoUrl(user))
                .put("pager_items", pagerItems));
    }

    private JSONObject pagerItem(String text1, String text2, String buttonText, String icon, int rgb) throws JSONException {
        return new JSONObject().put("text1", text1).put("text2", text2).put("button_text", buttonText)
                .put("icon_url", mState.image(icon, rgb));
    }

    // ---- messages

    BackendState.Conversation conversation(String a, String b, boolean create) {
        for (BackendState.Conversation c : mState.mConversations.values()) {
            if (c.has(a) && c.has(b)) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        BackendState.Conversation c = new BackendState.Conversation(Long.parseLong(mState.newId()), a, b);
        mState.mConversations.put(c.mId, c);
        return c;
    }

    private BackendState.Conversation conversation(BackendRequest r, String id) {
        BackendState.Conversation c = mState.mConversations.get((long) BackendState.toInt(id, -1));
        return c != null && c.has(r.mUser.mId) ? c : null;
    }

    private static String preview(BackendState.Message m) {
        switch (m.mType) {
            case "photo":
                return "Photo";
            case "sticker":
                return "Sticker";
            case "video":
                return "Video";
            case "gift":
                return "Gift: " + m.mBody;
            default:
                return m.mBody;
        }
    }

    private JSONObject messageBox(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        String mode = r.arg(1);
        List<BackendState.Conversation> list = new ArrayList<>();
        for (BackendState.Conversation c : mState.mConversations.values()) {
            if (!c.has(viewer.mId) || !c.visibleFor(viewer.mId) || mState.user(c.other(viewer.mId)) == null) {
                continue;
            }
            boolean iWrote = false;
            boolean theyWrote = false;
            for (BackendState.Message m : c.mMessages) {
                iWrote |= m.mFrom.equals(viewer.mId);
                theyWrote |= !m.mFrom.equals(viewer.mId);
            }
            boolean bothWrote = iWrote && theyWrote;
            if (("1".equals(mode) && !c.unreadFor(viewer.mId)) || ("2".equals(mode) && !bothWrote)) {
                continue;
            }
            list.add(c);
        }
        list.sort(Comparator.comparingLong(c -> -c.last().mTime));
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.Conversation c : list) {
            BackendState.User other = mState.user(c.other(viewer.mId));
            BackendState.Message last = c.last();
            boolean online = other.online();
            items.add(new JSONObject()
                    .put("id", c.mId)
                    .put("users", new JSONArray().put(other.mId))
                    .put("con_user0_username", other.mUsername)
                    .put("con_user0_photo_link", mState.profilePhotoUrl(other))
                    .put("con_user0_age", other.age())
                    .put("con_user0_verified", other.verified())
                    .put("con_user0_subscribed", other.mSubscribed)
                    .put("con_user0_superliker", mState.superliked(other.mId, viewer.mId))
                    .put("con_user0_online", online)
                    .put("online_icon_filled", online ? 1 : 0)
                    .put("online_icon_color", online ? "#4CAF50" : "#9E9E9E")
                    .put("con_user0_display_name", other.displayName())
                    .put("con_user0_system_user", false)
                    .put("con_user0_direct_social", false)
                    .put("last_message", preview(last))
                    .put("passed_time", BackendState.ago(last.mTime))
                    .put("read", !c.unreadFor(viewer.mId)));
        }
        return BackendState.page(new JSONObject(), "conversations", items, r.intArg(2, 0), BackendState.PAGE_SIZE)
                .put("pendingGifts", ShopApi.pendingGifts(mState, viewer).size());
    }

    private JSONObject markAllRead(BackendRequest r) throws JSONException {
        for (BackendState.Conversation c : mState.mConversations.values()) {
            if (c.has(r.mUser.mId)) {
                c.mRead.put(r.mUser.mId, c.mMessages.size());
            }
        }
        return BackendState.ok("All messages are marked as read.");
    }

    private boolean hide(BackendRequest r, String id) {
        BackendState.Conversation c = conversation(r, id);
        if (c == null) {
            return false;
        }
        c.mDeletedBefore.put(r.mUser.mId, c.mMessages.size());
        c.mRead.put(r.mUser.mId, c.mMessages.size());
        return true;
    }

    private JSONObject deleteMultiple(BackendRequest r) throws JSONException {
        JSONArray ids = new JSONArray(r.has("deleteIds") ? r.param("deleteIds") : "[]");
        int n = 0;
        for (int i = 0; i < ids.length(); i++) {
            if (hide(r, ids.optString(i))) {
                n++;
            }
        }
        return n == 0 ? BackendState.fail("No conversation was deleted.") : BackendState.ok(n + " conversations are deleted.");
    }

    private JSONObject deleteConversation(BackendRequest r) throws JSONException {
        if (!hide(r, r.arg(0))) {
            return BackendState.fail("This conversation does not exist.");
        }
        return BackendState.ok("The conversation is deleted.").put("con_id", r.arg(0));
    }

    private JSONObject compose(BackendRequest r) throws JSONException {
        BackendState.User other = mState.find(r.arg(0));
        if (other == null) {
            return BackendState.fail("This profile is not available.");
        }
        BackendState.Conversation c = conversation(r.mUser.mId, other.mId, false);
        if (c != null && c.visibleFor(r.mUser.mId)) {
            return new JSONObject().put("con_id", String.valueOf(c.mId));
        }
        JSONObject answer = new JSONObject()
                .put("user_2_id", other.mId)
                .put("user_2_username", other.mUsername)
                .put("user_2_display_name", other.displayName())
                .put("user_2_photo", mState.profilePhotoUrl(other))
                .put("user_2_direct_social", false)
                .put("empty_text", "Say hello to " + other.displayName() + "!");
        BackendState.Like like = mState.like(other.mId, r.mUser.mId);
        if (like != null && like.mSuperlike) {
            answer.put("superliked_you", other.displayName() + " super liked you").put("superlike_time", BackendState.ago(like.mTime));
        }
        return answer;
    }

    JSONObject messageJson(BackendState.Message m) throws JSONException {
        String url = mState.fileUrl(m.mFile);
        return new JSONObject()
                .put("id", m.mId)
                .put("body", m.mBody)
                .put("from_id", m.mFrom)
                .put("to_id", m.mTo)
                .put("date", BackendState.date(m.mTime))
                .put("type", m.mType)
                .put("small_url", "photo".equals(m.mType) || "gift".equals(m.mType) ? url : "")
                .put("big_url", "photo".equals(m.mType) || "gift".equals(m.mType) ? url : "")
                .put("sticker_set_id", m.mStickerSet)
                .put("sticker_id", m.mStickerId)
                .put("thumbnail", "video".equals(m.mType) ? url : "")
                .put("mobile_url", "")
                .put("internal_browser", false)
                .put("video", "video".equals(m.mType) ? url : "");
    }

    private JSONObject readConversation(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.Conversation c = conversation(r, r.arg(0));
        if (c == null) {
            return BackendState.fail("This conversation does not exist.");
        }
        BackendState.User other = mState.mUsers.get(c.other(viewer.mId));
        c.mRead.put(viewer.mId, c.mMessages.size());
        Integer theirRead = c.mRead.get(other.mId);
        boolean strangerRead = true;
        for (int i = theirRead == null ? 0 : theirRead; i < c.mMessages.size(); i++) {
            if (c.mMessages.get(i).mFrom.equals(viewer.mId)) {
                strangerRead = false;
            }
        }
        List<BackendState.Message> visible = c.mMessages.subList(c.hiddenFor(viewer.mId), c.mMessages.size());
        boolean showAll = r.flag("showAll");
        int from = showAll ? 0 : Math.max(0, visible.size() - SHOWN_MESSAGES);
        JSONArray msgs = new JSONArray();
        for (int i = from; i < visible.size(); i++) {
            msgs.put(messageJson(visible.get(i)));
        }
        boolean matched = mState.matched(viewer.mId, other.mId);
        JSONObject conversation = new JSONObject()
                .put("id", String.valueOf(c.mId))
                .put("stranger_read", strangerRead ? 2 : 1)
                .put("user_id", viewer.mId)
                .put("users", new JSONArray().put(other.mId))
                .put("can_be_called", !mState.blocked(viewer.mId, other.mId) && !other.mDeleted)
                .put("send_video_allowed", matched || viewer.mSubscribed)
                .put("send_photo_allowed", !mState.blocked(viewer.mId, other.mId));
        return new JSONObject()
                .put("conversation", conversation)
                .put("msg_count", visible.size())
                .put("stranger_read", strangerRead ? 2 : 1)
                .put("user_1_name", viewer.mUsername)
                .put("user_2_name", other.mUsername)
                .put("user_1_photo", mState.profilePhotoUrl(viewer))
                .put("user_2_photo", mState.profilePhotoUrl(other))
                .put("user_2_online", other.online())
                .put("user_1_verified", viewer.verified())
                .put("user_2_verified", other.verified())
                .put("user_1_subscribed", viewer.mSubscribed)
                .put("user_2_subscribed", other.mSubscribed)
                .put("user_2_display_name", other.displayName())
                .put("user_2_system_user", false)
                .put("user_2_direct_social", false)
                .put("msgs", msgs)
                .put("showAll", from > 0)
                .put("showAllText", "Show earlier messages");
    }

    /** Adds a message to the conversation of the two users, creating it if need be. */
    BackendState.Message post(BackendState.User from, BackendState.User to, String type, String body) {
        BackendState.Conversation c = conversation(from.mId, to.mId, true);
        BackendState.Message m = new BackendState.Message(mState.newId(), from.mId, to.mId, type, body);
        c.mMessages.add(m);
        c.mRead.put(from.mId, c.mMessages.size());
        return m;
    }

    private JSONObject send(BackendRequest r) throws JSONException {
        BackendState.User viewer = r.mUser;
        BackendState.User other = mState.find(r.arg(0));
        String body = r.param("body");
        String refusal = refusal(viewer, other);
        if (refusal != null) {
            return new JSONObject().put("flash", refusal);
        }
        if (body.isEmpty()) {
            return new JSONObject().put("flash", "The message is empty.");
        }
        BackendState.Message m;
        java.util.regex.Matcher sticker = java.util.regex.Pattern.compile("~~~sticker-(\\d+)-(\\d+)~~~").matcher(body);
        if (sticker.matches()) {
            m = post(viewer, other, "sticker", body);
            m.mStickerSet = Integer.parseInt(sticker.group(1));
            m.mStickerId = Integer.parseInt(sticker.group(2));
        } else {
            m = post(viewer, other, "text", body);
        }
        BackendState.Conversation c = conversation(viewer.mId, other.mId, false);
        boolean giftWaiting = false;
        for (BackendState.GiftSent gift : ShopApi.pendingGifts(mState, viewer)) {
            giftWaiting |= gift.mFrom.equals(other.mId);
        }
        return BackendState.ok("Your message is sent.").put("result", String.valueOf(c.mId))
                .put("message", messageJson(m)).put("gift_received", giftWaiting);
    }

    private JSONObject feedback(BackendRequest r) throws JSONException {
        if (r.param("body").isEmpty() && !r.has("star") && !r.has("type")) {
            return BackendState.fail("Please write your feedback.");
        }
        mState.record("feedback", r);
        return BackendState.ok("Thank you for your feedback.");
    }
}
