// Replacement for the afinal library's AjaxCallBack (afinal is served by no registry): FinalHttp calls it back on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
