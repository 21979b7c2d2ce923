/*
 * Turns a layout resource id plus an inflated root view into the matching binding object, and
 * answers the reverse lookups that go with it. A static table, filled once when the class loads
 * and only read afterwards, maps each known resource id to a local number from 1 to 50.
 * getDataBinder looks that number up, switches on it and checks the root view's tag string to
 * choose the binding class. getLayoutId runs the other way, parsing a tag back to a resource id
 * and accepting it only if the table knows that id. collectDependencies hands back a fresh list of
 * other mappers.
 */
package com.cyvevo.bookshelf;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.databinding.AddBookGridItemBindingImpl;
import com.cyvevo.bookshelf.databinding.AddBookListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.AudioFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.AudioSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.BookGridItemBindingImpl;
import com.cyvevo.bookshelf.databinding.BookListItemBindingArImpl;
import com.cyvevo.bookshelf.databinding.BookListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.BookListShortcutItemBindingImpl;
import com.cyvevo.bookshelf.databinding.BookinfoFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.CloudFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.CloudSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.CollectionListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.FeaturedListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.FeedSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.FilesDirSelectorBindingImpl;
import com.cyvevo.bookshelf.databinding.FilesFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.FilesSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentCollectionAddBookBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentCollectionsAddBookSettingsBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentCollectionsBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentCollectionsDetailsBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentCollectionsItemBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentCollectionsSettingsBindingImpl;
import com.cyvevo.bookshelf.databinding.FragmentStoreLoginMainBindingImpl;
import com.cyvevo.bookshelf.databinding.GbooksFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.GbooksSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.HomeFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.HomeListDeviceItemBindingImpl;
import com.cyvevo.bookshelf.databinding.HomeListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.HomeListItemExpandedBindingImpl;
import com.cyvevo.bookshelf.databinding.HomeSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.LayoutCollectionsSettingsBindingImpl;
import com.cyvevo.bookshelf.databinding.LibraryFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.LibrarySettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.MetadataFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.OpdsAppBarBindingImpl;
import com.cyvevo.bookshelf.databinding.OpdsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.OpdsSettingsFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.PbcloudLoginFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.ReviewListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.ReviewsActivityBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreExpandedListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreFeedFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreItemBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreItemBookInfoBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreItemBooksSeriesBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.StorePopularFragmentBindingImpl;
import com.cyvevo.bookshelf.databinding.StorePopularListItemBindingImpl;
import com.cyvevo.bookshelf.databinding.StoreSettingsFragmentBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Each layout handled here needs four matching pieces: an import of its binding class, a LAYOUT_
 * constant, a put into the lookup table and a case in the single-view getDataBinder. If the put is
 * left out, getDataBinder returns null and getLayoutId returns 0 for that layout, even when its
 * case exists.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 and run without gaps to 50, and none may be 0. SparseIntArray.get
   * returns 0 for an absent key, and the callers below read 0 as an unknown layout. The numbers
   * only need to be distinct and positive, because they serve solely as switch labels.
   */
  private static final int LAYOUT_ADDBOOKGRIDITEM = 1;
  private static final int LAYOUT_ADDBOOKLISTITEM = 2;
  private static final int LAYOUT_AUDIOFRAGMENT = 3;
  private static final int LAYOUT_AUDIOSETTINGSFRAGMENT = 4;
  private static final int LAYOUT_BOOKGRIDITEM = 5;
  private static final int LAYOUT_BOOKLISTITEM = 6;
  private static final int LAYOUT_BOOKLISTSHORTCUTITEM = 7;
  private static final int LAYOUT_BOOKINFOFRAGMENT = 8;
  private static final int LAYOUT_CLOUDFRAGMENT = 9;
  private static final int LAYOUT_CLOUDSETTINGSFRAGMENT = 10;
  private static final int LAYOUT_COLLECTIONLISTITEM = 11;
  private static final int LAYOUT_FEATUREDLISTITEM = 12;
  private static final int LAYOUT_FEEDSETTINGSFRAGMENT = 13;
  private static final int LAYOUT_FILESDIRSELECTOR = 14;
  private static final int LAYOUT_FILESFRAGMENT = 15;
  private static final int LAYOUT_FILESSETTINGSFRAGMENT = 16;
  private static final int LAYOUT_FRAGMENTCOLLECTIONADDBOOK = 17;
  private static final int LAYOUT_FRAGMENTCOLLECTIONS = 18;
  private static final int LAYOUT_FRAGMENTCOLLECTIONSADDBOOKSETTINGS = 19;
  private static final int LAYOUT_FRAGMENTCOLLECTIONSDETAILS = 20;
  private static final int LAYOUT_FRAGMENTCOLLECTIONSITEM = 21;
  private static final int LAYOUT_FRAGMENTCOLLECTIONSSETTINGS = 22;
  private static final int LAYOUT_FRAGMENTSTORELOGINMAIN = 23;
  private static final int LAYOUT_GBOOKSFRAGMENT = 24;
  private static final int LAYOUT_GBOOKSSETTINGSFRAGMENT = 25;
  private static final int LAYOUT_HOMEFRAGMENT = 26;
  private static final int LAYOUT_HOMELISTDEVICEITEM = 27;
  private static final int LAYOUT_HOMELISTITEM = 28;
  private static final int LAYOUT_HOMELISTITEMEXPANDED = 29;
  private static final int LAYOUT_HOMESETTINGSFRAGMENT = 30;
  private static final int LAYOUT_LAYOUTCOLLECTIONSSETTINGS = 31;
  private static final int LAYOUT_LIBRARYFRAGMENT = 32;
  private static final int LAYOUT_LIBRARYSETTINGSFRAGMENT = 33;
  private static final int LAYOUT_METADATAFRAGMENT = 34;
  private static final int LAYOUT_OPDSAPPBAR = 35;
  private static final int LAYOUT_OPDSFRAGMENT = 36;
  private static final int LAYOUT_OPDSSETTINGSFRAGMENT = 37;
  private static final int LAYOUT_PBCLOUDLOGINFRAGMENT = 38;
  private static final int LAYOUT_REVIEWLISTITEM = 39;
  private static final int LAYOUT_REVIEWSACTIVITY = 40;
  private static final int LAYOUT_STOREEXPANDEDLISTITEM = 41;
  private static final int LAYOUT_STOREFEEDFRAGMENT = 42;
  private static final int LAYOUT_STOREFRAGMENT = 43;
  private static final int LAYOUT_STOREITEM = 44;
  private static final int LAYOUT_STOREITEMBOOKINFO = 45;
  private static final int LAYOUT_STOREITEMBOOKSSERIES = 46;
  private static final int LAYOUT_STORELISTITEM = 47;
  private static final int LAYOUT_STOREPOPULARFRAGMENT = 48;
  private static final int LAYOUT_STOREPOPULARLISTITEM = 49;
  private static final int LAYOUT_STORESETTINGSFRAGMENT = 50;
  /**
   * Keyed by resource id and valued by local number. The initial capacity of 50 equals the number
   * of entries put below, so more entries would only make the array grow. Only the static block
   * writes to it, so after class initialisation every instance reads the same unchanging table.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(50);
  static {
    // Each put ties one layout resource to its local number. A second put for the same resource id
    // would replace the first, so each resource id must appear once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.add_book_grid_item, LAYOUT_ADDBOOKGRIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.add_book_list_item, LAYOUT_ADDBOOKLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.audio_fragment, LAYOUT_AUDIOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.audio_settings_fragment, LAYOUT_AUDIOSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.book_grid_item, LAYOUT_BOOKGRIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.book_list_item, LAYOUT_BOOKLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.book_list_shortcut_item, LAYOUT_BOOKLISTSHORTCUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.bookinfo_fragment, LAYOUT_BOOKINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.cloud_fragment, LAYOUT_CLOUDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.cloud_settings_fragment, LAYOUT_CLOUDSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.collection_list_item, LAYOUT_COLLECTIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.featured_list_item, LAYOUT_FEATUREDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.feed_settings_fragment, LAYOUT_FEEDSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.files_dir_selector, LAYOUT_FILESDIRSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.files_fragment, LAYOUT_FILESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.files_settings_fragment, LAYOUT_FILESSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_collection_add_book, LAYOUT_FRAGMENTCOLLECTIONADDBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_collections, LAYOUT_FRAGMENTCOLLECTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_collections_add_book_settings, LAYOUT_FRAGMENTCOLLECTIONSADDBOOKSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_collections_details, LAYOUT_FRAGMENTCOLLECTIONSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_collections_item, LAYOUT_FRAGMENTCOLLECTIONSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_collections_settings, LAYOUT_FRAGMENTCOLLECTIONSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.fragment_store_login_main, LAYOUT_FRAGMENTSTORELOGINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.gbooks_fragment, LAYOUT_GBOOKSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.gbooks_settings_fragment, LAYOUT_GBOOKSSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.home_list_device_item, LAYOUT_HOMELISTDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.home_list_item, LAYOUT_HOMELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.home_list_item_expanded, LAYOUT_HOMELISTITEMEXPANDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.home_settings_fragment, LAYOUT_HOMESETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.layout_collections_settings, LAYOUT_LAYOUTCOLLECTIONSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.library_fragment, LAYOUT_LIBRARYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.library_settings_fragment, LAYOUT_LIBRARYSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.metadata_fragment, LAYOUT_METADATAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.opds_app_bar, LAYOUT_OPDSAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.opds_fragment, LAYOUT_OPDSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.opds_settings_fragment, LAYOUT_OPDSSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.pbcloud_login_fragment, LAYOUT_PBCLOUDLOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.review_list_item, LAYOUT_REVIEWLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.reviews_activity, LAYOUT_REVIEWSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_expanded_list_item, LAYOUT_STOREEXPANDEDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_feed_fragment, LAYOUT_STOREFEEDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_fragment, LAYOUT_STOREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_item, LAYOUT_STOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_item_book_info, LAYOUT_STOREITEMBOOKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_item_books_series, LAYOUT_STOREITEMBOOKSSERIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_list_item, LAYOUT_STORELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_popular_fragment, LAYOUT_STOREPOPULARFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_popular_list_item, LAYOUT_STOREPOPULARLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cyvevo.bookshelf.R.layout.store_settings_fragment, LAYOUT_STORESETTINGSFRAGMENT);
  }
  /**
   * Builds the binding for one inflated root view. The layout id picks the case and the root's tag
   * picks the class inside that case. A known layout with a matching tag returns a new binding,
   * and a known layout with a null or non-matching tag throws. A layout id that is not in the
   * table returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.home_fragment maps to 26, which selects the LAYOUT_HOMEFRAGMENT case.
    // Any id never put into the table, such as a layout this mapper does not handle, maps to 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts from the table reach the tag checks. Any other id skips to the null return at
    // the end without reading the view, so the view is only dereferenced for known layouts.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag fails here with a RuntimeException before any case runs, so every case below
      // can rely on a non-null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag against the exact string or strings for that layout and returns
      // at the first match. No case falls through, since every one ends in a return or a throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ADDBOOKGRIDITEM: {
          // The literal is the receiver of equals, so a tag that is not a String just fails the
          // comparison and reaches the IllegalArgumentException instead of causing a
          // ClassCastException. A tag such as "layout/add_book_grid_item_1", which differs only in
          // its suffix, is rejected the same way.
          if ("layout/add_book_grid_item_0".equals(tag)) {
            // A new binding object is built on every successful call and none is cached here, so
            // two calls with the same view yield two distinct bindings.
            return new AddBookGridItemBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatch between the view's tag and the
          // layout id passed in can be read straight from the exception.
          throw new IllegalArgumentException("The tag for add_book_grid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDBOOKLISTITEM: {
          if ("layout/add_book_list_item_0".equals(tag)) {
            return new AddBookListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_book_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOFRAGMENT: {
          if ("layout/audio_fragment_0".equals(tag)) {
            return new AudioFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOSETTINGSFRAGMENT: {
          if ("layout/audio_settings_fragment_0".equals(tag)) {
            return new AudioSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKGRIDITEM: {
          if ("layout/book_grid_item_0".equals(tag)) {
            return new BookGridItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for book_grid_item is invalid. Received: " + tag);
        }
        // This is the one layout with two accepted tags, and the folder part of the tag chooses
        // the class. "layout/book_list_item_0" gives BookListItemBindingImpl, while
        // "layout-ar/book_list_item_0" gives BookListItemBindingArImpl. Both share local number 6
        // but produce different binding types.
        case  LAYOUT_BOOKLISTITEM: {
          if ("layout/book_list_item_0".equals(tag)) {
            return new BookListItemBindingImpl(component, view);
          }
          // This check runs only after the default-folder tag has failed to match. The two strings
          // cannot both equal one tag, so swapping the order of the two checks would not change
          // any result.
          if ("layout-ar/book_list_item_0".equals(tag)) {
            return new BookListItemBindingArImpl(component, view);
          }
          // Any other tag for this layout ends here even though the layout id itself was known,
          // for example one naming a third folder or a different suffix.
          throw new IllegalArgumentException("The tag for book_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKLISTSHORTCUTITEM: {
          if ("layout/book_list_shortcut_item_0".equals(tag)) {
            return new BookListShortcutItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for book_list_shortcut_item is invalid. Received: " + tag);
        }
        // Here the only accepted tag carries the layout-v21 folder, so a root tagged
        // "layout/bookinfo_fragment_0" falls to the throw below. The same single v21 tag rule
        // holds for cloud_settings_fragment, gbooks_settings_fragment and
        // library_settings_fragment further down.
        case  LAYOUT_BOOKINFOFRAGMENT: {
          if ("layout-v21/bookinfo_fragment_0".equals(tag)) {
            return new BookinfoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookinfo_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDFRAGMENT: {
          if ("layout/cloud_fragment_0".equals(tag)) {
            return new CloudFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloud_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSETTINGSFRAGMENT: {
          if ("layout-v21/cloud_settings_fragment_0".equals(tag)) {
            return new CloudSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloud_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COLLECTIONLISTITEM: {
          if ("layout/collection_list_item_0".equals(tag)) {
            return new CollectionListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for collection_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FEATUREDLISTITEM: {
          if ("layout/featured_list_item_0".equals(tag)) {
            return new FeaturedListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for featured_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDSETTINGSFRAGMENT: {
          if ("layout/feed_settings_fragment_0".equals(tag)) {
            return new FeedSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feed_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILESDIRSELECTOR: {
          if ("layout/files_dir_selector_0".equals(tag)) {
            return new FilesDirSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for files_dir_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_FILESFRAGMENT: {
          if ("layout/files_fragment_0".equals(tag)) {
            return new FilesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for files_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILESSETTINGSFRAGMENT: {
          if ("layout/files_settings_fragment_0".equals(tag)) {
            return new FilesSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for files_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONADDBOOK: {
          if ("layout/fragment_collection_add_book_0".equals(tag)) {
            return new FragmentCollectionAddBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collection_add_book is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONS: {
          if ("layout/fragment_collections_0".equals(tag)) {
            return new FragmentCollectionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collections is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONSADDBOOKSETTINGS: {
          if ("layout/fragment_collections_add_book_settings_0".equals(tag)) {
            return new FragmentCollectionsAddBookSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collections_add_book_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONSDETAILS: {
          if ("layout/fragment_collections_details_0".equals(tag)) {
            return new FragmentCollectionsDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collections_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONSITEM: {
          if ("layout/fragment_collections_item_0".equals(tag)) {
            return new FragmentCollectionsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collections_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONSSETTINGS: {
          if ("layout/fragment_collections_settings_0".equals(tag)) {
            return new FragmentCollectionsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collections_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORELOGINMAIN: {
          if ("layout/fragment_store_login_main_0".equals(tag)) {
            return new FragmentStoreLoginMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_login_main is invalid. Received: " + tag);
        }
        case  LAYOUT_GBOOKSFRAGMENT: {
          if ("layout/gbooks_fragment_0".equals(tag)) {
            return new GbooksFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gbooks_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_GBOOKSSETTINGSFRAGMENT: {
          if ("layout-v21/gbooks_settings_fragment_0".equals(tag)) {
            return new GbooksSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gbooks_settings_fragment is invalid. Received: " + tag);
        }
        // From here on each case follows the single-tag pattern: one "layout/<name>_0" string, one
        // binding class, and an IllegalArgumentException naming the layout otherwise. The one
        // exception is library_settings_fragment, whose only accepted tag uses the layout-v21
        // folder.
        case  LAYOUT_HOMEFRAGMENT: {
          if ("layout/home_fragment_0".equals(tag)) {
            return new HomeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMELISTDEVICEITEM: {
          if ("layout/home_list_device_item_0".equals(tag)) {
            return new HomeListDeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_list_device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMELISTITEM: {
          if ("layout/home_list_item_0".equals(tag)) {
            return new HomeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMELISTITEMEXPANDED: {
          if ("layout/home_list_item_expanded_0".equals(tag)) {
            return new HomeListItemExpandedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_list_item_expanded is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESETTINGSFRAGMENT: {
          if ("layout/home_settings_fragment_0".equals(tag)) {
            return new HomeSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOLLECTIONSSETTINGS: {
          if ("layout/layout_collections_settings_0".equals(tag)) {
            return new LayoutCollectionsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_collections_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYFRAGMENT: {
          if ("layout/library_fragment_0".equals(tag)) {
            return new LibraryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYSETTINGSFRAGMENT: {
          if ("layout-v21/library_settings_fragment_0".equals(tag)) {
            return new LibrarySettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_METADATAFRAGMENT: {
          if ("layout/metadata_fragment_0".equals(tag)) {
            return new MetadataFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for metadata_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OPDSAPPBAR: {
          if ("layout/opds_app_bar_0".equals(tag)) {
            return new OpdsAppBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for opds_app_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_OPDSFRAGMENT: {
          if ("layout/opds_fragment_0".equals(tag)) {
            return new OpdsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for opds_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OPDSSETTINGSFRAGMENT: {
          if ("layout/opds_settings_fragment_0".equals(tag)) {
            return new OpdsSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for opds_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PBCLOUDLOGINFRAGMENT: {
          if ("layout/pbcloud_login_fragment_0".equals(tag)) {
            return new PbcloudLoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pbcloud_login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWLISTITEM: {
          if ("layout/review_list_item_0".equals(tag)) {
            return new ReviewListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for review_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWSACTIVITY: {
          if ("layout/reviews_activity_0".equals(tag)) {
            return new ReviewsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reviews_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREEXPANDEDLISTITEM: {
          if ("layout/store_expanded_list_item_0".equals(tag)) {
            return new StoreExpandedListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_expanded_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREFEEDFRAGMENT: {
          if ("layout/store_feed_fragment_0".equals(tag)) {
            return new StoreFeedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_feed_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREFRAGMENT: {
          if ("layout/store_fragment_0".equals(tag)) {
            return new StoreFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREITEM: {
          if ("layout/store_item_0".equals(tag)) {
            return new StoreItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREITEMBOOKINFO: {
          if ("layout/store_item_book_info_0".equals(tag)) {
            return new StoreItemBookInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_item_book_info is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREITEMBOOKSSERIES: {
          if ("layout/store_item_books_series_0".equals(tag)) {
            return new StoreItemBooksSeriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_item_books_series is invalid. Received: " + tag);
        }
        case  LAYOUT_STORELISTITEM: {
          if ("layout/store_list_item_0".equals(tag)) {
            return new StoreListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREPOPULARFRAGMENT: {
          if ("layout/store_popular_fragment_0".equals(tag)) {
            return new StorePopularFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_popular_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREPOPULARLISTITEM: {
          if ("layout/store_popular_list_item_0".equals(tag)) {
            return new StorePopularListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_popular_list_item is invalid. Received: " + tag);
        }
        // This last case holds local number 50, the highest in the table. A layout added after it
        // needs its own case here. Without one, a known id with a valid tag would drop out of the
        // switch and return null.
        case  LAYOUT_STORESETTINGSFRAGMENT: {
          if ("layout/store_settings_fragment_0".equals(tag)) {
            return new StoreSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_settings_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids that are not in the table. It is also reached for a known local
    // number with no case in the switch, because the switch has no default.
    return null;
  }
  /**
   * This overload takes several root views. It returns null for a null or empty array and for a
   * layout id not in the table. For a known layout it reads only the first view's tag and throws
   * if that tag is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check guards the views[0] read below, where an empty array would otherwise throw
    // ArrayIndexOutOfBoundsException. The null check comes first, so views.length is never read on
    // a null array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same table lookup as in the single-view overload. An id that is absent gives 0
    // and the array is not read any further.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element is examined and the tags of views[1] onward are not read. A null
      // views[0] would throw NullPointerException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  /**
   * Maps a view tag back to its layout resource id. It returns 0 when the tag is null or
   * malformed, when it names no field of R.layout, or when it names a layout that this table does
   * not hold.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) return 0;
    // "layout/home_fragment_0" names R.layout.home_fragment.
    int slash = tag.indexOf('/'), underscore = tag.lastIndexOf('_');
    // The name lies strictly between the first slash and the last underscore. A tag with no slash,
    // like "home_fragment_0", gives 0, and so does one whose last underscore comes before the
    // slash, like "a_b/c". Using the last underscore keeps names that contain underscores intact.
    // For "layout-v21/library_settings_fragment_0" the slash is at 10 and the last underscore at
    // 36, so substring(11, 36) is "library_settings_fragment".
    if (slash < 0 || underscore <= slash) return 0;
    try {
      // getField finds a public field of R.layout by that name and getInt(null) reads it as a
      // static int. The folder part and numeric suffix of the tag are discarded, so
      // "layout/book_list_item_0" and "layout-ar/book_list_item_0" both give the same id.
      int id = com.cyvevo.bookshelf.R.layout.class.getField(tag.substring(slash + 1, underscore)).getInt(null);
      // A field that exists but has no entry in the table still yields 0. This matches
      // getDataBinder, which returns null for such an id, so both directions agree on which
      // layouts are known.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(id) > 0 ? id : 0;
    } catch (ReflectiveOperationException e) {
      // NoSuchFieldException for an unknown name and IllegalAccessException both arrive here as
      // ReflectiveOperationException and become 0, so a bad tag never propagates an exception to
      // the caller.
      return 0;
    }
  }
  /**
   * Returns the name of the first public field of BR whose int value equals localId, or null when
   * none matches. Fields are visited in the order getFields returns them, which Java does not
   * specify. If two fields held the same value, either name could come back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    for (java.lang.reflect.Field f : BR.class.getFields()) {
      try {
        // getInt(null) reads the field as a static int. The first match returns at once, so later
        // fields are not checked.
        if (f.getInt(null) == localId) return f.getName();
      } catch (IllegalAccessException e) {
        // An access failure on any single field ends the whole search with null, rather than
        // skipping to the next field.
        return null;
      }
    }
    // Reached when the loop finishes without any field's value equal to localId, including when BR
    // has no public fields at all.
    return null;
  }
  /**
   * Returns the base adapters mapper from the data binding library first, then five further
   * mappers in the fixed order added below. Each call builds a new list holding new instances, and
   * nothing is cached between calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 8 holds the mappers added below. Adding more only causes the list to
    // grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    // This class never reads the returned list in its own lookups. The order of the adds is simply
    // the order the caller receives.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cyvevo.books.DataBinderMapperImpl());
    result.add(new com.pelrira.features.bookshelves.DataBinderMapperImpl());
    result.add(new com.pelrira.features.common.DataBinderMapperImpl());
    result.add(new com.pelrira.features.navigation.DataBinderMapperImpl());
    result.add(new com.pelrira.features.node_login.DataBinderMapperImpl());
    // The result is a plain mutable ArrayList. A caller may add to or reorder it without affecting
    // later calls, since each call builds its own list.
    return result;
  }
}
