/*
 * Builds the bottom navigation menu from a JSON string held by ServerConfiguredSwitch, using the
 * supplied default when that string is empty. The "navigation_items" array is read in order, and
 * each string key is looked up in screenIdMap to add one menu entry with its id and icon. The
 * "selected" key picks the entry to highlight, falling back to the video chat item.
 */
package com.obvaria.util

import android.view.Menu
import com.obvaria.social.R
import org.json.JSONArray
import org.json.JSONObject
import pelmelin.core.util.ServerConfiguredSwitch

internal fun bindMenuFromServer(default: String, menu: Menu): Menu {
    val serverJson = ServerConfiguredSwitch.getNavigationJson()
    // An empty server string means nothing is configured, so the caller's default JSON is parsed
    // instead.
    val navigationJson = if (serverJson != "") serverJson else default
    val jsonObj = JSONObject(navigationJson)
    // A missing array gives an empty menu rather than an exception.
    val navigationItemsJson = jsonObj.optJSONArray("navigation_items") ?: JSONArray()
    return createMenuWithJson(navigationItemsJson, menu)
}

internal fun getSelectedItem(): Int? {
    val navigationJson = ServerConfiguredSwitch.getNavigationJson()
    // With no server JSON this returns the video chat id directly, the same entry DEFAULT_NAV_JSON
    // marks as selected.
    if (navigationJson == "") {
        return R.id.navigation_video_chat
    }
    val jsonObj = JSONObject(navigationJson)
    val selectedString = jsonObj.optString("selected")
    // An unknown or absent "selected" key also falls back to the video chat id, because optString
    // yields a string that is not in the map.
    return (screenIdMap[selectedString] ?: return R.id.navigation_video_chat).id
}

fun createMenuWithJson(jsonArr: JSONArray, menu: Menu): Menu {
    jsonArr.length()
    // The index doubles as the menu order, so items keep their array order; an empty array gives
    // the range 0..-1 and adds nothing.
    for (i in 0..(jsonArr.length() - 1)) {
        val item = jsonArr.getString(i)
        addJsonItem(menu, item, i)
    }
    return menu
}

private fun addJsonItem(menu: Menu, item: String, order: Int): Menu {
    // Every JSON entry must be one of the map's five keys, since any other key throws
    // NullPointerException here.
    val nav = screenIdMap[item]!!
    // All items share group 0 and an empty title, so each entry is shown only by its icon.
    menu.add(0, nav.id, order, "").setIcon(nav.iconId)
    return menu

}

// Used in case of no initialization of values
internal const val DEFAULT_NAV_JSON =
    "{\"navigation_items\":[\"match\",\"likes\",\"video_call_entry\",\"messages\",\"profile\"],\"selected\":\"video_call_entry\"}"

// Maps Id in json to corresponding view id
private val screenIdMap = mapOf(
    "video_call_entry" to BottomNavigationItem(
        R.id.navigation_video_chat,
        R.drawable.video_chat_bottom_nav_selector
    ),
    "match" to BottomNavigationItem(R.id.navigation_match, R.drawable.match_bottom_nav_selector),
    "likes" to BottomNavigationItem(R.id.navigation_likes, R.drawable.likes_bottom_nav_selector),
    "messages" to BottomNavigationItem(
        R.id.navigation_messages,
        R.drawable.messages_bottom_nav_selector
    ),
    "profile" to BottomNavigationItem(
        R.id.navigation_profile,
        R.drawable.profile_bottom_nav_selector
    )
)
