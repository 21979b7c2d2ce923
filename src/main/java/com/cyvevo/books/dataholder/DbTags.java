package com.cyvevo.books.dataholder;

import core.proto.ProtoTable;

/** The tag table of the books database, as the native side loads it once per open. */
public class DbTags {
	private final ProtoTable table;

	public DbTags(ProtoTable table) {
		this.table = table;
	}
}
