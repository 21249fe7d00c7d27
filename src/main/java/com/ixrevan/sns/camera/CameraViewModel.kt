/*
 * Keeps the camera screen's observable state and turns user actions into one-shot events that the
 * activity observes and acts on. Subclasses must implement onPictureTaken and may override
 * onCameraEvent to read preview frames. cameraStartEvent is set in the constructor, so the first
 * observer receives it once.
 */
package com.ixrevan.sns.camera

import androidx.lifecycle.MutableLiveData
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.MutableLiveEvent
import com.ixrevan.sns.core.presentation.base.Resource
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.frame.Frame
import java.io.File

/**
 * The camera screen's state: what shows, the flash, and the camera events; the shutter takes a
 * picture, and a picture (or skip, with none) is the screen's result.
 */
abstract class CameraViewModel : BaseViewModel() {

    sealed class Event {
        class BriefDetails(val title: CharSequence?, val text: CharSequence?, val footer: CharSequence?) : Event()

        class IntroContent(val icon: String?, val title: String?, val message: String?) : Event()
    }

    /**
     * All three start visible, and nothing here changes them.
     */
    val overlayVisibility = MutableLiveData(true)
    val cameraVisibility = MutableLiveData(true)
    val footerVisibility = MutableLiveData(true)
    val flashMode = MutableLiveData(Flash.OFF)
    /**
     * Each event carries Resource(Unit), a bare signal with no data; MutableLiveEvent delivers
     * each set value once.
     */
    val cameraStartEvent = MutableLiveEvent<Resource<Unit>>()
    val cameraStopEvent = MutableLiveEvent<Resource<Unit>>()
    val takePictureEvent = MutableLiveEvent<Resource<Unit>>()
    /**
     * An empty list is the skip result, as onSkipClick sends it.
     */
    val documentResultEvent = MutableLiveEvent<Resource<ArrayList<DocumentImage>>>()
    /**
     * Plain MutableLiveData, so a new observer still receives the last Event.
     */
    val eventsLiveData = MutableLiveData<Event>()

    init {
        cameraStartEvent.value = Resource(Unit)
    }

    /** A preview frame; a photo screen needs none. */
    open fun onCameraEvent(frame: Frame) {
    }

    fun onCameraError(reason: Int) {
        p.a.a.b("Camera error, reason $reason")
    }

    fun onPrimaryClick() {
        takePictureEvent.value = Resource(Unit)
    }

    fun onSkipClick() {
        documentResultEvent.value = Resource(arrayListOf())
    }

    fun onFlashClick(flash: Flash) {
        // Only OFF becomes TORCH; TORCH or any other mode becomes OFF.
        flashMode.value = if (flash == Flash.OFF) Flash.TORCH else Flash.OFF
    }

    abstract fun onPictureTaken(file: File)
}
