package app.common.core;

/**
 * 首页弹窗等处持有的JSON转换控制器；当前调用方只持有引用，不调用其成员
 */
public class GsonController {
}
