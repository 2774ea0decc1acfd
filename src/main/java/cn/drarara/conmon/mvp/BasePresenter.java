package cn.drarara.conmon.mvp;

import java.lang.ref.WeakReference;

/**
 * 表现层基类，弱引用持有视图
 */
public class BasePresenter<V extends IView> implements IPresenter<V> {

	private WeakReference<V> mViewRef;

	@Override
	public void attachView(V view) {
		mViewRef = new WeakReference<V>(view);
	}

	@Override
	public void detachView() {
		if (mViewRef != null) {
			mViewRef.clear();
			mViewRef = null;
		}
	}

	public boolean isViewAttached() {
		return mViewRef != null && mViewRef.get() != null;
	}

	public V getView() {
		return mViewRef == null ? null : mViewRef.get();
	}
}
