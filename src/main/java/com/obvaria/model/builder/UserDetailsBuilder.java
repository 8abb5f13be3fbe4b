/*
 * Builds a UserDetails by handing the whole JSON object to its constructor, which does all the
 * parsing.
 */
package com.obvaria.model.builder;

import com.obvaria.model.UserDetails;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class UserDetailsBuilder extends ObjectBuilder<UserDetails> {

    @Override
    public UserDetails build(JSONObject jsonObject) {
        return new UserDetails(jsonObject);
    }
}
