// Stand-in for the app's backend server: the in-memory state and the JSON shapes shared by its areas.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Everything the server knows: users and sessions, what they did to each other, their messages,
 * photos, stories, gifts, purchases, calls and the files they uploaded. Nothing is persisted.
 */
final class BackendState {

    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    /** A user counts as online for this long after the last request. */
    static final long ONLINE_WINDOW = 10 * MINUTE;
    static final int PAGE_SIZE = 20;
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");

    /** Country codes and names; cities by country code, id to name. */
    static final Map<String, String> COUNTRIES = new LinkedHashMap<>();
    static final Map<String, Map<String, String>> CITIES = new HashMap<>();

    static {
        country("US", "United States", "1001", "New York", "1002", "Los Angeles", "1003", "Chicago");
        country("GB", "United Kingdom", "2001", "London", "2002", "Manchester", "2003", "Edinburgh");
        country("DE", "Germany", "3001", "Berlin", "3002", "Munich", "3003", "Hamburg");
        country("TR", "Turkey", "4001", "Istanbul", "4002", "Ankara", "4003", "Izmir");
        country("FR", "France", "5001", "Paris", "5002", "Lyon", "5003", "Marseille");
    }

    private static void country(String code, String name, String... cities) {
        COUNTRIES.put(code, name);
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < cities.length; i += 2) {
            map.put(cities[i], cities[i + 1]);
        }
        CITIES.put(code, map);
    }

    /** A browser session; anonymous until a sign-in binds it to a user. */
    static final class Session {
        final String mId;
        String mUserId;
        String mLoginKey;
        String mRegisterKey;

        Session(String id) {
            mId = id;
        }
    }

    /** A registered user. */
    static final class User {
        final String mId;
        String mUsername;
        String mPassword;
        String mEmail;
        String mNameSurname = "";
        int mGender;
        int mBirthYear = 1990;
        int mBirthMonth = 1;
        int mBirthDay = 1;
        String mCountry = "US";
        String mCity = "";
        String mLanguage = "en_en";
        String mStatus = "";
        final Map<String, String> mPersonal = new HashMap<>();
        final long mRegistered = System.currentTimeMillis();
        long mLastSeen = System.currentTimeMillis();
        boolean mDeleted;
        boolean mEmailConfirmed;
        final Set<String> mVerifications = new LinkedHashSet<>();
        boolean mPhotoVerificationPending;
        boolean mSubscribed;
        boolean mVideoVip;
        int mCoins;
        int mCredits;
        int mSuperlikes = 1;
        int mBoosts;
        int mPoints;
        long mBoostUntil;
        String mProfilePhotoId;
        final List<String> mPhotoIds = new ArrayList<>();
        int mSearchGender = -1;
        String mSearchCountry = "";
        String mSearchCity = "";
        boolean mSearchNearby;
        boolean mSearchNearMyAge;
        boolean mSearchWithPhoto;
        Double mLatitude;
        Double mLongitude;
        final Map<String, String> mAddress = new HashMap<>();
        final Map<String, Integer> mEmailNotifications = new LinkedHashMap<>();
        final Map<String, Integer> mAppNotifications = new LinkedHashMap<>();
        final Map<String, Integer> mPrivacy = new LinkedHashMap<>();
        int mPrivacyAds = 1;
        boolean mNotificationsAllowed = true;
        String mGoogleAccount;
        String mTwitterAccount;
        String mConsentToken;
        boolean mGdprConsent;
        Integer mMarketingConsent;
        Boolean mAdConsent;
        long mVisitorsCheckedAt;
        long mLikesCheckedAt;
        long mMatchesCheckedAt;
        long mNotificationsReadAt;
        long mLastRewardAt;
        int mRewardStreak;
        long mFreeCoinsClaimedAt;
        String mRegId;
        /** Video chat: the wanted gender (-1 any), the region ("all" or a country code), the signaling token. */
        int mVideoGender = -1;
        String mVideoRegion = "all";
        String mSignalingToken;

        User(String id) {
            mId = id;
            for (String key : new String[]{"message_sent", "visited_profile", "liked_profile", "other",
                    "friend_request", "written_on_wall", "commented_on_photo", "friend_accept"}) {
                mEmailNotifications.put(key, 1);
            }
            for (String key : new String[]{"message", "visitor", "other"}) {
                mAppNotifications.put(key, 1);
            }
            mPrivacy.put("privacy_photos", 0);
            mPrivacy.put("privacy_messages", 0);
            mPrivacy.put("privacy_online", 0);
        }

        String displayName() {
            return mNameSurname.isEmpty() ? mUsername : mNameSurname;
        }

        int age() {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - mBirthYear;
            if (now.get(Calendar.MONTH) + 1 < mBirthMonth
                    || (now.get(Calendar.MONTH) + 1 == mBirthMonth && now.get(Calendar.DAY_OF_MONTH) < mBirthDay)) {
                age--;
            }
            return age;
        }

        boolean online() {
            return System.currentTimeMillis() - mLastSeen < ONLINE_WINDOW;
        }

        boolean verified() {
            return !mVerifications.isEmpty();
        }

        boolean boosted() {
            return mBoostUntil > System.currentTimeMillis();
        }
    }

    /** A like from one user to another. */
    static final class Like {
        final long mTime = System.currentTimeMillis();
        boolean mSuperlike;
    }

    /** Something one user did that another hears of: notifications and the news feed. */
    static final class Event {
        final String mId;
        final String mType;
        final String mFrom;
        final String mTo;
        final String mParam;
        final String mText;
        final long mTime = System.currentTimeMillis();

        Event(String id, String type, String from, String to, String param, String text) {
            mId = id;
            mType = type;
            mFrom = from;
            mTo = to;
            mParam = param;
            mText = text;
        }
    }

    /** A profile visit. */
    static final class Visit {
        final String mFrom;
        final String mTo;
        final long mTime = System.currentTimeMillis();

        Visit(String from, String to) {
            mFrom = from;
            mTo = to;
        }
    }

    /** A friend request; accepted ones are friendships. */
    static final class Friendship {
        final String mFrom;
        final String mTo;
        boolean mAccepted;
        final long mTime = System.currentTimeMillis();

        Friendship(String from, String to) {
            mFrom = from;
            mTo = to;
        }
    }

    /** A conversation between two users. */
    static final class Conversation {
        final long mId;
        final String mFirst;
        final String mSecond;
        final List<Message> mMessages = new ArrayList<>();
        /** Per user: how many messages of the conversation the user has read. */
        final Map<String, Integer> mRead = new HashMap<>();
        /** Per user: messages before this count are hidden (deleted for that user). */
        final Map<String, Integer> mDeletedBefore = new HashMap<>();

        Conversation(long id, String first, String second) {
            mId = id;
            mFirst = first;
            mSecond = second;
        }

        String other(String userId) {
            return mFirst.equals(userId) ? mSecond : mFirst;
        }

        boolean has(String userId) {
            return mFirst.equals(userId) || mSecond.equals(userId);
        }

        int hiddenFor(String userId) {
            Integer n = mDeletedBefore.get(userId);
            return n == null ? 0 : n;
        }

        boolean visibleFor(String userId) {
            return mMessages.size() > hiddenFor(userId);
        }

        boolean unreadFor(String userId) {
            Integer read = mRead.get(userId);
            for (int i = read == null ? 0 : read; i < mMessages.size(); i++) {
                if (!mMessages.get(i).mFrom.equals(userId)) {
                    return true;
                }
            }
            return false;
        }

        Message last() {
            return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
        }
    }

    /** One chat message: text, photo, sticker, video or gift. */
    static final class Message {
        final String mId;
        final String mFrom;
        final String mTo;
        final String mType;
        final String mBody;
        final long mTime = System.currentTimeMillis();
        int mStickerSet;
        int mStickerId;
        String mFile;

        Message(String id, String from, String to, String type, String body) {
            mId = id;
            mFrom = from;
            mTo = to;
            mType = type;
            mBody = body;
        }
    }

    /** A wall entry written on a user's profile. */
    static final class WallItem {
        final String mId;
        final String mOwner;
        final String mAuthor;
        final String mText;
        final long mTime = System.currentTimeMillis();

        WallItem(String id, String owner, String author, String text) {
            mId = id;
            mOwner = owner;
            mAuthor = author;
            mText = text;
        }
    }

    /** An uploaded photo. */
    static final class Photo {
        final String mId;
        final String mOwner;
        final String mFile;
        final long mTime = System.currentTimeMillis();
        final Set<String> mLikes = new LinkedHashSet<>();
        final Set<String> mReports = new HashSet<>();
        final Set<String> mSeenBy = new HashSet<>();

        Photo(String id, String owner, String file) {
            mId = id;
            mOwner = owner;
            mFile = file;
        }
    }

    /** A comment on a photo or a video. */
    static final class Comment {
        final String mId;
        final String mUser;
        final String mText;
        final long mTime = System.currentTimeMillis();

        Comment(String id, String user, String text) {
            mId = id;
            mUser = user;
            mText = text;
        }
    }

    /** A story video; it shows for a day, and a priced one is locked until unlocked with coins. */
    static final class Story {
        final String mId;
        final String mOwner;
        final String mFile;
        final String mDescription;
        final long mTime = System.currentTimeMillis();
        int mPrice;
        int mGainedCoins;
        boolean mAnnouncement;
        boolean mDeleted;
        Double mLatitude;
        Double mLongitude;
        final Set<String> mWatchers = new LinkedHashSet<>();
        final Set<String> mLikers = new LinkedHashSet<>();
        final Set<String> mUnlocked = new HashSet<>();
        final Set<String> mReports = new HashSet<>();

        Story(String id, String owner, String file, String description) {
            mId = id;
            mOwner = owner;
            mFile = file;
            mDescription = description;
        }

        boolean live() {
            return !mDeleted && System.currentTimeMillis() - mTime < DAY;
        }
    }

    /** A gift sent from one user to another; pending until the receiver accepts or declines it. */
    static final class GiftSent {
        final String mId;
        final Gift mGift;
        final String mFrom;
        final String mTo;
        final String mText;
        final long mTime = System.currentTimeMillis();
        Boolean mAccepted;
        boolean mRedeemed;

        GiftSent(String id, Gift gift, String from, String to, String text) {
            mId = id;
            mGift = gift;
            mFrom = from;
            mTo = to;
            mText = text;
        }
    }

    /** A catalogue gift. */
    static final class Gift {
        final String mId;
        final String mTitle;
        final int mPrice;
        final boolean mVideoChat;

        Gift(String id, String title, int price, boolean videoChat) {
            mId = id;
            mTitle = title;
            mPrice = price;
            mVideoChat = videoChat;
        }
    }

    /** A stored upload. */
    static final class StoredFile {
        final String mContentType;
        final byte[] mData;

        StoredFile(String contentType, byte[] data) {
            mContentType = contentType;
            mData = data;
        }
    }

    /** An upload permission handed out before a multipart upload. */
    static final class UploadToken {
        final String mToken;
        final String mHash;
        final String mUser;
        final String mKind;
        final String mTarget;

        UploadToken(String token, String hash, String user, String kind, String target) {
            mToken = token;
            mHash = hash;
            mUser = user;
            mKind = kind;
            mTarget = target;
        }
    }

    /**
     * A video call, random or direct. A direct call rings ("ringing") until the callee takes or
     * refuses it; a random one is "matched" until both sides start their video. Then it is
     * "accepted" until it "ended"; "declined", "missed" and "cancelled" end it unanswered.
     */
    static final class Call {
        final String mChannel;
        final String mRtmCode;
        final String mCaller;
        final String mCallee;
        final String mPayer;
        final boolean mRandom;
        final String mCallerToken;
        final String mCalleeToken;
        String mState;
        /** Whether the callee got the call (check_call) or the match (search). */
        boolean mDelivered;
        final long mCreated = System.currentTimeMillis();
        long mAnswered;
        /** When the call was last heard of: the answer or the latest payment. */
        long mLastActive;
        long mEnded;
        int mPaidMinutes;
        int mCoinsSpent;

        Call(String channel, String rtmCode, String caller, String callee, String payer, boolean random,
             String callerToken, String calleeToken) {
            mChannel = channel;
            mRtmCode = rtmCode;
            mCaller = caller;
            mCallee = callee;
            mPayer = payer;
            mRandom = random;
            mCallerToken = callerToken;
            mCalleeToken = calleeToken;
            mState = random ? "matched" : "ringing";
        }

        boolean has(String userId) {
            return mCaller.equals(userId) || mCallee.equals(userId);
        }

        String other(String userId) {
            return mCaller.equals(userId) ? mCallee : mCaller;
        }

        /** Still ringing or matched, not yet talking. */
        boolean waiting() {
            return "ringing".equals(mState) || "matched".equals(mState);
        }

        boolean talking() {
            return "accepted".equals(mState);
        }

        void answer() {
            mState = "accepted";
            mAnswered = System.currentTimeMillis();
            mLastActive = mAnswered;
        }

        void end(String state) {
            mState = state;
            if (mEnded == 0) {
                mEnded = System.currentTimeMillis();
            }
        }
    }

    String mBaseUrl = "";
    /** Every how many swipe cards the boost card shows (the VIP card at twice that). */
    int mPromoCardFrequency = 20;
    /** Server choices by pair(user id, name); the id "*" stands for every account and signed-out devices. */
    final Map<String, Object> mChoices = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1000;

    final Map<String, Session> mSessions = new HashMap<>();
    final Map<String, User> mUsers = new LinkedHashMap<>();
    final Set<String> mIssuedKeys = new HashSet<>();
    final Map<String, Map<String, Like>> mLikes = new HashMap<>();
    final Set<String> mDislikes = new HashSet<>();
    final List<Visit> mVisits = new ArrayList<>();
    final List<Friendship> mFriendships = new ArrayList<>();
    final Set<String> mFavorites = new LinkedHashSet<>();
    final Set<String> mFavoritePhotos = new LinkedHashSet<>();
    /** Photos of Facebook accounts, by the access token the sign-in stand-in handed out. */
    final Map<String, List<JSONObject>> mFacebookPhotos = new HashMap<>();
    final Set<String> mBlocks = new LinkedHashSet<>();
    final Set<String> mHiddenSuggestions = new HashSet<>();
    final List<String[]> mReports = new ArrayList<>();
    final List<Event> mEvents = new ArrayList<>();
    final Map<Long, Conversation> mConversations = new LinkedHashMap<>();
    final List<WallItem> mWall = new ArrayList<>();
    final Map<String, Photo> mPhotos = new LinkedHashMap<>();
    final Map<String, Story> mStories = new LinkedHashMap<>();
    /** Comments by object, keyed "photo/ID" or "video/ID". */
    final Map<String, List<Comment>> mComments = new HashMap<>();
    final Map<String, Gift> mGifts = new LinkedHashMap<>();
    final List<GiftSent> mGiftsSent = new ArrayList<>();
    final Map<String, StoredFile> mFiles = new HashMap<>();
    final Map<String, UploadToken> mUploadTokens = new HashMap<>();
    final Set<String> mUsedPurchaseTokens = new HashSet<>();
    final Map<String, Call> mCalls = new LinkedHashMap<>();
    /** Users waiting for a random video call, with the time they last asked. */
    final Map<String, Long> mCallQueue = new LinkedHashMap<>();
    /** Everything the app reports only for the record: logs, stats, feedback, consents. */
    final List<JSONObject> mRecords = new ArrayList<>();

    BackendState() {
        gift("1", "Rose", 10, false);
        gift("2", "Teddy bear", 25, false);
        gift("3", "Chocolate", 40, false);
        gift("4", "Diamond ring", 100, false);
        gift("5", "Kiss", 5, true);
        gift("6", "Heart", 15, true);
        gift("7", "Champagne", 50, true);
    }

    private void gift(String id, String title, int price, boolean videoChat) {
        mGifts.put(id, new Gift(id, title, price, videoChat));
    }

    // ---- ids, keys, time

    String newId() {
        return String.valueOf(++mNextId);
    }

    String randomKey() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    Session newSession() {
        Session session = new Session(randomKey());
        mSessions.put(session.mId, session);
        return session;
    }

    void record(String kind, BackendRequest request) {
        JSONObject entry = new JSONObject(request.mParams);
        try {
            entry.put("kind", kind).put("user", request.mUser == null ? "" : request.mUser.mId)
                    .put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        mRecords.add(entry);
    }

    int recordCount(String kind) {
        int n = 0;
        for (JSONObject entry : mRecords) {
            if (kind.equals(entry.optString("kind"))) {
                n++;
            }
        }
        return n;
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static String ago(long time) {
        long d = Math.max(0, System.currentTimeMillis() - time);
        if (d < MINUTE) {
            return "just now";
        } else if (d < HOUR) {
            return (d / MINUTE) + " min ago";
        } else if (d < DAY) {
            return (d / HOUR) + " h ago";
        }
        return (d / DAY) + " d ago";
    }

    static String date(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    static JSONObject ok(String flash) throws JSONException {
        return new JSONObject().put("success", true).put("flash", flash);
    }

    static JSONObject fail(String flash) throws JSONException {
        return new JSONObject().put("success", false).put("flash", flash);
    }

    // ---- users

    User user(String id) {
        User user = mUsers.get(id);
        return user == null || user.mDeleted ? null : user;
    }

    User byUsername(String username) {
        for (User user : mUsers.values()) {
            if (!user.mDeleted && user.mUsername.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    User byEmail(String email) {
        for (User user : mUsers.values()) {
            if (!user.mDeleted && user.mEmail != null && user.mEmail.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The failure answer where the user can't take this e-mail address (malformed, or another's), else null. */
    JSONObject emailFailure(User user, String email) throws JSONException {
        if (!EMAIL.matcher(email).matches()) {
            return fail("Please enter a valid e-mail address.");
        }
        User owner = byEmail(email);
        if (owner != null && owner != user) {
            return fail("This e-mail address is already registered.");
        }
        return null;
    }

    /** A user by id or, failing that, by username. */
    User find(String idOrName) {
        User user = user(idOrName);
        return user != null ? user : byUsername(idOrName);
    }

    List<User> activeUsers() {
        List<User> list = new ArrayList<>();
        for (User user : mUsers.values()) {
            if (!user.mDeleted) {
                list.add(user);
            }
        }
        return list;
    }

    static String pair(String a, String b) {
        return a + ">" + b;
    }

    /**
     * A choice the server makes per account (user null: a signed-out device): the value set for
     * the account, else the one set for everyone, else today's value.
     */
    Object choice(User user, String name, Object fallback) {
        String own = pair(user == null ? "*" : user.mId, name);
        return mChoices.containsKey(own) ? mChoices.get(own) : mChoices.getOrDefault(pair("*", name), fallback);
    }

    boolean blocked(String a, String b) {
        return mBlocks.contains(pair(a, b)) || mBlocks.contains(pair(b, a));
    }

    Like like(String from, String to) {
        Map<String, Like> map = mLikes.get(from);
        return map == null ? null : map.get(to);
    }

    boolean likes(String from, String to) {
        return like(from, to) != null;
    }

    boolean superliked(String from, String to) {
        Like like = like(from, to);
        return like != null && like.mSuperlike;
    }

    boolean matched(String a, String b) {
        return likes(a, b) && likes(b, a);
    }

    /** When the later of the two likes was given, i.e. when the match came about. */
    long matchTime(String a, String b) {
        return Math.max(like(a, b).mTime, like(b, a).mTime);
    }

    Friendship friendship(String a, String b) {
        for (Friendship f : mFriendships) {
            if ((f.mFrom.equals(a) && f.mTo.equals(b)) || (f.mFrom.equals(b) && f.mTo.equals(a))) {
                return f;
            }
        }
        return null;
    }

    /** As the app's IFriendable: 0 none, 1 friends, 2 request received, 3 request sent. */
    int friendshipStatus(String viewer, String other) {
        Friendship f = friendship(viewer, other);
        if (f == null) {
            return 0;
        } else if (f.mAccepted) {
            return 1;
        }
        return f.mFrom.equals(viewer) ? 3 : 2;
    }

    boolean friends(String a, String b) {
        Friendship f = friendship(a, b);
        return f != null && f.mAccepted;
    }

    void event(String type, String from, String to, String param, String text) {
        if (!from.equals(to)) {
            mEvents.add(new Event(newId(), type, from, to, param, text));
        }
    }

    List<Comment> comments(String type, String id) {
        return mComments.computeIfAbsent(type + "/" + id, k -> new ArrayList<>());
    }

    // ---- files and photos

    String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : mBaseUrl + "files/" + name;
    }

    String storeFile(String extension, String contentType, byte[] data) {
        String name = randomKey() + "." + extension;
        mFiles.put(name, new StoredFile(contentType, data));
        return name;
    }

    /** A plain square image of one colour, made once and served from the file store. */
    String image(String name, int rgb) {
        String file = name + ".png";
        if (!mFiles.containsKey(file)) {
            try {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(rgb));
                g.fillRect(0, 0, 96, 96);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                mFiles.put(file, new StoredFile("image/png", out.toByteArray()));
            } catch (Exception | Error e) {
                return "";
            }
        }
        return fileUrl(file);
    }

    /** The image of a catalogue gift. */
    String giftImage(Gift gift) {
        int[] colours = {0xE53935, 0x8E24AA, 0x6D4C41, 0x1E88E5, 0xD81B60, 0xF4511E, 0xFDD835};
        return image("gift-" + gift.mId, colours[Integer.parseInt(gift.mId) % colours.length]);
    }

    String profilePhotoUrl(User user) {
        Photo photo = user.mProfilePhotoId == null ? null : mPhotos.get(user.mProfilePhotoId);
        return photo == null ? "" : fileUrl(photo.mFile);
    }

    String countryName(String code) {
        String name = COUNTRIES.get(code);
        return name == null ? code : name;
    }

    String cityName(User user) {
        Map<String, String> cities = CITIES.get(user.mCountry);
        String name = cities == null ? null : cities.get(user.mCity);
        return name == null ? user.mCity : name;
    }

    String locationText(User user) {
        String city = cityName(user);
        return city.isEmpty() ? countryName(user.mCountry) : city + ", " + countryName(user.mCountry);
    }

    /**
     * A user as every list of the app reads one: the union of the keys the item builders take.
     * "liked" is 1 when the viewer likes the user (swipe cards set it to whether the user likes
     * the viewer).
     */
    JSONObject core(User user, User viewer) throws JSONException {
        String photo = profilePhotoUrl(user);
        boolean online = user.online();
        JSONObject json = new JSONObject()
                .put("id", user.mId)
                .put("user_id", user.mId)
                .put("username", user.mUsername)
                .put("namesurname", user.mNameSurname)
                .put("display_name", user.displayName())
                .put("age", user.age())
                .put("gender", user.mGender)
                .put("birth", String.format(Locale.ROOT, "%04d-%02d-%02d", user.mBirthYear, user.mBirthMonth, user.mBirthDay))
                .put("city", cityName(user))
                .put("country", countryName(user.mCountry))
                .put("location_text", locationText(user))
                .put("online", online)
                .put("is_online", online)
                .put("online_icon_filled", online ? 1 : 0)
                .put("online_icon_color", online ? "#4CAF50" : "#9E9E9E")
                .put("verified", user.verified())
                .put("subscribed", user.mSubscribed)
                .put("photo_count", user.mPhotoIds.size())
                .put("can_be_called", true)
                .put("lastlogin", date(user.mLastSeen))
                .put("passed_lastlogin", ago(user.mLastSeen))
                .put("is_new", false)
                .put("hidden", false)
                .put("system_user", false)
                .put("direct_social", false);
        for (String key : new String[]{"photo_720", "photo_350", "photo_350_350", "photo_square", "photo_src",
                "photo_src_350", "photo_src_185", "photo_src_95", "photo_src_70", "photo_src_50",
                "photo_src_350_square", "file_name_350_square", "photo_link_350_square", "photo_link_95",
                "file_name_95", "user_photo", "profile_image_url"}) {
            json.put(key, photo);
        }
        if (viewer != null) {
            boolean liked = likes(viewer.mId, user.mId);
            json.put("liked", liked ? 1 : 0)
                    .put("like_id", liked ? 1 : 0)
                    .put("liked_me", likes(user.mId, viewer.mId))
                    .put("superliker", superliked(user.mId, viewer.mId))
                    .put("friendship", friendshipStatus(viewer.mId, user.mId))
                    .put("blocked", mBlocks.contains(pair(viewer.mId, user.mId)))
                    .put("can_be_called", !blocked(viewer.mId, user.mId) && !viewer.mId.equals(user.mId));
        }
        return json;
    }

    /** Fills one page of a list under the key, with next_page (-1 on the last page). */
    static JSONObject page(JSONObject into, String key, List<JSONObject> items, int page, int size) throws JSONException {
        JSONArray array = new JSONArray();
        int from = Math.max(0, page) * size;
        for (int i = from; i < items.size() && i < from + size; i++) {
            array.put(items.get(i));
        }
        into.put(key, array);
        into.put("next_page", from + size < items.size() ? page + 1 : -1);
        return into;
    }

    static JSONArray array(Iterable<String> values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    /** A static page of the web site, for the links the app opens in a browser, or null. */
    String webPage(String path) {
        String title;
        if (path.endsWith("terms_and_conditions") || path.endsWith("terms_of_service") || path.endsWith("pptos")) {
            title = "Terms of service";
        } else if (path.endsWith("privacy_policy")) {
            title = "Privacy policy";
        } else if (path.contains("captcha")) {
            title = "Security check";
        } else {
            return null;
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>This is the test server's " + title.toLowerCase(Locale.ROOT)
                + " page.</p></body></html>";
    }
}
