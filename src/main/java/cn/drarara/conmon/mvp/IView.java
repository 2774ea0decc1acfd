package cn.drarara.conmon.mvp;

/**
 * MVP 视图
 */
public interface IView {

	void showLoading();

	void hideLoading();
}
