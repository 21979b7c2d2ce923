/*
 * Holds one record as a protocol buffer message and converts it to and from the wire format. A
 * record carries identifier strings, two flags, three four-byte values, a list of keyed values,
 * nested records of the same type, and many optional fields that each pair one value with a
 * four-byte value named time. Construction calls clear, which sets every field to its default.
 * writeTo then emits only the fields that differ from that default, and computeSerializedSize must
 * count exactly the same fields, because the library writes a nested message's length prefix from
 * that count. mergeFrom reads tag after tag and dispatches each to its field, recursing into
 * nested records and the small Timed* messages; the parseFrom helpers start it on a fresh
 * instance.
 */
package com.cyvevo.books.dataholder.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Top-level message. String and array fields are never left null by clear, while every nested
 * single-message field starts as null, and null is how "absent" is represented for those fields.
 * The same class also serves as the element type of subItems, so records nest to any depth the
 * input allows.
 */
public final class ProtoExport extends MessageNano {

    /**
     * volatile makes the assignment inside the locked block visible to threads that read the field
     * without taking the lock.
     */
    private static volatile ProtoExport[] _emptyArray;
    /**
     * Returns one shared zero-length array instead of allocating a new one on each clear. A
     * zero-length array can hold no elements, so handing the same instance to every caller cannot
     * leak state between records.
     */
    public static ProtoExport[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // The lock is shared with the library's other lazy initialisers, and it is taken only
            // while the array is still missing, so later calls never lock.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                // Checked again under the lock because another thread may have created the array
                // between the first check and acquiring the lock.
                if (_emptyArray == null) {
                    _emptyArray = new ProtoExport[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional string hash_uuid = 1;
    public String hashUuid;

    // optional string item_type = 3;
    public String itemType;

    // optional bool item_deleted = 4;
    public boolean itemDeleted;

    // optional bool item_synchronized = 5;
    public boolean itemSynchronized;

    // optional fixed32 item_time_changed = 7;
    public int itemTimeChanged;

    // repeated .ProtoExport.TimedKeyVal item_tags = 8;
    public TimedKeyVal[] itemTags;

    // repeated .ProtoExport sub_items = 9;
    public  ProtoExport[] subItems;

    // optional string hash_md5 = 10;
    public String hashMd5;

    // optional string hash_sha256 = 11;
    public String hashSha256;

    // optional .ProtoExport.TimedString item_info = 15;
    public TimedString itemInfo;

    // optional .ProtoExport.TimedString ro_authors = 16;
    public TimedString roAuthors;

    // optional fixed32 item_time_added = 18;
    public int itemTimeAdded;

    // optional .ProtoExport.TimedBool is_favorite = 31;
    public TimedBool isFavorite;

    // optional .ProtoExport.TimedBool is_preview = 32;
    public TimedBool isPreview;

    // optional .ProtoExport.TimedString title = 34;
    public TimedString title;

    // optional .ProtoExport.TimedString isbn = 35;
    public TimedString isbn;

    // optional .ProtoExport.TimedString annotation = 36;
    public TimedString annotation;

    // optional .ProtoExport.TimedString mimeType = 37;
    public TimedString mimeType;

    // optional string drm_user_id = 38;
    public String drmUserId;

    // optional string adept_resource = 39;
    public String adeptResource;

    // optional fixed32 time_opened = 42;
    public int timeOpened;

    // optional .ProtoExport.TimedString authors = 44;
    public TimedString authors;

    // optional .ProtoExport.TimedString genres = 45;
    public TimedString genres;

    // optional .ProtoExport.TimedInt publish_year = 46;
    public TimedInt publishYear;

    // optional .ProtoExport.TimedString series = 47;
    public TimedString series;

    // optional .ProtoExport.TimedString publisher = 48;
    public TimedString publisher;

    // optional .ProtoExport.TimedString translators = 49;
    public TimedString translators;

    // optional .ProtoExport.TimedString keywords = 50;
    public TimedString keywords;

    // optional .ProtoExport.TimedString language = 51;
    public TimedString language;

    // optional .ProtoExport.TimedBool rtl = 52;
    public TimedBool rtl;

    // optional .ProtoExport.TimedString encoding = 53;
    public TimedString encoding;

    // optional .ProtoExport.TimedFloat rating = 54;
    public TimedFloat rating;

    // optional .ProtoExport.TimedInt date_pre_sale = 55;
    public TimedInt datePreSale;

    // optional .ProtoExport.TimedBool txt_show_as_is = 71;
    public TimedBool txtShowAsIs;

    // optional .ProtoExport.TimedInt txt_prefomated_width = 72;
    public TimedInt txtPrefomatedWidth;

    // optional .ProtoExport.TimedInt txt_empty_lines_for_new_section = 73;
    public TimedInt txtEmptyLinesForNewSection;

    // optional .ProtoExport.TimedFloat read_progress = 80;
    public TimedFloat readProgress;

    // optional .ProtoExport.TimedString last_read_position = 81;
    public TimedString lastReadPosition;

    // optional .ProtoExport.TimedString tts_language = 82;
    public TimedString ttsLanguage;

    // optional .ProtoExport.TimedString webview = 83;
    public TimedString webview;

    // optional .ProtoExport.TimedBytes manual_doc_layout = 92;
    public TimedBytes manualDocLayout;

    // optional .ProtoExport.TimedString bm_book_mark = 101;
    public TimedString bmBookMark;

    // optional .ProtoExport.TimedString bm_type = 102;
    public TimedString bmType;

    // optional .ProtoExport.TimedString bm_subtype = 103;
    public TimedString bmSubtype;

    // optional .ProtoExport.TimedString bm_quotation = 104;
    public TimedString bmQuotation;

    // optional .ProtoExport.TimedString bm_note = 105;
    public TimedString bmNote;

    // optional .ProtoExport.TimedString bm_color = 106;
    public TimedString bmColor;

    // optional .ProtoExport.TimedString bm_icon = 107;
    public TimedString bmIcon;

    // optional .ProtoExport.TimedBytes bm_image = 109;
    public TimedBytes bmImage;

    // optional .ProtoExport.TimedString bm_draws = 110;
    public TimedString bmDraws;

    /**
     * Calling clear here is what puts strings at "" and arrays at the shared empty array; writeTo
     * and computeSerializedSize rely on that, since they call equals and read length on those
     * fields without null checks.
     */
    public ProtoExport() {
        clear();
    }

    /**
     * Resets the instance in place and returns it so calls can be chained. Unknown fields are not
     * kept by this class, so after clear nothing from an earlier parse survives.
     */
    public ProtoExport clear() {
        hashUuid = "";
        itemType = "";
        itemDeleted = false;
        itemSynchronized = false;
        itemTimeChanged = 0;
        // Both repeated fields point at the shared zero-length arrays; mergeFrom later replaces
        // them with new arrays instead of writing into them.
        itemTags = TimedKeyVal.emptyArray();
        subItems = ProtoExport.emptyArray();
        hashMd5 = "";
        hashSha256 = "";
        // Null means the nested message is absent and will not be written; mergeFrom creates the
        // object only when its tag appears in the input.
        itemInfo = null;
        roAuthors = null;
        itemTimeAdded = 0;
        isFavorite = null;
        isPreview = null;
        title = null;
        isbn = null;
        annotation = null;
        mimeType = null;
        drmUserId = "";
        adeptResource = "";
        timeOpened = 0;
        authors = null;
        genres = null;
        publishYear = null;
        series = null;
        publisher = null;
        translators = null;
        keywords = null;
        language = null;
        rtl = null;
        encoding = null;
        rating = null;
        datePreSale = null;
        txtShowAsIs = null;
        txtPrefomatedWidth = null;
        txtEmptyLinesForNewSection = null;
        readProgress = null;
        lastReadPosition = null;
        ttsLanguage = null;
        webview = null;
        manualDocLayout = null;
        bmBookMark = null;
        bmType = null;
        bmSubtype = null;
        bmQuotation = null;
        bmNote = null;
        bmColor = null;
        bmIcon = null;
        bmImage = null;
        bmDraws = null;
        // -1 marks the serialized size as not yet computed, so any stale cached size from before
        // the reset is never reused.
        cachedSize = -1;
        return this;
    }

    /**
     * Fields are written in ascending field-number order, and a field at its default (empty
     * string, false, zero, null, or empty array) is left out entirely. A reader therefore cannot
     * tell "set to default" from "never set".
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // hashUuid must not be null: calling equals on it would throw NullPointerException. The
        // same precondition applies to every string field tested this way below.
        if (!this.hashUuid.equals("")) {
            output.writeString(1, this.hashUuid);
        }
        if (!this.itemType.equals("")) {
            output.writeString(3, this.itemType);
        }
        // A false flag is skipped; a true flag costs two bytes, one for tag 32 and one for the
        // value.
        if (this.itemDeleted != false) {
            output.writeBool(4, this.itemDeleted);
        }
        if (this.itemSynchronized != false) {
            output.writeBool(5, this.itemSynchronized);
        }
        // writeFixed32 always emits four bytes after the tag, whatever the value. Negative Java
        // ints are written as the same 32 bits, so a reader that treats the field as unsigned sees
        // values of 2^31 and above.
        if (this.itemTimeChanged != 0) {
            output.writeFixed32(7, this.itemTimeChanged);
        }
        // Each element becomes its own field-8 record, so a three-element array produces three
        // length-prefixed entries in a row. Null slots are skipped rather than written as empty
        // messages.
        if (this.itemTags != null && this.itemTags.length > 0) {
            for (int i = 0; i < this.itemTags.length; i++) {
                TimedKeyVal element = this.itemTags[i];
                if (element != null) {
                    output.writeMessage(8, element);
                }
            }
        }
        // Each nested record is written through its own writeTo, so the whole tree below this
        // record is serialized depth first.
        if (this.subItems != null && this.subItems.length > 0) {
            for (int i = 0; i < this.subItems.length; i++) {
                ProtoExport element = this.subItems[i];
                if (element != null) {
                    output.writeMessage(9, element);
                }
            }
        }
        if (!this.hashMd5.equals("")) {
            output.writeString(10, this.hashMd5);
        }
        if (!this.hashSha256.equals("")) {
            output.writeString(11, this.hashSha256);
        }
        // A non-null message is written even when all of its contents are default. For example, an
        // empty TimedString in field 15 still costs two bytes: one tag byte and a zero length.
        if (this.itemInfo != null) {
            output.writeMessage(15, this.itemInfo);
        }
        // Field 16 is the first whose tag no longer fits in one varint byte (16 × 8 + 2 = 130), so
        // from here on every present message field costs at least three bytes.
        if (this.roAuthors != null) {
            output.writeMessage(16, this.roAuthors);
        }
        // Same four-byte encoding as itemTimeChanged, under field 18.
        if (this.itemTimeAdded != 0) {
            output.writeFixed32(18, this.itemTimeAdded);
        }
        if (this.isFavorite != null) {
            output.writeMessage(31, this.isFavorite);
        }
        if (this.isPreview != null) {
            output.writeMessage(32, this.isPreview);
        }
        if (this.title != null) {
            output.writeMessage(34, this.title);
        }
        if (this.isbn != null) {
            output.writeMessage(35, this.isbn);
        }
        if (this.annotation != null) {
            output.writeMessage(36, this.annotation);
        }
        if (this.mimeType != null) {
            output.writeMessage(37, this.mimeType);
        }
        // drmUserId and adeptResource are plain strings, not Timed* messages, so, unlike their
        // neighbours, they carry no separate time value.
        if (!this.drmUserId.equals("")) {
            output.writeString(38, this.drmUserId);
        }
        if (!this.adeptResource.equals("")) {
            output.writeString(39, this.adeptResource);
        }
        if (this.timeOpened != 0) {
            output.writeFixed32(42, this.timeOpened);
        }
        if (this.authors != null) {
            output.writeMessage(44, this.authors);
        }
        if (this.genres != null) {
            output.writeMessage(45, this.genres);
        }
        if (this.publishYear != null) {
            output.writeMessage(46, this.publishYear);
        }
        if (this.series != null) {
            output.writeMessage(47, this.series);
        }
        if (this.publisher != null) {
            output.writeMessage(48, this.publisher);
        }
        if (this.translators != null) {
            output.writeMessage(49, this.translators);
        }
        if (this.keywords != null) {
            output.writeMessage(50, this.keywords);
        }
        if (this.language != null) {
            output.writeMessage(51, this.language);
        }
        if (this.rtl != null) {
            output.writeMessage(52, this.rtl);
        }
        if (this.encoding != null) {
            output.writeMessage(53, this.encoding);
        }
        if (this.rating != null) {
            output.writeMessage(54, this.rating);
        }
        if (this.datePreSale != null) {
            output.writeMessage(55, this.datePreSale);
        }
        if (this.txtShowAsIs != null) {
            output.writeMessage(71, this.txtShowAsIs);
        }
        if (this.txtPrefomatedWidth != null) {
            output.writeMessage(72, this.txtPrefomatedWidth);
        }
        if (this.txtEmptyLinesForNewSection != null) {
            output.writeMessage(73, this.txtEmptyLinesForNewSection);
        }
        if (this.readProgress != null) {
            output.writeMessage(80, this.readProgress);
        }
        if (this.lastReadPosition != null) {
            output.writeMessage(81, this.lastReadPosition);
        }
        if (this.ttsLanguage != null) {
            output.writeMessage(82, this.ttsLanguage);
        }
        if (this.webview != null) {
            output.writeMessage(83, this.webview);
        }
        // manualDocLayout holds raw bytes, written through TimedBytes.writeTo.
        if (this.manualDocLayout != null) {
            output.writeMessage(92, this.manualDocLayout);
        }
        if (this.bmBookMark != null) {
            output.writeMessage(101, this.bmBookMark);
        }
        if (this.bmType != null) {
            output.writeMessage(102, this.bmType);
        }
        if (this.bmSubtype != null) {
            output.writeMessage(103, this.bmSubtype);
        }
        if (this.bmQuotation != null) {
            output.writeMessage(104, this.bmQuotation);
        }
        if (this.bmNote != null) {
            output.writeMessage(105, this.bmNote);
        }
        if (this.bmColor != null) {
            output.writeMessage(106, this.bmColor);
        }
        if (this.bmIcon != null) {
            output.writeMessage(107, this.bmIcon);
        }
        if (this.bmImage != null) {
            output.writeMessage(109, this.bmImage);
        }
        if (this.bmDraws != null) {
            output.writeMessage(110, this.bmDraws);
        }
        // The base class's contribution is added last, after all of this message's own fields.
        super.writeTo(output);
    }

    /**
     * Must stay in step with writeTo condition by condition. If a field were counted here but not
     * written there, or the other way round, the length prefix that a parent writes for this
     * record would not match the bytes that follow it.
     */
    @Override
    protected int computeSerializedSize() {
        // Starts from whatever the base class counts, just as writeTo ends with the base class's
        // output.
        int size = super.computeSerializedSize();
        if (!this.hashUuid.equals("")) {
            // computeStringSize adds the tag, a varint length, and the UTF-8 byte count. For
            // example, "abc" in field 1 costs 1 + 1 + 3 = 5 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.hashUuid);
        }
        if (!this.itemType.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.itemType);
        }
        if (this.itemDeleted != false) {
            size += CodedOutputByteBufferNano.computeBoolSize(4, this.itemDeleted);
        }
        if (this.itemSynchronized != false) {
            size += CodedOutputByteBufferNano.computeBoolSize(5, this.itemSynchronized);
        }
        if (this.itemTimeChanged != 0) {
            // Field 7 with wire type 5 has the one-byte tag 61, so this adds 1 + 4 = 5 bytes
            // whatever the value.
            size += CodedOutputByteBufferNano.computeFixed32Size(7, this.itemTimeChanged);
        }
        if (this.itemTags != null && this.itemTags.length > 0) {
            for (int i = 0; i < this.itemTags.length; i++) {
                TimedKeyVal element = this.itemTags[i];
                if (element != null) {
                    // computeMessageSize asks the element for its own serialized size, which also
                    // caches it in that element for the later writeTo, then adds the tag and
                    // length varint.
                    size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                }
            }
        }
        if (this.subItems != null && this.subItems.length > 0) {
            for (int i = 0; i < this.subItems.length; i++) {
                ProtoExport element = this.subItems[i];
                if (element != null) {
                    // Recursive: the size of a nested record includes the sizes of all records
                    // nested inside it.
                    size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                }
            }
        }
        if (!this.hashMd5.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.hashMd5);
        }
        if (!this.hashSha256.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.hashSha256);
        }
        if (this.itemInfo != null) {
            // Tag 122 fits in one byte, so an empty itemInfo adds exactly 2 bytes, matching what
            // writeTo emits for it.
            size += CodedOutputByteBufferNano.computeMessageSize(15, this.itemInfo);
        }
        if (this.roAuthors != null) {
            // Tag 130 takes two varint bytes, so an empty roAuthors adds 3 bytes, not 2.
            size += CodedOutputByteBufferNano.computeMessageSize(16, this.roAuthors);
        }
        if (this.itemTimeAdded != 0) {
            // Field 18 with wire type 5 gives tag 149, which takes two bytes, so this adds 2 + 4 =
            // 6 bytes.
            size += CodedOutputByteBufferNano.computeFixed32Size(18, this.itemTimeAdded);
        }
        if (this.isFavorite != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(31, this.isFavorite);
        }
        if (this.isPreview != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(32, this.isPreview);
        }
        if (this.title != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(34, this.title);
        }
        if (this.isbn != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(35, this.isbn);
        }
        if (this.annotation != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(36, this.annotation);
        }
        if (this.mimeType != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(37, this.mimeType);
        }
        if (!this.drmUserId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(38, this.drmUserId);
        }
        if (!this.adeptResource.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(39, this.adeptResource);
        }
        if (this.timeOpened != 0) {
            size += CodedOutputByteBufferNano.computeFixed32Size(42, this.timeOpened);
        }
        if (this.authors != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(44, this.authors);
        }
        if (this.genres != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(45, this.genres);
        }
        if (this.publishYear != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(46, this.publishYear);
        }
        if (this.series != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(47, this.series);
        }
        if (this.publisher != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(48, this.publisher);
        }
        if (this.translators != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(49, this.translators);
        }
        if (this.keywords != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(50, this.keywords);
        }
        if (this.language != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(51, this.language);
        }
        if (this.rtl != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(52, this.rtl);
        }
        if (this.encoding != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(53, this.encoding);
        }
        if (this.rating != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(54, this.rating);
        }
        if (this.datePreSale != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(55, this.datePreSale);
        }
        if (this.txtShowAsIs != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(71, this.txtShowAsIs);
        }
        if (this.txtPrefomatedWidth != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(72, this.txtPrefomatedWidth);
        }
        if (this.txtEmptyLinesForNewSection != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(73, this.txtEmptyLinesForNewSection);
        }
        if (this.readProgress != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(80, this.readProgress);
        }
        if (this.lastReadPosition != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(81, this.lastReadPosition);
        }
        if (this.ttsLanguage != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(82, this.ttsLanguage);
        }
        if (this.webview != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(83, this.webview);
        }
        if (this.manualDocLayout != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(92, this.manualDocLayout);
        }
        if (this.bmBookMark != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(101, this.bmBookMark);
        }
        if (this.bmType != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(102, this.bmType);
        }
        if (this.bmSubtype != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(103, this.bmSubtype);
        }
        if (this.bmQuotation != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(104, this.bmQuotation);
        }
        if (this.bmNote != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(105, this.bmNote);
        }
        if (this.bmColor != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(106, this.bmColor);
        }
        if (this.bmIcon != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(107, this.bmIcon);
        }
        if (this.bmImage != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(109, this.bmImage);
        }
        if (this.bmDraws != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(110, this.bmDraws);
        }
        // The result is what the base class stores as the cached size; callers should recompute it
        // after changing any field.
        return size;
    }

    /**
     * Merges into the current contents instead of starting fresh. Scalar and string fields are
     * overwritten by later occurrences, single message fields are merged into the existing object,
     * and repeated fields are appended to. Call clear first to replace the contents rather than
     * merge.
     */
    @Override
    public ProtoExport mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is the field number shifted left by three, OR'd with the wire type; the
            // case labels below are those combined values.
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 at the end of the input or of the current length-limited nested
                // message, which ends the parse normally.
                case 0:
                    return this;
                default: {
                    // Unknown tags have their data skipped and are not stored, so re-serializing
                    // drops them. A false result comes from a tag that ends a group, and it ends
                    // this message's parse.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // 10 = field 1 << 3 | wire type 2 (length-delimited).
                case 10: {
                    this.hashUuid = input.readString();
                    break;
                }
                // 26 = field 3 << 3 | 2.
                case 26: {
                    this.itemType = input.readString();
                    break;
                }
                // 32 = field 4 << 3 | wire type 0 (varint).
                case 32: {
                    this.itemDeleted = input.readBool();
                    break;
                }
                case 40: {
                    this.itemSynchronized = input.readBool();
                    break;
                }
                // 61 = field 7 << 3 | wire type 5 (fixed 32-bit).
                case 61: {
                    this.itemTimeChanged = input.readFixed32();
                    break;
                }
                case 66: {
                    // Counts how many field-8 records sit back to back, including the one whose
                    // tag was just read, and leaves the read position unchanged, so the result is
                    // at least 1.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    // Existing elements are kept, so the new records are appended. For example,
                    // with 2 tags already present and 3 consecutive records in the input, the new
                    // array has length 5 and indices 2 to 4 are filled below.
                    int i = this.itemTags == null ? 0 : this.itemTags.length;
                    TimedKeyVal[] newArray = new TimedKeyVal[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.itemTags, 0, newArray, 0, i);
                    }
                    // Reads all but the last counted record. After each one it consumes the next
                    // tag, which the count guarantees is another field-8 tag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new TimedKeyVal();
                        input.readMessage(newArray[i]);
                        // The tag value is discarded because the count already proved it is 66.
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new TimedKeyVal();
                    // The last record is read without consuming a tag, so the outer loop's readTag
                    // picks up whatever follows. Because arrayLength is at least 1, this index is
                    // always inside the array.
                    input.readMessage(newArray[i]);
                    // Swapped in only after every element has been read.
                    this.itemTags = newArray;
                    break;
                }
                // 74 = field 9 << 3 | 2; this is the same append-and-read pattern as itemTags, but
                // with nested records.
                case 74: {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                    int i = this.subItems == null ? 0 : this.subItems.length;
                    ProtoExport[] newArray = new ProtoExport[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.subItems, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        // Each nested record starts cleared by its constructor, and readMessage
                        // then runs its mergeFrom within the record's length prefix.
                        newArray[i] = new ProtoExport();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new ProtoExport();
                    input.readMessage(newArray[i]);
                    this.subItems = newArray;
                    break;
                }
                case 82: {
                    this.hashMd5 = input.readString();
                    break;
                }
                case 90: {
                    this.hashSha256 = input.readString();
                    break;
                }
                case 122: {
                    // If itemInfo already exists, its contents are merged rather than replaced, so
                    // two field-15 entries in one input combine: the later val and time win, and
                    // absent parts are kept.
                    if (this.itemInfo == null) {
                        this.itemInfo = new TimedString();
                    }
                    input.readMessage(this.itemInfo);
                    break;
                }
                // 130 = field 16 << 3 | 2; this is the first two-byte tag in this switch.
                case 130: {
                    if (this.roAuthors == null) {
                        this.roAuthors = new TimedString();
                    }
                    input.readMessage(this.roAuthors);
                    break;
                }
                // 149 = field 18 << 3 | 5.
                case 149: {
                    this.itemTimeAdded = input.readFixed32();
                    break;
                }
                // 250 = field 31 << 3 | 2.
                case 250: {
                    if (this.isFavorite == null) {
                        this.isFavorite = new TimedBool();
                    }
                    input.readMessage(this.isFavorite);
                    break;
                }
                case 258: {
                    if (this.isPreview == null) {
                        this.isPreview = new TimedBool();
                    }
                    input.readMessage(this.isPreview);
                    break;
                }
                case 274: {
                    if (this.title == null) {
                        this.title = new TimedString();
                    }
                    input.readMessage(this.title);
                    break;
                }
                case 282: {
                    if (this.isbn == null) {
                        this.isbn = new TimedString();
                    }
                    input.readMessage(this.isbn);
                    break;
                }
                case 290: {
                    if (this.annotation == null) {
                        this.annotation = new TimedString();
                    }
                    input.readMessage(this.annotation);
                    break;
                }
                case 298: {
                    if (this.mimeType == null) {
                        this.mimeType = new TimedString();
                    }
                    input.readMessage(this.mimeType);
                    break;
                }
                // 306 = field 38 << 3 | 2.
                case 306: {
                    this.drmUserId = input.readString();
                    break;
                }
                case 314: {
                    this.adeptResource = input.readString();
                    break;
                }
                // 341 = field 42 << 3 | 5.
                case 341: {
                    this.timeOpened = input.readFixed32();
                    break;
                }
                case 354: {
                    if (this.authors == null) {
                        this.authors = new TimedString();
                    }
                    input.readMessage(this.authors);
                    break;
                }
                case 362: {
                    if (this.genres == null) {
                        this.genres = new TimedString();
                    }
                    input.readMessage(this.genres);
                    break;
                }
                // 370 = field 46 << 3 | 2; this field and the other TimedInt fields below use the
                // sint64 encoding for their value.
                case 370: {
                    if (this.publishYear == null) {
                        this.publishYear = new TimedInt();
                    }
                    input.readMessage(this.publishYear);
                    break;
                }
                case 378: {
                    if (this.series == null) {
                        this.series = new TimedString();
                    }
                    input.readMessage(this.series);
                    break;
                }
                case 386: {
                    if (this.publisher == null) {
                        this.publisher = new TimedString();
                    }
                    input.readMessage(this.publisher);
                    break;
                }
                case 394: {
                    if (this.translators == null) {
                        this.translators = new TimedString();
                    }
                    input.readMessage(this.translators);
                    break;
                }
                case 402: {
                    if (this.keywords == null) {
                        this.keywords = new TimedString();
                    }
                    input.readMessage(this.keywords);
                    break;
                }
                case 410: {
                    if (this.language == null) {
                        this.language = new TimedString();
                    }
                    input.readMessage(this.language);
                    break;
                }
                case 418: {
                    if (this.rtl == null) {
                        this.rtl = new TimedBool();
                    }
                    input.readMessage(this.rtl);
                    break;
                }
                case 426: {
                    if (this.encoding == null) {
                        this.encoding = new TimedString();
                    }
                    input.readMessage(this.encoding);
                    break;
                }
                // 434 = field 54 << 3 | 2, read into a TimedFloat.
                case 434: {
                    if (this.rating == null) {
                        this.rating = new TimedFloat();
                    }
                    input.readMessage(this.rating);
                    break;
                }
                case 442: {
                    if (this.datePreSale == null) {
                        this.datePreSale = new TimedInt();
                    }
                    input.readMessage(this.datePreSale);
                    break;
                }
                case 570: {
                    if (this.txtShowAsIs == null) {
                        this.txtShowAsIs = new TimedBool();
                    }
                    input.readMessage(this.txtShowAsIs);
                    break;
                }
                case 578: {
                    if (this.txtPrefomatedWidth == null) {
                        this.txtPrefomatedWidth = new TimedInt();
                    }
                    input.readMessage(this.txtPrefomatedWidth);
                    break;
                }
                case 586: {
                    if (this.txtEmptyLinesForNewSection == null) {
                        this.txtEmptyLinesForNewSection = new TimedInt();
                    }
                    input.readMessage(this.txtEmptyLinesForNewSection);
                    break;
                }
                case 642: {
                    if (this.readProgress == null) {
                        this.readProgress = new TimedFloat();
                    }
                    input.readMessage(this.readProgress);
                    break;
                }
                case 650: {
                    if (this.lastReadPosition == null) {
                        this.lastReadPosition = new TimedString();
                    }
                    input.readMessage(this.lastReadPosition);
                    break;
                }
                case 658: {
                    if (this.ttsLanguage == null) {
                        this.ttsLanguage = new TimedString();
                    }
                    input.readMessage(this.ttsLanguage);
                    break;
                }
                case 666: {
                    if (this.webview == null) {
                        this.webview = new TimedString();
                    }
                    input.readMessage(this.webview);
                    break;
                }
                // 738 = field 92 << 3 | 2.
                case 738: {
                    if (this.manualDocLayout == null) {
                        this.manualDocLayout = new TimedBytes();
                    }
                    input.readMessage(this.manualDocLayout);
                    break;
                }
                // 810 = field 101 << 3 | 2; this starts the run of fields 101 to 110, in which
                // field 108 has no case and falls to the default branch.
                case 810: {
                    if (this.bmBookMark == null) {
                        this.bmBookMark = new TimedString();
                    }
                    input.readMessage(this.bmBookMark);
                    break;
                }
                case 818: {
                    if (this.bmType == null) {
                        this.bmType = new TimedString();
                    }
                    input.readMessage(this.bmType);
                    break;
                }
                case 826: {
                    if (this.bmSubtype == null) {
                        this.bmSubtype = new TimedString();
                    }
                    input.readMessage(this.bmSubtype);
                    break;
                }
                case 834: {
                    if (this.bmQuotation == null) {
                        this.bmQuotation = new TimedString();
                    }
                    input.readMessage(this.bmQuotation);
                    break;
                }
                case 842: {
                    if (this.bmNote == null) {
                        this.bmNote = new TimedString();
                    }
                    input.readMessage(this.bmNote);
                    break;
                }
                case 850: {
                    if (this.bmColor == null) {
                        this.bmColor = new TimedString();
                    }
                    input.readMessage(this.bmColor);
                    break;
                }
                case 858: {
                    if (this.bmIcon == null) {
                        this.bmIcon = new TimedString();
                    }
                    input.readMessage(this.bmIcon);
                    break;
                }
                case 874: {
                    if (this.bmImage == null) {
                        this.bmImage = new TimedBytes();
                    }
                    input.readMessage(this.bmImage);
                    break;
                }
                // 882 = field 110 << 3 | 2; this is the highest field number this message reads.
                case 882: {
                    if (this.bmDraws == null) {
                        this.bmDraws = new TimedString();
                    }
                    input.readMessage(this.bmDraws);
                    break;
                }
            }
        }
    }

    /**
     * Builds a fresh record and merges the whole byte array into it. Malformed input raises
     * InvalidProtocolBufferNanoException instead of returning a partial record.
     */
    public static ProtoExport parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProtoExport(), data);
    }

    /**
     * Reads from an already positioned stream until it reaches its end or a tag that ends a group;
     * unlike the byte-array form, it does not check that the whole stream was consumed.
     */
    public static ProtoExport parseFrom(
            CodedInputByteBufferNano input) throws IOException {
        return new ProtoExport().mergeFrom(input);
    }

    /**
     * A value paired with a four-byte time. The value uses the sint64 encoding, so small negative
     * numbers stay short on the wire.
     */
    public static final class TimedInt extends MessageNano {

        private static volatile TimedInt[] _emptyArray;
        public static TimedInt[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimedInt[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional sint64 val = 1;
        public long val;

        // optional fixed32 time = 2;
        public int time;

        public TimedInt() {
            clear();
        }

        /**
         * Both fields return to zero, which writeTo treats as absent, so an empty TimedInt
         * serializes to zero bytes.
         */
        public TimedInt clear() {
            val = 0L;
            time = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // sint64 applies ZigZag encoding before the varint: 0 → 0, −1 → 1, 1 → 2, −2 → 3. For
            // example, −1 becomes one byte after the tag, where plain int64 would need ten.
            if (this.val != 0L) {
                output.writeSInt64(1, this.val);
            }
            if (this.time != 0) {
                output.writeFixed32(2, this.time);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.val != 0L) {
                // Must use the sint64 size to match writeSInt64; a plain int64 size would miscount
                // every negative value.
                size += CodedOutputByteBufferNano.computeSInt64Size(1, this.val);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.time);
            }
            return size;
        }

        @Override
        public TimedInt mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 = field 1 << 3 | 0; readSInt64 undoes the ZigZag mapping.
                    case 8: {
                        this.val = input.readSInt64();
                        break;
                    }
                    // 21 = field 2 << 3 | 5. The same tag carries time in every Timed* type.
                    case 21: {
                        this.time = input.readFixed32();
                        break;
                    }
                }
            }
        }

        public static TimedInt parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedInt(), data);
        }

        public static TimedInt parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimedInt().mergeFrom(input);
        }
    }


    /**
     * Raw bytes paired with a four-byte time.
     */
    public static final class TimedBytes extends MessageNano {

        private static volatile TimedBytes[] _emptyArray;
        public static TimedBytes[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimedBytes[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bytes val = 1;
        public byte[] val;

        // optional fixed32 time = 2;
        public int time;

        public TimedBytes() {
            clear();
        }

        public TimedBytes clear() {
            // Starts at the library's shared empty byte array rather than null, which the length
            // check in writeTo depends on.
            val = WireFormatNano.EMPTY_BYTES;
            time = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Arrays.equals compares contents, so any zero-length array is skipped, not only the
            // shared instance. A non-empty array is written with a length prefix.
            if (!Arrays.equals(this.val, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.val);
            }
            if (this.time != 0) {
                output.writeFixed32(2, this.time);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.val, WireFormatNano.EMPTY_BYTES)) {
                // Bytes cost the tag plus a length varint plus the array length; for example, 200
                // bytes in field 1 cost 1 + 2 + 200 = 203.
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.val);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.time);
            }
            return size;
        }

        @Override
        public TimedBytes mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // 10 = field 1 << 3 | 2. readBytes returns the bytes read for this field,
                        // which replace any earlier val.
                        this.val = input.readBytes();
                        break;
                    }
                    case 21: {
                        this.time = input.readFixed32();
                        break;
                    }
                }
            }
        }

        public static TimedBytes parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedBytes(), data);
        }

        public static TimedBytes parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimedBytes().mergeFrom(input);
        }
    }


    /**
     * A float paired with a four-byte time.
     */
    public static final class TimedFloat extends MessageNano {

        private static volatile TimedFloat[] _emptyArray;
        public static TimedFloat[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimedFloat[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional float val = 1;
        public float val;

        // optional fixed32 time = 2;
        public int time;

        public TimedFloat() {
            clear();
        }

        public TimedFloat clear() {
            val = 0F;
            time = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Compares bit patterns instead of using ==, so −0.0F, whose bits differ from 0.0F, is
            // written, and NaN, which never equals itself under ==, is treated as a present value
            // and written too.
            if (Float.floatToIntBits(this.val)
                    != Float.floatToIntBits(0F)) {
                output.writeFloat(1, this.val);
            }
            if (this.time != 0) {
                output.writeFixed32(2, this.time);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Float.floatToIntBits(this.val)
                    != Float.floatToIntBits(0F)) {
                // A present float always costs five bytes: one tag byte and four value bytes.
                size += CodedOutputByteBufferNano.computeFloatSize(1, this.val);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.time);
            }
            return size;
        }

        @Override
        public TimedFloat mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 13 = field 1 << 3 | 5; floats travel as fixed 32-bit values.
                    case 13: {
                        this.val = input.readFloat();
                        break;
                    }
                    case 21: {
                        this.time = input.readFixed32();
                        break;
                    }
                }
            }
        }

        public static TimedFloat parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedFloat(), data);
        }

        public static TimedFloat parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimedFloat().mergeFrom(input);
        }
    }


    /**
     * A string paired with a four-byte time.
     */
    public static final class TimedString extends MessageNano {

        private static volatile TimedString[] _emptyArray;
        public static TimedString[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimedString[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string val = 1;
        public String val;

        // optional fixed32 time = 2;
        public int time;

        public TimedString() {
            clear();
        }

        public TimedString clear() {
            val = "";
            time = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // val must be non-null here; an empty string is treated as absent and not written.
            if (!this.val.equals("")) {
                output.writeString(1, this.val);
            }
            if (this.time != 0) {
                output.writeFixed32(2, this.time);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.val.equals("")) {
                // Counted with the UTF-8 length, so non-ASCII characters cost more than one byte
                // each.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.val);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.time);
            }
            return size;
        }

        @Override
        public TimedString mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // 10 = field 1 << 3 | 2; a later occurrence replaces val instead of
                        // appending to it.
                        this.val = input.readString();
                        break;
                    }
                    case 21: {
                        this.time = input.readFixed32();
                        break;
                    }
                }
            }
        }

        public static TimedString parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedString(), data);
        }

        public static TimedString parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimedString().mergeFrom(input);
        }
    }


    /**
     * A flag paired with a four-byte time.
     */
    public static final class TimedBool extends MessageNano {

        private static volatile TimedBool[] _emptyArray;
        public static TimedBool[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimedBool[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bool val = 1;
        public boolean val;

        // optional fixed32 time = 2;
        public int time;

        public TimedBool() {
            clear();
        }

        public TimedBool clear() {
            val = false;
            time = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.val != false) {
                // Only true is written, and it costs two bytes; false and absent look the same to
                // a reader.
                output.writeBool(1, this.val);
            }
            if (this.time != 0) {
                output.writeFixed32(2, this.time);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.val != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.val);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.time);
            }
            return size;
        }

        @Override
        public TimedBool mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 = field 1 << 3 | 0.
                    case 8: {
                        this.val = input.readBool();
                        break;
                    }
                    case 21: {
                        this.time = input.readFixed32();
                        break;
                    }
                }
            }
        }

        public static TimedBool parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedBool(), data);
        }

        public static TimedBool parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimedBool().mergeFrom(input);
        }
    }


    /**
     * A key and time, plus at most one value drawn from five kinds (bool, int64, float, string,
     * bytes). The kinds share one Object slot, and an int recording which kind is set selects how
     * that slot is read and written.
     */
    public static final class TimedKeyVal extends MessageNano {

        /**
         * 0 means no value is set; otherwise it holds the field number of the set kind, 5 to 9.
         * Every getter, writeTo, and size branch tests it before casting the slot.
         */
        private int testOneofCase_ = 0;
        /**
         * Holds the boxed value (Boolean, Long, Float), a String, or a byte[], according to the
         * case number above.
         */
        private Object testOneof_;
        /**
         * These constants equal the case numbers stored above; the methods use the literals 5 to 9
         * directly, so both must change together.
         */
        public static final int VAL_BOOL_FIELD_NUMBER = 5;
        public static final int VAL_INT_FIELD_NUMBER = 6;
        public static final int VAL_FLOAT_FIELD_NUMBER = 7;
        public static final int VAL_STRING_FIELD_NUMBER = 8;
        public static final int VAL_BYTES_FIELD_NUMBER = 9;


        /**
         * Returns 0 or one of 5 to 9, for callers that switch on which kind of value is present.
         */
        public int getTestOneofCase() {
            return this.testOneofCase_;
        }

        /**
         * Drops the value and its kind together, so no getter can return a leftover value; key and
         * time are not touched.
         */
        public TimedKeyVal clearTestOneof() {
            this.testOneofCase_ = 0;
            this.testOneof_ = null;
            return this;
        }

        /**
         * Same lazily created shared zero-length array as in the other message types.
         */
        private static volatile TimedKeyVal[] _emptyArray;
        public static TimedKeyVal[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimedKeyVal[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string key = 1;
        public String key;

        // optional fixed32 time = 2;
        public int time;

        // oneof test {
        public boolean getValBool() {
            // Returns false both when no value is set and when another kind is set; use hasValBool
            // to tell these apart from a stored false.
            if (testOneofCase_ == 5) {
                return (Boolean) testOneof_;
            }
            return false;
        }

        /**
         * Setting any kind replaces whatever kind was set before. For example, setValInt(3)
         * followed by setValBool(true) leaves hasValInt false.
         */
        public TimedKeyVal setValBool(boolean value) {
            this.testOneofCase_ = 5;
            this.testOneof_ = value;
            return this;
        }

        public boolean hasValBool() {
            return testOneofCase_ == 5;
        }

        /**
         * The cast unboxes a Long, which setValInt and mergeFrom are the only writers of for case
         * 6.
         */
        public long getValInt() {
            if (testOneofCase_ == 6) {
                return (Long) testOneof_;
            }
            return 0L;
        }

        public TimedKeyVal setValInt(long value) {
            this.testOneofCase_ = 6;
            this.testOneof_ = value;
            return this;
        }

        public boolean hasValInt() {
            return testOneofCase_ == 6;
        }

        /**
         * Returns 0F unless a float is set, so a stored 0F is only distinguishable through
         * hasValFloat.
         */
        public float getValFloat() {
            if (testOneofCase_ == 7) {
                return (Float) testOneof_;
            }
            return 0F;
        }

        public TimedKeyVal setValFloat(float value) {
            this.testOneofCase_ = 7;
            this.testOneof_ = value;
            return this;
        }

        public boolean hasValFloat() {
            return testOneofCase_ == 7;
        }

        /**
         * Returns "" when no string is set. The stored String is returned as is, and setValString
         * stores whatever reference it is given.
         */
        public String getValString() {
            if (testOneofCase_ == 8) {
                return (String) testOneof_;
            }
            return "";
        }

        public TimedKeyVal setValString(String value) {
            this.testOneofCase_ = 8;
            this.testOneof_ = value;
            return this;
        }

        public boolean hasValString() {
            return testOneofCase_ == 8;
        }

        /**
         * Returns the stored array itself, so changing it changes the value that writeTo will
         * emit.
         */
        public byte[] getValBytes() {
            if (testOneofCase_ == 9) {
                return (byte[]) testOneof_;
            }
            return WireFormatNano.EMPTY_BYTES;
        }

        /**
         * Stores the given array reference without copying it.
         */
        public TimedKeyVal setValBytes(byte[] value) {
            this.testOneofCase_ = 9;
            this.testOneof_ = value;
            return this;
        }

        public boolean hasValBytes() {
            return testOneofCase_ == 9;
        }
        // } oneof test

        public TimedKeyVal() {
            // Calling clear here leaves key at "", time at 0, and no value kind set.
            clear();
        }

        /**
         * Resets all four pieces of state, including the value kind through clearTestOneof, and
         * returns the instance for chaining.
         */
        public TimedKeyVal clear() {
            key = "";
            time = 0;
            // Without this, a reused instance would keep its old value and case number after
            // clear.
            clearTestOneof();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.key.equals("")) {
                output.writeString(1, this.key);
            }
            if (this.time != 0) {
                output.writeFixed32(2, this.time);
            }
            // At most one of these five branches runs, because the case number holds a single
            // value. Unlike the other fields, a set value is written even when it equals its
            // default, such as false or 0.
            if (this.testOneofCase_ == 5) {
                output.writeBool(
                        5, (boolean) ((Boolean) this.testOneof_));
            }
            if (this.testOneofCase_ == 6) {
                // Written as plain int64, not sint64 as in TimedInt, so a negative value always
                // costs ten varint bytes after the tag.
                output.writeInt64(
                        6, (long) ((Long) this.testOneof_));
            }
            if (this.testOneofCase_ == 7) {
                output.writeFloat(
                        7, (float) ((Float) this.testOneof_));
            }
            if (this.testOneofCase_ == 8) {
                // The String cast requires a non-null value stored by setValString or by
                // mergeFrom.
                output.writeString(
                        8, (String) this.testOneof_);
            }
            if (this.testOneofCase_ == 9) {
                output.writeBytes(
                        9, (byte[]) this.testOneof_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo branch for branch; each size call must use the same encoding as its
            // matching write.
            int size = super.computeSerializedSize();
            if (!this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.time);
            }
            if (this.testOneofCase_ == 5) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(
                                5, (boolean) ((Boolean) this.testOneof_));
            }
            if (this.testOneofCase_ == 6) {
                // computeInt64Size pairs with writeInt64; for example, −1 in field 6 counts as 1 +
                // 10 = 11 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt64Size(
                                6, (long) ((Long) this.testOneof_));
            }
            if (this.testOneofCase_ == 7) {
                size += CodedOutputByteBufferNano
                        .computeFloatSize(
                                7, (float) ((Float) this.testOneof_));
            }
            if (this.testOneofCase_ == 8) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                8, (String) this.testOneof_);
            }
            if (this.testOneofCase_ == 9) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(
                                9, (byte[]) this.testOneof_);
            }
            return size;
        }

        @Override
        public TimedKeyVal mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Only one value kind survives: if the input holds several value fields, the last one
            // read sets both the slot and the case number.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.key = input.readString();
                        break;
                    }
                    case 21: {
                        this.time = input.readFixed32();
                        break;
                    }
                    // 40 = field 5 << 3 | 0. The value is boxed into Boolean so the shared slot
                    // can hold it.
                    case 40: {
                        this.testOneof_ = Boolean.valueOf(input.readBool());
                        this.testOneofCase_ = 5;
                        break;
                    }
                    case 48: {
                        // 48 = field 6 << 3 | 0, read as plain int64 to match writeInt64.
                        this.testOneof_ = Long.valueOf(input.readInt64());
                        this.testOneofCase_ = 6;
                        break;
                    }
                    case 61: {
                        // 61 = field 7 << 3 | 5; this is the same number used for field 7 in
                        // ProtoExport, but tags are only interpreted within their own message.
                        this.testOneof_ = Float.valueOf(input.readFloat());
                        this.testOneofCase_ = 7;
                        break;
                    }
                    case 66: {
                        // 66 = field 8 << 3 | 2. In this message it is a string, whereas the same
                        // tag in ProtoExport starts a repeated TimedKeyVal.
                        this.testOneof_ = input.readString();
                        this.testOneofCase_ = 8;
                        break;
                    }
                    case 74: {
                        // 74 = field 9 << 3 | 2; the bytes read become the slot's value directly.
                        this.testOneof_ = input.readBytes();
                        this.testOneofCase_ = 9;
                        break;
                    }
                }
            }
        }

        /**
         * Same contract as ProtoExport.parseFrom(byte[]): a fresh TimedKeyVal, or
         * InvalidProtocolBufferNanoException for malformed bytes.
         */
        public static TimedKeyVal parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedKeyVal(), data);
        }

        /**
         * Reads until the stream ends or a tag that ends a group appears, starting from a cleared
         * instance with no value kind set.
         */
        public static TimedKeyVal parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimedKeyVal().mergeFrom(input);
        }
    }
}
