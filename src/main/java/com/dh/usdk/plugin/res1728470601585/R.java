package com.dh.usdk.plugin.res1728470601585;

public final class R {
    private R() {
    }
}
