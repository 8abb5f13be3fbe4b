/*
 * Builds a UserCoreInfo by handing the whole JSON object to its constructor, which does all the
 * parsing.
 */
package com.obvaria.model.builder;

import com.obvaria.model.UserCoreInfo;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class UserCoreInfoBuilder extends ObjectBuilder<UserCoreInfo> {

    @Override
    public UserCoreInfo build(JSONObject jsonObject) {
        return new UserCoreInfo(jsonObject);
    }
}
