/*
 * Builds a WallComment by handing the whole JSON object to its constructor, which does all the
 * parsing.
 */
package com.obvaria.model.builder;

import com.obvaria.model.WallComment;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class WallCommentBuilder extends ObjectBuilder<WallComment> {

    @Override
    public WallComment build(JSONObject jsonObject) {
        return new WallComment(jsonObject);
    }
}
