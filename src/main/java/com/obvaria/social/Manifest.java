/*
 * Holds one permission name as a string constant inside a nested permission class.
 */
package com.obvaria.social;

public final class Manifest {
	public static final class permission {
		public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
	}
}
