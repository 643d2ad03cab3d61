/*
 * Listener for a Call's outcome: IOException failure, or response.
 */
package com.dh.usdk.support.uokhttp;

import java.io.IOException;

public interface Callback {
  void onFailure(Call call, IOException exception);
  void onResponse(Call call, Response response) throws IOException;
}
