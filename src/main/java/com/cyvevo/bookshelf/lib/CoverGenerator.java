/*
 * Builds a composite PNG cover for each collection from the book covers fetched for it, fanned
 * across a transparent canvas twice as wide as it is tall. generateCovers walks every collection
 * and regenerates a cover when its file is absent or its id is in changedIds. Each generate call
 * opens a thumbnail cache, draws, writes the file and releases the cache in finally. Missing or
 * undecodable book images fall back to a shared placeholder bitmap.
 */
package com.cyvevo.bookshelf.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;
import com.cyvevo.books.dataholder.PbrlObjectsCache;
import com.cyvevo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class CoverGenerator {
 private static final int SIZE = 300, BORDER = 0;
 /**
  * Loaded on the first generateCovers call and shared by all instances as the fallback cover.
  */
 private static Bitmap dummyCover;
 private final long collectionId;
 private final File coverFile;

 public static void generateCovers(Context context, long[] changedIds){
  try{
   if(dummyCover == null) dummyCover = Utils.getBitmapFromResourceId(context.getResources(), R.drawable.sa_default_cover_for_collections);
   for(CollectionInfo collectionInfo : CollectionInfo.getAllCollections()){
    File coverFile = new File(GlobalUtils.getExternalResourcesDir(), collectionInfo.uuid+".png");
    boolean commit = !coverFile.exists();
    if(Utils.contains(changedIds, collectionInfo.id)) commit = true;
    if(commit){
     if(Log.D) Log.d("CoverGenerator", "generating cover for collection "+collectionInfo.id+" "+collectionInfo.uuid+" "+collectionInfo.name);
     new CoverGenerator(collectionInfo.id, coverFile).generate();
    }
   }
  }catch(Exception e){
   // Any failure ends the whole pass, so collections after the failing one keep their old covers
   // this run.
   Log.e("CoverGenerator", e, "Error while generating collection's covers");
  }
 }

 private CoverGenerator(long collectionId, File coverFile){
  this.collectionId = collectionId;
  this.coverFile = coverFile;
 }

 private void generate() throws Exception{
  PbrlObjectsCache objectsCache = null;
  try{
   BookT[] books = CollectionInfo.getBooks(collectionId, 10, null);
   // With no books, any previous cover file is deleted instead of drawn.
   if(books.length > 0){
    Bitmap dest;
    int boff_left;

    objectsCache = new PbrlObjectsCache();
    objectsCache.init(GlobalUtils.getThumbsCacheFile(), 25, 250);
    dest = Bitmap.createBitmap(SIZE*2, SIZE, Bitmap.Config.ARGB_8888);
    dest.eraseColor(Color.TRANSPARENT);
    Canvas canvas = new Canvas(dest);
    canvas.drawColor(Color.TRANSPARENT);
    int count = books.length;
    // The last book is drawn last, on top, and is never skipped: if decoding fails it uses the
    // placeholder.
    Bitmap lbmp = getCoverBitmap(objectsCache, books[count-1]);
    if(lbmp == null) lbmp = dummyCover;
    Paint paint = new Paint();
    paint.setShadowLayer(20, 0, 0, Color.BLACK);
    if(count > 1){
     // For more than two books, spacing spreads the left edges so the top cover ends at the right
     // edge; e.g. 4 books and a 200-wide top cover give (600-200)/3 = 133 px.
     boff_left = (SIZE * 2 - lbmp.getWidth()) / (count - 1) - BORDER;
     for(int i = 0; i < count - 1; ++i){
      Bitmap bitmap = getCoverBitmap(objectsCache, books[i]);
      if(bitmap != null) drawCover(canvas, count, boff_left, paint, i, bitmap);
     }
     drawCover(canvas, count, boff_left, paint, count-1, lbmp);
    } else drawCover(canvas, count, 0, paint, 0, lbmp);
    FileOutputStream fos = new FileOutputStream(coverFile);
    dest.compress(Bitmap.CompressFormat.PNG, 100, fos);
    fos.close();
   } else if(coverFile.exists()) coverFile.delete();
  }finally{
   if(objectsCache != null) objectsCache.release();
  }
 }

 /**
  * Every cover sits on the bottom edge; with more than two each goes at i*boff_left over a
  * shadowed rectangle, a single one is centred, and two meet at the horizontal middle.
  */
 private void drawCover(Canvas canvas, int count, int boff_left, Paint paint, int i, Bitmap bitmap) {
  if(count > 2) {
   canvas.drawRect(boff_left*i+BORDER, SIZE - bitmap.getHeight(), boff_left*i + BORDER+bitmap.getWidth(), SIZE, paint);
   canvas.drawBitmap(bitmap, boff_left * i+BORDER, SIZE - bitmap.getHeight(), paint);
  } else {
   if(count == 1) canvas.drawBitmap(bitmap, SIZE-bitmap.getWidth()/2, SIZE-bitmap.getHeight(), paint);
   else if(count == 2) canvas.drawBitmap(bitmap, i == 0 ? SIZE-bitmap.getWidth() : SIZE, SIZE-bitmap.getHeight(), paint);
  }
 }

 private Bitmap getCoverBitmap(PbrlObjectsCache objectsCache, BookT book) {
  Bitmap result = dummyCover;
  byte[] data = objectsCache.getImage(book.getCoverHashes(), 3);
  if(data != null) result = BitmapFactory.decodeByteArray(objectsCache.getImage(book.getCoverHashes(), 3), 0, data.length);
  // Taller images are scaled to SIZE height keeping aspect ratio, e.g. 400x600 becomes 200x300.
  if(result != null && result.getHeight() > SIZE) result = Bitmap.createScaledBitmap(result, (int)(result.getWidth()*(SIZE/(double)result.getHeight())), SIZE, false);
  return result;
 }
}
