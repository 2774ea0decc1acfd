/*
 * Base screen for subclasses: on creation it shows the layout a subclass names, then runs that
 * subclass's view setup and then its optional data setup. It also lets a subclass override the
 * window brightness on a 0–255 scale, or hand brightness back to the system.
 */
package cn.drarara.conmon.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 改变应用亮度，-1 表示跟随系统亮度
     */
    protected void changeAppBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {//最低亮度为1
                brightness = 1;
            }
            // Maps the 1–255 scale onto the window's 0–1 range, e.g. 128 / 255.0 gives about
            // 0.502, and a clamped 1 gives about 0.0039.
            lp.screenBrightness = brightness / 255.0F;
        }
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取并展示布局
        setContentView(getLayoutResId());
        // Runs after setContentView so the views it looks up already exist; initData comes next so
        // it can fill those views.
        initView();
        initData();
    }

    /**
     * 得到当前界面的布局文件id(由子类实现)
     *
     * @return 布局文件id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化界面控件
     */
    protected abstract void initView();

    /**
     * 初始化界面显示数据
     */
    protected void initData() {

    }
}
