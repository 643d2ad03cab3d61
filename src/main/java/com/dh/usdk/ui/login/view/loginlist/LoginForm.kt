/*
 * Pairs a login platform value with the icon resource id shown for it.
 */
package com.dh.usdk.ui.login.view.loginlist

class LoginForm(var loginPlat: Any, var id: Int)
