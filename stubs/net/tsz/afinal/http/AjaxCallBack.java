// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal library is not served):
// the result callback of an asynchronous FinalHttp call; FinalHttp calls it on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** Bytes received so far ({@code current}) of {@code count} (-1 when the length is unknown). */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status code for a status of 300 or more, 0 when the request failed
     *                with an exception (then {@code strMsg} is the exception's message)
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
