/*
 * Base camera screen that connects a CameraView and subclass-supplied views to a CameraViewModel.
 * Button clicks, camera frames and camera errors go to the view model, and LiveData streams from
 * it drive view visibility, flash mode, frame processing, picture capture, the bottom sheet
 * content and the activity result. Subclasses supply the views as nullable abstract properties, so
 * a layout may leave any of them null. The CAMERA permission is checked on every onStart. A denial
 * either ends the activity or shows a dialog held in alertDialog, which onStop dismisses.
 */
package com.ixrevan.sns.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.ixrevan.sns.core.common.applyChildrenWindowInsets
import com.ixrevan.sns.core.common.applyWindowInsets
import com.ixrevan.sns.core.common.openApplicationSettings
import com.ixrevan.sns.core.presentation.BaseActivity
import com.ixrevan.sns.core.presentation.intro.IntroViewFactory
import kotlin.math.min

internal abstract class SNSCameraActivity<VM : CameraViewModel> : BaseActivity<VM>() {

    /**
     * Held so onStop can dismiss the dialog; every button and cancel path also clears it after
     * dismissing.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Subclasses return views from their own layout; a null view skips the related wiring, for
     * example no click listener is set on a null button.
     */
    protected abstract val cameraView: CameraView?

    protected abstract val primaryButton: ImageButton?

    protected abstract val flashButton: ImageButton?

    protected abstract val bottomSheet: View?

    protected abstract val briefText: TextView?

    protected abstract val briefFooter: TextView?

    protected abstract val transitionContainer: ViewGroup?

    protected abstract val briefTitle: TextView?

    protected abstract val overlayView: View?

    protected abstract val introView: View?

    protected abstract val footerView: View?

    protected abstract val introContent: ViewGroup?

    private fun forwardCameraEvent(frame: Frame) {
        viewModel.onCameraEvent(frame)
    }

    /**
     * Created once per activity, so each camera start event registers the same processor object;
     * every frame it receives goes straight to the view model.
     */
    private val frameProcessor = FrameProcessor { forwardCameraEvent(it) }

    /**
     * Read-modify-write of the window attributes: OR sets the flag bit, and AND with its inverse
     * clears only that bit. Example: flags 0b0110 with flag 0b0100 disabled gives 0b0010.
     * Assigning the attributes back applies the change.
     */
    private fun setWindowFlag(flag: Int, enabled: Boolean) {
        val win = window
        val winParams = win.attributes
        if (enabled) {
            winParams.flags = winParams.flags or flag
        } else {
            winParams.flags = winParams.flags and flag.inv()
        }
        win.attributes = winParams
    }

    /**
     * The positive button and cancel both finish the activity. The settings button leaves it open,
     * so onStart checks the permission again when the user returns.
     */
    private fun showPermissionDialog() {
        alertDialog = MaterialAlertDialogBuilder(this)
            .setMessage(getLocalizedString(R.string.sns_alert_lackOfCameraPermissions))
            .setPositiveButton(getLocalizedString(R.string.sns_alert_action_ok)) { dialog, _ ->
                dialog.dismiss()
                alertDialog = null
                finish()
            }
            .setNegativeButton(getLocalizedString(R.string.sns_alert_action_settings)) { dialog, _ ->
                dialog.dismiss()
                alertDialog = null
                this.openApplicationSettings()
            }.setOnCancelListener {
                it.dismiss()
                alertDialog = null
                finish()
            }.create()

        alertDialog?.show()
    }

    /**
     * Switches the sheet to the brief details panel, fills its three texts, sets the peek height
     * once layout is known, and registers a callback that swaps text and footer on expand and
     * collapse. Returns at once when there is no bottom sheet.
     */
    private fun showBriefDetails(title: CharSequence?, text: CharSequence?, footer: CharSequence?) {
        val sheet = this.bottomSheet ?: return

        // The details and intro panels are exclusive; showIntroContent sets the opposite
        // visibilities.
        findViewById<View>(R.id.sns_brief_details)?.visibility = View.VISIBLE
        findViewById<View>(R.id.sns_intro_content)?.visibility = View.GONE

        briefTitle?.text = title
        briefText?.text = text
        briefFooter?.text = footer

        // Heights are only known after layout. Example: sheet 600, footer 100, text 200 gives
        // offset 700; intro 1000, footer bottom 800, margin 16 gives maxPeekHeight 184; min passes 184.
        briefText?.let { briefText ->
            briefText.doOnPreDraw {
                val maxSheetHeight = bottomSheet?.height ?: 0
                val footerHeight = briefFooter?.height ?: 0
                val offset = (maxSheetHeight - footerHeight) + (this.briefText?.height ?: 0)
                val maxIntroHeight = introView?.height ?: 0

                val maxPeekHeight = (maxIntroHeight - (footerView?.bottom ?: 0)) - resources.getDimensionPixelSize(R.dimen.sns_margin_medium)

                bottomSheet?.let { sheet ->
                    BottomSheetBehavior.from(sheet).run {
                        // Taking the smaller value keeps the peek within maxPeekHeight however
                        // tall the brief text is.
                        setPeekHeight(min(offset, maxPeekHeight))
                    }
                }
            }
        }

        BottomSheetBehavior.from(sheet)
            .run {
                setHideable(false)
                addBottomSheetCallback(
                    object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(child: View, newState: Int) {
                            // With no footer text there is nothing to swap, so the panel keeps its
                            // current visibilities in every sheet state.
                            val footerText = briefFooter?.text ?: return
                            if (footerText.isEmpty()) return

                            when (newState) {
                                // Expanded shows the footer in place of the text. INVISIBLE,
                                // unlike GONE, keeps the hidden view's space, so the layout does
                                // not shift.
                                BottomSheetBehavior.STATE_EXPANDED -> {
                                    transitionContainer?.let {
                                        // beginDelayedTransition animates the visibility changes
                                        // made right after it on this container.
                                        TransitionManager.beginDelayedTransition(it, com.transitionseverywhere.b())
                                    }
                                    briefText?.visibility = View.INVISIBLE
                                    briefFooter?.visibility = View.VISIBLE
                                }
                                // Collapsed restores the text and hides the footer; other states,
                                // such as dragging or settling, change nothing.
                                BottomSheetBehavior.STATE_COLLAPSED -> {
                                    transitionContainer?.let {
                                        TransitionManager.beginDelayedTransition(it, com.transitionseverywhere.b())
                                    }
                                    briefText?.visibility = View.VISIBLE
                                    briefFooter?.visibility = View.INVISIBLE
                                }
                            }
                        }

                        override fun onSlide(child: View, slideOffset: Float) {
                        }

                    }
                )
            }
    }

    /**
     * Replaces the intro panel's contents with views built by IntroViewFactory from icon, title
     * and message, then sets the sheet's peek height after layout.
     */
    private fun showIntroContent(icon: String?, title: String?, message: String?) {
        val detailsView = findViewById<View>(R.id.sns_brief_details)
        detailsView?.visibility = View.GONE

        val content = findViewById<ViewGroup>(R.id.sns_intro_content)

        content?.visibility = View.VISIBLE
        val introViewFactory =
            IntroViewFactory(this, icon, title, message)

        // Cleared first so that repeated intro events replace the views rather than append to
        // them.
        content.removeAllViews()

        introViewFactory.createViews().forEach { view ->
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Each generated view is full width, with a medium bottom margin separating it
                // from the next.
                bottomMargin = resources.getDimensionPixelSize(R.dimen.sns_margin_medium)
            }

            content.addView(view, params)
        }

        bottomSheet?.let {
            // Same value as maxPeekHeight in showBriefDetails, without the brief-text limit.
            it.doOnPreDraw {
                val maxIntroHeight = introView?.height ?: 0
                val maxPeekHeight = (maxIntroHeight - (footerView?.bottom ?: 0)) - resources.getDimensionPixelSize(
                    R.dimen.sns_margin_medium
                )
                BottomSheetBehavior.from(it).run {
                    setPeekHeight(maxPeekHeight)
                }
            }
        }
    }

    /**
     * Binding the activity as lifecycle owner lets CameraView open and close the camera along with
     * the activity's lifecycle; onDestroy removes that binding.
     */
    protected open fun setupCameraOptions() {
        cameraView?.run {
            setLifecycleOwner(this@SNSCameraActivity)

            val cameraOptions = getCameraOptions()
            // Applies the largest exposure correction the camera reports; when no options are
            // available, Float.MAX_VALUE is passed instead.
            setExposureCorrection(cameraOptions?.exposureCorrectionMaxValue ?: Float.MAX_VALUE)

            addCameraListener(object : CameraListener() {
                override fun onCameraError(e: CameraException) {
                    super.onCameraError(e)
                    // Only the exception's reason code reaches the view model.
                    viewModel.onCameraError(e.reason)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Before Lollipop, only the translucent flag can make the status bar see-through. From
        // Lollipop on, the flag is cleared and the bar color is set to transparent instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }

        // Lays content out behind the status bar; the inset helpers below then pad the intro view,
        // its children and the sheet.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            window.statusBarColor = Color.TRANSPARENT
        }

        // Runs before any observer is registered, so cameraView already has its lifecycle owner
        // and error listener when the first event arrives.
        setupCameraOptions()

        introContent?.let { container ->
            container.applyChildrenWindowInsets()
        }

        introView?.let { container ->
            container.applyWindowInsets()
        }

        bottomSheet?.let { container ->
            container.applyWindowInsets(bottom = true)
        }

        primaryButton?.setOnClickListener {
            viewModel.onPrimaryClick()
        }

        footerView?.setOnClickListener {
            viewModel.onSkipClick()
        }

        flashButton?.setOnClickListener {
            cameraView?.let {
                // When the view has no current flash value, the click is ignored. Otherwise the
                // current mode goes to the view model, and the icon changes only when flashMode
                // emits.
                val flash = it.flash ?: return@let
                viewModel.onFlashClick(flash)
            }
        }

        // Null emissions are ignored in each visibility observer. False maps to INVISIBLE, which
        // keeps the view's space in the layout.
        viewModel.overlayVisibility.observe(this) {
            if (it != null) {
                overlayView?.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }

        viewModel.cameraVisibility.observe(this) {
            if (it != null) {
                cameraView?.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }

        viewModel.footerVisibility.observe(this) {
            if (it != null) {
                footerView?.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }

        viewModel.flashMode.observe(this) {
            if (it != null) {
                cameraView?.flash = it
                // Any mode other than OFF, such as ON, AUTO or TORCH, shows the flash-on icon.
                val src = if (it == Flash.OFF) {
                    R.drawable.sns_ic_flash_off
                } else {
                    R.drawable.sns_ic_flash_on
                }

                flashButton?.setImageResource(src)
            }
        }

        // Each one-shot event below acts only when getContentIfNotHandled returns non-null
        // content.
        viewModel.cameraStartEvent.observe(this) { res ->
            res?.getContentIfNotHandled()?.let {
                // frameProcessor is the same field instance on every start event.
                cameraView?.clearFrameProcessors()
                // Clearing first keeps at most one processor registered, even if start arrives
                // twice without a stop.
                cameraView?.addFrameProcessor(frameProcessor)
            }
        }
        viewModel.cameraStopEvent.observe(this) { res ->
            res?.getContentIfNotHandled()?.let {
                // Stop removes only the frame processor; the camera stays open under its lifecycle
                // owner.
                cameraView?.clearFrameProcessors()
            }
        }
        viewModel.takePictureEvent.observe(this) { res ->
            res?.getContentIfNotHandled()?.let {
                cameraView?.takePicture()
            }
        }

        viewModel.documentResultEvent.observe(this) { res ->
            res?.getContentIfNotHandled()?.let { data ->
                setResult(Activity.RESULT_OK, Intent().also {
                    // An empty result still returns RESULT_OK, just without the DOCUMENT_RESULT
                    // extra.
                    if (!data.isEmpty()) {
                        it.putExtra("DOCUMENT_RESULT", data)
                    }
                })
                finish()
            }
        }

        // Only brief details and intro content are handled here; this observer ignores any other
        // event type.
        viewModel.eventsLiveData.observe(this) { event ->
            when (event) {
                is CameraViewModel.Event.BriefDetails -> {
                    showBriefDetails(event.title, event.text, event.footer)
                }
                is CameraViewModel.Event.IntroContent -> {
                    showIntroContent(event.icon, event.title, event.message)
                }
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        // Detaches the camera from the lifecycle before teardown, undoing the binding made in
        // setupCameraOptions.
        cameraView?.setLifecycleOwner(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_PERMISSIONS_REQUEST_CODE -> {
                // Only the first result is checked because only CAMERA is requested. A grant needs
                // no action here.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_DENIED
                ) {
                    // If Android would still show a rationale, the activity simply finishes.
                    // Otherwise, for example after the user chose not to be asked again, the
                    // dialog offers a way to app settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        finish()
                    } else {
                        showPermissionDialog()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning from settings without granting the permission triggers
        // another request.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_PERMISSIONS_REQUEST_CODE
            )
        }
    }

    override fun onStop() {
        // Dismissed here so the dialog does not outlive the visible activity; the next onStart
        // checks the permission again anyway.
        alertDialog?.dismiss()
        alertDialog = null

        super.onStop()
    }

    companion object {
        /**
         * Any value works, as long as onRequestPermissionsResult matches against this same
         * constant.
         */
        private const val REQUEST_PERMISSIONS_REQUEST_CODE = 41
    }
}
