/*
 * Estimates upload speed and remaining time for a file of known byte size from the percentage
 * progress the caller reports. start() records the start time and schedules run() every 500 ms on
 * a Timer thread, and setProgress() also triggers run() when progress reaches exactly 100. Each
 * run turns the last progress into uploaded bytes, updates the cached speeds and remaining time,
 * and then notifies the callback. The public accessors and mutators are synchronized on the
 * instance, so the timer thread and callers share state under one lock. stop() cancels the timer
 * and suppresses further callbacks.
 */
package com.elroro.videoupload.network

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class SpeedCalculator(private val fileBytes: Long) {

    private val timer = Timer()
    /**
     * Holds one sample per run with progress above zero, each being the cumulative bytes per
     * millisecond since start; the list keeps growing while the timer runs.
     */
    private val speeds = ArrayList<Float>()
    private var startTime: Long = 0
    private var lastTime: Long = 0
    private var callback: Callback? = null
    private var stop: Boolean = false
    private var uploadedBytes: Float = 0f
    private var remainTime: Long = 0
    private var averageSpeed: Float = 0f
    private var instantSpeed: Float = 0f
    private var progress: Float = 0f

    @Synchronized
    fun remainTime(): Long {
        return remainTime
    }

    @Synchronized
    fun averageSpeed(): Float {
        return averageSpeed
    }

    @Synchronized
    fun instantSpeed(): Float {
        return instantSpeed
    }

    @Synchronized
    fun progress(): Float {
        return progress
    }

    @Synchronized
    fun setProgress(progress: Float) {
        this.progress = progress
        if (progress == 100f) {
            run()
        }
    }

    @Synchronized
    private fun calAverageSpeed(): Float {
        var average = 0f
        for (v in speeds) {
            average += v
        }
        // Only called after run() has added a sample, so the list is never empty here.
        return average / speeds.size
    }

    @Synchronized
    private fun run() {
        val uploadPercent = progress / 100
        if (uploadPercent > 0) {
            val now = System.currentTimeMillis()
            val used: Long = now - startTime
            val thisTimeUpload = fileBytes * uploadPercent //已经上传的字节
            val averageSpeed = if (used > 0) thisTimeUpload / used else 0f //平均速度=已经上传字节/时间
            synchronized(this) {
                speeds.add(averageSpeed)
            }
            val needUpload = fileBytes * (1 - uploadPercent) //剩余要传的字节
            // Bytes divided by bytes per millisecond gives milliseconds; for example, 6,000,000
            // bytes left at a mean of 2,000 bytes/ms gives 3000.
            val remain = needUpload / calAverageSpeed()//剩余传输时间=剩余要传的字节/平均速度

            this.averageSpeed = averageSpeed
            this.remainTime = remain.toLong()

            val time = now - lastTime
            lastTime = now
            val instantSpeed = if (time > 0) (thisTimeUpload - uploadedBytes) / time else 0f    //瞬时速度=((现在百分比信息-之前百分比信息)/间隔时间)
            this.instantSpeed = instantSpeed
            this.uploadedBytes = thisTimeUpload
        } else {
            this.averageSpeed = 0f
            this.remainTime = 0
            this.instantSpeed = 0f
        }
        if (callback != null && !stop) {
            callback!!.onSpeedUpdate()
        }
    }

    interface Callback {
        fun onSpeedUpdate()
    }

    @Synchronized
    fun start() {
        this.progress = 0f
        this.startTime = System.currentTimeMillis()
        this.lastTime = this.startTime
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                this@SpeedCalculator.run()
            }
        }, 500, 500)
    }

    @Synchronized
    fun stop() {
        stop = true
        // A cancelled Timer cannot be scheduled again, so calling start() after stop() throws
        // IllegalStateException.
        timer.cancel()
    }

    @Synchronized
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}
