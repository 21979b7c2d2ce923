/*
 * Pairs one book with image bytes and a bit mask of image kinds; equality and hashing follow the
 * book, and getImage hands out the bytes only when the stored kind fits the requested mask.
 */
package com.cyvevo.bookshelf.lib;

import java.io.Serializable;

public final class BookCover implements Serializable {
 public byte[] image;
 public final BookT book;
 public int kind;

 public BookCover(BookT rqstbook, int init_kind) {this.book = rqstbook; this.kind = init_kind;}
 @Override public boolean equals(Object obj) {return this == obj || (obj instanceof BookCover && ((BookCover)obj).book.getId() == book.getId());}
 @Override public int hashCode() {return book.hashCode();}

 /**
  * Zero on either side matches anything; e.g. kind 2 with mask 3 returns the image, while kind 2
  * with mask 4 returns null.
  */
 public byte[] getImage(int kind_mask) {return kind == 0 || kind_mask == 0 || (kind_mask & kind) != 0 ? image : null;}

 public void setImage(byte[] image, int kind) {this.image = image; this.kind = kind;}

 @Override public String toString() {
  StringBuilder builder = new StringBuilder();
  builder.append("BookCover{");
  builder.append("book=");
  if(book == null) builder.append("null"); else builder.append(book.getId());
  builder.append(",img=");
  if (image == null) builder.append("null"); else{ builder.append(image.length); builder.append("b");}
  builder.append(",kind=");
  // kind bits: 4 = cover, 2 = thumb, 1 = icon
  if ((kind & 4) != 0) builder.append("cover,");
  if ((kind & 2) != 0) builder.append("thumb,");
  if ((kind & 1) != 0) builder.append("icon," );
  // With no kind bit set the last char is the '=' of ",kind=", so the brace is appended instead of
  // replacing a comma.
  if (builder.charAt(builder.length()-1) == ',') builder.setCharAt(builder.length()-1, '}'); else builder.append('}');
  return builder.toString();
 }
}
