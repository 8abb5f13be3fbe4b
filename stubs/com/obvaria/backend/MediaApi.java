// Stand-in for the app's backend server: photos, videos, uploads and stories.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Upload tokens and the multipart uploads they allow (profile and chat photos, verification
 * photo, story and private videos), stored and served back under the server's own address; photo
 * pages, order, likes, comments, favorites, photo stream and trending, reports; user videos; and
 * stories with watching, likes, unlocking with coins, deleting and reporting.
 * <p>
 * Upload addresses are {@code upload/photo} and {@code upload/video}; the token and hash fields
 * of the token answer authorize one upload each.
 */
final class MediaApi {

    static final int PHOTO_LIMIT = 20;
    private static final int TRENDING_SIZE = 30;
    /** Coins a man pays for each story he adds; women add stories free. */
    static final int STORY_COINS = 20;

    private final BackendState mState;
    private final PeopleApi mPeople;

    MediaApi(BackendState state, PeopleApi people) {
        mState = state;
        mPeople = people;
    }

    void register(BackendServer server) {
        server.route("android/get_photo_upload_token", true, this::photoUploadToken);
        server.route("android/get_story_upload_token", true, r -> r.mUser.mCoins < storyCoins(r.mUser)
                ? BackendState.fail("You need " + storyCoins(r.mUser) + " coins to add a story.")
                : token(r, "story", r.mUser.mId));
        server.route("android/get_private_video_upload_token", true, this::privateVideoToken);
        server.route("upload/photo", false, this::uploadPhoto);
        server.route("upload/video", false, this::uploadVideo);
        server.route("userverification/upload_verification_photo", true, this::uploadVerificationPhoto);
        server.route("photo/page", true, this::photoPage);
        server.route("photo/set_profile", true, this::setProfilePhoto);
        server.route("photo/delete", true, this::deletePhoto);
        server.route("comment/list", true, this::comments);
        server.route("comment/add", true, this::addComment);
        server.route("comment/delete", true, this::deleteComment);
        server.route("android/get_photo_order", true, this::photoOrder);
        server.route("like/like", true, r -> likePhoto(r, true));
        server.route("like/dislike", true, r -> likePhoto(r, false));
        server.route("photoreport/add", true, this::reportPhoto);
        server.route("photostream", true, this::photoStream);
        server.route("popularphotos", true, this::trending);
        server.route("popularphotos/mark_seen", true, this::markSeen);
        server.route("favorite/photos", true, this::favoritePhotos);
        server.route("socialconnect/facebook_photos", true, this::socialPhotos);
        server.route("socialconnect/instagram_photos", true, this::socialPhotos);
        server.route("socialconnect/import_photos", true, this::importPhotos);
        server.route("video/get_user_videos", true, this::userVideos);
        server.route("video/like", true, r -> likeVideo(r, true));
        server.route("video/dislike", true, r -> likeVideo(r, false));
        server.route("video/delete_video", true, this::deleteVideo);
        server.route("android/can_send_video", true, this::canSendVideo);
        server.route("story/list", true, r -> storyList(r, false));
        server.route("story/promoted", true, r -> storyList(r, true));
        server.route("story/list_user", true, this::userStories);
        server.route("story/views", true, r -> storyPeople(r, true));
        server.route("story/likes", true, r -> storyPeople(r, false));
        server.route("story/like", true, r -> likeStory(r, true));
        server.route("story/unlike", true, r -> likeStory(r, false));
        server.route("story/watch", true, this::watchStory);
        server.route("story/delete", true, this::deleteStory);
        server.route("story/report", true, this::reportStory);
        server.route("story/unlock", true, this::unlockStory);
    }

    // ---- JSON shapes

    static JSONObject photoJson(BackendState state, BackendState.Photo photo, BackendState.User viewer) throws JSONException {
        BackendState.User owner = state.mUsers.get(photo.mOwner);
        String url = state.fileUrl(photo.mFile);
        JSONObject json = new JSONObject()
                .put("id", photo.mId)
                .put("photo_id", photo.mId)
                .put("hidden", false)
                .put("from_id", photo.mOwner)
                .put("user_id", photo.mOwner)
                .put("username", owner.mUsername)
                .put("display_name", owner.displayName())
                .put("like_count", photo.mLikes.size())
                .put("liked", viewer != null && photo.mLikes.contains(viewer.mId) ? 1 : 0)
                .put("comment_count", state.comments("photo", photo.mId).size())
                .put("profile", photo.mId.equals(owner.mProfilePhotoId))
                .put("is_profile_photo", photo.mId.equals(owner.mProfilePhotoId))
                .put("favorite", viewer != null && state.mFavoritePhotos.contains(BackendState.pair(viewer.mId, photo.mId)))
                .put("date", BackendState.date(photo.mTime))
                .put("json_dialog_binding", new JSONObject());
        for (String key : new String[]{"file_name_350", "photo_link_350", "file_name_350_square", "photo_src_350_square",
                "photo_link_95", "file_name_95", "photo_src", "photo_url", "url", "photo_720"}) {
            json.put(key, url);
        }
        return json;
    }

    static JSONObject storyJson(BackendState state, BackendState.Story story, BackendState.User viewer) throws JSONException {
        BackendState.User owner = state.mUsers.get(story.mOwner);
        boolean own = viewer != null && viewer.mId.equals(story.mOwner);
        boolean locked = story.mPrice > 0 && !own && (viewer == null || !story.mUnlocked.contains(viewer.mId));
        long left = Math.max(0, BackendState.DAY - (System.currentTimeMillis() - story.mTime));
        String url = state.fileUrl(story.mFile);
        return new JSONObject()
                .put("story_id", story.mId)
                .put("announcement", story.mAnnouncement)
                .put("user_id", owner.mId)
                .put("username", owner.mUsername)
                .put("display_name", owner.displayName())
                .put("description", story.mDescription)
                .put("profile_image_url", state.profilePhotoUrl(owner))
                .put("thumbnail_url", state.profilePhotoUrl(owner))
                .put("story_url", locked ? "" : url)
                .put("share_url", locked ? "" : url)
                .put("gained_coin", own ? story.mGainedCoins : 0)
                .put("time_remaining_percent", (int) (left * 100 / BackendState.DAY))
                .put("time_remaining_text", (left / BackendState.HOUR) + " h left")
                .put("watch_count", story.mWatchers.size())
                .put("like_count", story.mLikers.size())
                .put("watched", viewer != null && story.mWatchers.contains(viewer.mId))
                .put("liked", viewer != null && story.mLikers.contains(viewer.mId))
                .put("shareable", !locked)
                .put("locked", locked)
                .put("lock_coin_amount", story.mPrice)
                .put("can_be_called", viewer != null && !own && !state.blocked(viewer.mId, owner.mId))
                .put("is_owner_blocked", viewer != null && state.mBlocks.contains(BackendState.pair(viewer.mId, owner.mId)));
    }

    // ---- uploads

    private JSONObject token(BackendRequest r, String kind, String target) throws JSONException {
        BackendState.UploadToken token = new BackendState.UploadToken(mState.randomKey(), mState.randomKey(),
                r.mUser.mId, kind, target);
        mState.mUploadTokens.put(token.mToken, token);
        boolean video = "story".equals(kind) || "private_video".equals(kind);
        return new JSONObject()
                .put("upload_url", mState.mBaseUrl + (video ? "upload/video" : "upload/photo"))
                .put("upload_token", token.mToken)
                .put("upload_hash", token.mHash)
                .put("user_id", r.mUser.mId)
                .put("object_id", target)
                .put("source", "message".equals(kind) ? 2 : 1);
    }

    private JSONObject photoUploadToken(BackendRequest r) throws JSONException {
        if (r.flag("message")) {
            BackendState.User target = recipient(r.param("target_id"), r.mUser);
            if (target == null) {
                return BackendState.fail("You cannot send photos to this user.");
            }
            return token(r, "message", target.mId);
        }
        if (r.mUser.mPhotoIds.size() >= PHOTO_LIMIT) {
            return BackendState.fail("You can have at most " + PHOTO_LIMIT + " photos.");
        }
        return token(r, "photo", r.mUser.mId);
    }

    private JSONObject privateVideoToken(BackendRequest r) throws JSONException {
        BackendState.User target = recipient(r.param("targetId"), r.mUser);
        if (target == null) {
            return BackendState.fail("You cannot send videos to this user.");
        }
        return token(r, "private_video", target.mId);
    }

    /** The user a photo or video may be sent to: one that exists and hasn't blocked the sender, else null. */
    private BackendState.User recipient(String id, BackendState.User sender) {
        BackendState.User target = mState.user(id);
        return target == null || mState.blocked(target.mId, sender.mId) ? null : target;
    }

    /** Takes the upload's token (single use) if the token and hash fields match one handed out. */
    private BackendState.UploadToken takeToken(BackendRequest r, String... kinds) {
        BackendState.UploadToken token = mState.mUploadTokens.get(r.param("upload_token"));
        if (token == null || !token.mHash.equals(r.param("upload_hash")) || mState.user(token.mUser) == null
                || !java.util.Arrays.asList(kinds).contains(token.mKind)) {
            return null;
        }
        mState.mUploadTokens.remove(token.mToken);
        return token;
    }

    private static Multipart.Part file(BackendRequest r, String preferred) {
        Multipart.Part part = r.mFiles.get(preferred);
        return part != null || r.mFiles.isEmpty() ? part : r.mFiles.values().iterator().next();
    }

    private String store(Multipart.Part part, boolean video) {
        String wanted = video ? "video/" : "image/";
        String type = part.mContentType.startsWith(wanted) && !part.mContentType.endsWith("*")
                ? part.mContentType : video ? "video/mp4" : "image/jpeg";
        String extension = video ? "mp4" : type.endsWith("png") ? "png" : "jpg";
        return mState.storeFile(extension, type, part.mData);
    }

    BackendState.Photo addPhoto(BackendState.User user, String file, boolean profile) {
        BackendState.Photo photo = new BackendState.Photo(mState.newId(), user.mId, file);
        mState.mPhotos.put(photo.mId, photo);
        user.mPhotoIds.add(photo.mId);
        if (profile || user.mProfilePhotoId == null) {
            user.mProfilePhotoId = photo.mId;
        }
        mState.event("photo", user.mId, "", photo.mId, user.displayName() + " added a new photo");
        return photo;
    }

    private JSONObject uploadPhoto(BackendRequest r) throws JSONException {
        BackendState.UploadToken token = takeToken(r, "photo", "message");
        Multipart.Part part = file(r, "image");
        if (token == null) {
            return BackendState.fail("The upload is not authorized. Please try again.");
        }
        if (part == null || part.mData.length == 0) {
            return BackendState.fail("The photo is missing.");
        }
        BackendState.User user = mState.user(token.mUser);
        if ("message".equals(token.mKind)) {
            BackendState.User target = recipient(token.mTarget, user);
            if (target == null) {
                return BackendState.fail("You cannot send photos to this user.");
            }
            BackendState.Message m = mPeople.post(user, target, "photo", "");
            m.mFile = store(part, false);
            return BackendState.ok("Your photo is sent.").put("message", mPeople.messageJson(m))
                    .put("conversation_id", String.valueOf(mPeople.conversation(user.mId, target.mId, false).mId));
        }
        if (user.mPhotoIds.size() >= PHOTO_LIMIT) {
            return BackendState.fail("You can have at most " + PHOTO_LIMIT + " photos.");
        }
        BackendState.Photo photo = addPhoto(user, store(part, false), r.flag("set_profile"));
        return BackendState.ok("Your photo is uploaded.").put("photo_id", photo.mId)
                .put("photo_url", mState.fileUrl(photo.mFile)).put("profile", photo.mId.equals(user.mProfilePhotoId));
    }

    private JSONObject uploadVideo(BackendRequest r) throws JSONException {
        BackendState.UploadToken token = takeToken(r, "story", "private_video");
        Multipart.Part part = file(r, "video");
        if (token == null) {
            return BackendState.fail("The upload is not authorized. Please try again.");
        }
        if (part == null || part.mData.length == 0) {
            return BackendState.fail("The video is missing.");
        }
        BackendState.User user = mState.user(token.mUser);
        if ("private_video".equals(token.mKind)) {
            BackendState.User target = recipient(token.mTarget, user);
            if (target == null) {
                return BackendState.fail("You cannot send videos to this user.");
            }
            BackendState.Message m = mPeople.post(user, target, "video", r.param("description"));
            m.mFile = store(part, true);
            return BackendState.ok("Your video is sent.");
        }
        if (user.mCoins < storyCoins(user)) {
            return BackendState.fail("You need " + storyCoins(user) + " coins to add a story.");
        }
        user.mCoins -= storyCoins(user);
        BackendState.Story story = new BackendState.Story(mState.newId(), user.mId, store(part, true), r.param("description"));
        int price = r.has("price") ? r.intParam("price", 0) : r.intParam("lock_coin_amount", 0);
        story.mPrice = price == 10 || price == 25 || price == 50 ? price : 0;
        try {
            story.mLatitude = r.has("lat") ? Double.valueOf(r.param("lat")) : user.mLatitude;
            story.mLongitude = r.has("lon") ? Double.valueOf(r.param("lon")) : user.mLongitude;
        } catch (NumberFormatException ignored) {
        }
        mState.mStories.put(story.mId, story);
        mState.event("story", user.mId, "", user.mId, user.displayName() + " added a story");
        return BackendState.ok("Your story is shared.").put("story_id", story.mId);
    }

    private JSONObject uploadVerificationPhoto(BackendRequest r) throws JSONException {
        Multipart.Part part = file(r, "photo");
        if (part == null || part.mData.length == 0) {
            return BackendState.fail("The photo is missing.");
        }
        store(part, false);
        r.mUser.mPhotoVerificationPending = true;
        return BackendState.ok("Your verification photo is received. We will check it soon.");
    }

    // ---- photos

    private BackendState.Photo photo(String id) {
        BackendState.Photo photo = mState.mPhotos.get(id);
        return photo == null || mState.user(photo.mOwner) == null ? null : photo;
    }

    private boolean photosVisible(BackendState.User owner, BackendState.User viewer) {
        return owner.mId.equals(viewer.mId) || owner.mPrivacy.getOrDefault("privacy_photos", 0) != 1
                || mState.friends(owner.mId, viewer.mId) || mState.matched(owner.mId, viewer.mId);
    }

    private JSONObject photoPage(BackendRequest r) throws JSONException {
        BackendState.User owner = mState.find(r.arg(0));
        if (owner == null || mState.blocked(owner.mId, r.mUser.mId)) {
            return BackendState.fail("This profile is not available.").put("privacy", false);
        }
        if (!photosVisible(owner, r.mUser)) {
            return new JSONObject().put("privacy", false)
                    .put("flash", owner.displayName() + " shares photos only with friends and matches.");
        }
        List<String> ids = owner.mPhotoIds;
        if (r.argCount() >= 3 && "-1".equals(r.arg(1))) {
            List<JSONObject> items = new ArrayList<>();
            for (String id : ids) {
                items.add(photoJson(mState, mState.mPhotos.get(id), r.mUser));
            }
            return BackendState.page(new JSONObject(), "photo_array", items, r.intArg(2, 0), BackendState.PAGE_SIZE)
                    .put("privacy", true);
        }
        int order = r.intArg(1, 0);
        if (order < 0 || order >= ids.size()) {
            return BackendState.fail("This photo does not exist.").put("privacy", true);
        }
        BackendState.Photo photo = mState.mPhotos.get(ids.get(order));
        return new JSONObject().put("privacy", true)
                .put("photo_array", photoJson(mState, photo, r.mUser))
                .put("like_count", photo.mLikes.size())
                .put("comment_count", mState.comments("photo", photo.mId).size())
                .put("liked", photo.mLikes.contains(r.mUser.mId) ? 1 : 0);
    }

    private JSONObject setProfilePhoto(BackendRequest r) throws JSONException {
        BackendState.Photo photo = photo(r.arg(0));
        if (photo == null || !photo.mOwner.equals(r.mUser.mId)) {
            return BackendState.fail("This photo does not exist.");
        }
        r.mUser.mProfilePhotoId = photo.mId;
        return BackendState.ok("Your profile photo is changed.");
    }

    private JSONObject deletePhoto(BackendRequest r) throws JSONException {
        BackendState.Photo photo = photo(r.arg(0));
        if (photo == null || !photo.mOwner.equals(r.mUser.mId)) {
            return BackendState.fail("This photo does not exist.");
        }
        mState.mPhotos.remove(photo.mId);
        r.mUser.mPhotoIds.remove(photo.mId);
        if (photo.mId.equals(r.mUser.mProfilePhotoId)) {
            r.mUser.mProfilePhotoId = r.mUser.mPhotoIds.isEmpty() ? null : r.mUser.mPhotoIds.get(0);
        }
        mState.mFiles.remove(photo.mFile);
        return BackendState.ok("The photo is deleted.");
    }

    private JSONObject photoOrder(BackendRequest r) throws JSONException {
        BackendState.Photo photo = photo(r.arg(0));
        if (photo == null || !photosVisible(mState.user(photo.mOwner), r.mUser)) {
            return BackendState.fail("This photo is not available.");
        }
        return new JSONObject().put("success", true).put("logged_user_id", photo.mOwner)
                .put("order", String.valueOf(mState.user(photo.mOwner).mPhotoIds.indexOf(photo.mId)));
    }

    private JSONObject likePhoto(BackendRequest r, boolean like) throws JSONException {
        BackendState.Photo photo = "photo".equals(r.arg(0)) ? photo(r.arg(1)) : null;
        if (photo == null || mState.blocked(photo.mOwner, r.mUser.mId)) {
            return new JSONObject().put("success", "0").put("flash", "This photo is not available.");
        }
        if (like) {
            if (photo.mLikes.add(r.mUser.mId)) {
                mState.event("photo_like", r.mUser.mId, photo.mOwner, photo.mId, r.mUser.displayName() + " liked your photo");
            }
        } else {
            photo.mLikes.remove(r.mUser.mId);
        }
        return new JSONObject().put("success", "1").put("flash", like ? "You like this photo." : "You no longer like this photo.")
                .put("like_count", photo.mLikes.size());
    }

    private JSONObject reportPhoto(BackendRequest r) throws JSONException {
        BackendState.Photo photo = photo(r.arg(0));
        if (photo == null) {
            return BackendState.fail("This photo is not available.");
        }
        photo.mReports.add(r.mUser.mId);
        return BackendState.ok("Thank you. We will look into your report.");
    }

    /** The owner id of the commented photo or video ("photo"/"video" and its id), or null. */
    private String commentedOwner(String type, String id) {
        if ("photo".equals(type)) {
            BackendState.Photo photo = photo(id);
            return photo == null ? null : photo.mOwner;
        }
        BackendState.Story story = "video".equals(type) ? story(id) : null;
        return story == null ? null : story.mOwner;
    }

    private JSONObject comments(BackendRequest r) throws JSONException {
        String type = r.arg(0);
        String owner = commentedOwner(type, r.arg(1));
        if (owner == null || mState.blocked(owner, r.mUser.mId)) {
            return BackendState.fail("This " + type + " is not available.");
        }
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.Comment comment : mState.comments(type, r.arg(1))) {
            BackendState.User user = mState.user(comment.mUser);
            if (user != null) {
                items.add(new JSONObject().put("id", comment.mId).put("text", comment.mText)
                        .put("date", BackendState.ago(comment.mTime)).put("user_id", user.mId)
                        .put("username", user.mUsername).put("file_name_95", mState.profilePhotoUrl(user))
                        .put("verified", user.verified()).put("subscribed", user.mSubscribed)
                        .put("display_name", user.displayName())
                        .put("can_delete", user.mId.equals(r.mUser.mId) || owner.equals(r.mUser.mId)));
            }
        }
        return BackendState.page(new JSONObject(), "comments", items, r.intArg(2, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject addComment(BackendRequest r) throws JSONException {
        String type = r.arg(0);
        String owner = commentedOwner(type, r.arg(1));
        if (owner == null || mState.blocked(owner, r.mUser.mId)) {
            return BackendState.fail("This " + type + " is not available.");
        }
        if (r.param("text").isEmpty()) {
            return BackendState.fail("Please write a comment.");
        }
        BackendState.Comment comment = new BackendState.Comment(mState.newId(), r.mUser.mId, r.param("text"));
        mState.comments(type, r.arg(1)).add(comment);
        mState.event("photo".equals(type) ? "photo_comment" : "video_comment", r.mUser.mId, owner, r.arg(1),
                r.mUser.displayName() + " commented on your " + type);
        return BackendState.ok("Your comment is added.").put("result", comment.mId);
    }

    private JSONObject deleteComment(BackendRequest r) throws JSONException {
        String type = r.arg(0);
        for (Map.Entry<String, List<BackendState.Comment>> entry : mState.mComments.entrySet()) {
            if (!entry.getKey().startsWith(type + "/")) {
                continue;
            }
            for (BackendState.Comment comment : entry.getValue()) {
                if (comment.mId.equals(r.arg(1))) {
                    String owner = commentedOwner(type, entry.getKey().substring(type.length() + 1));
                    if (!comment.mUser.equals(r.mUser.mId) && !r.mUser.mId.equals(owner)) {
                        return BackendState.fail("You cannot delete this comment.");
                    }
                    entry.getValue().remove(comment);
                    return BackendState.ok("The comment is deleted.").put("result", comment.mId);
                }
            }
        }
        return BackendState.fail("This comment does not exist.");
    }

    private List<BackendState.Photo> publicPhotos(BackendState.User viewer) {
        List<BackendState.Photo> photos = new ArrayList<>();
        for (BackendState.Photo photo : mState.mPhotos.values()) {
            BackendState.User owner = mState.user(photo.mOwner);
            if (owner != null && !owner.mId.equals(viewer.mId) && !mState.blocked(owner.mId, viewer.mId)
                    && photosVisible(owner, viewer)) {
                photos.add(photo);
            }
        }
        return photos;
    }

    /** Photo stream: "nearby" pages by an offset cursor (none after the last), "popular" by page. */
    private JSONObject photoStream(BackendRequest r) throws JSONException {
        boolean popular = "popular".equals(r.arg(0));
        int gender = r.intParam("gender", -2);
        int distance = r.intParam("distance", 100);
        List<BackendState.Photo> photos = new ArrayList<>();
        for (BackendState.Photo photo : publicPhotos(r.mUser)) {
            BackendState.User owner = mState.user(photo.mOwner);
            if ((gender == 0 || gender == 1) && owner.mGender != gender) {
                continue;
            }
            if (!popular && PeopleApi.distanceKm(r.mUser, owner) > distance
                    && !owner.mCountry.equals(r.mUser.mCountry)) {
                continue;
            }
            photos.add(photo);
        }
        if (popular) {
            photos.sort(Comparator.comparingInt(p -> -p.mLikes.size()));
        } else {
            photos.sort(Comparator.comparingLong(p -> -p.mTime));
        }
        int page = r.intArg(1, 0);
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.Photo photo : photos) {
            items.add(photoJson(mState, photo, r.mUser).put("user", mState.core(mState.user(photo.mOwner), r.mUser)));
        }
        JSONObject answer = BackendState.page(new JSONObject(), "photos", items, page, BackendState.PAGE_SIZE);
        int next = answer.getInt("next_page");
        if (popular) {
            answer.put("next_page", next);
        } else if (next < 0) {
            answer.remove("next_page");
        } else {
            answer.put("next_page", String.valueOf(next));
        }
        return answer.put("gender", gender == -2 ? -1 : gender).put("distance", distance);
    }

    private JSONObject trending(BackendRequest r) throws JSONException {
        List<BackendState.Photo> photos = publicPhotos(r.mUser);
        photos.removeIf(p -> p.mSeenBy.contains(r.mUser.mId));
        photos.sort(Comparator.comparingInt(p -> -(p.mLikes.size() * 2 + mState.comments("photo", p.mId).size())));
        JSONArray array = new JSONArray();
        for (int i = 0; i < photos.size() && i < TRENDING_SIZE; i++) {
            array.put(photoJson(mState, photos.get(i), r.mUser));
        }
        return new JSONObject().put("photos", array).put("page_size", array.length());
    }

    private JSONObject markSeen(BackendRequest r) throws JSONException {
        BackendState.Photo photo = photo(r.arg(0));
        if (photo != null) {
            photo.mSeenBy.add(r.mUser.mId);
        }
        return new JSONObject().put("success", photo != null);
    }

    private JSONObject favoritePhotos(BackendRequest r) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        List<String> pairs = new ArrayList<>(mState.mFavoritePhotos);
        for (int i = pairs.size() - 1; i >= 0; i--) {
            String pair = pairs.get(i);
            if (pair.startsWith(r.mUser.mId + ">")) {
                BackendState.Photo photo = photo(pair.substring(r.mUser.mId.length() + 1));
                if (photo != null && photosVisible(mState.user(photo.mOwner), r.mUser)) {
                    items.add(photoJson(mState, photo, r.mUser));
                }
            }
        }
        return BackendState.page(new JSONObject(), "photo_array", items, r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    /**
     * Photos of the user's social accounts. The server reaches no social network: a Facebook
     * token must come from the sign-in stand-in ("test-" tokens) and its account holds the photos
     * a run added (addFacebookPhotoForTest); an Instagram account is never linked.
     */
    private JSONObject socialPhotos(BackendRequest r) throws JSONException {
        if ("socialconnect/instagram_photos".equals(r.mSegments[0] + "/" + r.mSegments[1])) {
            return new JSONObject().put("verification_required", true).put("photos", new JSONArray()).put("next_page", -1);
        }
        if (!r.param("access_token").startsWith("test-")) {
            return new JSONObject().put("token_required", true);
        }
        return BackendState.page(new JSONObject(), "photos", mState.mFacebookPhotos.getOrDefault(r.param("access_token"),
                new ArrayList<>()), r.intArg(0, 0), BackendState.PAGE_SIZE);
    }

    /** Imports selected photos; only sources already stored on this server can be copied. */
    private JSONObject importPhotos(BackendRequest r) throws JSONException {
        JSONArray photos = new JSONArray(r.has("photos") ? r.param("photos") : "[]");
        int imported = 0;
        String prefix = mState.mBaseUrl + "files/";
        for (int i = 0; i < photos.length(); i++) {
            String source = photos.getJSONObject(i).optString("source");
            BackendState.StoredFile file = source.startsWith(prefix) ? mState.mFiles.get(source.substring(prefix.length())) : null;
            if (file != null && r.mUser.mPhotoIds.size() < PHOTO_LIMIT) {
                addPhoto(r.mUser, mState.storeFile("jpg", file.mContentType, file.mData), false);
                imported++;
            }
        }
        if (imported == 0) {
            return BackendState.fail("No photo could be imported.");
        }
        return BackendState.ok(imported + " photos are imported.").put("count", imported);
    }

    // ---- user videos: a user's story videos, kept after the story ends

    private JSONObject videoJson(BackendState.Story story, BackendState.User viewer) throws JSONException {
        String url = mState.fileUrl(story.mFile);
        return new JSONObject().put("id", story.mId).put("video_id", story.mId).put("user_id", story.mOwner)
                .put("video_url", url).put("url", url).put("thumbnail", mState.profilePhotoUrl(mState.user(story.mOwner)))
                .put("description", story.mDescription).put("like_count", story.mLikers.size())
                .put("liked", story.mLikers.contains(viewer.mId) ? 1 : 0)
                .put("comment_count", mState.comments("video", story.mId).size())
                .put("date", BackendState.date(story.mTime));
    }

    private JSONObject userVideos(BackendRequest r) throws JSONException {
        BackendState.User owner = mState.find(r.arg(0));
        if (owner == null || mState.blocked(owner.mId, r.mUser.mId)) {
            return BackendState.fail("This profile is not available.").put("privacy", false);
        }
        List<BackendState.Story> videos = new ArrayList<>();
        for (BackendState.Story story : mState.mStories.values()) {
            if (story.mOwner.equals(owner.mId) && !story.mDeleted && story.mPrice == 0) {
                videos.add(0, story);
            }
        }
        BackendState.Story single = mState.mStories.get(r.arg(1));
        if (single != null && videos.contains(single)) {
            return new JSONObject().put("privacy", true).put("video_array", videoJson(single, r.mUser))
                    .put("like_count", single.mLikers.size())
                    .put("comment_count", mState.comments("video", single.mId).size())
                    .put("liked", single.mLikers.contains(r.mUser.mId) ? 1 : 0);
        }
        List<JSONObject> items = new ArrayList<>();
        for (BackendState.Story story : videos) {
            items.add(videoJson(story, r.mUser));
        }
        return BackendState.page(new JSONObject(), "videos", items, r.intArg(1, 0), BackendState.PAGE_SIZE).put("privacy", true);
    }

    private JSONObject likeVideo(BackendRequest r, boolean like) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null) {
            return new JSONObject().put("success", "0").put("flash", "This video is not available.");
        }
        if (like) {
            story.mLikers.add(r.mUser.mId);
        } else {
            story.mLikers.remove(r.mUser.mId);
        }
        return new JSONObject().put("success", "1").put("flash", like ? "You like this video." : "You no longer like this video.");
    }

    private JSONObject deleteVideo(BackendRequest r) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null || !story.mOwner.equals(r.mUser.mId)) {
            return new JSONObject().put("success", 0).put("flash", "This video is not available.");
        }
        story.mDeleted = true;
        return new JSONObject().put("success", 1).put("flash", "The video is deleted.");
    }

    private JSONObject canSendVideo(BackendRequest r) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        BackendState.User target = story != null ? mState.user(story.mOwner) : mState.find(r.arg(0));
        boolean allowed = target != null && !target.mId.equals(r.mUser.mId) && !mState.blocked(target.mId, r.mUser.mId);
        return new JSONObject().put("success", allowed)
                .put("flash", allowed ? "" : "You cannot send a video to this user.")
                .put("private_video_gallery_enabled", true)
                .put("config", new JSONObject().put("is_flash_enabled", true).put("default_camera", 1)
                        .put("is_filter_enabled", false).put("filter_configuration", "")
                        .put("min_capture_duration_ms", 1000).put("max_capture_duration_ms", 15000)
                        .put("max_video_width", 720).put("max_bit_rate", 2_000_000));
    }

    // ---- stories

    private BackendState.Story story(String id) {
        BackendState.Story story = mState.mStories.get(id);
        return story == null || story.mDeleted || mState.user(story.mOwner) == null ? null : story;
    }

    private JSONObject storyPage(List<BackendState.Story> stories, BackendRequest r) throws JSONException {
        int offset = Math.max(0, r.intParam("pagination_params", 0));
        JSONArray array = new JSONArray();
        for (int i = offset; i < stories.size() && i < offset + BackendState.PAGE_SIZE; i++) {
            array.put(storyJson(mState, stories.get(i), r.mUser));
        }
        boolean more = offset + BackendState.PAGE_SIZE < stories.size();
        return new JSONObject().put("stories", array)
                .put("next_page", more ? offset / BackendState.PAGE_SIZE + 1 : -1)
                .put("pagination_params", more ? String.valueOf(offset + BackendState.PAGE_SIZE) : "")
                .put("add_story_enabled", true)
                .put("required_coin_to_add_story", storyCoins(r.mUser))
                .put("total_user_coins", r.mUser.mCoins)
                .put("verified", r.mUser.verified());
    }

    /** Live stories of others; filter all (newest), popular (most watched) or nearby. */
    private JSONObject storyList(BackendRequest r, boolean promoted) throws JSONException {
        String filter = promoted ? "popular" : r.param("filter").toLowerCase(Locale.ROOT);
        List<BackendState.Story> stories = new ArrayList<>();
        for (BackendState.Story story : mState.mStories.values()) {
            BackendState.User owner = mState.user(story.mOwner);
            if (story.live() && owner != null && !mState.blocked(owner.mId, r.mUser.mId)
                    && (!"nearby".equals(filter) || PeopleApi.distanceKm(r.mUser, owner) <= 100)) {
                stories.add(story);
            }
        }
        if ("popular".equals(filter)) {
            stories.sort(Comparator.<BackendState.Story>comparingInt(s -> promoted && promotedOwner(s) ? 0 : 1)
                    .thenComparingInt(s -> -(s.mWatchers.size() + 2 * s.mLikers.size())));
        } else {
            stories.sort(Comparator.comparingLong(s -> -s.mTime));
        }
        JSONObject answer = storyPage(stories, r);
        if (r.has("notifStoryIds")) {
            JSONArray wanted = new JSONArray(r.param("notifStoryIds"));
            JSONArray exist = new JSONArray();
            for (int i = 0; i < wanted.length(); i++) {
                if (story(wanted.optString(i)) != null && story(wanted.optString(i)).live()) {
                    exist.put(wanted.optString(i));
                }
            }
            answer.put("notifIdsExist", exist);
        }
        return answer;
    }

    private boolean promotedOwner(BackendState.Story story) {
        BackendState.User owner = mState.user(story.mOwner);
        return owner.boosted() || owner.mSubscribed;
    }

    private JSONObject userStories(BackendRequest r) throws JSONException {
        BackendState.User owner = mState.find(r.arg(0));
        if (owner == null || mState.blocked(owner.mId, r.mUser.mId)) {
            return BackendState.fail("This profile is not available.");
        }
        List<BackendState.Story> stories = new ArrayList<>();
        int points = 0;
        for (BackendState.Story story : mState.mStories.values()) {
            if (story.mOwner.equals(owner.mId) && story.live()) {
                stories.add(0, story);
                points += story.mGainedCoins;
            }
        }
        return storyPage(stories, r).put("story_points", points);
    }

    private JSONObject storyPeople(BackendRequest r, boolean watchers) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null) {
            return BackendState.fail("This story is not available.");
        }
        List<JSONObject> items = new ArrayList<>();
        for (String id : watchers ? story.mWatchers : story.mLikers) {
            BackendState.User user = mState.user(id);
            if (user != null) {
                items.add(0, mState.core(user, r.mUser));
            }
        }
        return BackendState.page(new JSONObject(), "users", items, r.intArg(1, 0), BackendState.PAGE_SIZE);
    }

    private JSONObject likeStory(BackendRequest r, boolean like) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null) {
            return BackendState.fail("This story is not available.");
        }
        if (like) {
            if (story.mLikers.add(r.mUser.mId)) {
                mState.event("story_like", r.mUser.mId, story.mOwner, r.mUser.mId, r.mUser.displayName() + " liked your story");
            }
        } else {
            story.mLikers.remove(r.mUser.mId);
        }
        return BackendState.ok(like ? "You like this story." : "You no longer like this story.")
                .put("like_count", story.mLikers.size());
    }

    private JSONObject watchStory(BackendRequest r) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null) {
            return BackendState.fail("This story is not available.");
        }
        if (!story.mOwner.equals(r.mUser.mId)) {
            story.mWatchers.add(r.mUser.mId);
        }
        return new JSONObject().put("success", true).put("watch_count", story.mWatchers.size());
    }

    private JSONObject deleteStory(BackendRequest r) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null || !story.mOwner.equals(r.mUser.mId)) {
            return BackendState.fail("This story is not available.");
        }
        story.mDeleted = true;
        return BackendState.ok("The story is deleted.");
    }

    private JSONObject reportStory(BackendRequest r) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null) {
            return BackendState.fail("This story is not available.");
        }
        story.mReports.add(r.mUser.mId);
        return BackendState.ok("Thank you. We will look into your report.");
    }

    /** Costs the story's price in coins, which go to the owner; code -2 when coins are short. */
    private JSONObject unlockStory(BackendRequest r) throws JSONException {
        BackendState.Story story = story(r.arg(0));
        if (story == null) {
            return BackendState.fail("This story is not available.").put("code", -1);
        }
        BackendState.User viewer = r.mUser;
        if (story.mPrice > 0 && !story.mOwner.equals(viewer.mId) && !story.mUnlocked.contains(viewer.mId)) {
            if (viewer.mCoins < story.mPrice) {
                return BackendState.fail("You need " + story.mPrice + " coins to watch this story.").put("code", -2);
            }
            viewer.mCoins -= story.mPrice;
            story.mUnlocked.add(viewer.mId);
            story.mGainedCoins += story.mPrice;
            mState.user(story.mOwner).mCoins += story.mPrice;
        }
        String url = mState.fileUrl(story.mFile);
        return BackendState.ok("The story is unlocked.").put("storyUrl", url)
                .put("thumbnailUrl", mState.profilePhotoUrl(mState.user(story.mOwner))).put("totalUserCoins", viewer.mCoins);
    }

    static int storyCoins(BackendState.User user) {
        return user.mGender == 0 ? STORY_COINS : 0;
    }
}
