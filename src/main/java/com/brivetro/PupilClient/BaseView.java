package com.brivetro.PupilClient;

/**
 * View callbacks: toggle a loading state, then receive a result.
 */
public interface BaseView<T> {
	void showLoading(boolean isShowLoading);

	void onResult(T result);
}
