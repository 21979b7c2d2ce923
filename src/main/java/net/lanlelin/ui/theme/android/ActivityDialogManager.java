/*
 * Binds one FragmentActivity to its GUI configuration and builds the live dialogs, fragments and
 * widgets that configuration describes. The constructor measures the screen once and derives icon,
 * cell and grid sizes from the theme and display, and all later layout queries read these final
 * fields. An identity map from configuration objects to created items sits behind every make,
 * lookup, show and close call, so each configuration object yields one live item until it
 * detaches. Actions and property lookups walk up the GUI parent chain and then fall back to the
 * activity; after an action, every UI fragment is refreshed. Toast messages are routed through one
 * shared Toast so that quick bursts merge into one message.
 */
package net.lanlelin.ui.theme.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.R;
import com.pelrira.core.common.configs.Configs;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.lanlelin.ui.theme.android.dialog.AndroidDialog;
import net.lanlelin.ui.theme.android.dialog.WidgetDialog;
import net.lanlelin.ui.theme.android.widget.AndroidWidget;
import net.lanlelin.ui.theme.android.widget.ButtonWidget;
import net.lanlelin.ui.theme.android.widget.DiskButtonWidget;
import net.lanlelin.ui.theme.android.widget.GroupCellGrid;
import net.lanlelin.ui.theme.android.widget.GroupDisk;
import net.lanlelin.ui.theme.android.widget.GroupHorizontal;
import net.lanlelin.ui.theme.android.widget.GroupStack;
import net.lanlelin.ui.theme.android.widget.GroupVertical;
import net.lanlelin.ui.theme.android.widget.LabelWidget;
import net.lanlelin.ui.theme.android.widget.SeekerWidget;
import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.control.AppsEventListener;
import net.lanlelin.ui.theme.control.Event;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.IActivityCfg;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.IFragmentCfg;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.ITopObjectCfg;
import net.lanlelin.ui.theme.model.IWidget;

import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.koin.java.KoinJavaComponent;

public abstract class ActivityDialogManager implements IDialogManager {

    /**
     * Конфигурация GUI текущего Activity
     */
    protected final IActivityCfg config;
    /**
     * Текущий Activity
     */
    public final FragmentActivity activity;

    /**
     * Keyed by object identity, not equals: two configuration objects with equal contents still
     * get separate items. Every make method checks this map first, so repeated calls with the same
     * config return the same instance until onUiItemDetach removes it.
     */
    private final Map<GUIObject, IAndroidUiItem> uiItems;
    /**
     * Built with a "prop" namespace bound to a PropertyHelper, so expressions can call prop:get,
     * prop:has and prop:set; null introspector and arithmetic arguments leave JEXL on its
     * defaults.
     */
    private final JexlEngine parserEngine;
    private final JexlContext parserContext;

    /**
     * Read once at construction; inTouchMode returns it, and showDialog uses it to add every
     * dialog with container id 0.
     */
    public final boolean USE_DIALOGS;

    /**
     * Resolved from Koin during field initialization, before the constructor body runs; showDialog
     * reads its UI animation flag.
     */
    private final Configs configs = KoinJavaComponent.get(Configs.class);

    /**
     * Размеры иконок на экране
     */
    public final int ICON_MARG, ICON_SIZE;

    /**
     * Разрешение экрана
     */
    public final int DISPLAY_WIDTH, DISPLAY_HEIGHT;

    /**
     * Размер ячейки содержащей иконки. Ячейки расположены на поверхности диска. Диск вписывается в прямоугольник и некторые ячейки не видны.
     */
    public final int CELL_SIZE;

    /**
     * Максималное число ячеек по горизонтали - по ширине экрана
     */
    public final int HORZ_MAX_CELLS;
    /**
     * Максималное число ячеек по вертикали - по высоте экрана
     */
    public final int VERT_MAX_CELLS;
    /**
     * Безопасное ячеек по горизонтали - по ширине экрана (чтобы видимая часть диска не отрезалась)
     */
    public final int HORZ_CUT_CELLS;
    /**
     * Безопасное ячеек по вертикали - по высоте экрана (чтобы видимая часть диска не отрезалась)
     */
    public final int VERT_CUT_CELLS;
    /**
     * Наименьшее из HORZ_MAX_CELLS и VERT_MAX_CELLS
     */
    public final int CENTER_MAX_CELLS;
    /**
     * Наименьшее из HORZ_CUT_CELLS и VERT_CUT_CELLS
     */
    public final int CENTER_CUT_CELLS;

    /**
     * Создание из IAndroidUiActivity
     *
     * @param activity Ведущая Activity
     */
    public ActivityDialogManager(IAndroidUiActivity activity) {
        // getUiActivity later casts this field back to IAndroidUiActivity, so that cast throws if
        // asActivity returns an object that does not implement the interface.
        this.activity = activity.asActivity();
        this.config = activity.getConfig();

        this.uiItems = new IdentityHashMap<>();
        Map<String, Object> tns = new TreeMap<>();
        tns.put("prop", new PropertyHelper());

        // The namespace map goes to the engine here, so the "prop" prefix is fixed for the
        // engine's lifetime.
        this.parserEngine = new JexlEngine(null, null, tns, new AndroidParserLogger());
        this.parserContext = new MapContext();

        this.USE_DIALOGS = GlobalUtils.guiUseDialogs();
        Resources ress = this.activity.getResources();

        // Only for ProxyResources: each ThemeValue pairs a short key with a NetAppsSizes attribute
        // id, marks it as a dimension and carries a default such as 11sp or 48dp. This runs before
        // the icon sizes are read from the same styleable below.
        if (ress instanceof ProxyResources) {
            ((ProxyResources) ress).updateThemeValues(this.activity.getTheme()
                    , ((ProxyResources) ress).new ThemeValue("szTS", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szTS], ProxyResources.VType.DIMENSION, "11sp")
                    , ((ProxyResources) ress).new ThemeValue("szTN", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szTN], ProxyResources.VType.DIMENSION, "14sp")
                    , ((ProxyResources) ress).new ThemeValue("szTM", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szTM], ProxyResources.VType.DIMENSION, "16sp")
                    , ((ProxyResources) ress).new ThemeValue("szTL", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szTL], ProxyResources.VType.DIMENSION, "19sp")
                    , ((ProxyResources) ress).new ThemeValue("szIp", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szIp], ProxyResources.VType.DIMENSION, "12dp")
                    , ((ProxyResources) ress).new ThemeValue("szIc", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szIc], ProxyResources.VType.DIMENSION, "32dp")
                    , ((ProxyResources) ress).new ThemeValue("szIs", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szIs], ProxyResources.VType.DIMENSION, "48dp")
                    , ((ProxyResources) ress).new ThemeValue("szIm", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szIm], ProxyResources.VType.DIMENSION, "4dp")
                    , ((ProxyResources) ress).new ThemeValue("szC", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_szC], ProxyResources.VType.DIMENSION, "28dp")
                    , ((ProxyResources) ress).new ThemeValue("sz1", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_sz1], ProxyResources.VType.DIMENSION, "56dp")
                    , ((ProxyResources) ress).new ThemeValue("sz2", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_sz2], ProxyResources.VType.DIMENSION, "112dp")
                    , ((ProxyResources) ress).new ThemeValue("sz3", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_sz3], ProxyResources.VType.DIMENSION, "168dp")
                    , ((ProxyResources) ress).new ThemeValue("sz4", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_sz4], ProxyResources.VType.DIMENSION, "224dp")
                    , ((ProxyResources) ress).new ThemeValue("sz5", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_sz5], ProxyResources.VType.DIMENSION, "280dp")
                    , ((ProxyResources) ress).new ThemeValue("sz6", R.styleable.NetAppsSizes[R.styleable.NetAppsSizes_sz6], ProxyResources.VType.DIMENSION, "336dp")
            );
        }

        // Высота строки состояния (значение не используется)
        int nSbHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, ress.getDisplayMetrics()));
        // The system dimension is looked up by name; an identifier of 0 means it was not found,
        // and the 25dp estimate stays.
        int sbResourceId = ress.getIdentifier("status_bar_height", "dimen", "android");
        if (sbResourceId > 0) {
            nSbHeight = ress.getDimensionPixelSize(sbResourceId);
        }

        // Repeats the same status_bar_height lookup with a 25dp fallback; this copy is the one
        // subtracted from the usable height. At density 2.0 the fallback is 50 px.
        int nTbHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, ress.getDisplayMetrics()));
        int resourceId = ress.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            nTbHeight = ress.getDimensionPixelSize(resourceId);
        }
        DisplayMetrics dm = ress.getDisplayMetrics();
        // Resolved against the activity theme; the array is recycled right after the two reads, so
        // any further attribute read must go before recycle.
        TypedArray attr = this.activity.obtainStyledAttributes(R.styleable.NetAppsSizes);
        this.ICON_MARG = attr.getDimensionPixelSize(R.styleable.NetAppsSizes_szIm,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        this.ICON_SIZE = attr.getDimensionPixelSize(R.styleable.NetAppsSizes_szIs,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, dm));
        // Half the icon rounded up, plus one margin. With a 96 px icon and an 8 px margin: (97 /
        // 2) + 8 = 48 + 8 = 56 px per cell.
        CELL_SIZE = ((ICON_SIZE + 1) / 2) + ICON_MARG;
        attr.recycle();

        // Display size in the current orientation; the metrics comparison below corrects the grid
        // area when this height is below the metrics height.
        Display disp = this.activity.getWindowManager().getDefaultDisplay();
        DISPLAY_WIDTH = disp.getWidth();
        DISPLAY_HEIGHT = disp.getHeight();


        int width = DISPLAY_WIDTH, height = DISPLAY_HEIGHT;
        // When the display reports less height than the metrics, the gap dh is taken from both
        // sides. Example: metrics 1080x1920 and a display height of 1800 give dh 120, so width 960
        // and height 1800.
        if (DISPLAY_HEIGHT < dm.heightPixels) {
            int dh = dm.heightPixels - DISPLAY_HEIGHT;
            width = dm.widthPixels - dh;
            height = dm.heightPixels - dh;
        }
        // The status bar height comes off the vertical space only, after the dh correction.
        height -= nTbHeight;

        // A safety margin of four and a half cells, applied only along the longer side. With
        // CELL_SIZE 56 it is 252 px; for 1080x1750 (portrait): HORZ_MAX 19, VERT_MAX 31, VERT_CUT
        // (1750-252)/56 = 26, HORZ_CUT 19, so both CENTER values are 19.
        int nDiskCutMarg = (int) (CELL_SIZE * 4.5f);
        HORZ_MAX_CELLS = width / CELL_SIZE;
        VERT_MAX_CELLS = height / CELL_SIZE;
        // A square area (width equal to height) takes the else branch, so the margin is cut from
        // the height.
        if (width > height) {
            HORZ_CUT_CELLS = (width - nDiskCutMarg) / CELL_SIZE;
            VERT_CUT_CELLS = VERT_MAX_CELLS;
        } else {
            HORZ_CUT_CELLS = HORZ_MAX_CELLS;
            VERT_CUT_CELLS = (height - nDiskCutMarg) / CELL_SIZE;
        }
        CENTER_MAX_CELLS = Math.min(HORZ_MAX_CELLS, VERT_MAX_CELLS);
        CENTER_CUT_CELLS = Math.min(HORZ_CUT_CELLS, VERT_CUT_CELLS);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public IAndroidUiActivity getUiActivity() {
        // Throws ClassCastException if the activity does not implement IAndroidUiActivity.
        return (IAndroidUiActivity) activity;
    }

    /**
     * The JEXL "prop" namespace object. As an inner class it reaches the manager's
     * resolveAppsProperty; its private constructor means only the enclosing manager creates it.
     */
    public class PropertyHelper {

        private PropertyHelper() {
        }

        public Object get(String name) {
            // A null source skips the parent walk, so expressions see only properties the activity
            // itself provides.
            IPropertyInfo info = resolveAppsProperty(name, null);

            return info == null ? null : info.getValue();
        }

        public void set(String name, Object val) {
            //TODO: произвести попытку найти свойство с данным именам
        }

        public boolean has(String name) {
            IPropertyInfo info = resolveAppsProperty(name, null);

            return (info != null);
        }
    }

    @Override
    public JexlEngine getParserEngine() {
        return parserEngine;
    }

    @Override
    public JexlContext getParserContext() {
        return parserContext;
    }

    @Override
    public Event fireAction(Action action, IAndroidUiItem source) {
        // The event is created even for a null action and then returned without any dispatch or
        // updateAll.
        Event event = new Event(action);
        if (action == null)
            return event;

        // Every AppsEventListener from the source up through its GUI parents receives the event;
        // this loop does not check the cancelled or processed flags, so a listener cannot stop the
        // walk.
        while (source != null) {
            if (source instanceof AppsEventListener)
                ((AppsEventListener) source).onAppsEvent(event);
            source = source.getGuiParent();
        }

        // The activity is reached only if no listener on the chain marked the event cancelled or
        // processed.
        if (activity instanceof AppsEventListener
                && !event.cancelled && !event.processed)
            ((AppsEventListener) activity).onAppsEvent(event);

        // After each dispatched action, all UI fragments are refreshed unless the activity is
        // finishing.
        if (!activity.isFinishing())
            updateAll();
        return event;
    }

    @Override
    public IPropertyInfo resolveAppsProperty(String name, IAndroidUiItem source) {

        // The first non-null result from the innermost provider wins, so a child's property hides
        // a parent's property with the same name; the activity comes last.
        while (source != null) {
            if (source instanceof IPropertyProvider) {
                IPropertyInfo pi = ((IPropertyProvider) source).getAppsPropertyInfo(name);
                if (pi != null)
                    return pi;
            }
            source = source.getGuiParent();
        }

        if (activity instanceof IPropertyProvider) {
            IPropertyInfo pi = ((IPropertyProvider) activity).getAppsPropertyInfo(name);
            if (pi != null)
                return pi;
        }

        return null;
    }

    @Override
    public boolean inTouchMode() {
        return USE_DIALOGS;
    }

    @Override
    public int getCellSize() {
        return CELL_SIZE;
    }

    @Override
    public int getIconSize() {
        return ICON_SIZE;
    }

    @Override
    public int getIconMarg() {
        return ICON_MARG;
    }

    @Override
    public int getHorzCells() {
        return HORZ_MAX_CELLS;
    }

    @Override
    public int getVertCells() {
        return VERT_MAX_CELLS;
    }

    @Override
    public int calcWidgetSize(int cells, boolean cell) {
        return cell ? (CELL_SIZE * cells) : (CELL_SIZE * cells - ICON_MARG * 2);
    }

    @Override
    public String getTranslation(String key) {
        return GlobalUtils.getTranslation(key);
    }

    @Override
    public String getTranslationRaw(String key) {
        return GlobalUtils.getTranslationRaw(key);
    }

    @Override
    public IFragmentCfg getFragmentConfig(String name) {
        if (name == null || name.length() == 0)
            return null;

        // Searches this activity's config first and then each parent level, scanning objects in
        // order. The first object whose name or objName matches and that is a fragment config
        // wins, so nearer levels shadow farther ones; same-named objects of other types are
        // skipped.
        for (ITopObjectCfg cfg = config; cfg != null; cfg = cfg.parent) {
            for (ITopObjectCfg chc : cfg.objects) {
                if ((name.equals(chc.name) || name.equals(chc.objName)) && chc instanceof IFragmentCfg)
                    return (IFragmentCfg) chc;
            }
        }

        return null;
    }

    @Override
    public IDialogCfg getDialogConfig(String name) {
        if (name == null || name.length() == 0)
            return null;

        // Same search as getFragmentConfig, but only dialog configs match.
        for (ITopObjectCfg cfg = config; cfg != null; cfg = cfg.parent) {

            for (ITopObjectCfg chc : cfg.objects) {
                if ((name.equals(chc.name) || name.equals(chc.objName)) && chc instanceof IDialogCfg)
                    return (IDialogCfg) chc;
            }

        }

        return null;
    }

    public IAndroidUiFragment makeFragment(IFragmentCfg cfg) {
        if (cfg == null)
            return null;

        // Returns the cached instance for this exact config object, skipping creation.
        IAndroidUiFragment dialog = (IAndroidUiFragment) uiItems.get(cfg);

        if (dialog == null)
            try {
                // A dot after the first character marks a full class name; otherwise the name is
                // resolved in the dialog package, so "Foo" becomes
                // net.lanlelin.ui.theme.android.dialog.Foo. A null clazz throws here and is
                // caught, so the method returns null.
                if (cfg.clazz.indexOf('.') > 0)
                    dialog = (IAndroidUiFragment) Class.forName(cfg.clazz).newInstance();
                else
                    dialog = (IAndroidUiFragment) Class.forName("net.lanlelin.ui.theme.android.dialog." + cfg.clazz).newInstance();

                Bundle args = new Bundle();
                // The fragment arguments carry the config name under "config-name".
                args.putString("config-name", cfg.name);
                dialog.asFragment().setArguments(args);
                // Cached before preAttach, so an exception in preAttach still leaves the instance
                // in the map, and it is returned.
                uiItems.put(cfg, dialog);
                // preAttach is called only for AndroidFragment subclasses; other fragment
                // implementations are cached without it.
                if (dialog instanceof AndroidFragment) {
                    ((AndroidFragment) dialog).preAttach(this, cfg);
                }
            } catch (Exception ex) {
                // Any failure is only logged: the result is null if instantiation failed, or the
                // partly set up instance if a later step failed.
                ex.printStackTrace();
            }

        return dialog;
    }

    /**
     * Создание нового объекта диалога/окна без его отображения. Уже существующий диалог возвращается
     *
     * @param cfg Конфигурация диалога/окна
     * @return Новый диалог/окно
     */
    @Override
    public IAndroidUiDialog makeDialog(IDialogCfg cfg) {
        if (cfg == null)
            return null;

        IAndroidUiDialog dialog = (IAndroidUiDialog) uiItems.get(cfg);

        if (dialog == null)
            try {
                // An empty or null clazz falls back to a WidgetDialog instead of a reflective
                // lookup.
                if (!TextUtils.isEmpty(cfg.clazz)) {
                    if (cfg.clazz.indexOf('.') > 0)
                        dialog = (IAndroidUiDialog) Class.forName(cfg.clazz).newInstance();
                    else
                        dialog = (IAndroidUiDialog) Class.forName("net.lanlelin.ui.theme.android.dialog." + cfg.clazz).newInstance();
                } else
                    dialog = new WidgetDialog();

                Bundle args = new Bundle();
                args.putString("config-name", cfg.name);
                dialog.asFragment().setArguments(args);
                uiItems.put(cfg, dialog);
                // Unlike makeFragment, preAttach is called for every new dialog.
                dialog.preAttach(this, cfg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        return dialog;
    }


    /**
     * Создание и показ диалога/окна по её конфигурации. Создание делегируется методу #makeDialog()
     *
     * @param cfg Конфогурация окна/диалога
     * @return Новый диалог/окно
     */
    @Override
    public IAndroidUiDialog showDialog(IDialogCfg cfg) {
        if (cfg == null)
            return null;

        IAndroidUiDialog dialog = makeDialog(cfg);
        if (dialog == null)
            return null;

        // A cached dialog that has lost or never had its activity is attached again with its own
        // config before showing.
        if (dialog.getUiActivity() == null)
            dialog.preAttach(this, dialog.getConfig());

        // A hidden dialog is either re-shown (already added) or added for the first time. An
        // already visible AndroidDialog only gets showDialog called on it.
        if (!dialog.isVisible()) {
            try {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (dialog.isUiAdded()) {
                    fm.beginTransaction().show(dialog.asFragment()).commitAllowingStateLoss();
                } else {
                    // Id 0 adds the fragment without a container view, which happens in dialog
                    // mode or for window dialogs; otherwise the activity chooses the container for
                    // this dialog.
                    int id = (USE_DIALOGS || dialog.isWinDlg()) ? 0 : dialog.getUiActivity().getContainerId(dialog);
                    AnimationStyle styles = dialog.getAnimationStyle();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // Custom enter/exit animations come from the dialog's AnimationStyle only when
                    // UI animations are enabled in Configs.
                    if (configs.ui.getAnimationEnabled()) {
                        fragmentTransaction.setCustomAnimations(styles.show, styles.hide);
                    }
                    // Tagged with the config name; commitAllowingStateLoss lets this run even
                    // after the activity saved its state.
                    fragmentTransaction.add(id, dialog.asFragment(), cfg.name).commitAllowingStateLoss();

                    // Marked after commit, so the next showDialog takes the show() branch instead
                    // of adding the fragment twice.
                    dialog.setUiAdded(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dialog instanceof AndroidDialog) {
            ((AndroidDialog) dialog).showDialog();
        }

        return dialog;
    }

    @Override
    public void onDialogStop(IAndroidUiDialog dialog) {
    }

    @Override
    public void onDialogStart(IAndroidUiDialog dialog) {
    }

    @Override
    public void onDialogAttach(IAndroidUiDialog dialog) {
        // Registers a dialog that attached without passing through makeDialog, leaving any
        // existing entry for that config in place.
        if (!uiItems.containsKey(dialog.getConfig()))
            uiItems.put(dialog.getConfig(), dialog);
    }


    /*
     * Создание виджета во ведущем окне/диалоге с заданной конфигурацией. Класс виджета определяется
     * по clazz, а если он не задан - по типу виджета
     */
    @Override
    public AndroidWidget makeWidget(IAndroidUiParent parent, IWidget widget) {
        if (widget == null)
            return null;
        // Cached per widget config object, as with dialogs.
        AndroidWidget item = (AndroidWidget) uiItems.get(widget);

        if (item == null) {
            try {
                String type = widget.type;

                // Same class resolution rule as dialogs, but short names resolve in the widget
                // package.
                if (!TextUtils.isEmpty(widget.clazz)) {
                    if (widget.clazz.indexOf('.') > 0)
                        item = (AndroidWidget) Class.forName(widget.clazz).newInstance();
                    else
                        item = (AndroidWidget) Class.forName("net.lanlelin.ui.theme.android.widget." + widget.clazz).newInstance();
                } else {
                    // Maps the config type to a built-in widget; "menuitem" reuses LabelWidget. A
                    // null or unknown type throws IllegalStateException, which is caught below, so
                    // the method returns null.
                    if ("button".equals(type))
                        item = new ButtonWidget();

                    else if ("disk-button".equals(type))
                        item = new DiskButtonWidget();

                    else if ("label".equals(type))
                        item = new LabelWidget();

                    else if ("menuitem".equals(type))
                        item = new LabelWidget();


                    else if ("horizontal".equals(type))
                        item = new GroupHorizontal();

                    else if ("vertical".equals(type))
                        item = new GroupVertical();

                    else if ("disk".equals(type))
                        item = new GroupDisk();

                    else if ("cells".equals(type))
                        item = new GroupCellGrid();

                    else if ("stack".equals(type))
                        item = new GroupStack();

                    else if ("seeker".equals(type))
                        item = new SeekerWidget();

                    else throw new IllegalStateException("Unknown class for widget of type: " + type);
                }

                // Cached before initialize, so a widget whose initialization throws stays in the
                // map and is still returned.
                uiItems.put(widget, item);
                AndroidWidget.initialize(item, parent, this, widget);

            } catch (Throwable e) {
                // Catches Throwable, errors included, and only logs it.
                e.printStackTrace();
            }
        }

        return item;

    }

    @Override
    public IAndroidUiItem getUiItemOf(GUIObject cfg) {
        if (cfg == null)
            return null;
        return uiItems.get(cfg);
    }

    @Override
    public IAndroidUiItem getUiItemOf(String name) {
        if (name == null || name.length() == 0)
            return null;

        // Keys are compared by reference against the interned name, so only configs whose name is
        // that same interned String match. If several share the name, which one is returned
        // depends on IdentityHashMap iteration order.
        name = name.intern();

        Set<Map.Entry<GUIObject, IAndroidUiItem>> entries = uiItems.entrySet();
        for (Map.Entry<GUIObject, IAndroidUiItem> entry : entries) {
            if (entry.getKey().name == name)
                return entry.getValue();
        }

        return null;
    }

    /**
     * @param cfg Config диалога
     * @return True, если диалог виден
     */
    @Override
    public final boolean isDialogShown(IDialogCfg cfg) {
        if (cfg == null)
            return false;

        // True only when a cached item exists, has a fragment, and that fragment is currently
        // visible.
        IAndroidUiItem item = uiItems.get(cfg);
        if (item == null)
            return false;

        IAndroidUiFragment frag = item.getGuiFragment();
        if (frag == null)
            return false;

        return frag.asFragment().isVisible();
    }

    @Override
    public final void closeDialog(IDialogCfg cfg) {

        if (cfg == null)
            return;

        IAndroidUiItem item = uiItems.get(cfg);
        if (item == null)
            return;

        IAndroidUiFragment frag = item.getGuiFragment();
        if (frag == null)
            return;

        // Closing goes through the item's fragment; a config with no live item or no fragment is
        // silently ignored.
        frag.close();
    }


    @Override
    public void updateAll() {
        // Every fragment in the support FragmentManager that is an IAndroidUiFragment or
        // IMenuUISettings is updated; other fragments are skipped.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof IAndroidUiFragment)
                    ((IAndroidUiFragment) fragment).update();
                else if (fragment instanceof IMenuUISettings)
                    ((IMenuUISettings) fragment).update();
            }
        }
    }

    @Override
    public boolean isDraggingDialog(IAndroidUiDialog dialog) {
        return false;
    }

    @Override
    public void stopDraggingDialog() {
    }

    @Override
    public void onUiItemDetach(IAndroidUiItem item) {
        // Dropping the config key makes the next make call build a fresh item for it.
        uiItems.remove(item.getConfig());
    }


    public void onActivityStart() {
    }

    public void onActivityStop() {
        // Cancels and forgets the shared toast so the next message starts a new one.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Shared by showToast and showAutoSpeedLevel; toast_time is the last show time on the
     * animation clock.
     */
    private Toast toast;
    private CharSequence toast_text;
    private long toast_time;

    @Override
    @SuppressLint("ShowToast")
    public void showToast(CharSequence text) {

        // Time for the merge window is taken from the animation clock, the same clock that sets
        // toast_time.
        long now = AnimationUtils.currentAnimationTimeMillis();

        // Сообщения, пришедшие в течение секунды, объединяются в один тост
        if (toast != null && now - toast_time < 1000) {
            // Newer text goes on top. Messages "A" at 0 ms and "B" at 600 ms show "B\nA"; "C" at
            // 1700 ms is 1100 ms after the last show, so it starts a new toast.
            toast_text = text + "\n" + toast_text;
            toast.setText(toast_text);

        } else {
            // The old Toast object is replaced, not cancelled.
            toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
            toast_text = text;
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        toast_time = AnimationUtils.currentAnimationTimeMillis();
    }

    public void showAutoSpeedLevel(int level) {
        // Levels outside 21..199 show nothing and leave the toast state unchanged.
        if (level > 20 && level < 200) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            String text = activity.getString(R.string.msg_auto_scroll_speed) + " " + level;

            // Within two seconds the speed text replaces the current toast's text rather than
            // merging; toast_text is overwritten, so a showToast within one second stacks on top
            // of it.
            if (toast != null && now - toast_time < 2000) {
                toast.setText(text);
            } else {
                toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
            }
            toast_text = text;
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

            toast_time = AnimationUtils.currentAnimationTimeMillis();
        }
    }

}
