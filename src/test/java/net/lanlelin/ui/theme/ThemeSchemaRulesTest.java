/*
 * Checks the theme serialisation rules without assets. A ThemeInfo written with protostuff and
 * read back keeps subclass types and loose extra values. Objects of a class with no registered id
 * fail both when written and when read. ResourcesInfo's static parsers normalise colour and
 * dimension strings. A Gson round trip of a toolbar item keeps a widget reference that the theme
 * can't resolve.
 */
package net.lanlelin.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.protostuff.CodedInput;
import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffException;
import io.protostuff.ProtostuffIOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.ResourcesInfo;
import net.lanlelin.ui.theme.model.ThemeInfo;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;
import net.lanlelin.ui.theme.scheme.SupportFilterInput;
import net.lanlelin.ui.theme.scheme.gen.ThemeInfoSchema;

import org.junit.Test;

/** The rules the theme loading rests on: typed objects by class id, values and colours. */
public class ThemeSchemaRulesTest {

    /**
     * Writes with a plain protostuff stream and reads back through SupportFilterInput into a fresh
     * ThemeInfo. The 512 bytes only size the first LinkedBuffer chunk, so larger themes still
     * write.
     */
    private static ThemeInfo roundTrip(ThemeInfo theme) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtostuffIOUtil.writeTo(out, theme, ThemeInfoSchema.getSchema(), LinkedBuffer.allocate(512));
        ThemeInfo back = new ThemeInfo();
        ThemeInfoSchema.getSchema().mergeFrom(new SupportFilterInput(
                new CodedInput(new ByteArrayInputStream(out.toByteArray()), true)), back);
        return back;
    }

    @Test
    public void objectsKeepTheirClassAndExtraValues() throws Exception {
        ThemeInfo theme = new ThemeInfo();
        IDialogCfg dialog = new IDialogCfg();
        dialog.name = "crop_editor";
        dialog.movable = true;
        dialog.widget = new IWidget();
        // putOtherRaw stores values outside the declared fields: one string and one string array,
        // so both the scalar and the array encoding are exercised.
        dialog.putOtherRaw("anchor-dialog", "context_dialog");
        dialog.putOtherRaw("items", new String[] {"a", "b"});
        theme.objects.add(dialog);

        IDialogCfg back = (IDialogCfg) roundTrip(theme).objects.get(0);
        assertTrue(back.movable);
        // Compares exact classes rather than using instanceof: the widget must come back as
        // IWidget itself, not as a subclass.
        assertEquals(IWidget.class, back.widget.getClass());
        // The second argument is the default returned when the key is absent; null here, so a lost
        // value fails the equality.
        assertEquals("context_dialog", back.getString("anchor-dialog", null));
        assertEquals("b", back.getStringArray("items")[1]);
    }

    @Test
    public void unregisteredClassesAreRefused() throws Exception {
        try {
            // An anonymous GUIObject subclass has no registered class id, so writing it through
            // the polymorphic schema must throw ProtostuffException; fail() runs only when it
            // doesn't.
            ProtostuffIOUtil.writeTo(new ByteArrayOutputStream(), new GUIObject() {},
                    IGUIObjectSchema.getSchema(), LinkedBuffer.allocate(256));
            fail();
        } catch (ProtostuffException expected) {
        }
        // field 111 (class id, fixed32) naming schema 999, then the end of the stream
        byte[] data = {(byte) 0xfd, 0x06, (byte) 0xe7, 0x03, 0, 0};
        try {
            // This is the reading side of the same rule: a class id with no schema must throw, not
            // yield null or a default object. The null is the absent existing message.
            new SupportFilterInput(new CodedInput(new ByteArrayInputStream(data), true))
                    .mergeObject(null, IGUIObjectSchema.getSchema());
            fail();
        } catch (ProtostuffException expected) {
        }
    }

    @Test
    public void coloursAndDimensionsParse() {
        // Six hex digits get alpha 0xFF added, eight keep their own alpha (0x80 here), and a
        // colour name such as red is not understood and gives 0.
        assertEquals(0xFFFF0000, ResourcesInfo.parseColor("#FF0000", false));
        assertEquals(0x80FFFFFF, ResourcesInfo.parseColor("#80FFFFFF", false));
        assertEquals(0, ResourcesInfo.parseColor("red", false));
        // The unit is lower-cased, a bare number becomes a float in dp ("12" to "12.0dp"), and an
        // unknown ?-reference gives null.
        assertEquals("12dp", ResourcesInfo.checkDimension("12DP", false));
        assertEquals("12.0dp", ResourcesInfo.checkDimension("12", false));
        assertNull(ResourcesInfo.checkDimension("?szXX", false));
    }

    @Test
    public void aToolbarItemKeepsAWidgetTheThemeLacks() {
        ThemeInfo theme = new ThemeInfo();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ILayoutItem.class, new ILayoutItem.GsonAdapter(theme))
                .registerTypeAdapter(IWidget.class, new IWidget.GsonAdapter(theme)).create();
        // @type wref with ref btn_tts names a widget instead of defining one. The theme is empty,
        // so it can't resolve, and output equal to input shows that the reference is kept as
        // written, neither dropped nor expanded.
        String json = "[{\"widget\":{\"@type\":\"wref\",\"ref\":\"btn_tts\"}}]";
        assertEquals(json, gson.toJson(gson.fromJson(json, ILayoutItem[].class)));
    }
}
