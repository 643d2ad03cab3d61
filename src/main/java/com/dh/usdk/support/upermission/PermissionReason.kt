package com.dh.usdk.support.upermission

/** Text of the notice shown before the system permission prompt. */
class PermissionReason(val title: String?, val message: String?, val cancel: String?, val ensure: String?)
