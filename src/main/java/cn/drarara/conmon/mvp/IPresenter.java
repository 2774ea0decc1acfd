package cn.drarara.conmon.mvp;

/**
 * MVP 表现层
 */
public interface IPresenter<V extends IView> {

	void attachView(V view);

	void detachView();
}
