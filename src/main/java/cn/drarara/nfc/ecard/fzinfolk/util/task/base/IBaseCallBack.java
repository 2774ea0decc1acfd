/*
 * Callback a task uses to report progress text, notices, its final ResData and cancellation.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;

/**
 * 任务回调：进度、提示、完成、取消
 */
public interface IBaseCallBack {

	void updateProgress(String progress);

	void showCommNotice(String info);

	void doFinish(ResData result);

	void doCancel();
}
