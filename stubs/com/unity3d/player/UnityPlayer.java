// Stand-in for the Unity player: prints each message sent to Unity and records it in MESSAGES.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    // Each entry is {gameObject, methodName, message}; a reader may clear it.
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + ": " + message);
        MESSAGES.add(new String[]{gameObject, methodName, message});
    }
}
