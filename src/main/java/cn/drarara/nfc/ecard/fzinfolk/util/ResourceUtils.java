/*
 * Finds a resource ID from its type and name by reflecting on the app's generated R class,
 * returning 0 when none is found.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * res 下面的资源文件的工具
 * 
 * @ClassName: ResourceUtils
 * 
 */
public class ResourceUtils {

	/**
	 * 得到资源文件 的id
	 * 
	 * @param res_type
	 *            资源文件的对象名字 比如R.drawable.xxx 那么类型就是drawable
	 */

	public static int getResourceId(Context c,
			String res_type, String res_name) {
		int id = 0;
		Class[] arrayClass = null;
		String packagename = c.getPackageName();
		try {
			arrayClass = Class.forName(packagename + ".R").getClasses();
			Class myClass = null;

			for (int i = 0; i < arrayClass.length; i++) {
				// Nested classes are named like pkg.R$drawable, so the part after "$" is compared
				// with res_type.
				if ((arrayClass[i].getName().split("\\$"))[1].equals(res_type)) {
					myClass = arrayClass[i];
					break;
				}
			}
			if(myClass != null){
				Field field = myClass.getField(res_name);
				// The fields are static, so the object argument is ignored. A missing R class or
				// field leaves id at 0.
				id = field.getInt(myClass);
			}
		} catch (ClassNotFoundException e) {
			// R 类不存在时返回 0
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			// 资源不存在时返回 0
		}
		return id;
	}
}
