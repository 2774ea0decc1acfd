/*
 * Invocation request that moves through Java externalization instead of cheetah channels, so its
 * channel serialize and deserialize are empty. writeExternal sends the service number, method,
 * parameter count and each parameter. readExternal reads them back in that order, expecting each
 * parameter as an int type tag followed by a value that UnicastRefUtil decodes.
 */
package com.dornemex.cheetah.core.simp;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.util.UnicastRefUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * cheetah 内部的使用的特殊对象
 */
public final class ExternalInvokeRequest extends AbstractUnicastRef implements Externalizable {

    /**
     * Passes check = true to skip validation, because readExternal fills the fields afterwards.
     */
    public ExternalInvokeRequest() {    // 必须存在外部化的无参数构造方法
        super(0, null, null, true);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        serviceNumber = input.readInt();
        method = input.readUTF();
        parameterSize = input.readInt();
        if (parameterSize > 0) {
            // Capacity is capped at 16 so a large count read from the stream does not preallocate
            // a huge list.
            List<Object> values = new ArrayList<Object>(Math.min(parameterSize, 16));
            for (int i = 0; i < parameterSize; i++) {
                int type = input.readInt();
                values.add(UnicastRefUtil.unmarshalValueWithType(type, input));
            }
            parameters = values.toArray();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("[number=").append(serviceNumber)
                .append(", method=").append(method)
                .append(", parameterSize=").append(parameterSize);
        if (parameterSize > 0) {
            sb.append(", parameters={");
            // Prints parameterSize entries with a comma after each: two parameters a and b give
            // [number=3, method=get, parameterSize=2, parameters={a,b,}].
            for (int i = 0; i < parameterSize; i++)
                sb.append(parameters[i]).append(",");
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(serviceNumber);
        output.writeUTF(method);
        output.writeInt(parameterSize);
        // Each element must be non-null, since its runtime class is passed to the marshaller.
        if (parameters != null) {
            for (int i = 0; i < parameterSize; i++) {
                UnicastRefUtil.marshalValueWithType(parameters[i].getClass(), parameters[i], output);
            }
        }
    }

    public ExternalInvokeRequest(int name, String method, Object[] parameters) {
        super(name, method, parameters, false);  // false : 校验服务ID和方法名
    }

    @Override
    public void deserialize(InputChannel inputChannel) {
        // Does Nothing
    }

    @Override
    public void serialize(OutputChannel outputChannel) {
        // Does Nothing
    }

    @Override
    void checkParameters(Object[] parameters) {
        // Does Nothing
    }

}
