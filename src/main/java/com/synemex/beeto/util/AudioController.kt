/*
 * Wraps AudioManager focus requests and reports each outcome to a Callback as a boolean. Below
 * Android O it uses the stream-based API with transient gain. From O on, it builds one
 * AudioFocusRequest lazily and reuses it, so abandonFocus releases the same request that
 * requestFocus obtained. Granted maps to true, failed and delayed both map to false, and later
 * focus changes are only logged.
 */
package com.synemex.beeto.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import io.flutter.Log

class AudioController(context: Context) {
    private val tag = "AudioController"
    /**
     * Set in init from the context's audio service. The cast throws when getSystemService returns
     * null.
     */
    private lateinit var audioManager: AudioManager
    private lateinit var focusListener: AudioManager.OnAudioFocusChangeListener
    /**
     * Built on the first request or abandon on Android O and later, then shared by both methods so
     * that the abandon matches the request.
     */
    private var focusRequest: AudioFocusRequest? = null

    companion object {
        /**
         * Logs only the four changes it matches. Any other code, such as a transient gain, falls
         * through with nothing logged.
         */
        private fun onFocusChange(controller: AudioController, focusChange: Int)  {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d(controller.tag, "AUDIOFOCUS_LOSS_TRANSIENT")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Log.d(controller.tag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Log.d(controller.tag, "AUDIOFOCUS_GAIN")
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.d(controller.tag, "AUDIOFOCUS_LOSS")
                }
            }
        }

        private fun onAbandonFocus(audioController: AudioController, listener: Callback, result: Int) {
            audioController.notifyResult(result, listener)
        }
    }

    /**
     * A result code outside these three invokes no callback, so the listener is never called.
     */
    private fun notifyResult(result: Int, listener: Callback) {
        when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                listener.callback(true)
            }
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                listener.callback(false)
            }
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                listener.callback(false)
            }
        }
    }

    private fun acquireFocus(): Int {
        try {
            // The pre-O call asks for transient gain. The O-and-later request asks for full gain
            // and accepts delayed gain, which is how AUDIOFOCUS_REQUEST_DELAYED can come back.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(
                    focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            } else {
                if (focusRequest == null) {
                    val focusRequestBuilder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build()
                        )
                        .setAcceptsDelayedFocusGain(true)
                    focusRequest = focusRequestBuilder.setOnAudioFocusChangeListener(focusListener).build()
                }
                audioManager.requestAudioFocus(focusRequest!!)
            }
        } catch (e: NullPointerException) {
            // A NullPointerException raised during the request is reported as a failed request.
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED
        }
    }

    fun requestFocus(listener: Callback) {
        val result = acquireFocus()

        when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                listener.callback(true)
            }
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                listener.callback(false)
            }
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                listener.callback(false)
            }
        }
    }

    fun abandonFocus(listener: Callback) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // abandonAudioFocus returns a request-result code, which notifyResult maps the
                // same way as a request result.
                onAbandonFocus(this, listener, audioManager.abandonAudioFocus(focusListener))
            } else {
                if (focusRequest == null) {
                    val focusRequestBuilder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build()
                        )
                        .setAcceptsDelayedFocusGain(true)
                    focusRequest = focusRequestBuilder.setOnAudioFocusChangeListener(focusListener).build()
                }
                val result = audioManager.abandonAudioFocusRequest(focusRequest!!)
                notifyResult(result, listener)
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException thrown while abandoning is reported to the listener as
            // success.
            notifyResult(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, listener)
        }
    }

    init {
        val service = context.getSystemService(Context.AUDIO_SERVICE)
        this.audioManager = (service as AudioManager)
        // The lambda captures this controller so the static handler can log with the controller's
        // tag.
        focusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> onFocusChange(this, focusChange) }
    }

    interface Callback {
        fun callback(res: Boolean)
    }
}
