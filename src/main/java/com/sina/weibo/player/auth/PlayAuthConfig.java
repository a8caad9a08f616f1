/*
 * Declares the three Identity getters abstract again, so a subclass must supply appkey, token and
 * uid; Creator is a ready-made subclass that returns the three values given to its constructor.
 */
package com.sina.weibo.player.auth;

import app.core.identity.Identity;

public abstract class PlayAuthConfig implements Identity
{
	@Override
	public abstract String appkey();

	@Override
	public abstract String token();

	@Override
	public abstract String uid();

	public static class Creator extends PlayAuthConfig
	{
		private String appkey;
		private String uid;
		private String token;

		/**
		 * The arguments come in the order uid, token, appkey, which differs from the field order;
		 * passing them in the wrong order swaps the credentials without any error.
		 */
		public Creator(String uid, String token, String appkey)
		{
			this.appkey = appkey;
			this.uid = uid;
			this.token = token;
		}

		@Override
		public String appkey()
		{
			return appkey;
		}

		@Override
		public String token()
		{
			return token;
		}

		@Override
		public String uid()
		{
			return uid;
		}
	}
}
