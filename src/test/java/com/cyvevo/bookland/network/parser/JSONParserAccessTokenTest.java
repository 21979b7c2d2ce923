package com.cyvevo.bookland.network.parser;

import static org.junit.Assert.assertTrue;

import com.cyvevo.bookland.models.AccessToken;

import org.junit.Test;

/** A store token that the server gives for a month is valid, not taken as expired. */
public class JSONParserAccessTokenTest {
	@Test
	public void monthLongTokenIsValid() throws Exception {
		AccessToken token = new JSONParserAccessToken().getObject("{\"access_token\":\"t\",\"expires_in\":2592000}");
		assertTrue(token.isValid());
	}
}
