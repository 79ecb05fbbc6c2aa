/*
 * Immutable wrapper passed to content receivers; callers reach the platform object through info.
 */
package compat;

import wrappers.FirebaseMessagingInstance;

/** Content received by a view; info.value is the platform ContentInfo. */
public final class ContentPayload {
    public final FirebaseMessagingInstance info;

    public ContentPayload(FirebaseMessagingInstance info) {
        this.info = info;
    }
}
