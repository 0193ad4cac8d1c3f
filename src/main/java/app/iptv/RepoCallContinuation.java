/*
 * Continuation for CloudDvrClient.resolveRecordingUrl. When resumed, it stores the value in result
 * and calls that function again with itself, so the function can continue from the step recorded
 * in label.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepoCallContinuation extends ContinuationImpl {
    public CloudDvrClient repoRef;
    public final CloudDvrClient repo;
    public Object result;
    public int label;

    public RepoCallContinuation(CloudDvrClient cloudDvrClient, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.repo = cloudDvrClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the call as resumed for the suspending function's state machine
        this.label |= Integer.MIN_VALUE;
        return this.repo.resolveRecordingUrl(null, this);
    }
}
