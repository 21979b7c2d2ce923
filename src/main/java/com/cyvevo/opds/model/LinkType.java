/*
 * Classifies an OPDS link from its rel and MIME type. valueOf(rel, type) checks the constants in
 * declaration order and returns the first that accepts, so order sets priority. For example, rel
 * "search" with type "application/atom+xml" becomes TERM_SEARCH, not FEED, and rel "next" with an
 * Atom type becomes NEXT. valueOf(int) turns stored ordinals back into constants.
 */
package com.cyvevo.opds.model;

public enum LinkType {
	ACQUISITION {
		public boolean accept(String rel, String type) {
			// Ignores rel: any type that BookType.getByMimeType recognizes wins, even for a buy
			// rel, because ACQUISITION is listed before BUY.
			return BookType.getByMimeType(type) != null;
		}
	},
	BUY {
		public boolean accept(String rel, String type) {
			return "http://opds-spec.org/acquisition/buy".equals(rel);
		}
	}, FACET {
		public boolean accept(String rel, String type) {
			return "http://www.feedbooks.com/opds/facet".equals(rel);
		}
	}, NEXT {
		/**
		 * Returns true if rel URN is in agreement with this link type.
		 *
		 * @param rel
		 * @param type
		 * @return true if accept.
		 */
		@Override
		public boolean accept(String rel, String type) {
			return "next".equals(rel);
		}
	},ROOT {
		@Override
		public boolean accept(String rel, String type) {
			return "root".equals(rel);
		}
	},START {
		@Override
		public boolean accept(String rel, String type) {
			return "start".equals(rel);
		}
	},SELF {
		@Override
		public boolean accept(String rel, String type) {
			return "self".equals(rel);
		}
	},TERM_SEARCH {
		@Override
		public boolean accept(String rel, String type) {
			// Uses a substring test, so a type with extra parameters after the MIME type still
			// matches.
			return ("search".equals(rel) && type != null && type.contains("application/atom+xml") );
		}
	},
	OPEN_SEARCH {
		@Override
		public boolean accept(String rel, String type) {
			return ("search".equals(rel) && type != null && type.contains("application/opensearchdescription+xml") );
		}
	},
	FEED {
		@Override
		public boolean accept(String rel, String type) {
			// Accepts a catalog-profile or Atom type unless rel is "alternate"; a null rel is
			// accepted.
			return ((type != null && (type.contains("profile=opds-catalog") || type
					.contains("application/atom+xml"))) && (rel == null || !rel.equals("alternate")) );
		}
	},
	IMAGE {
		@Override
		public boolean accept(String rel, String type) {
			// The rel must equal one of the three cover names; calling equals on the constants
			// keeps a null rel from throwing.
			return (TEXT_IMAGE[0].equals(rel) ||  TEXT_IMAGE[1].equals(rel) || TEXT_IMAGE[2].equals(rel))
					&& ImageType.getByMimeType(type) != null;
		}
	},
	THUMBNAIL {
		@Override
		public boolean accept(String rel, String type) {
			return (TEXT_THUMBNAIL[0].equals(rel) ||  TEXT_THUMBNAIL[1].equals(rel) || TEXT_THUMBNAIL[2].equals(rel))
					&& ImageType.getByMimeType(type) != null;
		}
	},
	HTML {
		@Override
		public boolean accept(String rel, String type) {
			// Needs an exact match, so "text/html; charset=utf-8" is not HTML.
			return (type != null && "text/html".equals(type));
		}
	},
	/**
	 * Has no body, so it uses the base accept, which returns true, and catches anything the
	 * earlier constants reject.
	 */
	UNKNOWN;

	/**
	 * IMAGE reads indexes 0 to 2, and THUMBNAIL does the same with the next array, so both arrays
	 * need three entries.
	 */
	private static final String TEXT_IMAGE[] ={"http://opds-spec.org/image", "x-stanza-cover-image", "http://opds-spec.org/cover"};
	private static final String TEXT_THUMBNAIL[] = {"http://opds-spec.org/image/thumbnail", "x-stanza-cover-image-thumbnail", "http://opds-spec.org/thumbnail"};

	public boolean accept(String rel, String type) {
		return true;
	}

	public static LinkType valueOf(String rel, String type) {

		for (LinkType lt : values()) {
			if (lt.accept(rel, type)) {
				return lt;
			}
		}
		return UNKNOWN;
	}
	public static LinkType valueOf(int num) {
		// An out-of-range ordinal, such as -1 or values().length, gives UNKNOWN instead of
		// throwing.
		if (num < 0 || num >= LinkType.values().length) {
			return LinkType.UNKNOWN;
		}
		return LinkType.values()[num];
	}
}
