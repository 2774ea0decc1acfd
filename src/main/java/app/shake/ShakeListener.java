/*
 * success is called on every registered listener each time isShake returns true.
 */
package app.shake;

/**
 * 摇晃监听器
 */
public interface ShakeListener {
	public void success();
}
