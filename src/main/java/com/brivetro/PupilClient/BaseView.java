package com.brivetro.PupilClient;

/**
 * View callbacks: toggle a loading state, and receive the presenter.
 */
public interface BaseView<T> {
	void showLoading(boolean isShowLoading);

	void setPresenter(T presenter);
}
