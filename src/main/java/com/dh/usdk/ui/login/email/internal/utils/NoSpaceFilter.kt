/*
 * Input filter that removes every whitespace character from typed or pasted text.
 */
package com.dh.usdk.ui.login.email.internal.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops whitespace from the typed text.
 */
class NoSpaceFilter : InputFilter {
    /**
     * Returns the kept characters, which replace the inserted span.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence =
        source.subSequence(start, end).filterNot { it.isWhitespace() }
}
