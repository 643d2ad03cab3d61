/*
 * Exposes one shared ExtractorsFactory whose extractor array comes from
 * MatroskaExtractor._lambda$static$0(), with the private constructor keeping INSTANCE the only
 * object.
 */
package com.google.android.exoplr2avp.extractor.mkv;

import android.net.Uri;

import com.google.android.exoplr2avp.extractor.Extractor;
import com.google.android.exoplr2avp.extractor.ExtractorsFactory;
import com.google.android.exoplr2avp.extractor.ExtractorsFactory$_CC;

import java.util.Map;

public final class MatroskaExtractorsFactory implements ExtractorsFactory {
  /**
   * Holds no state, so every caller can share this one instance.
   */
  public static final MatroskaExtractorsFactory INSTANCE = new MatroskaExtractorsFactory();

  private MatroskaExtractorsFactory() {}

  @Override
  public final Extractor[] createExtractors() {
    return MatroskaExtractor._lambda$static$0();
  }

  // Delegates to the interface's default implementation.
  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    // Passes this factory along with the Uri and headers unchanged.
    return ExtractorsFactory$_CC.$default$createExtractors(this, uri, responseHeaders);
  }
}
