package com.selrolin.sound

import android.content.Context
import android.media.SoundPool

class SoundPlayer private constructor() {

    /**
     * With a single stream, starting a sound can stop one still playing.
     */
    private var soundPool: SoundPool = newSoundPool()
    /**
     * 0 means not loaded yet; load returns a nonzero id.
     */
    private var soundId: Int =  0

    private fun playSound() {
        soundPool.play(
            soundId, // soundId
            1.0f, // volume for left stream
            1.0f, // volume for right stream
            0, // priority
            0, // loop = 0: play once && loop = -1: play forever
            1.0f // playback rate
        )
    }

    fun loadSound(context: Context) {
        soundId = soundPool.load(context, R.raw.order_success, 1)
    }

    fun play(context: Context) {
        if (soundId == 0) {
            loadSound(context)
            // The first play waits for the load to finish before playing; later calls play at
            // once.
            soundPool.setOnLoadCompleteListener { _, _, _ -> playSound() }
        } else {
            playSound()
        }
    }

    /**
     * A later init or play loads the sound again, into a new pool.
     */
    fun release() {
        soundPool.release()
        soundPool = newSoundPool()
        soundId = 0
    }

    private fun newSoundPool(): SoundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .build()

    private object InstanceHolder {
        val instance = SoundPlayer()
    }

    companion object {
        val instance = InstanceHolder.instance
    }
}
