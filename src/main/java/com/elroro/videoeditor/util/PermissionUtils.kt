/*
 * Declares PermissionUtils as a class with no members or behavior of its own.
 */
package com.elroro.videoeditor.util

class PermissionUtils {
}
