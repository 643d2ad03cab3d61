package com.dh.usdk.support.ualbum.common

import com.dh.usdk.support.ualbum.view.LoadData
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/** Thumbnail tasks, newest first; poll waits up to a second so idle workers do not spin. */
class OriginTasksQueue {
    private val tasks = LinkedBlockingDeque<LoadData>()

    fun add(data: LoadData) = tasks.addFirst(data)

    fun poll(): LoadData? = tasks.pollFirst(1, TimeUnit.SECONDS)
}
