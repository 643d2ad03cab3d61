package com.dh.usdk.support.ualbum.loader.data

/** The album's items and how many of them may be checked. */
class SourceDataManager(val maxCount: Int) : ArrayList<SourceData>()
