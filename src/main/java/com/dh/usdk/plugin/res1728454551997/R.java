package com.dh.usdk.plugin.res1728454551997;

public final class R {
    private R() {
    }
}
