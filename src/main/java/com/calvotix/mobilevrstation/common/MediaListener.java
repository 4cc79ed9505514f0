/*
 * One callback that takes the response; an implementation that updates views has to post that work
 * to the main thread itself.
 */
package com.calvotix.mobilevrstation.common;

import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;

/**
 * Receives the result of a MediaListenerItem once it has resolved, possibly on a background
 * thread.
 */
public interface MediaListener {

    void handleAsycContentRequest(ContentItemResponse contentItemResponse);
}
