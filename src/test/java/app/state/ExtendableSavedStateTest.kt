/*
 * Writes a saved state holding two keyed bundles and a super state into a Parcel, then reads it
 * back through CREATOR, checking that every bundle and the super state return intact.
 */
package app.state

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtendableSavedStateTest {
    @Test
    fun keyedBundlesAndSuperStateSurviveAParcel() {
        val superState = Bundle().apply { putString("view", "list") }
        val state = ExtendableSavedState(superState)
        state.states.put("first", Bundle().apply { putInt("n", 1) })
        state.states.put("second", Bundle().apply { putString("s", "two") })

        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // Writing leaves the position at the end; rewinding to 0 lets CREATOR read from the first
        // byte.
        parcel.setDataPosition(0)
        val read = ExtendableSavedState.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(2, read.states.size())
        assertEquals(1, read.states.get("first")!!.getInt("n"))
        assertEquals("two", read.states.get("second")!!.getString("s"))
        assertEquals("list", (read.superState as Bundle).getString("view"))
    }
}
