/*
 * Holds where a native result is delivered in Unity: target game object and method.
 */
package com.dh.usdk.interactive.unity

data class UnityCallbackEntity(val callbackGameObject: String, val callbackFunc: String)
