/*
 * Exposes a connection's route, socket, protocol, and possibly-null handshake.
 */
package com.dh.usdk.support.uokhttp;

import java.net.Socket;

import javax.annotation.Nullable;

public interface Connection {
 
  Route route();


  Socket socket();


  @Nullable Handshake handshake();


  Protocol protocol();
}
