/*
 * Builds HTTP Basic credential values by joining username and password with a colon, encoding them
 * in a charset (default ISO-8859-1), then base64.
 */
package com.dh.usdk.support.uokhttp;

import com.dh.usdk.support.uokio.ByteString;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Credentials {
  private Credentials() {
  }
  
  public static String basic(String username, String password) {
    return basic(username, password, StandardCharsets.ISO_8859_1);
  }
  

  public static String basic(String username, String password, Charset charset) {
    String usernameAndPassword = username + ":" + password;
    // Example: user and pass give "user:pass", encoded as dXNlcjpwYXNz.
    String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
    return "Basic " + encoded;
  }
}
