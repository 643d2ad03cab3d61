package com.dh.usdk.module.event.internal.interfaces.module;

import com.dh.usdk.core.internal.interfaces.module.IPlugin;

/**
 * Java, so plugins may override with nullable or non-null Kotlin String parameters.
 */
public interface IEventTemplate extends IPlugin {

    void eventDataUpLoad(int eventType, String key, String eventInfo);

}
