package com.dh.usdk.interactive.unity

/**
 * Marks the classes whose public statics Unity's C# calls directly.
 */
interface NativeForUnity
