/*
 * Delegates all parsing to the PhotoComment constructor, passing the JSON object through
 * unchanged.
 */
package com.obvaria.model.builder;

import com.obvaria.model.PhotoComment;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class PhotoCommentBuilder extends ObjectBuilder<PhotoComment> {

    @Override
    public PhotoComment build(JSONObject json) {
        return new PhotoComment(json);
    }

}
