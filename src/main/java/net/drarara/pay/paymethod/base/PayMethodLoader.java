package net.drarara.pay.paymethod.base;

/**
 * 支付方式加载器
 */
public class PayMethodLoader {
    /**
     * 创建支付方式对象
     *
     * @param name 支付方式类名
     * @return 支付方式对象
     * @throws ClassNotFoundException 类不存在
     * @throws IllegalAccessException 非法访问
     * @throws InstantiationException 实例异常
     */
    public static PayMethod loadPayMethod(String name) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> clazz = Class.forName(name);
        return (PayMethod) clazz.newInstance();
    }
}
