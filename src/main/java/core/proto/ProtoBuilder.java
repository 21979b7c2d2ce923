/*
 * Assembles a ProtoItem step by step. Constructors and chained setters fill private fields and
 * grow lazily created lists of tags, files and sub-items, and build() copies them into a fresh
 * ProtoItem. Every tag added with withTime set gets the same seconds-based timestamp, which is
 * taken on first use and then reused.
 */
package core.proto;

import java.util.ArrayList;

public final class ProtoBuilder {
    private long item_id;
    private long item_type;
    private String item_hash;
    private long parent_id;
    private ArrayList tags;
    private ArrayList files;
    private ArrayList items;

    /**
     * Unix time in seconds, 0 until getTimeStamp first runs; once set it is kept, so tags added
     * later by this builder get the same editTime.
     */
    private long timestamp;

    public long getTimeStamp() {
        if(timestamp != 0)
            return timestamp;
        return timestamp = (System.currentTimeMillis() / 1000);
    }

    public ProtoBuilder() {
    }

    public ProtoBuilder(long item_id) {
        this.item_id = item_id;
    }

    public ProtoBuilder(long item_type, String item_hash) {
        this.item_type = item_type;
        this.item_hash = item_hash;
    }

    public ProtoBuilder setParentId(long parent_id) {
        this.parent_id = parent_id;
        return this;
    }

    /**
     * Null is rejected before the list is created, so a failed call leaves the builder unchanged.
     */
    public ProtoBuilder setTag(int id, String val, boolean withTime) {
        if(val == null) throw new NullPointerException();
        if(tags == null)
            tags = new ArrayList();
        final ProtoTag tag = new ProtoTag();
        tag.tagId = id;
        tag.setValString(val);
        if(withTime) tag.editTime = getTimeStamp();
        tags.add(tag);
        return this;
    }

    public ProtoBuilder setTag(int id, long val, boolean withTime) {
        if(tags == null)
            tags = new ArrayList();
        final ProtoTag tag = new ProtoTag();
        tag.tagId = id;
        tag.setValInt(val);
        if(withTime) tag.editTime = getTimeStamp();
        tags.add(tag);
        return this;
    }

    public ProtoBuilder setTag(int id, double val, boolean withTime) {
        if(tags == null)
            tags = new ArrayList();
        final ProtoTag tag = new ProtoTag();
        tag.tagId = id;
        tag.setValDouble(val);
        if(withTime) tag.editTime = getTimeStamp();
        tags.add(tag);
        return this;
    }

    /**
     * Booleans are stored as integer values: true becomes 1 and false becomes 0.
     */
    public ProtoBuilder setTag(int id, boolean val, boolean withTime) {
        if(tags == null)
            tags = new ArrayList();
        final ProtoTag tag = new ProtoTag();
        tag.tagId = id;
        tag.setValInt(val ? 1L : 0L);
        if(withTime) tag.editTime = getTimeStamp();
        tags.add(tag);
        return this;
    }

    /**
     * The hash argument is stored in the file's path field; both hash and name must be non-null.
     */
    public ProtoBuilder addFile(long stor_id, String hash, String name, long size) {
        if(hash == null || name == null) throw new NullPointerException();
        if(files == null)
            files = new ArrayList();
        final ProtoFile file = new ProtoFile();
        file.storId = stor_id;
        file.path = hash;
        file.name = name;
        file.size = size;
        files.add(file);
        return this;
    }

    public ProtoBuilder addItem(ProtoItem item) {
        if(item == null) throw new NullPointerException();
        if(items == null)
            items = new ArrayList();
        items.add(item);
        return this;
    }

    /**
     * An unset parent or hash is skipped, so the item keeps the defaults from ProtoItem.clear()
     * and hashUuid stays an empty string rather than null. The lists become new arrays that hold
     * the same element objects, so calling build twice yields items that share tags, files and
     * sub-items.
     */
    public ProtoItem build() {
        ProtoItem item = new ProtoItem();
        item.itemId = item_id;
        item.itemType = item_type;
        if(parent_id != 0)
            item.parentId = parent_id;
        if(item_hash != null)
            item.hashUuid = item_hash;
        if(tags != null)
            item.tags = (ProtoTag[]) tags.toArray(new ProtoTag[tags.size()]);
        if(files != null)
            item.files = (ProtoFile[]) files.toArray(new ProtoFile[files.size()]);
        if(items != null)
            item.subItems = (ProtoItem[]) items.toArray(new ProtoItem[items.size()]);
        return item;
    }
}
