/*
 * Lists fonts found in the fonts folder of external storage. Koin is started with a proxy whose
 * preference methods all return one private preferences file, and the application is reset before
 * the light init and the native libraries. A real font asset and a text file are placed in the
 * folder. The manager then lists user families, and only the font appears. Its family is read from
 * the file's name table, not from the file name; it has one file of normal weight, at its
 * canonical path, and the text file gives no font info.
 */
package com.cyvevo.books.fonts

import android.app.Application
import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.system.di.systemModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

/** The fonts in a "fonts" folder of the storage are listed by the family their files name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FontManagerAndroidTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Koin is stopped after the test, so a later startKoin in this JVM does not fail.
     */
    @After
    fun stopDi() = stopKoin()

    @Test
    fun userFontIsListedByItsFamily() {
        val prefs = app.getSharedPreferences("legacy", Context.MODE_PRIVATE)
        // Every method whose name ends in SharedPreference gets the same preferences; any other
        // method gets null.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            if (m.name.endsWith("SharedPreference")) prefs else null
        } as ILegacyImplementation
        startKoin { androidContext(app); modules(commonModule, systemModule, module { single { legacy } }) }
        // The static application is cleared so that initLightGlobals takes this test's
        // application.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        GlobalUtils.initLightGlobals(app)
        System.loadLibrary("c++_shared")
        System.loadLibrary("pelrira")

        val font = File(Environment.getExternalStorageDirectory(), "fonts/Symbola.ttf")
        font.parentFile!!.mkdirs()
        // use closes both the asset stream and the file stream, even if the copy throws.
        app.assets.open("Symbola.ttf").use { input -> font.outputStream().use { input.copyTo(it) } }
        // A file in the same folder that is not a font must not be listed.
        File(Environment.getExternalStorageDirectory(), "fonts/notes.txt").writeText("not a font")

        // System families are dropped, so single fails unless the storage folder gave exactly one
        // family.
        val families = FontManagerAndroid().apply { initialize(false) }.fontFamilies.filter { !it.system }
        val symbola = families.single()
        assertEquals("DejaVu Sans", symbola.family) // the asset is a copy of DejaVu Sans: the name comes from the font
        // The file is reported by its canonical path.
        assertEquals(font.canonicalPath, symbola.getRegularFontFile())
        assertEquals(FontWeight.FW_400_NORMAL, (symbola.files.single() as FontFileInfo).weight)
        // The text file gives no font info.
        assertNull(GlobalUtils.getFontFileInfo(File(font.parentFile, "notes.txt").path))
    }
}
