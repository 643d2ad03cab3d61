/*
 * Gives the shared library's LoadingDialog a name in this package.
 */
package com.dh.usdk.ui.login.viewcontainer

typealias LoadingDialog = com.dh.ulibrary.common.view.LoadingDialog
