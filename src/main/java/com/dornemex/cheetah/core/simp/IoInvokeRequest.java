/*
 * Invocation request written to and read from cheetah channels. The constructor hands parameters
 * to the base class, which calls checkParameters, so any value outside the types isSerializeType
 * accepts is rejected before the request exists. serialize writes the service number, method,
 * count and each value, choosing a channel method by runtime class. deserialize reads the same
 * fields back in that order through readUnstable.
 */
package com.dornemex.cheetah.core.simp;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.SerializeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * RPC方式调用的请求对象
 *
 *
 */
public class IoInvokeRequest extends AbstractUnicastRef {

    public IoInvokeRequest(int serviceNumber, String method, Object[] parameters, boolean check) {
        super(serviceNumber, method, parameters, check);
    }

    @Override
    void checkParameters(Object[] parameters) {
        // Stops at the first rejected value and puts it in the exception message.
        for (Object parameter : parameters) {
            if (!isSerializeType(parameter))
                throw new IllegalArgumentException("Object Type is not Serialize! If input is Object then it must be extends from SerializeBean: " + parameter);
        }
    }

    @Override
    public void deserialize(InputChannel inputChannel) {
        // When the count read is zero or less, parameters is left as it was.
        serviceNumber = inputChannel.readINT();
        method = inputChannel.readUTF();
        parameterSize = inputChannel.readINT();
        if (parameterSize > 0) {
            // Capacity is capped at 16 so a large count read from the channel does not preallocate
            // a huge list.
            List<Object> values = new ArrayList<Object>(Math.min(parameterSize, 16));
            for (int i = 0; i < parameterSize; i++)
                values.add(inputChannel.readUnstable());
            parameters = values.toArray();
        }
    }

    /**
     * 检测Object类型，如果是不可序列化类型，即不支持通行的类型，则返回false
     **/
    protected boolean isSerializeType(Object parameter) {
        // Accepts null, String, the Integer, Boolean, Long, Float and Double wrappers and any
        // SerializeBean subclass; a Short or a plain Object returns false.
        if (parameter == null) return true;
        Class<?> type = parameter.getClass();
        if (type.isPrimitive()) return true;
        if (parameter instanceof String) return true;
        if (type == Integer.class || type == Boolean.class || type == Long.class
                || type == Float.class || type == Double.class)
            return true;
        if (SerializeBean.class.isAssignableFrom(type)) // 可序列化之后才能发送
            return true;
        return false;
    }

    @Override
    public void serialize(OutputChannel outputChannel) {
        outputChannel.putINT(serviceNumber);
        outputChannel.putUTF(method);
        outputChannel.putINT(parameterSize);
        // Each value goes by its runtime class: a String by putUTF, an Integer by putINT, a
        // Boolean by putBoolean, and anything else, null included, through putObject as a
        // SerializeBean.
        if (parameterSize > 0) {
            for (int i = 0; i < parameterSize; i++) {
                // A null element goes as a null object, which readUnstable reads back as null.
                Object parameter = parameters[i];
                // get Object type
                Class<?> type = parameter == null ? Object.class : parameter.getClass();
                // serialize
                if (type.isPrimitive()) {
                    // follow the channel support
                    if (type == Integer.TYPE) outputChannel.putINT((Integer) parameter);
                    else if (type == Boolean.TYPE)
                        outputChannel.putBoolean((Boolean) parameter);
                    else if (type == byte[].class) outputChannel.putBytes(((byte[]) parameter).clone());
                    else throw new IllegalArgumentException("Unknown data type: " + type);
                } else {
                    if (parameter instanceof String)   // Stable
                        outputChannel.putUTF(parameter.toString());
                    else if (type == Integer.class) outputChannel.putINT((Integer) parameter);
                    else if (type == Boolean.class) outputChannel.putBoolean((Boolean) parameter);
                    else outputChannel.putObject((SerializeBean) parameter);
                }

            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        // Also reports the beanId inherited from SerializeBean, and lists each parameter followed
        // by a comma, the last one too, as in parameters={abc,}.
        sb.append("[number=").append(serviceNumber).append(", method=").append(method)
                .append(", parameterSize=").append(parameterSize)
                .append(", beanId=").append(beanId);
        if (parameterSize > 0) {
            sb.append(", parameters={");
            for (Object parameter : parameters)
                sb.append(parameter).append(",");
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }
}
