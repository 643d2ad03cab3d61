/*
 * Tests UAlbum's image picker, its preview and camera activities, and zoomImage. TestMediaProvider
 * serves the MediaStore rows, and the resolver serves a generated PNG for each row's URI.
 * openAlbum is the shared path: it inserts three images, grants READ_MEDIA_IMAGES, waits for init
 * to report true and opens the picker. It returns the grid from the latest dialog together with
 * the URIs in grid order. Grid position 0 holds the camera entry, so the images sit at positions 1
 * to 3.
 */
package com.dh.usdk.support.ualbum

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.GridView
import com.dh.usdk.support.ualbum.common.ObjectWrapperForBinder
import com.dh.usdk.support.ualbum.common.zoomImage
import com.dh.usdk.support.ualbum.loader.Type
import com.dh.usdk.support.ualbum.loader.data.SourceData
import com.dh.usdk.support.ualbum.view.UAlbumCameraActivity
import com.dh.usdk.support.ualbum.view.UAlbumPreviewActivity
import com.dh.usdk.support.upermission.UPermissionFragment
import com.dh.usdk.support.upermission.globalFragmentTag
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UAlbumTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Registered under MediaStore.AUTHORITY, so MediaStore URIs on this resolver reach
     * TestMediaProvider.
     */
    private val media = Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
    private val picked = mutableListOf<List<SourceData>?>()

    private fun writeImage(uri: Uri) {
        // A 40 by 30 PNG is encoded once, and the supplier hands out a new stream on each open, so
        // the image can be read more than once.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png.toByteArray()) }
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }

    /** Three images in MediaStore, album initialised with the permission granted and opened. */
    private fun openAlbum(): Pair<GridView, List<String>> {
        // The provider numbers the inserts 1, 2 and 3, and each URI gets its PNG before the album
        // queries it.
        val uris = List(3) { activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!.also(::writeImage) }
        shadowOf(activity.application).grantPermissions(READ_MEDIA_IMAGES)
        val album = UAlbum()
        var ok: Boolean? = null
        album.init(activity) { ok = it }
        waitFor { ok == true }
        album.open(activity) { list, _ -> picked.add(list) }
        // Reversed to match the grid, which is expected to show id 3 at position 1 and id 1 at
        // position 3.
        return ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.ualbum_grid) to uris.reversed().map { it.toString() }
    }

    /**
     * Builds a new item view from the adapter and clicks one of its children, so the effect of a
     * click has to outlive that view.
     */
    private fun GridView.click(position: Int, id: Int) = adapter.getView(position, null, this).findViewById<android.view.View>(id).performClick()

    @Test
    fun initLoadsMediaStoreImagesWhenGrantedAndIsRefusedWhenDenied() {
        val (grid, uris) = openAlbum()
        assertEquals(Type.CAMERA, (grid.adapter.getItem(0) as SourceData).type)
        assertEquals(uris, (1..3).map { (grid.adapter.getItem(it) as SourceData).originPath })
        (1..3).forEach { grid.adapter.getView(it, null, grid) }
        // Each image's view has just been requested, and every item must then get a compressPath
        // within the wait.
        waitFor { (1..3).all { (grid.adapter.getItem(it) as SourceData).compressPath != null } }

        shadowOf(activity.application).denyPermissions(READ_MEDIA_IMAGES)
        var ok: Boolean? = null
        UAlbum().init(activity) { ok = it }
        // With the permission denied, init first shows a dialog whose ensure button leads on to
        // the permission request.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.dhgames.permission.R.id.tv_ensure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The permission request shows up as a started-for-result activity, and its requestCode is
        // fed back to UPermissionFragment as a denial.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        (activity.fragmentManager.findFragmentByTag(globalFragmentTag) as UPermissionFragment)
            .onRequestPermissionsResult(prompt.requestCode, arrayOf(READ_MEDIA_IMAGES), intArrayOf(PackageManager.PERMISSION_DENIED))
        // assertEquals is used because ok is nullable; null would mean init never answered.
        assertEquals(false, ok)
    }

    @Test
    fun openReturnsTheTwoItemsTheUserChecks() {
        val (grid, uris) = openAlbum()
        grid.click(1, R.id.ualbum_item_check)
        grid.click(3, R.id.ualbum_item_check)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ualbum_ensure).performClick()
        assertEquals(listOf(uris[0], uris[2]), picked.single()!!.map { it.originPath })
    }

    @Test
    fun previewOpensOnTheChosenItemAndItsSelectionComesBack() {
        val (grid, uris) = openAlbum()
        grid.click(2, R.id.ualbum_item_img)
        // Clicking the image rather than its check box opens the preview for that item.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(uris[1], request.getStringExtra("img_path"))
        val preview = Robolectric.buildActivity(UAlbumPreviewActivity::class.java, request).setup().get()
        preview.findViewById<android.view.View>(R.id.ualbum_preview_check).performClick()
        // Checking the item and then going back leaves a result intent on the preview, which is
        // handed to the album as the answer to its request.
        preview.findViewById<android.view.View>(R.id.ualbum_preview_back).performClick()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ualbum_ensure).performClick()
        assertEquals(listOf(uris[1]), picked.single()!!.map { it.originPath })
    }

    @Test
    fun cameraReturnsTheCapturedPhotoOrReportsACancel() {
        shadowOf(activity.application).grantPermissions(CAMERA)
        val camera = Robolectric.buildActivity(UAlbumCameraActivity::class.java).setup().get()
        // On setup, the camera activity starts an image capture, and its EXTRA_OUTPUT URI is where
        // the photo is expected.
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Plays the camera app by writing a PNG to that URI before returning RESULT_OK.
        writeImage(output)
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent())
        waitFor { camera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val shot = (shadowOf(camera).resultIntent.extras!!.getBinder(UAlbumCameraActivity.RESULT_DATA) as ObjectWrapperForBinder).data as SourceData
        assertEquals(output.toString(), shot.originPath)

        val cancelled = Robolectric.buildActivity(UAlbumCameraActivity::class.java).setup().get()
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled capture finishes with TAKE_PHOTO_CODE as the result code.
        assertEquals(UAlbumCameraActivity.TAKE_PHOTO_CODE, shadowOf(cancelled).resultCode)
    }

    @Test
    fun cameraShotSurvivesTheActivityBeingRecreatedWhileTheCameraIsInFront() {
        shadowOf(activity.application).grantPermissions(CAMERA)
        val controller = Robolectric.buildActivity(UAlbumCameraActivity::class.java).setup()
        val capture = shadowOf(controller.get()).nextStartedActivityForResult.intent
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        writeImage(output)
        // The activity is recreated while the capture is in front. The new instance must not start
        // a second capture, and the first capture's result must still resolve to its output URI.
        val camera = controller.recreate().get()
        assertNull(shadowOf(camera).nextStartedActivityForResult)
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent())
        waitFor { camera.isFinishing }
        val shot = (shadowOf(camera).resultIntent.extras!!.getBinder(UAlbumCameraActivity.RESULT_DATA) as ObjectWrapperForBinder).data as SourceData
        assertEquals(output.toString(), shot.originPath)
    }

    @Test
    fun zoomGivesTheShorterSideTheRequestedSize() {
        val wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).zoomImage(100)
        // A 400 by 200 bitmap zoomed to 100 has its shorter side 200 become 100, and the width
        // keeps the 2:1 ratio, giving 200 by 100.
        assertEquals(listOf(200, 100), listOf(wide.width, wide.height))
    }
}
