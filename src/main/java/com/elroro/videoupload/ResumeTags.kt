/*
 * Stores one resume tag per media id in a private SharedPreferences file, opened through
 * Uploadkit's context on every call. Each accessor is synchronized on the companion object.
 */
package com.elroro.videoupload

import android.content.Context
import android.content.SharedPreferences

import com.sina.weibo.uploadkit.Uploadkit

class ResumeTags {
    companion object {
        private const val RESUME_TAGS = "uploadkit_resume_tags"

        private fun preferences(): SharedPreferences = Uploadkit.context().getSharedPreferences(RESUME_TAGS, Context.MODE_PRIVATE)

        /**
         * A null tag removes the id, since putString with null acts as remove; apply writes to
         * disk asynchronously.
         */
        @Synchronized
        fun save(id: String, tag: String?) = preferences().edit().putString(id, tag).apply()

        @Synchronized
        fun read(id: String): String? = preferences().getString(id, null)

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun readAll() = preferences().all as Map<String?, String?>

        @Synchronized
        fun clear() = preferences().edit().clear().apply()

        @Synchronized
        fun delete(id: String) = preferences().edit().remove(id).apply()
    }
}
