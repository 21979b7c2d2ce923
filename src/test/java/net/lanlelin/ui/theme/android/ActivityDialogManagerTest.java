/*
 * Drives ActivityDialogManager inside a Robolectric FragmentActivity whose config holds one
 * dialog, center_dashbar, with a single button widget. Before each test, the native library is
 * loaded, the app's light globals are reset and rebuilt, and Koin is started with a Configs
 * singleton. A test builds Host, looks the dialog up by name and edits its widget where needed. It
 * then shows the dialog and idles the main looper so queued work runs before the views are
 * inspected. The disk tests lay out and draw a DiskLayout and read the arcs that ShadowCanvas
 * records.
 */
package net.lanlelin.ui.theme.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.lanlelin.ui.theme.android.dialog.WidgetDialog;
import net.lanlelin.ui.theme.model.IActivityCfg;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;
import net.lanlelin.ui.theme.model.IMenuWidget;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutDisk;
import net.lanlelin.ui.theme.model.PropertyType;

import com.cyvevo.widget.DiskLayout;

import com.pelrira.core.common.configs.Configs;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;

import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A dialog named in the activity's config is made and shown; a JEXL condition hides its widget. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityDialogManagerTest {

    /**
     * The manager reaches the config, the fragment container and the activity through
     * IAndroidUiActivity, so Host only wires these to its own fields. When property is set, it
     * answers every app property the manager resolves.
     */
    public static class Host extends FragmentActivity implements IAndroidUiActivity {
        final IActivityCfg config = new IActivityCfg("book_reader_activity");
        ActivityDialogManager dmgr;
        FrameLayout frame;
        IPropertyInfo property;

        @Override
        protected void onCreate(Bundle state) {
            // The theme is set before super.onCreate so views built into the dialogs get AppCompat
            // attributes.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(state);
            frame = new FrameLayout(this);
            // The frame is the fragment container that getContainerId reports, and fragments can
            // only be placed in a view that has an id.
            frame.setId(View.generateViewId());
            setContentView(frame);
            IDialogCfg dialog = new IDialogCfg();
            dialog.setName("center_dashbar");
            dialog.widget = new IWidget();
            dialog.widget.type = "button";
            // The property named here does not exist, so the tests that keep this condition expect
            // the widget to end up GONE.
            dialog.widget.condVisible = "prop:has('nothing')";
            config.objects.add(dialog);
            // Key and touch handlers return false, so events are never consumed.
            // resolveAppsProperty returns the test's property when one is set and otherwise defers
            // to the manager.
            dmgr = new ActivityDialogManager(this) {
                @Override public boolean onKey(int keyCode, KeyEvent event) { return false; }
                @Override public boolean onTouch(IAndroidUiDialog d, MotionEvent event) { return false; }
                @Override public IPropertyInfo resolveAppsProperty(String name, IAndroidUiItem source) {
                    return property != null ? property : super.resolveAppsProperty(name, source);
                }
            };
        }

        @Override public IActivityCfg getConfig() { return config; }
        @Override public IDialogManager getDlgMgr() { return dmgr; }
        @Override public int getContainerId(IAndroidUiFragment fg) { return frame.getId(); }
        @Override public FragmentActivity asActivity() { return this; }
    }

    @Before
    public void startKoin() {
        // GlobalUtils.initGlobals loads the native library (the manager reads app properties from it).
        System.loadLibrary("c++_shared");
        System.loadLibrary("pelrira");
        // Globals are reset before Koin starts, so each test begins from the same light globals,
        // whatever an earlier test left.
        startApp();
        Configs configs = new Configs();
        Module module = new Module(false);
        // Registers Configs by hand as a singleton in Koin's root scope; the factory always
        // returns the one configs object made above.
        module.indexPrimaryType(new SingleInstanceFactory<>(new BeanDefinition<>(
                ScopeRegistry.Companion.getRootScopeQualifier(), JvmClassMappingKt.getKotlinClass(Configs.class),
                null, (scope, params) -> configs, Kind.Singleton, Collections.emptyList())));
        // The lambda stands for Kotlin's KoinApplication receiver function, so from Java it must
        // return Unit.INSTANCE.
        GlobalContext.INSTANCE.startKoin(app -> { app.modules(module); return Unit.INSTANCE; });
    }

    /** ReaderApp.attachBaseContext: GlobalUtils.initLightGlobals, as in a fresh process. */
    static void startApp() {
        try {
            // Nulls the private static field so nothing from an earlier test's application is left
            // in it. A renamed field turns the reflection error into an AssertionError that fails
            // the test.
            java.lang.reflect.Field f = com.cyvevo.books.GlobalUtils.class.getDeclaredField("sApplication");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.cyvevo.books.GlobalUtils.initLightGlobals(androidx.test.core.app.ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopKoin() {
        // Koin is global, so without stopping it the next test's startKoin would find it already
        // running.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void namedDialogIsShownAndItsConditionHidesTheWidget() {
        Host host = Robolectric.setupActivity(Host.class);
        IDialogCfg cfg = host.dmgr.getDialogConfig("center_dashbar");
        IAndroidUiDialog dialog = host.dmgr.showDialog(cfg);
        // Runs whatever showDialog left queued on the main looper, such as a fragment commit, so
        // the dialog's views exist before the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog instanceof WidgetDialog);
        assertTrue(host.dmgr.isDialogShown(cfg));
        // getUiItemOf maps a widget config to its live item. The button must belong to the very
        // dialog that was returned, and its view must be GONE because its condition fails.
        IAndroidUiItem button = host.dmgr.getUiItemOf(cfg.widget);
        assertSame(dialog, button.getGuiFragment());
        assertEquals(View.GONE, button.getContentView().getVisibility());
    }

    @Test
    public void messageWithinASecondOfASpeedToastJoinsTheSpeedText() {
        Host host = Robolectric.setupActivity(Host.class);
        // The first toast comes before any speed toast and is simply replaced. Only the message
        // shown after the speed level is joined to it: message, newline, translated label, then
        // the level.
        host.dmgr.showToast("Saved");
        host.dmgr.showAutoSpeedLevel(50);
        host.dmgr.showToast("End of book");
        assertEquals("End of book\n" + host.getString(com.cyvevo.books.R.string.msg_auto_scroll_speed) + " 50",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertyWidgetShowsItsNameAndValue() {
        Host host = Robolectric.setupActivity(Host.class);
        IDialogCfg cfg = host.dmgr.getDialogConfig("center_dashbar");
        // The widget becomes a PropertyWidget, and clearing condVisible keeps it from being
        // hidden.
        cfg.widget.clazz = "PropertyWidget";
        cfg.widget.condVisible = null;
        host.dmgr.showDialog(cfg);
        ShadowLooper.idleMainLooper();

        ViewGroup row = (ViewGroup) host.dmgr.getUiItemOf(cfg.widget).getContentView();
        // A row of two views; the last test confirms that the first one shows the property's name.
        assertEquals(2, row.getChildCount());
    }

    /** Shows center_dashbar with the group of widgets of these types as its widget. */
    private static ViewGroup showGroup(ILayoutWidget group, String... types) {
        Host host = Robolectric.setupActivity(Host.class);
        IDialogCfg cfg = host.dmgr.getDialogConfig("center_dashbar");
        for (String type : types) {
            // Each type becomes one layout item with a bare widget. Unknown types stay in the
            // list, so the test can see how the group treats them when it builds its views.
            ILayoutItem item = new ILayoutItem();
            item.setWidget(new IWidget());
            item.getWidget().type = type;
            group.items.add(item);
        }
        // The group replaces the dialog's button, so getUiItemOf(group) returns the group's own
        // view.
        cfg.widget = group;
        host.dmgr.showDialog(cfg);
        ShadowLooper.idleMainLooper();
        return (ViewGroup) host.dmgr.getUiItemOf(group).getContentView();
    }

    @Test
    public void diskAndMenuSkipAWidgetThatCantBeMade() {
        // One unknown type and one button: a single child means the bad item was skipped and the
        // rest still built, for a disk layout and a menu alike.
        assertEquals(1, showGroup(new LayoutDisk(), "no-such-type", "button").getChildCount());
        IMenuWidget menu = new IMenuWidget();
        menu.clazz = "MenuWidget";
        assertEquals(1, showGroup(menu, "no-such-type", "button").getChildCount());
    }

    @Test
    public void diskOnAWideViewIsDrawnInItsMiddle() {
        DiskLayout disk = (DiskLayout) showGroup(new LayoutDisk(), "button");
        disk.setSectorColors(ColorStateList.valueOf(Color.RED));
        // At 400 by 200 the disk is a circle on the smaller side, 200, centred across the width,
        // so its oval runs from 100 to 300 across and from 0 to 200 down.
        disk.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        disk.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        disk.draw(canvas);
        assertEquals(new RectF(100, 0, 300, 200), shadowOf(canvas).getDrawnArc(0).oval);
    }

    @Test
    public void diskBorderTakesANewSizeOnceLaidOut() {
        DiskLayout disk = (DiskLayout) showGroup(new LayoutDisk(), "button");
        disk.setBorderColors(ColorStateList.valueOf(Color.BLUE));
        disk.setBorderSize(10);
        // Idling lets the layout and drawing asked for by the new border size run before the
        // canvas is drawn.
        ShadowLooper.idleMainLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(disk.getWidth(), disk.getHeight(), Bitmap.Config.ARGB_8888));
        disk.draw(canvas);
        ShadowCanvas.ArcPaintHistoryEvent arc = shadowOf(canvas).getDrawnArc(0);
        assertEquals(10, arc.paint.getStrokeWidth(), 0);
        int d = Math.min(disk.getWidth(), disk.getHeight());
        // A stroke is centred on its path, so a 10-pixel border is inset by 5 on each side: the
        // oval is d minus 10 wide.
        assertEquals(d - 10, arc.oval.width(), 0.01);
    }

    @Test
    public void diskLaysItsChildrenOutAgainForNewAngles() {
        DiskLayout disk = (DiskLayout) showGroup(new LayoutDisk(), "button", "button");
        View first = disk.getChildAt(0);
        // Two halves from 0 degrees: the first child sits below the middle; from 90, left of it.
        disk.setStartAngle(90);
        // Idling runs the new layout, so the children's bounds reflect the new angle.
        ShadowLooper.idleMainLooper();
        // The child's horizontal centre must lie more than a pixel left of the disk's middle; the
        // pixel absorbs integer rounding.
        assertTrue((first.getLeft() + first.getRight()) / 2 < disk.getWidth() / 2 - 1);
        // A step of 90 puts the first child's sector at 90..180, below and left of the middle.
        disk.setStepAngle(90);
        ShadowLooper.idleMainLooper();
        // Likewise, its vertical centre must lie more than a pixel below the middle.
        assertTrue((first.getTop() + first.getBottom()) / 2 > disk.getHeight() / 2 + 1);
    }

    @Test
    public void propertyWidgetWithoutAProviderShowsItsName() {
        // Translations are loaded first so that the expected text comes from the same table the
        // widget uses.
        com.cyvevo.books.GlobalUtils.loadTranslations();
        Host host = Robolectric.setupActivity(Host.class);
        // As a reader screen's own property once its reader is gone: it has no provider.
        host.property = new IPropertyInfo() {
            @Override public String getKey() { return "bookviewer.pageno"; }
            @Override public IPropertyProvider getProvider() { return null; }
            @Override public PropertyType getType() { return PropertyType.Str; }
            @Override public String getValue() { return ""; }
        };
        IDialogCfg cfg = host.dmgr.getDialogConfig("center_dashbar");
        cfg.widget.clazz = "PropertyWidget";
        cfg.widget.condVisible = null;
        // The property key binds the widget to the overriding property that Host returns.
        cfg.widget.putOtherRaw("property", "bookviewer.pageno");
        host.dmgr.showDialog(cfg);
        ShadowLooper.idleMainLooper();

        ViewGroup row = (ViewGroup) host.dmgr.getUiItemOf(cfg.widget).getContentView();
        // The first child shows the translation of the key, not the raw key.
        assertEquals(host.dmgr.getTranslation("bookviewer.pageno"), ((TextView) row.getChildAt(0)).getText().toString());
    }
}
