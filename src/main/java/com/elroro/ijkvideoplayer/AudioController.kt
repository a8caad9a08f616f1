/*
 * Requests audio focus from the Android audio manager before playback and releases it afterwards,
 * turning each system result code into a yes/no answer on a listener the caller supplies. Both
 * public methods go through the private callback mapper. On API 26 and later they share one focus
 * request that is built lazily and cached, so the request that is abandoned is the same one that
 * was requested. The focus-change listener created in init only logs changes and does not pause or
 * resume anything.
 */
package com.elroro.ijkvideoplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import io.flutter.Log

class AudioController(context: Context) {

    private val TAG = "AudioController"

    private var audioManager: AudioManager

    private var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener

    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * The listener receives true only when focus was granted; failed and delayed outcomes both
     * arrive as false.
     */
    fun interface AudioFocusListener {
        // 是否可以播放
        fun callback(granted: Boolean)
    }

    /**
     * Any code other than the three listed matches no branch of the when, so the listener is not
     * called at all.
     */
    private fun callback(requestAudioFocus: Int, audioFocusListener: AudioFocusListener) {
        when (requestAudioFocus) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                audioFocusListener.callback(false)
            }
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                audioFocusListener.callback(true)
            }
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                audioFocusListener.callback(false)
            }
        }
    }

    private fun requestAudioFocus(): Int {
        return try {
            // Below API 26 the stream-based call asks for transient focus, while the newer path
            // asks for full AUDIOFOCUS_GAIN.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(
                    audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            } else {
                if (audioFocusRequest == null) {
                    // The request is built once and kept. Because delayed gain is accepted, the
                    // system may answer AUDIOFOCUS_REQUEST_DELAYED, which callback reports as
                    // false.
                    audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build()
                        )
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build()
                }
                audioManager.requestAudioFocus(audioFocusRequest!!)
            }
        } catch (e: NullPointerException) {
            // A NullPointerException from the focus call becomes a failed request, so the listener
            // hears false instead of the exception escaping.
            AudioManager.AUDIOFOCUS_REQUEST_FAILED
        }
    }

    fun processAudioFocus(audioFocusListener: AudioFocusListener) {
        callback(requestAudioFocus(), audioFocusListener)
    }

    fun releaseAudioFocus(audioFocusListener: AudioFocusListener) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                callback(audioManager.abandonAudioFocus(audioFocusChangeListener), audioFocusListener)
            } else {
                // If release is called before any request was made, a fresh request is built here
                // so that abandoning still has an object to pass.
                if (audioFocusRequest == null) {
                    audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build()
                }
                callback(audioManager.abandonAudioFocusRequest(audioFocusRequest!!), audioFocusListener)
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException while abandoning is reported to the listener as true,
            // the same as a successful release.
            callback(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, audioFocusListener)
        }
    }
    
    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Each focus change is only logged; losses and gains never reach the listener passed to
        // the public methods.
        audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.d(TAG,"AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> Log.d(TAG,"AUDIOFOCUS_LOSS_TRANSIENT")
                AudioManager.AUDIOFOCUS_LOSS -> Log.d(TAG, "AUDIOFOCUS_LOSS")
                AudioManager.AUDIOFOCUS_GAIN -> Log.d(TAG, "AUDIOFOCUS_GAIN")
            }
        }
    }
}
