/*
 * Holds integer code tables for tag ids, item kinds, states and item flags, nested as interfaces
 * inside a nano protobuf message. The message itself has no fields. mergeFrom reads the stream tag
 * by tag and passes each one to WireFormatNano.parseUnknownField, which skips that field's bytes,
 * so parsing consumes input but keeps none of it. The constant interfaces share no state with
 * mergeFrom. They are compile-time ints that callers can compare against or switch on.
 */
package com.cyvevo.books.dataholder.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Declared final and with no instance fields, so reading into an instance only advances the input
 * and never changes the object.
 */
public final class Proto extends MessageNano {
	/**
	 * Every value in this table is distinct, including TAG_ERR at 0. That makes each one usable as
	 * a switch case. The values fall into blocks: 10 to 18 for the HASH and RO names, 31 to 93 for
	 * DOC and the status change, 101 to 110 for BM, and 121 to 159 for CMD and CUSTOM_TAGS.
	 * Numbers such as 33, 56 to 59, 74 and 79 have no name here.
	 */
	public interface ID {
		public static final int DOC_IS_FAVORITE                     = 31;
		public static final int DOC_IS_PREVIEW                      = 32;
		public static final int DOC_BOOK_TITLE                      = 34;
		public static final int DOC_ISBN                            = 35;
		public static final int DOC_ANNOTATION                      = 36;
		public static final int DOC_MIME_TYPE                       = 37;
		public static final int DOC_DRM_USER_ID                     = 38;
		public static final int DOC_ADEPT_RESOURCE                  = 39;
		public static final int DOC_ACSM_THUMBNAIL_URL              = 40;
		public static final int DOC_COVERS                          = 41;
		public static final int DOC_TIME_OPENED                     = 42;
		public static final int DOC_OPEN_STATS                      = 43;
		public static final int DOC_AUTHORS                         = 44;
		public static final int DOC_GENRES                          = 45;
		public static final int DOC_PUBLISH_YEAR                    = 46;
		public static final int DOC_SERIES                          = 47;
		public static final int DOC_PUBLISHER                       = 48;
		public static final int DOC_TRANSLATORS                     = 49;
		public static final int DOC_KEYWORDS                        = 50;
		public static final int DOC_LANGUAGE                        = 51;
		public static final int DOC_RTL_DIRECTION                   = 52;
		public static final int DOC_ENCODING                        = 53;
		public static final int DOC_RATING                          = 54;
		public static final int DOC_DATE_PRESALE                    = 55;
		public static final int DOC_CROPPING_ENABLE                 = 60;
		public static final int DOC_CUT_IN_TWO_ENABLE               = 61;
		public static final int DOC_SCALE_LOCK_ENABLE               = 62;
		public static final int DOC_CSS_IGNORE_FILE                 = 63;
		public static final int DOC_CSS_IGNORE_FONTS                = 64;
		public static final int DOC_CSS_FORCE_FONT                  = 65;
		public static final int DOC_PDF_REFLOW                      = 66;
		public static final int DOC_PDF_PREF_ELIB                   = 67;
		public static final int DOC_RENDER_MODE                     = 68;
		public static final int DOC_RENDER_MODE_SCALE               = 69;
		public static final int DOC_RENDER_PAGE_SCALE               = 70;
		public static final int DOC_TXT_SHOW_AS_IS                  = 71;
		public static final int DOC_TXT_PREFOMATED_WIDTH            = 72;
		public static final int DOC_TXT_EMPTY_LINES_FOR_NS          = 73;
		public static final int DOC_EINK_PAGE_MODE                  = 75;
		public static final int DOC_EINK_ENCODING_AUTO              = 76;
		public static final int DOC_EINK_LAYOUT_SCREEN_CACHE        = 77;
		public static final int DOC_EINK_OLD_NOTES_MIGRATED         = 78;
		public static final int DOC_READ_PROGRESS                   = 80;
		public static final int DOC_LAST_READ_POSITION              = 81;
		public static final int DOC_TTS_LANGUAGE                    = 82;
		public static final int DOC_WEBVIEW                         = 83;
		public static final int DOC_COLLECTIONS                     = 84;
		public static final int DOC_READ_STATUS                     = 85;
		public static final int BOOK_STATUS_CHANGE_MANUAL           = 86;
		public static final int DOC_TABLE_OF_CONTENT                = 90;
		public static final int DOC_AUTO_LAYOUTS                    = 91;
		public static final int DOC_MANUAL_LAYOUTS                  = 92;
		public static final int DOC_SECTION_LAYOUTS                 = 93;
		/**
		 * These lower values are declared after the DOC block, so declaration order is not numeric
		 * order. A new constant must be checked against the whole table for clashes, not only its
		 * neighbours.
		 */
		public static final int HASH_MD5                            = 10;
		public static final int HASH_SHA256                         = 11;
		public static final int HASH_DROPBOX                        = 12;
		public static final int RO_ITEM_INFO                        = 15;
		public static final int RO_AUTHORS                          = 16;
		public static final int RO_MIME_TYPE                        = 17;
		public static final int RO_TIME_ADDED                       = 18;
		public static final int BM_BOOK_MARK                        = 101;
		public static final int BM_PRIM_TYPE                        = 102;
		public static final int BM_SUB_TYPE                         = 103;
		public static final int BM_QUOTATION                        = 104;
		public static final int BM_USER_NOTE                        = 105;
		public static final int BM_COLOR                            = 106;
		public static final int BM_ICON                             = 107;
		public static final int BM_VOICE                            = 108;
		public static final int BM_IMAGE                            = 109;
		public static final int BM_DRAWS                            = 110;
		/**
		 * The CMD values end at 127, one below CUSTOM_TAGS_START. The two blocks touch without
		 * overlapping.
		 */
		public static final int CMD_ITEM_RESERVE0                   = 121;
		public static final int CMD_ITEM_RESERVE1                   = 122;
		public static final int CMD_ITEM_RESERVE2                   = 123;
		public static final int CMD_ITEM_SET_FLAGS                  = 124;
		public static final int CMD_ITEM_CLR_FLAGS                  = 125;
		public static final int CMD_ITEM_SET_ALTERED                = 126;
		public static final int CMD_ITEM_SET_HASH_UUID              = 127;
		/**
		 * CUSTOM_TAGS_n equals CUSTOM_TAGS_START plus n. For example, CUSTOM_TAGS_7 is 128 + 7 =
		 * 135.
		 */
		public static final int CUSTOM_TAGS_START                   = 128;
		public static final int CUSTOM_TAGS_1                       = 129;
		public static final int CUSTOM_TAGS_2                       = 130;
		public static final int CUSTOM_TAGS_3                       = 131;
		public static final int CUSTOM_TAGS_4                       = 132;
		public static final int CUSTOM_TAGS_5                       = 133;
		public static final int CUSTOM_TAGS_6                       = 134;
		public static final int CUSTOM_TAGS_7                       = 135;
		public static final int CUSTOM_TAGS_8                       = 136;
		public static final int CUSTOM_TAGS_9                       = 137;
		public static final int CUSTOM_TAGS_10                      = 138;
		public static final int CUSTOM_TAGS_11                      = 139;
		public static final int CUSTOM_TAGS_12                      = 140;
		public static final int CUSTOM_TAGS_13                      = 141;
		public static final int CUSTOM_TAGS_14                      = 142;
		public static final int CUSTOM_TAGS_15                      = 143;
		public static final int CUSTOM_TAGS_16                      = 144;
		public static final int CUSTOM_TAGS_17                      = 145;
		public static final int CUSTOM_TAGS_18                      = 146;
		public static final int CUSTOM_TAGS_19                      = 147;
		public static final int CUSTOM_TAGS_20                      = 148;
		public static final int CUSTOM_TAGS_21                      = 149;
		public static final int CUSTOM_TAGS_22                      = 150;
		public static final int CUSTOM_TAGS_23                      = 151;
		public static final int CUSTOM_TAGS_24                      = 152;
		public static final int CUSTOM_TAGS_25                      = 153;
		public static final int CUSTOM_TAGS_26                      = 154;
		public static final int CUSTOM_TAGS_27                      = 155;
		public static final int CUSTOM_TAGS_28                      = 156;
		public static final int CUSTOM_TAGS_29                      = 157;
		public static final int CUSTOM_TAGS_30                      = 158;
		/**
		 * CUSTOM_TAGS_END is START plus 31, so START through END span 32 values, 128 through 159
		 * inclusive. A range test such as id >= START && id <= END includes both bounds and all
		 * thirty numbered tags between them.
		 */
		public static final int CUSTOM_TAGS_END                     = 159;
        /**
         * Zero is used by no other ID constant, so it can stand apart from every real id in this
         * table.
         */
        public static final int TAG_ERR                             = 0;
    }
	
	/**
	 * The values run from 0 to 5, then jump to 10 for STOR_LOCAL_FS. They are distinct codes, not
	 * bit flags.
	 */
	public interface ITEM {
		public static final int BOOK                               = 0;
		public static final int METADATA                           = 1;
		public static final int COLLECTION                         = 2;
		public static final int METABOOK                           = 3;
		public static final int BOOK_MARK                          = 4;
		public static final int VOICE_MEMO                         = 5;
		public static final int STOR_LOCAL_FS                      = 10;
	}
	
	/**
	 * These are consecutive codes, 0 to 3, meant to be held one at a time. OR-ing them does not
	 * work as a set, because OVERWRITE | OUTDATED gives 1 | 2 = 3, which is PERSISTED.
	 */
	public interface ST {
		public static final int DIRTY                              = 0;
		public static final int OVERWRITE                          = 1;
		public static final int OUTDATED                           = 2;
		public static final int PERSISTED                          = 3;
	}
	
	/**
	 * UNCOMMITED, DELETED and SYNCHRONIZED are distinct powers of two, so they can be combined as
	 * bits. For example, UNCOMMITED | SYNCHRONIZED = 1 | 4 = 5, and (5 & DELETED) == 0. NORMAL is
	 * 0, meaning no bit set, so it must be tested with == rather than with a mask.
	 */
	public interface IFL {
		public static final int NORMAL                             = 0;
		public static final int UNCOMMITED                         = 1;
		public static final int DELETED                            = 2;
		/**
		 * A new flag must take the next free bit, 8, rather than 3. The value 3 would equal
		 * UNCOMMITED | DELETED.
		 */
		public static final int SYNCHRONIZED                       = 4;
	}
	
	/**
	 * Overrides the MessageNano parse hook. Every tag, whatever its number, is treated as unknown,
	 * so no field is stored.
	 */
	@Override
	public Proto mergeFrom(CodedInputByteBufferNano input)
			throws IOException {
		// readTag returns 0 at the end of the buffer. Otherwise it returns the field number
		// shifted left by three, OR-ed with the wire type. For example, field 1 with varint type
		// arrives as 8, and field 2 length-delimited arrives as 18.
		for (int tag = input.readTag();;tag = input.readTag()) {
            // Stops cleanly at the end of input. Without this check, parseUnknownField would be
            // handed tag 0, which is not a valid field tag.
            if (tag == 0) break;
            // parseUnknownField skips the field body according to its wire type. It returns false
            // on an end-group tag, so a group end also stops the loop. A truncated or malformed
            // field makes it throw IOException, which passes straight to the caller.
            if (!WireFormatNano.parseUnknownField(input, tag)) break; // unknown tag skip
        }
		// Returns the same instance, as the MessageNano contract expects, so calls can be chained.
		// The object is unchanged by the read.
		return this;
	}

}
