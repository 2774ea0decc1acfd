/*
 * Base invocation request holding a service number, a method name and a parameter array, with
 * read-only getters. The constructor validates the service number and method only when check is
 * false. It then copies the array length into parameterSize and passes a non-null array to the
 * subclass's checkParameters.
 */
package com.dornemex.cheetah.core.simp;

import com.dornemex.cheetah.core.InvokeRequest;
import com.dornemex.cheetah.core.io.SerializeBean;

/**
 * 抽象请求数据对象
 *
 */
public abstract class AbstractUnicastRef extends SerializeBean implements InvokeRequest {

    int serviceNumber = 0;              // 服务ID

    String method;              // 调用方法

    int parameterSize = 0;              // 参数大小

    Object[] parameters = null;             // 方法参数,目前使用Object[]数组先着

    /**
     * 构造方法，check为true时跳过服务ID和方法名的校验
     */
    public AbstractUnicastRef(int serviceNumber, String method, Object[] parameters, boolean check) {
        if (!check && (serviceNumber == 0 || method == null || method.equals(""))) {
            throw new IllegalArgumentException("name and method is required!");
        }
        this.serviceNumber = serviceNumber;
        this.method = method;
        this.parameters = parameters;
        if (this.parameters != null) {
            this.parameterSize = parameters.length;
            checkParameters(parameters);
        }
    }

    @Override
    public String getMethod() {
        return this.method;
    }

    @Override
    public int getParameterSize() {
        return this.parameterSize;
    }

    @Override
    public Object[] getParameters() {
        return this.parameters;
    }

    @Override
    public int getServiceNumber() {
        return this.serviceNumber;
    }

    /**
     * Runs inside the base constructor, before any subclass field initializers, and can reject
     * arguments by throwing.
     */
    abstract void checkParameters(Object[] parameters);

}
