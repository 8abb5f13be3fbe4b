package com.obvaria.model;

/**
 * A favorite people item as FavoritePeopleItemBuilder reads it from the server's JSON: the same
 * fields as a friend item.
 */
public class FavoritePeopleItem extends FriendItem {
}
