// Stand-in for Firebase Dynamic Links' ShortDynamicLink (firebase-dynamic-links is not served here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only getShortLink here; Firebase's also has getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
