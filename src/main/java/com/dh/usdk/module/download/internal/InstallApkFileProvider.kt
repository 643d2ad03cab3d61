/*
 * Subclasses FileProvider unchanged, adding no behaviour of its own.
 */
package com.dh.usdk.module.download.internal

import androidx.core.content.FileProvider

class InstallApkFileProvider : FileProvider()
