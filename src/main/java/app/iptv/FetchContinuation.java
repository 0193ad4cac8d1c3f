/*
 * Continuation that resumes AccountStore.loginToServer. invokeSuspend stores the delivered result,
 * sets the sign bit of label and calls loginToServer again on the same repository with this
 * object, passing null for the other two arguments.
 */
package app.iptv;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class FetchContinuation extends ContinuationImpl {
    public AccountStore fetcher;
    public String server;
    public String username;
    public Iterator iterator;
    public Account account;
    public Object result;
    public int label;
    public final AccountStore repository;

    public FetchContinuation(AccountStore repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.repository.loginToServer(null, null, this);
    }
}
