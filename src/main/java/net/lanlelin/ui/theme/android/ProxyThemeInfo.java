/*
 * Builds lookup indexes over a theme's colors, drawables, views and texts, then answers queries by
 * name, resource id and flag list. initialize creates the maps and walks the inherited element
 * lists once; it must run before any getter or defineColors, since every map is null until then.
 * append later folds another theme's elements into the same maps, using a zip bundle to check icon
 * image files. Within one pass, an identity set stops a shared or nested drawable from being
 * walked twice. Variants processed later are placed ahead of earlier ones with the same name, so
 * lookups by name prefer them.
 */
package net.lanlelin.ui.theme.android;

import android.content.res.Resources;
import android.util.SparseArray;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.DrawableInfo;
import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.model.IView;
import net.lanlelin.ui.theme.model.IconImage;
import net.lanlelin.ui.theme.model.IconInfo;
import net.lanlelin.ui.theme.model.LayerListInfo;
import net.lanlelin.ui.theme.model.ResourcesInfo;
import net.lanlelin.ui.theme.model.StateListInfo;
import net.lanlelin.ui.theme.model.TextInfo;

public class ProxyThemeInfo extends ResourcesInfo
{
  /**
   * All index maps are transient, so Java serialization skips them; initialize rebuilds them from
   * the inherited lists.
   */
  private transient Map<String, ColorInfo> name_to_color_map;
  /**
   * Each name maps to the variants of every drawable with that name, the most recently processed
   * drawable's variants first.
   */
  private transient Map<String, List<IDrawable.Variant>> name_to_ivar_map;
  /**
   * A later variant registered under the same resource id replaces the earlier one.
   */
  private transient SparseArray<IDrawable.Variant> res_to_ivar_map;
  /**
   * Keyed by the resource id of each icon image and pointing back to the owning icon; only filled
   * outside merge mode.
   */
  private transient SparseArray<IconInfo> res_to_icon_map;
  private transient Map<String, List<IView.Variant>> name_to_widget_map;
  private transient Map<String, TextInfo.Translation> name_to_transl_map;
  /**
   * Holds the objects already visited in the current initialize or append pass, compared by
   * identity; it is null between passes.
   */
  private transient IdentityHashMap<Object, Object> processed_elements_map;
  /**
   * Set only while append runs, so the merge path can check that image files exist in the bundle.
   */
  private transient ZipFile bundle;
  
  /**
   * Adds colors to the name index. When a name is already known, the stored object is updated in
   * place rather than replaced.
   */
  public void defineColors(Collection<ColorInfo> colors) {
    for (ColorInfo colinfo : colors) {
      if (colinfo.states != null) {
        for (ColorInfo.StateInfo stinfo : colinfo.states) {
          sortFlags(stinfo.flags);
        }
        // An empty states list becomes null, so an empty list and a missing one look the same
        // afterwards.
        if (colinfo.states.size() == 0)
          colinfo.states = null;
      }
      // Unnamed colors still have their state flags sorted but are not indexed.
      if (colinfo.name == null || colinfo.name.length() == 0)
        continue;
      // Only value and argb are copied, so callers holding the old object see the new color while
      // its states stay unchanged.
      if (name_to_color_map.containsKey(colinfo.name)) {
        ColorInfo old = name_to_color_map.get(colinfo.name);
        old.value = colinfo.value;
        old.argb = colinfo.argb;
      }else {
        name_to_color_map.put(colinfo.name, colinfo);
      }
    }
  }
  /**
   * Uses identity, not equals, so two equal but distinct objects are both processed.
   */
  private boolean checkAlreadyProcessed(Object obj) {
    if (processed_elements_map.containsKey(obj))
      return true;
    processed_elements_map.put(obj, obj);
    return false;
  }
  
  private void processVariant(IDrawable.Variant variant, IDrawable dr, Resources res, String package_name) {
    variant.parent = dr;
    // Flags are never left null, which lets compareFlags0 and compareFlags1 iterate them without a
    // null check.
    if (variant.flags != null)
      sortFlags(variant.flags);
    else
      variant.flags = Collections.emptyList();

    String name = dr.name;
    if (variant.rname != null && variant.rname.length() > 0) {
      variant.rname = variant.rname.intern();
      // Interning makes this identity test against the literal "none" behave like an equality
      // test.
      if (variant.rname != "none") {
        // A nonzero preset id is kept, and the lookup happens only when none was given.
        if (variant.resid == 0)
          variant.resid = res.getIdentifier(variant.rname, "drawable", package_name);
        if (variant.resid != 0)
          res_to_ivar_map.put(variant.resid, variant);
      }
    }
    if (name != null && name.length() > 0) {
      List<IDrawable.Variant> alist = name_to_ivar_map.get(name);
      if (alist == null) {
        alist = new ArrayList<IDrawable.Variant>();
        name_to_ivar_map.put(name, alist);
      }
      // insert after the leading variants of the same parent
      int lev = 0;
      // Example: drawable A adds a1 and a2, giving [a1, a2]; a later drawable B with the same name
      // then adds b1 and b2, giving [b1, b2, a1, a2].
      while (lev < alist.size() && alist.get(lev).parent == dr)
        ++lev;
      alist.add(lev, variant);
    }
  }
  /**
   * Same registration as for drawables, but views are indexed only by name, with no resource ids.
   */
  private void processVariant(IView.Variant variant, IView view, Resources res, String package_name) {
    variant.parent = view;
    if (variant.flags != null)
      sortFlags(variant.flags);
    else
      variant.flags = Collections.emptyList();
    String name = view.name;
    if (name != null && name.length() > 0) {
      List<IView.Variant> alist = name_to_widget_map.get(name);
      if (alist == null) {
        alist = new ArrayList<IView.Variant>();
        name_to_widget_map.put(name, alist);
      }
      // insert after the leading variants of the same parent
      int lev = 0;
      while (lev < alist.size() && alist.get(lev).parent == view)
        ++lev;
      alist.add(lev, variant);
    }
  }
  
  /**
   * Returns true only when the drawable was already visited in this pass; the callers shown here
   * ignore the result. Nested state-list and layer-list drawables are walked recursively with the
   * same mode.
   */
  private boolean processIDrawable(IDrawable dr, Resources res, String package_name, boolean ul_merge) {
    if (checkAlreadyProcessed(dr))
      return true;

    if (dr.name != null)
      dr.name = dr.name.intern();
    for (IDrawable.Variant variant : dr.getVariants())
      processVariant(variant, dr, res, package_name);

    // The branches are exclusive and tested in this order, so a type matching several of them is
    // handled by the first.
    if(dr instanceof IconInfo) {
      IconInfo icon = (IconInfo)dr;
      for (IconImage img : icon.images) {
        img.parent_icon = icon;
        if (!ul_merge) {
          // Outside merge mode, images are identified by resource id alone, and any file name is
          // cleared.
          img.file = null;
          if (img.resid == 0 && img.rname != null && img.rname.length() > 0)
            img.resid = res.getIdentifier(img.rname, "drawable", package_name);
          // Records this image's id in a static field shared by all instances; the getters only
          // use it to log lookups of that id.
          if ("icon_display_mode_book".equals(img.rname)) {
            Log.i("res", "icon_display_mode_book res: %x", img.resid);
            icon_display_mode_book_res = img.resid;
          }
          if (img.resid != 0)
            res_to_icon_map.put(img.resid, icon);
        }else {
          // In merge mode, the image is offered to the icon of the same name in this theme's own
          // drawables, not to the icon it came from.
          IconInfo old = null;
          for (IDrawable dr_ : drawables) {
            if (!(dr_ instanceof IconInfo))
              continue;
            IconInfo cand = (IconInfo)dr_;
            if (cand.name != null && cand.name.length() > 0 && cand.name.equals(icon.name)) {
              old = cand;
              break;
            }
          }
          // Images without a file present in the bundle have their file cleared and are not
          // merged.
          if (img.file == null || img.file.length() == 0 || bundle == null || bundle.getEntry(img.file) == null) {
            img.file = null;
            continue;
          }
          if (old != null && old.images != null) {
            // New file images go after the leading file-backed images. Example: [f1, r1, r2],
            // where r1 and r2 have no file, becomes [f1, img, r1, r2].
            int lev = 0;
            while (lev < old.images.size() && old.images.get(lev).file != null)
              ++lev;
            old.images.add(lev, img);
          }
        }
      }
    }else if(dr instanceof StateListInfo) {
      for (StateListInfo.Variant variant : ((StateListInfo)dr).getVariants()) {
        for (StateListInfo.StateInfo state : variant.states) {
          if (state.flags != null)
            sortFlags(state.flags);
          else
            state.flags = Collections.emptyList();
          if (state.drawable != null)
            processIDrawable(state.drawable, res, package_name, ul_merge);
        }
      }
    }else if(dr instanceof LayerListInfo) {
      for (LayerListInfo.LayerInfo layer : ((LayerListInfo)dr).layers) {
        if (layer.drawable != null)
          processIDrawable(layer.drawable, res, package_name, ul_merge);
        // Only the first four offsets are checked. If checkDimension returns null for any of them,
        // the whole offsets list is dropped.
        if (layer.offsets != null) {
          for (int d = 0; d < 4; ++d) {
            if (d < layer.offsets.size()) {
              String dim = checkDimension(layer.offsets.get(d), false);
              if (dim != null)
                layer.offsets.set(d, dim);
              else {
                layer.offsets = null;
                break;
              }
            }
          }
        }
      }
    }else if(dr instanceof DrawableInfo) {
      DrawableInfo di = (DrawableInfo)dr;
      // These fields take checkDimension's result directly, which may be null.
      di.shapeWidth = checkDimension(di.shapeWidth, false);
      di.shapeHeight = checkDimension(di.shapeHeight, false);
      for (DrawableInfo.Variant var : di.getVariants())
        var.strokeWidth = checkDimension(var.strokeWidth, false);
    }

    if (dr.shadow != null) {
      // One unusable shadow entry discards the entire shadow list.
      for (int d = 0; d < dr.shadow.size(); ++d) {
        String dim = checkDimension(dr.shadow.get(d), false);
        if (dim != null)
          dr.shadow.set(d, dim);
        else {
          dr.shadow = null;
          return false;
        }
      }
    }
    return false;
  }
  private boolean processIView(IView view, Resources res, String package_name, boolean ul_merge) {
    if (checkAlreadyProcessed(view))
      return true;
    
    if (view.name != null)
      view.name = view.name.intern();
    for (IView.Variant variant : view.getVariants())
      processVariant(variant, view, res, package_name);
    return false;
  }
  
  private void processTexts(ArrayList<TextInfo> packed_codes, Resources res) {
    // The language comes from the app property, then the system locale, then "en"; it is interned
    // so the identity test below can match an interned lang.
    String gui_name = GlobalUtils.getAppPropertyValue("app.gui.language");
    if (gui_name == null || gui_name.length() == 0) {
      gui_name = res.getConfiguration().locale.getLanguage();
    }
    if (gui_name == null || gui_name.length() == 0)
      gui_name = "en";
    else
      gui_name = gui_name.intern();
    for (TextInfo code : packed_codes) {
      if (checkAlreadyProcessed(code))
        continue;
      if (code.name == null)
        continue;
      code.name = code.name.intern();
      // The first translation seen for a name becomes its entry, and a later one replaces it only
      // when its lang is the GUI language. Example: with GUI "de", [en, de] ends on de; with GUI
      // "fr", it stays en.
      for (TextInfo.Translation trans : code.translations) {
        if (!name_to_transl_map.containsKey(code.name)) {
          name_to_transl_map.put(code.name, trans);
        }else {
          if (trans.lang == gui_name) {
            name_to_transl_map.put(code.name, trans);
          }
        }
      }
    }
  }
  /**
   * Package-private entry point that resets every map, so calling it again discards anything added
   * by append.
   */
  void initialize(Resources res, String package_name) {
    name_to_color_map = new HashMap<String, ColorInfo>();
    name_to_ivar_map = new HashMap<String, List<IDrawable.Variant>>();
    res_to_ivar_map = new SparseArray<IDrawable.Variant>();
    res_to_icon_map = new SparseArray<IconInfo>();
    name_to_widget_map = new HashMap<String, List<IView.Variant>>();
    name_to_transl_map = new HashMap<String, TextInfo.Translation>();
    processed_elements_map = new IdentityHashMap<Object, Object>();
    defineColors(colors);
    for (IDrawable dr : drawables)
      processIDrawable(dr, res, package_name, false);
    for (IView view : views)
      processIView(view, res, package_name, false);
    processTexts(texts, res);
    // Clearing the set lets append start a fresh pass over the other theme's objects.
    processed_elements_map = null;
  }
  
  /**
   * Merges another theme into this one. Its colors update matching entries in place, and its
   * drawable and view variants are placed ahead of existing ones with the same name.
   */
  void append(ProxyThemeInfo theme, ZipFile zf, Resources res, String package_name) {
    processed_elements_map = new IdentityHashMap<Object, Object>();
    bundle = zf;
    defineColors(theme.colors);
    for (IDrawable dr : theme.drawables)
      processIDrawable(dr, res, package_name, true);
    for (IView drv : theme.views)
      processIView(drv, res, package_name, true);
    processTexts(theme.texts, res);
    processed_elements_map = null;
    bundle = null;
  }
  
  static int icon_display_mode_book_res;
  /**
   * Returns null when no icon image was registered under this id.
   */
  public IconInfo getIconForId(int res_id) {
    if (res_id == icon_display_mode_book_res)
      Log.i("res", "getIconForId(icon_display_mode_book)");
    return res_to_icon_map.get(res_id);
  }
  public IDrawable.Variant getVariantForId(int res_id, String[] custom_flags) {
    if (res_id == icon_display_mode_book_res)
      Log.i("res", "getIconForId(icon_display_mode_book)");
    IDrawable.Variant variant = res_to_ivar_map.get(res_id);
    // With custom flags, searches all variants of the same drawable for an exact flag match and
    // falls back to the variant registered under the id.
    if (variant != null && custom_flags != null) {
      List<String> list_flags = Arrays.asList(custom_flags);
      for (IDrawable.Variant var : variant.getParent().getVariants()) {
        if (compareFlags0(var.flags, list_flags))
          return var;
      }
    }
    return variant;
  }
  // flags wrapped in parentheses are optional when matching
  private boolean ignorableFlag(String flag) {
    return flag.length() > 2 && flag.charAt(0) == '(' && flag.charAt(flag.length() - 1) == ')';
  }
  /**
   * True when every non-optional flag in le appears in re and every flag in re appears in le.
   * Example: le ["dark","(large)"] and re ["dark"] match; re ["dark","large"] does not, because
   * "large" is not in le.
   */
  private boolean compareFlags0(List<String> le, List<String> re) {
    for (String ls : le) {
      if (ignorableFlag(ls))
        continue;
      boolean found = false;
      for (String rs : re) {
        if (ls.equals(rs)) {
          found = true;
          break;
        }
      }
      if (!found)
        return false;
    }
    for (String rs : re) {
      boolean found = false;
      for (String ls : le) {
        if (ls.equals(rs)) {
          found = true;
          break;
        }
      }
      if (!found)
        return false;
    }
    return true;
  }
  /**
   * Ignores re entirely: true only when every flag in le is optional, or le is empty.
   */
  private boolean compareFlags1(List<String> le, List<String> re) {
    for (String ls : le) {
      if (ignorableFlag(ls))
        continue;
      return false;
    }
    return true;
  }
  /**
   * Returns null when the name is unknown or has no variants.
   */
  public IDrawable.Variant getVariantForName(String name, String[] custom_flags) {
    List<IDrawable.Variant> var_list = name_to_ivar_map.get(name);
    if (var_list == null || var_list.size() == 0)
      return null;
    List<String> list_flags;
    if (custom_flags == null)
      list_flags = Collections.emptyList();
    else
      list_flags = Arrays.asList(custom_flags);

    // First pass: the first exact flag match in list order, so a variant from a later-processed
    // drawable wins.
    for (IDrawable.Variant var : var_list) {
      if (compareFlags0(var.flags, list_flags))
        return var;
    }

    // Second pass: the first variant whose flags are all optional, used when nothing matched
    // exactly.
    for (IDrawable.Variant var : var_list) {
      if (compareFlags1(var.flags, list_flags))
        return var;
    }
    
    return null;
  }
  /**
   * Same two-pass search as getVariantForName, over view variants.
   */
  public IView.Variant getViewVariantForName(String name, String[] custom_flags) {
    List<IView.Variant> var_list = name_to_widget_map.get(name);
    if (var_list == null || var_list.size() == 0)
      return null;
    List<String> list_flags;
    if (custom_flags == null)
      list_flags = Collections.emptyList();
    else
      list_flags = Arrays.asList(custom_flags);

    for (IView.Variant var : var_list) {
      if (compareFlags0(var.flags, list_flags))
        return var;
    }

    for (IView.Variant var : var_list) {
      if (compareFlags1(var.flags, list_flags))
        return var;
    }
    
    return null;
  }
  public TextInfo.Translation getTranslationForName(String name) {
    return name_to_transl_map.get(name);
  }
  public ColorInfo getColorForName(String name, boolean dark_theme) {
    // The literal string "null" is treated like a missing name.
    if (name == null || name.length() == 0 || name.equals("null"))
      return null;
    if (dark_theme) {
      String altname = name;
      // Swaps the suffix, so "text_light" becomes "text_dark". A name without the suffix tries
      // "text" + "_dark", and the plain name is the final fallback.
      if (name.endsWith("light"))
        altname = name.substring(0, name.length() - 5) + "dark";
      // Example: for "bg", the first lookup is "bg" itself, so "bg_dark" is tried only when "bg"
      // is absent. The suffix test has no underscore check, so "highlight" becomes "highdark".
      ColorInfo res = name_to_color_map.get(altname);
      if (res != null)
        return res;
      if (!altname.endsWith("dark"))
        altname = altname.substring(0, altname.length()) + "_dark";
      res = name_to_color_map.get(altname);
      if (res != null)
        return res;
    }else {
      String altname = name;
      // Mirror of the dark branch: "text_dark" becomes "text_light", and other names try "_light"
      // when the unchanged name is absent.
      if (name.endsWith("dark"))
        altname = name.substring(0, name.length() - 4) + "light";
      ColorInfo res = name_to_color_map.get(altname);
      if (res != null)
        return res;
      if (!altname.endsWith("light"))
        altname = altname.substring(0, altname.length()) + "_light";
      res = name_to_color_map.get(altname);
      if (res != null)
        return res;
    }
    // Final fallback is the name exactly as given.
    return name_to_color_map.get(name);
  }
}
