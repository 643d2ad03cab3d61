/*
 * Robolectric tests for UPermission's notification-permission request: each request must start the
 * system prompt and answer its callback exactly once with the user's choice. The ask helper makes
 * a request, then feeds the chosen result into the UPermissionFragment registered under
 * globalFragmentTag. The second test also goes through the dialog's confirm button and the
 * settings screen before asking again on the same activity.
 */
package com.dh.usdk.support.upermission

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.dhgames.permission.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UPermissionTest {
    private fun ask(grant: Boolean, activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): List<Boolean> {
        val answers = mutableListOf<Boolean>()
        UPermission().request(activity, POST_NOTIFICATIONS) { answers.add(it) }
        // Runs the work queued on the main looper, so the prompt has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.intent.action)
        if (grant) shadowOf(activity).grantPermissions(POST_NOTIFICATIONS) else shadowOf(activity).denyPermissions(POST_NOTIFICATIONS)
        val fragment = activity.fragmentManager.findFragmentByTag(globalFragmentTag) as UPermissionFragment
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Robolectric never answers the prompt itself, so the result is passed in by hand with the
        // prompt's own request code.
        fragment.onRequestPermissionsResult(prompt.requestCode, arrayOf(POST_NOTIFICATIONS), intArrayOf(result))
        return answers
    }

    @Test
    fun notGrantedShowsSystemPromptAndAnswersFromChoice() {
        assertEquals(listOf(false), ask(false))
        assertEquals(listOf(true), ask(true))
    }

    @Test
    fun requestAfterTheSettingsRoundTripIsAnswered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        saveBool(activity, UPermission.LOCAL_UPERMISSION_KEY, true)
        val first = ask(false, activity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ensure).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        // Cancelled, as when the user backs out of settings, so the first request's single answer
        // must still be false.
        activity.fragmentManager.findFragmentByTag(globalFragmentTag).onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(false), first)
        assertEquals(listOf(true), ask(true, activity))
    }
}
