package com.dh.usdk.plugin.res1730691800484;

public final class R {
    private R() {
    }
}
