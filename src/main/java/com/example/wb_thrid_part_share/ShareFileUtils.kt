package com.example.wb_thrid_part_share

import android.app.Activity
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object ShareFileUtils {
    /**
     * A content uri for the file at path, served by the app's FileProvider (authority
     * packageName + ".fileprovider", the same one shareOptions uses), so other apps can read it.
     */
    fun toFileUri(activity: Activity, path: String): Uri {
        return FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
    }
}
