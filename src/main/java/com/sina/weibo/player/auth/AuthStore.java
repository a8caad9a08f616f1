/*
 * Reads the appkey, token and uid from the identity that SdkManager currently holds, and returns
 * an empty string for each one when no identity is set.
 */
package com.sina.weibo.player.auth;

import app.core.SdkManager;
import app.core.identity.Identity;

public class AuthStore
{
	public static String appkey()
	{
		Identity identity = SdkManager.getIdentity();
		return identity != null ? identity.appkey() : "";
	}

	public static String token()
	{
		Identity identity = SdkManager.getIdentity();
		return identity != null ? identity.token() : "";
	}

	public static String uid()
	{
		Identity identity = SdkManager.getIdentity();
		return identity != null ? identity.uid() : "";
	}
}
