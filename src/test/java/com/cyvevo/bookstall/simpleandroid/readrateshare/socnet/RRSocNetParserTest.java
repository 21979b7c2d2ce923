/*
 * Feeds RRSocNetParser.parse raw JSON replies and checks the RRSocNet list it builds: each entry's
 * id, active flag and url, and an empty list when the reply has no network array or is not JSON at
 * all.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare.socnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The quote-sharing screen offers the networks the site lists; those needing a login get its url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RRSocNetParserTest {

	@Test
	public void networksNeedingLoginAreInactiveWithTheLoginUrl() {
		// The entry without an id is left out, so two come back; vk is active in social_networks
		// but also listed under auth_needed, and that should make it inactive with the url from
		// auth_needed.
		ArrayList<RRSocNet> nets = RRSocNetParser.parse("{\"social_networks\":["
				+ "{\"id\":\"facebook\",\"active\":true},{\"id\":\"vk\",\"active\":true},{\"active\":true}],"
				+ "\"auth_needed\":[{\"id\":\"vk\",\"url\":\"https://login.example/vk\"}]}");
		assertEquals(2, nets.size());
		assertTrue(nets.get(0).active);
		assertNull(nets.get(0).url);
		assertEquals("vk", nets.get(1).id);
		assertFalse(nets.get(1).active);
		assertEquals("https://login.example/vk", nets.get(1).url);
	}

	@Test
	public void aReplyWithoutNetworksGivesAnEmptyList() {
		assertTrue(RRSocNetParser.parse("{\"auth_needed\":[]}").isEmpty());
		assertTrue(RRSocNetParser.parse("not json").isEmpty());
	}
}
