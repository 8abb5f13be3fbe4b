package com.obvaria.model;

/**
 * A friend request item as FriendRequestItemBuilder reads it from the server's JSON: the same
 * fields as a friend item.
 */
public class FriendRequestItem extends FriendItem {
}
