/*
 * Turns layout resource ids and root-view tags into binding objects for the androidx data binding
 * library. Each supported R.layout id is first translated through a static SparseIntArray into a
 * small local number from 1 to 28. getDataBinder switches on that number, checks that the root
 * view's tag is the exact expected string, and constructs the matching BindingImpl for that view.
 * getLayoutId goes the other way, from tag string to R.layout id, and convertBrIdToString turns a
 * variable id into its name. Each table is filled in a static initializer, so it is complete
 * before any lookup on it can run.
 */
package com.obvaria.social;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.databinding.ActivityPrivateVideoPlayerBindingImpl;
import com.obvaria.social.databinding.FragmentInfoBindingImpl;
import com.obvaria.social.databinding.FragmentJmatchPhotoPagerBindingImpl;
import com.obvaria.social.databinding.FragmentJmatchProfileBindingImpl;
import com.obvaria.social.databinding.FragmentMiniProfileBindingImpl;
import com.obvaria.social.databinding.FragmentPhotoPagerBindingImpl;
import com.obvaria.social.databinding.FragmentProfileBindingImpl;
import com.obvaria.social.databinding.FragmentVisitorPagerBindingImpl;
import com.obvaria.social.databinding.ItemCommentPhotoBindingImpl;
import com.obvaria.social.databinding.ItemFavoritePeopleBindingImpl;
import com.obvaria.social.databinding.ItemFilterTextBindingImpl;
import com.obvaria.social.databinding.ItemFriendBindingImpl;
import com.obvaria.social.databinding.ItemFriendRequestBindingImpl;
import com.obvaria.social.databinding.ItemJmatchMessageBoxBindingImpl;
import com.obvaria.social.databinding.ItemMatchBindingImpl;
import com.obvaria.social.databinding.ItemMeetFriendPremiumBindingImpl;
import com.obvaria.social.databinding.ItemMessageBoxBindingImpl;
import com.obvaria.social.databinding.ItemPhotoUploadProgressGridBindingImpl;
import com.obvaria.social.databinding.ItemPhotoUploadProgressHorizontalBindingImpl;
import com.obvaria.social.databinding.ItemProfileWallBindingImpl;
import com.obvaria.social.databinding.ItemRecyclerGridBindingImpl;
import com.obvaria.social.databinding.ItemSocialPhotoBindingImpl;
import com.obvaria.social.databinding.ItemSubscriptionBindingImpl;
import com.obvaria.social.databinding.ItemSubscriptionHighlightedBindingImpl;
import com.obvaria.social.databinding.ItemUpdateBindingImpl;
import com.obvaria.social.databinding.ItemUserLikeBindingImpl;
import com.obvaria.social.databinding.ItemUserPhotoBindingImpl;
import com.obvaria.social.databinding.ItemVisitorsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the data binding library as a DataBinderMapper; it holds no instance state, only
 * static lookup tables, so any number of instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, never 0, because SparseIntArray.get returns 0 for a missing key;
   * getDataBinder relies on 0 meaning the layout is not one this mapper handles, so no constant
   * may be set to 0 or reused.
   */
  private static final int LAYOUT_ACTIVITYPRIVATEVIDEOPLAYER = 1;

  private static final int LAYOUT_FRAGMENTINFO = 2;

  private static final int LAYOUT_FRAGMENTJMATCHPHOTOPAGER = 3;

  private static final int LAYOUT_FRAGMENTJMATCHPROFILE = 4;

  private static final int LAYOUT_FRAGMENTMINIPROFILE = 5;

  private static final int LAYOUT_FRAGMENTPHOTOPAGER = 6;

  private static final int LAYOUT_FRAGMENTPROFILE = 7;

  private static final int LAYOUT_FRAGMENTVISITORPAGER = 8;

  private static final int LAYOUT_ITEMCOMMENTPHOTO = 9;

  private static final int LAYOUT_ITEMFAVORITEPEOPLE = 10;

  private static final int LAYOUT_ITEMFILTERTEXT = 11;

  private static final int LAYOUT_ITEMFRIEND = 12;

  private static final int LAYOUT_ITEMFRIENDREQUEST = 13;

  private static final int LAYOUT_ITEMJMATCHMESSAGEBOX = 14;

  private static final int LAYOUT_ITEMMATCH = 15;

  private static final int LAYOUT_ITEMMEETFRIENDPREMIUM = 16;

  private static final int LAYOUT_ITEMMESSAGEBOX = 17;

  private static final int LAYOUT_ITEMPHOTOUPLOADPROGRESSGRID = 18;

  private static final int LAYOUT_ITEMPHOTOUPLOADPROGRESSHORIZONTAL = 19;

  private static final int LAYOUT_ITEMPROFILEWALL = 20;

  private static final int LAYOUT_ITEMRECYCLERGRID = 21;

  private static final int LAYOUT_ITEMSOCIALPHOTO = 22;

  private static final int LAYOUT_ITEMSUBSCRIPTION = 23;

  private static final int LAYOUT_ITEMSUBSCRIPTIONHIGHLIGHTED = 24;

  private static final int LAYOUT_ITEMUPDATE = 25;

  private static final int LAYOUT_ITEMUSERLIKE = 26;

  private static final int LAYOUT_ITEMUSERPHOTO = 27;

  private static final int LAYOUT_ITEMVISITORS = 28;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above; the initial
   * capacity of 28 equals the number of entries put in the static block, so no growth is needed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // Every supported layout needs one entry here, one case in the getDataBinder switch and one
    // tag in InnerLayoutIdLookup; a layout left out of this table makes getDataBinder return null
    // even if the other two exist.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_private_video_player, LAYOUT_ACTIVITYPRIVATEVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_info, LAYOUT_FRAGMENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_jmatch_photo_pager, LAYOUT_FRAGMENTJMATCHPHOTOPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_jmatch_profile, LAYOUT_FRAGMENTJMATCHPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mini_profile, LAYOUT_FRAGMENTMINIPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photo_pager, LAYOUT_FRAGMENTPHOTOPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_visitor_pager, LAYOUT_FRAGMENTVISITORPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_comment_photo, LAYOUT_ITEMCOMMENTPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_favorite_people, LAYOUT_ITEMFAVORITEPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter_text, LAYOUT_ITEMFILTERTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_friend, LAYOUT_ITEMFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_friend_request, LAYOUT_ITEMFRIENDREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_jmatch_message_box, LAYOUT_ITEMJMATCHMESSAGEBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_match, LAYOUT_ITEMMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_meet_friend_premium, LAYOUT_ITEMMEETFRIENDPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_box, LAYOUT_ITEMMESSAGEBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo_upload_progress_grid, LAYOUT_ITEMPHOTOUPLOADPROGRESSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo_upload_progress_horizontal, LAYOUT_ITEMPHOTOUPLOADPROGRESSHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_wall, LAYOUT_ITEMPROFILEWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recycler_grid, LAYOUT_ITEMRECYCLERGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_social_photo, LAYOUT_ITEMSOCIALPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_subscription, LAYOUT_ITEMSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_subscription_highlighted, LAYOUT_ITEMSUBSCRIPTIONHIGHLIGHTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_update, LAYOUT_ITEMUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_like, LAYOUT_ITEMUSERLIKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_photo, LAYOUT_ITEMUSERPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_visitors, LAYOUT_ITEMVISITORS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId not in the table gives 0, which fails the check below and falls through to return
    // null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is only read for known layouts, so an unrelated layout with an untagged view
      // returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view carries no tag fails hard with a RuntimeException rather
        // than returning null.
        throw new RuntimeException("view must have a tag");
      }
      // The case labels are the LAYOUT_ constants and the switch has no default; a positive number
      // with no case reaches return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPRIVATEVIDEOPLAYER: {
          // The literal is the receiver of equals, so a tag that is not a String, or a String for
          // a different layout, fails the match instead of throwing a NullPointerException or a
          // ClassCastException.
          if ("layout/activity_private_video_player_0".equals(tag)) {
            return new ActivityPrivateVideoPlayerBindingImpl(component, view);
          }
          // A tag that is present but does not match the expected string is reported with the
          // received value, which helps find a root view inflated from the wrong layout.
          throw new IllegalArgumentException("The tag for activity_private_video_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFO: {
          if ("layout/fragment_info_0".equals(tag)) {
            return new FragmentInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJMATCHPHOTOPAGER: {
          if ("layout/fragment_jmatch_photo_pager_0".equals(tag)) {
            return new FragmentJmatchPhotoPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_jmatch_photo_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJMATCHPROFILE: {
          if ("layout/fragment_jmatch_profile_0".equals(tag)) {
            return new FragmentJmatchProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_jmatch_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINIPROFILE: {
          if ("layout/fragment_mini_profile_0".equals(tag)) {
            return new FragmentMiniProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mini_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOPAGER: {
          if ("layout/fragment_photo_pager_0".equals(tag)) {
            return new FragmentPhotoPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVISITORPAGER: {
          if ("layout/fragment_visitor_pager_0".equals(tag)) {
            return new FragmentVisitorPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_visitor_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMENTPHOTO: {
          if ("layout/item_comment_photo_0".equals(tag)) {
            return new ItemCommentPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_comment_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFAVORITEPEOPLE: {
          if ("layout/item_favorite_people_0".equals(tag)) {
            return new ItemFavoritePeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_favorite_people is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTERTEXT: {
          if ("layout/item_filter_text_0".equals(tag)) {
            return new ItemFilterTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIEND: {
          if ("layout/item_friend_0".equals(tag)) {
            return new ItemFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIENDREQUEST: {
          if ("layout/item_friend_request_0".equals(tag)) {
            return new ItemFriendRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend_request is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJMATCHMESSAGEBOX: {
          if ("layout/item_jmatch_message_box_0".equals(tag)) {
            return new ItemJmatchMessageBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_jmatch_message_box is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMATCH: {
          if ("layout/item_match_0".equals(tag)) {
            return new ItemMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_match is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEETFRIENDPREMIUM: {
          if ("layout/item_meet_friend_premium_0".equals(tag)) {
            return new ItemMeetFriendPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_meet_friend_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMESSAGEBOX: {
          if ("layout/item_message_box_0".equals(tag)) {
            return new ItemMessageBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message_box is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOUPLOADPROGRESSGRID: {
          if ("layout/item_photo_upload_progress_grid_0".equals(tag)) {
            return new ItemPhotoUploadProgressGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_upload_progress_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOUPLOADPROGRESSHORIZONTAL: {
          if ("layout/item_photo_upload_progress_horizontal_0".equals(tag)) {
            return new ItemPhotoUploadProgressHorizontalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_upload_progress_horizontal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEWALL: {
          if ("layout/item_profile_wall_0".equals(tag)) {
            return new ItemProfileWallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_wall is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECYCLERGRID: {
          if ("layout/item_recycler_grid_0".equals(tag)) {
            return new ItemRecyclerGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recycler_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOCIALPHOTO: {
          if ("layout/item_social_photo_0".equals(tag)) {
            return new ItemSocialPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_social_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBSCRIPTION: {
          if ("layout/item_subscription_0".equals(tag)) {
            return new ItemSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBSCRIPTIONHIGHLIGHTED: {
          if ("layout/item_subscription_highlighted_0".equals(tag)) {
            return new ItemSubscriptionHighlightedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_subscription_highlighted is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUPDATE: {
          if ("layout/item_update_0".equals(tag)) {
            return new ItemUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERLIKE: {
          if ("layout/item_user_like_0".equals(tag)) {
            return new ItemUserLikeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_like is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERPHOTO: {
          if ("layout/item_user_photo_0".equals(tag)) {
            return new ItemUserPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVISITORS: {
          if ("layout/item_visitors_0".equals(tag)) {
            return new ItemVisitorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_visitors is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layouts this mapper does not list, and for a positive local number with no
    // switch case.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; tags on the remaining views are never examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same hard failure as the single-view method: a known layout with an untagged first view
        // throws instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // Checked before the map lookup so a null tag gives 0 here rather than being passed to
      // HashMap.get.
      return 0;
    }
    // Touching InnerLayoutIdLookup here loads that holder class, so its map is built on the first
    // call and not when this mapper is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map stores boxed Integers; the null test keeps a missing key from throwing a
    // NullPointerException when it is unboxed to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because that class shares the simple name DataBinderMapperImpl with this
    // one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder for the id-to-name table used only by convertBrIdToString; as a separate class
   * it is initialized on first access, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Keys run contiguously from 0 to 23, so the capacity of 24 fits every entry; ids and names
     * must stay paired exactly as listed here.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // Id 0 is mapped to "_all", the entry that stands for every variable at once, while ids 1 to
      // 23 name single variables in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "comment");
      sKeys.put(2, "friend");
      sKeys.put(3, "friendRequest");
      sKeys.put(4, "listener");
      sKeys.put(5, "message");
      sKeys.put(6, "person");
      sKeys.put(7, "photo");
      sKeys.put(8, "preview");
      sKeys.put(9, "progress");
      sKeys.put(10, "searchCriteria");
      sKeys.put(11, "state");
      sKeys.put(12, "subscription");
      sKeys.put(13, "unread");
      sKeys.put(14, "updateItem");
      sKeys.put(15, "uploadProgress");
      sKeys.put(16, "user");
      sKeys.put(17, "userPhoto");
      sKeys.put(18, "videoBufferPercentage");
      sKeys.put(19, "videoCurrentPercentage");
      sKeys.put(20, "videoLoading");
      sKeys.put(21, "videoUrl");
      sKeys.put(22, "viewModel");
      sKeys.put(23, "visitor");
    }
  }

  /**
   * Nested holder for the tag-to-layout table used only by getLayoutId, initialized on first
   * access like InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity is 28, one slot per supported layout; keys are the tag strings and
     * values are the R.layout ids they stand for.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

    static {
      // Each key must match the literal tested in the corresponding getDataBinder case character
      // for character, or getLayoutId and getDataBinder will disagree about that layout.
      sKeys.put("layout/activity_private_video_player_0", com.obvaria.social.R.layout.activity_private_video_player);
      sKeys.put("layout/fragment_info_0", com.obvaria.social.R.layout.fragment_info);
      sKeys.put("layout/fragment_jmatch_photo_pager_0", com.obvaria.social.R.layout.fragment_jmatch_photo_pager);
      sKeys.put("layout/fragment_jmatch_profile_0", com.obvaria.social.R.layout.fragment_jmatch_profile);
      sKeys.put("layout/fragment_mini_profile_0", com.obvaria.social.R.layout.fragment_mini_profile);
      sKeys.put("layout/fragment_photo_pager_0", com.obvaria.social.R.layout.fragment_photo_pager);
      sKeys.put("layout/fragment_profile_0", com.obvaria.social.R.layout.fragment_profile);
      sKeys.put("layout/fragment_visitor_pager_0", com.obvaria.social.R.layout.fragment_visitor_pager);
      sKeys.put("layout/item_comment_photo_0", com.obvaria.social.R.layout.item_comment_photo);
      sKeys.put("layout/item_favorite_people_0", com.obvaria.social.R.layout.item_favorite_people);
      sKeys.put("layout/item_filter_text_0", com.obvaria.social.R.layout.item_filter_text);
      sKeys.put("layout/item_friend_0", com.obvaria.social.R.layout.item_friend);
      sKeys.put("layout/item_friend_request_0", com.obvaria.social.R.layout.item_friend_request);
      sKeys.put("layout/item_jmatch_message_box_0", com.obvaria.social.R.layout.item_jmatch_message_box);
      sKeys.put("layout/item_match_0", com.obvaria.social.R.layout.item_match);
      sKeys.put("layout/item_meet_friend_premium_0", com.obvaria.social.R.layout.item_meet_friend_premium);
      sKeys.put("layout/item_message_box_0", com.obvaria.social.R.layout.item_message_box);
      sKeys.put("layout/item_photo_upload_progress_grid_0", com.obvaria.social.R.layout.item_photo_upload_progress_grid);
      sKeys.put("layout/item_photo_upload_progress_horizontal_0", com.obvaria.social.R.layout.item_photo_upload_progress_horizontal);
      sKeys.put("layout/item_profile_wall_0", com.obvaria.social.R.layout.item_profile_wall);
      sKeys.put("layout/item_recycler_grid_0", com.obvaria.social.R.layout.item_recycler_grid);
      sKeys.put("layout/item_social_photo_0", com.obvaria.social.R.layout.item_social_photo);
      sKeys.put("layout/item_subscription_0", com.obvaria.social.R.layout.item_subscription);
      sKeys.put("layout/item_subscription_highlighted_0", com.obvaria.social.R.layout.item_subscription_highlighted);
      sKeys.put("layout/item_update_0", com.obvaria.social.R.layout.item_update);
      sKeys.put("layout/item_user_like_0", com.obvaria.social.R.layout.item_user_like);
      sKeys.put("layout/item_user_photo_0", com.obvaria.social.R.layout.item_user_photo);
      sKeys.put("layout/item_visitors_0", com.obvaria.social.R.layout.item_visitors);
    }
  }
}
