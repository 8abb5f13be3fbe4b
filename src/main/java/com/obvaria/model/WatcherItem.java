package com.obvaria.model;

/**
 * A watcher item as WatcherItemBuilder reads it from the server's JSON: the same fields as a
 * story likes item.
 */
public class WatcherItem extends StoryLikesItem {
}
