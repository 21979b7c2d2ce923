/*
 * Runs plain checks of core helpers under Robolectric, without Koin. It checks keyed instance
 * caching, a size-limited map, store URLs chosen by the default locale, purchase event parameters
 * and store login code parsing. The last test collects every RunningTask the progress manager
 * emits and uses the main looper to let each step run.
 */
package com.pelrira.core

import com.pelrira.core.common.data.navigation.PelriRa
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.Network
import com.pelrira.core.reporting.Events
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.tools.LimitedMap
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.tools.RunningTask
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.net.Uri
import android.os.Looper
import android.app.Application
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreNeedsTest {

    @Test
    fun distinctFactoryHandsOutOneInstancePerKey() {
        var created = 0
        // Instances are keyed by GraphQLStore equality: an equal copy gets the same builder, and
        // the empty store gets a second one, so created ends at 2.
        val factory = DistinctFactory { store -> created++; StringBuilder(store.storeCode) }
        val ua = GraphQLStore("https://api.example/graphql", "ua_ua")
        assertSame(factory[ua], factory[ua.copy()])
        assertNotSame(factory[ua], factory[GraphQLStore.empty])
        assertEquals(2, created)
    }

    @Test
    fun limitedMapDropsTheOldestEntry() {
        // With capacity 2, adding "c" evicts "a", the oldest insertion.
        val map = LimitedMap<String, Int>(2)
        map.put("a", 1); map.put("b", 2); map.put("c", 3)
        assertNull(map["a"])
        assertEquals(3, map["c"])
    }

    @Test
    fun storeApiFollowsTheLocale() {
        // The default locale is shared by the whole JVM, so the finally block restores it for
        // later tests.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale("uk", "UA"))
            assertEquals("https://shop-ua.example/ua_ua/rest/V1/", Network.getDefaultStoreApiUrl())
            // A French locale is expected to fall back to the de_en store base.
            Locale.setDefault(Locale.FRANCE)
            assertEquals("https://shop-de.example/de_en/", Network.baseStoreUrlByLocal())
            assertEquals("https://s.example/x/rest/V1/", Network.storeApiUrl("https://s.example/x"))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun purchaseEventCarriesCartTotalAndId() {
        val item = Events.Store.Item("sku", "Book", "Ann", "+ua", "Book", listOf("Fiction"), "", 2, 4.5)
        // The value 9.0 equals 2 × 4.5 from the single item, and the event carries it as given.
        val event = Events.Store.PurchaseDetail("EUR", 9.0, listOf(item), "cart-1", "+ua", 0.0, 0.0)
        assertEquals(9.0, event.params.getDouble("value"), 0.0)
        assertEquals("cart-1", event.params.getString("transaction_id"))
        // items is a parcelable array with one Bundle per item, and item_variant comes from the
        // item's fifth argument.
        assertEquals("Book", event.params.getParcelableArray("items")!!.map { (it as android.os.Bundle).getString("item_variant") }.single())
    }

    @Test
    fun storeLoginCodeComesOnlyFromStoreLoginAppLinks() {
        // Only an https link on the login path without type=cloud yields the code; every other
        // case gives an empty string.
        fun code(link: String) = PelriRa.AppLink.Login.getStoreLoginCode(Uri.parse(link))
        assertEquals("42", code("https://app.reader.example/login?code=42"))
        assertEquals("", code("https://app.reader.example/login?code=42&type=cloud"))
        assertEquals("", code("http://app.reader.example/login?code=42"))
        assertEquals("", code("https://app.reader.example/share?code=42"))
    }

    private enum class Task { Load, Save }

    @Test
    fun progressTasksCountStartsAndReportTheResult() {
        val tasks = ProgressTasksManager<Task>()
        val seen = mutableListOf<RunningTask>()
        // The collector runs in the manager's own scope, and idling the looper lets it subscribe
        // before anything is emitted.
        tasks.launch { tasks.taskFlow.toList(seen) }
        shadowOf(Looper.getMainLooper()).idle()
        tasks.start(Task.Load); tasks.start(Task.Load, "b"); tasks.stop(Task.Load, doneData = "true")
        shadowOf(Looper.getMainLooper()).idle()
        // The untagged Load has stopped, but the start tagged "b" is still running.
        assertTrue(tasks.inProcessFlow.value) // the tagged start is still running
        tasks.stop(Task.Load, "b"); tasks.stop(Task.Save)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tasks.inProcessFlow.value)
        // There are 5 emissions: two starts, then stops for untagged Load, "b" and Save. The third
        // is the untagged stop, with tag "" and done data "true". Stopping Save, which never
        // started, still emits.
        assertEquals(RunningTask(Task.Load, false, "", "true"), seen[2])
        assertEquals(5, seen.size)
    }
}
