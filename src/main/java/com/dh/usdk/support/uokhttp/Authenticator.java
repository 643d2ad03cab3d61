package com.dh.usdk.support.uokhttp;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Responds to authentication challenges from a remote web server or proxy server.
 */
public interface Authenticator {

  /**
   * An authenticator that knows no credentials and makes no attempt to authenticate.
   */
  Authenticator NONE = (route, response) -> null;

  /**
   * Returns a request that includes a credential to satisfy an authentication challenge in {@code
   * response}. Returns null if the challenge cannot be handled.
   */
  @Nullable
  Request authenticate(@Nullable Route route, Response response) throws IOException;
}
