package com.ixnonix.taree2y.login;

/**
 * The server's answer to a login: who the user is and whether they registered or are a guest.
 */
public class LoginResult {
	public boolean isRegistered;
	public String UserId;
	public User User;

	public static class User {
		public String name;
		public String email;
	}
}
