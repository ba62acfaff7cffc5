/*
 * Checks that each constant in DrawableIds and LayoutIds equals the R field of the same name, and
 * that the id resolves to a resource entry with that name.
 */
package app.resource

import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun eachConstantIsTheIdOfItsResource() {
        val resources = RuntimeEnvironment.getApplication().resources
        // Each pair joins a class of id constants to the R class for that resource type.
        for ((ids, type) in listOf(DrawableIds::class.java to R.drawable::class.java, LayoutIds::class.java to R.layout::class.java)) {
            val fields = ids.declaredFields
            // Stops the loop from passing with nothing checked when a class is empty.
            assertTrue(fields.isNotEmpty())
            for (field in fields) {
                // A null receiver, because the fields are static.
                val id = field.getInt(null)
                assertEquals(field.name, resources.getResourceEntryName(id))
                // The field name is the message, so a failure names the constant.
                assertEquals(field.name, type.getField(field.name).getInt(null), id)
            }
        }
    }
}
