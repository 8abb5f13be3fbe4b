/*
 * Declares the callback a host screen implements to submit forgotten-password request parameters.
 */
package com.obvaria.auth;

import java.util.Map;

public interface ForgottenPasswordListener {
    public void sendForgottenPaswordRequest(Map<String, String> paramMap);
}
