/*
 * Delegates all parsing to the MessageBoxItem constructor, passing the JSON object through
 * unchanged.
 */
package com.obvaria.model.builder;

import com.obvaria.model.MessageBoxItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class MessageBoxItemBuilder extends ObjectBuilder<MessageBoxItem> {

    @Override
    public MessageBoxItem build(JSONObject json) {
        return new MessageBoxItem(json);
    }

}
