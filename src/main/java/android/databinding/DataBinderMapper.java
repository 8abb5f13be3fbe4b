/*
 * Maps this app's layout resource ids and layout tag strings to their generated data-binding
 * classes, and maps binding-resource ids to property names. getLayoutId turns a tag string such as
 * "layout/item_friend_0" into a layout id. getDataBinder turns that id and a view into a binding
 * by calling the matching class's static bind method. convertBrIdToString reads names from a table
 * ordered by id. The three lookups share no mutable state, so they can be called in any order.
 */
package android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.databinding.FragmentInfoBinding;
import com.obvaria.social.databinding.FragmentJmatchPhotoPagerBinding;
import com.obvaria.social.databinding.FragmentJmatchProfileBinding;
import com.obvaria.social.databinding.FragmentMiniProfileBinding;
import com.obvaria.social.databinding.FragmentPhotoPagerBinding;
import com.obvaria.social.databinding.FragmentProfileBinding;
import com.obvaria.social.databinding.FragmentVisitorPagerBinding;
import com.obvaria.social.databinding.ItemCommentPhotoBinding;
import com.obvaria.social.databinding.ItemFavoritePeopleBinding;
import com.obvaria.social.databinding.ItemFilterTextBinding;
import com.obvaria.social.databinding.ItemFriendBinding;
import com.obvaria.social.databinding.ItemFriendRequestBinding;
import com.obvaria.social.databinding.ItemJmatchMessageBoxBinding;
import com.obvaria.social.databinding.ItemMatchBinding;
import com.obvaria.social.databinding.ItemMeetFriendPremiumBinding;
import com.obvaria.social.databinding.ItemMessageBoxBinding;
import com.obvaria.social.databinding.ItemProfileWallBinding;
import com.obvaria.social.databinding.ItemRecyclerGridBinding;
import com.obvaria.social.databinding.ItemSocialPhotoBinding;
import com.obvaria.social.databinding.ItemSubscriptionBinding;
import com.obvaria.social.databinding.ItemSubscriptionHighlightedBinding;
import com.obvaria.social.databinding.ItemUpdateBinding;
import com.obvaria.social.databinding.ItemUserLikeBinding;
import com.obvaria.social.databinding.ItemUserPhotoBinding;
import com.obvaria.social.databinding.ItemVisitorsBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Picks the binding class by exact layout id and returns whatever that class's bind(view,
   * bindingComponent) produces, passing both arguments through unchanged. An id with no case falls
   * through the switch and yields null, so callers must handle a null binding. That includes 0,
   * which getLayoutId returns for an unknown tag.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // This local is never reassigned, because each matching case returns directly. It only
    // supplies the null result for ids that match no case.
    ViewDataBinding binding = null;
    switch(layoutId) {
      // Each case pairs one layout resource id with its generated binding class. Adding a layout
      // needs a case here and a matching tag case in getLayoutId. Without both, lookups for that
      // layout end in null or 0.
      case com.obvaria.social.R.layout.fragment_info: {
        return FragmentInfoBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.fragment_jmatch_photo_pager: {
        return FragmentJmatchPhotoPagerBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.fragment_jmatch_profile: {
        return FragmentJmatchProfileBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.fragment_mini_profile: {
        return FragmentMiniProfileBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.fragment_photo_pager: {
        return FragmentPhotoPagerBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.fragment_profile: {
        return FragmentProfileBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.fragment_visitor_pager: {
        return FragmentVisitorPagerBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_comment_photo: {
        return ItemCommentPhotoBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_favorite_people: {
        return ItemFavoritePeopleBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_filter_text: {
        return ItemFilterTextBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_friend: {
        return ItemFriendBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_friend_request: {
        return ItemFriendRequestBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_jmatch_message_box: {
        return ItemJmatchMessageBoxBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_match: {
        return ItemMatchBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_meet_friend_premium: {
        return ItemMeetFriendPremiumBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_message_box: {
        return ItemMessageBoxBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_profile_wall: {
        return ItemProfileWallBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_recycler_grid: {
        return ItemRecyclerGridBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_social_photo: {
        return ItemSocialPhotoBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_subscription: {
        return ItemSubscriptionBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_subscription_highlighted: {
        return ItemSubscriptionHighlightedBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_update: {
        return ItemUpdateBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_user_like: {
        return ItemUserLikeBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_user_photo: {
        return ItemUserPhotoBinding.bind(view, bindingComponent);
      }
      case com.obvaria.social.R.layout.item_visitors: {
        return ItemVisitorsBinding.bind(view, bindingComponent);
      }
    }
    return binding;
  }
  /**
   * This multi-view variant returns null for every argument, so none of these layouts can get a
   * binding through a views array.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Turns a tag string into a layout id in two steps: the switch narrows the choice by
   * String.hashCode, then equals confirms the exact text. A null tag, an unknown tag, or a tag
   * that differs only in its numeric suffix all give 0, which matches no case in getDataBinder.
   */
  int getLayoutId(String tag) {
    // This check comes first because calling hashCode on a null tag would throw.
    if (tag == null) {
      return 0;
    }
    // Each case label below is the hashCode of the exact string tested inside that case. Renaming
    // a tag therefore means changing the label and the literal together.
    final int code = tag.hashCode();
    switch(code) {
      case 1120316150: {
        // Equal hashes do not prove equal strings. A different tag that shares this hash fails
        // here, breaks out of the switch and ends at return 0, instead of returning the wrong
        // layout.
        if(tag.equals("layout/item_user_photo_0")) {
          return com.obvaria.social.R.layout.item_user_photo;
        }
        break;
      }
      case 363558749: {
        if(tag.equals("layout/item_message_box_0")) {
          return com.obvaria.social.R.layout.item_message_box;
        }
        break;
      }
      case 1582132888: {
        if(tag.equals("layout/item_profile_wall_0")) {
          return com.obvaria.social.R.layout.item_profile_wall;
        }
        break;
      }
      case -546616707: {
        if(tag.equals("layout/fragment_photo_pager_0")) {
          return com.obvaria.social.R.layout.fragment_photo_pager;
        }
        break;
      }
      case 892723137: {
        if(tag.equals("layout/item_update_0")) {
          return com.obvaria.social.R.layout.item_update;
        }
        break;
      }
      case 808527644: {
        if(tag.equals("layout/fragment_mini_profile_0")) {
          return com.obvaria.social.R.layout.fragment_mini_profile;
        }
        break;
      }
      case 1671523325: {
        if(tag.equals("layout/item_visitors_0")) {
          return com.obvaria.social.R.layout.item_visitors;
        }
        break;
      }
      case 1679248871: {
        if(tag.equals("layout/item_jmatch_message_box_0")) {
          return com.obvaria.social.R.layout.item_jmatch_message_box;
        }
        break;
      }
      case -1852927914: {
        if(tag.equals("layout/item_friend_0")) {
          return com.obvaria.social.R.layout.item_friend;
        }
        break;
      }
      case -207638824: {
        if(tag.equals("layout/item_social_photo_0")) {
          return com.obvaria.social.R.layout.item_social_photo;
        }
        break;
      }
      case -610374628: {
        if(tag.equals("layout/item_favorite_people_0")) {
          return com.obvaria.social.R.layout.item_favorite_people;
        }
        break;
      }
      case 1720248681: {
        if(tag.equals("layout/item_subscription_highlighted_0")) {
          return com.obvaria.social.R.layout.item_subscription_highlighted;
        }
        break;
      }
      case -653542955: {
        if(tag.equals("layout/item_subscription_0")) {
          return com.obvaria.social.R.layout.item_subscription;
        }
        break;
      }
      case 892243349: {
        if(tag.equals("layout/item_user_like_0")) {
          return com.obvaria.social.R.layout.item_user_like;
        }
        break;
      }
      case 1479796240: {
        if(tag.equals("layout/item_recycler_grid_0")) {
          return com.obvaria.social.R.layout.item_recycler_grid;
        }
        break;
      }
      case -1088487223: {
        if(tag.equals("layout/fragment_info_0")) {
          return com.obvaria.social.R.layout.fragment_info;
        }
        break;
      }
      case 1940278000: {
        if(tag.equals("layout/fragment_profile_0")) {
          return com.obvaria.social.R.layout.fragment_profile;
        }
        break;
      }
      case -847011674: {
        if(tag.equals("layout/item_friend_request_0")) {
          return com.obvaria.social.R.layout.item_friend_request;
        }
        break;
      }
      case 544145005: {
        if(tag.equals("layout/fragment_jmatch_photo_pager_0")) {
          return com.obvaria.social.R.layout.fragment_jmatch_photo_pager;
        }
        break;
      }
      case 1104089551: {
        if(tag.equals("layout/item_match_0")) {
          return com.obvaria.social.R.layout.item_match;
        }
        break;
      }
      case 1833905180: {
        if(tag.equals("layout/item_comment_photo_0")) {
          return com.obvaria.social.R.layout.item_comment_photo;
        }
        break;
      }
      case 1857120057: {
        if(tag.equals("layout/fragment_visitor_pager_0")) {
          return com.obvaria.social.R.layout.fragment_visitor_pager;
        }
        break;
      }
      case 1061340958: {
        if(tag.equals("layout/item_filter_text_0")) {
          return com.obvaria.social.R.layout.item_filter_text;
        }
        break;
      }
      case 1618560696: {
        if(tag.equals("layout/item_meet_friend_premium_0")) {
          return com.obvaria.social.R.layout.item_meet_friend_premium;
        }
        break;
      }
      case 1862366944: {
        if(tag.equals("layout/fragment_jmatch_profile_0")) {
          return com.obvaria.social.R.layout.fragment_jmatch_profile;
        }
        break;
      }
    }
    return 0;
  }
  /**
   * Looks up a binding-resource id by using it directly as an index into InnerBrLookup.sKeys. With
   * 15 entries, id 0 gives "_all", 7 gives "photo" and 14 gives "visitor", while -1 or 15 gives
   * null.
   */
  String convertBrIdToString(int id) {
    // Out-of-range ids map to null here instead of throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Each string's position in the array is its id. Inserting or reordering entries therefore
   * changes which name every later id returns.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
        "_all"
        ,"comment"
        ,"friend"
        ,"friendRequest"
        ,"listener"
        ,"message"
        ,"person"
        ,"photo"
        ,"searchCriteria"
        ,"subscription"
        ,"unread"
        ,"updateItem"
        ,"user"
        ,"userPhoto"
        ,"visitor"};
  }
}
