/*
 * Writes single values to an ObjectOutput and reads them back from an ObjectInput, in two ways.
 * marshalValue and unmarshalValue choose the write or read call from a declared Class and write no
 * type tag, so the reader must pass the same class as the writer did. marshalValueWithType writes
 * a 4-byte int code from the DATA_TYPE constants before the value, and unmarshalValueWithType
 * takes that code as an argument, so its caller must first read it with readInt. Each write call
 * is paired with its matching read call, e.g. writeLong with readLong.
 */
package com.dornemex.cheetah.core.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * UnicastRef 工具类
 *
 */
public class UnicastRefUtil {

    /**
     * These codes are the tag written before each value by marshalValueWithType;
     * unmarshalValueWithType must receive the same number to pick the matching read.
     */
    public static final int DATA_TYPE_OBJECT = 0;

    public static final int DATA_TYPE_INT = 1;

    public static final int DATA_TYPE_BOOL = 2;

    public static final int DATA_TYPE_BYTE = 3;

    public static final int DATA_TYPE_CHAR = 4;

    public static final int DATA_TYPE_SHORT = 5;

    public static final int DATA_TYPE_LONG = 6;

    public static final int DATA_TYPE_FLOAT = 7;

    public static final int DATA_TYPE_DOUBLE = 8;

    public static final int DATA_TYPE_STRING = 9;

    /**
     * clazz decides the write, and obj must be its wrapper type; for example int.class with a Long
     * value throws ClassCastException.
     */
    protected static void marshalValue(Class<?> clazz, Object obj, ObjectOutput out) throws IOException {
        if (clazz.isPrimitive()) {
            if (clazz == int.class) {
                out.writeInt(((Integer) obj).intValue());
            } else if (clazz == boolean.class) {
                out.writeBoolean(((Boolean) obj).booleanValue());
            } else if (clazz == byte.class) {
                out.writeByte(((Byte) obj).byteValue());
            } else if (clazz == char.class) {
                out.writeChar(((Character) obj).charValue());
            } else if (clazz == short.class) {
                out.writeShort(((Short) obj).shortValue());
            } else if (clazz == long.class) {
                out.writeLong(((Long) obj).longValue());
            } else if (clazz == float.class) {
                out.writeFloat(((Float) obj).floatValue());
            } else if (clazz == double.class) {
                out.writeDouble(((Double) obj).doubleValue());
            } else {
                // Error
                throw new Error("Unrecognized primitive type: " + clazz);
            }
        } else {
            // Object
            if (obj instanceof String) {
                // writeUTF writes a 2-byte length and rejects strings whose modified UTF-8 form
                // exceeds 65535 bytes with UTFDataFormatException.
                out.writeUTF(obj.toString());
            } else {
                // Wrapper classes such as Integer.class are not primitive, so their values land
                // here and go through writeObject, not writeInt.
                out.writeObject(obj);
            }
        }
    }

    public static void marshalValueWithType(Class<?> clazz, Object obj, ObjectOutput out) throws IOException {
        // The elapsed time is printed to standard output on every call.
        long startTime = System.nanoTime();
        // Primitive and wrapper classes share each branch, so int.class and Integer.class produce
        // identical bytes; for 7 the output is the int 1 followed by the int 7, eight bytes in
        // all.
        if (clazz.isPrimitive() || clazz == Integer.class || clazz == Boolean.class || clazz == Byte.class || clazz == Character.class
                || clazz == Short.class || clazz == Long.class || clazz == Float.class || clazz == Double.class) {
            if (clazz == int.class || clazz == Integer.class) {
                out.writeInt(DATA_TYPE_INT);
                out.writeInt(((Integer) obj).intValue());
            } else if (clazz == boolean.class || clazz == Boolean.class) {
                out.writeInt(DATA_TYPE_BOOL);
                out.writeBoolean(((Boolean) obj).booleanValue());
            } else if (clazz == byte.class || clazz == Byte.class) {
                out.writeInt(DATA_TYPE_BYTE);
                out.writeByte(((Byte) obj).byteValue());
            } else if (clazz == char.class || clazz == Character.class) {
                out.writeInt(DATA_TYPE_CHAR);
                out.writeChar(((Character) obj).charValue());
            } else if (clazz == short.class || clazz == Short.class) {
                out.writeInt(DATA_TYPE_SHORT);
                out.writeShort(((Short) obj).shortValue());
            } else if (clazz == long.class || clazz == Long.class) {
                out.writeInt(DATA_TYPE_LONG);
                out.writeLong(((Long) obj).longValue());
            } else if (clazz == float.class || clazz == Float.class) {
                out.writeInt(DATA_TYPE_FLOAT);
                out.writeFloat(((Float) obj).floatValue());
            } else if (clazz == double.class || clazz == Double.class) {
                out.writeInt(DATA_TYPE_DOUBLE);
                out.writeDouble(((Double) obj).doubleValue());
            } else {
                // Error
                throw new Error("Unrecognized primitive type: " + clazz);
            }
        } else {
            // Object
            if (obj instanceof String) {
                out.writeInt(DATA_TYPE_STRING);
                out.writeUTF(obj.toString());
            } else {
                // 判断是否实现了Externalizable接口
                if (Externalizable.class.isAssignableFrom(clazz)) {
                    out.writeInt(DATA_TYPE_OBJECT);
                    // The Object code 0 precedes the serialized form that readObject restores.
                    out.writeObject(obj);
                } else {
                    throw new IllegalArgumentException("parameter object must be extends from Externalizable in input of method!");
                }
            }
        }
        long endTime = System.nanoTime();
        System.out.println("--- marshalValue() total: " + (endTime - startTime) + " nanos ---");
    }

    /**
     * Mirrors marshalValue step by step, so clazz must be the same class that was used when
     * writing.
     */
    protected static Object unmarshalValue(Class<?> clazz, ObjectInput input) throws IOException, ClassNotFoundException {
        // unmarshal based on argument types
        if (clazz.isPrimitive()) {
            if (clazz == int.class) {
                return Integer.valueOf(input.readInt());
            } else if (clazz == boolean.class) {
                return Boolean.valueOf(input.readBoolean());
            } else if (clazz == byte.class) {
                return Byte.valueOf(input.readByte());
            } else if (clazz == char.class) {
                return Character.valueOf(input.readChar());
            } else if (clazz == short.class) {
                return Short.valueOf(input.readShort());
            } else if (clazz == long.class) {
                return Long.valueOf(input.readLong());
            } else if (clazz == float.class) {
                return Float.valueOf(input.readFloat());
            } else if (clazz == double.class) {
                return Double.valueOf(input.readDouble());
            } else {
                throw new Error("Unrecognized primitive type: " + clazz);
            }
        } else {
            // Only an exact String.class match reads UTF text, matching the writeUTF that
            // marshalValue used for strings.
            if (clazz == String.class) {
                return input.readUTF();
            } else {
                // This also covers wrapper classes, which marshalValue wrote with writeObject.
                return input.readObject();
            }
        }
    }

    /**
     * Example: a tag of 6, read by the caller beforehand, selects readLong, which consumes the
     * next 8 bytes.
     */
    public static Object unmarshalValueWithType(int valueType, ObjectInput input) throws IOException, ClassNotFoundException {
        // unmarshal based on argument types
        if (valueType == DATA_TYPE_INT) {
            return Integer.valueOf(input.readInt());
        } else if (valueType == DATA_TYPE_BOOL) {
            return Boolean.valueOf(input.readBoolean());
        } else if (valueType == DATA_TYPE_BYTE) {
            return Byte.valueOf(input.readByte());
        } else if (valueType == DATA_TYPE_CHAR) {
            return Character.valueOf(input.readChar());
        } else if (valueType == DATA_TYPE_SHORT) {
            return Short.valueOf(input.readShort());
        } else if (valueType == DATA_TYPE_LONG) {
            return Long.valueOf(input.readLong());
        } else if (valueType == DATA_TYPE_FLOAT) {
            return Float.valueOf(input.readFloat());
        } else if (valueType == DATA_TYPE_DOUBLE) {
            return Double.valueOf(input.readDouble());
        } else if (valueType == DATA_TYPE_STRING) {
            return input.readUTF();
        } else if (valueType == DATA_TYPE_OBJECT) {
            return input.readObject();
        } else {
            // An unknown tag raises Error, which a catch of Exception does not intercept.
            throw new Error("Unrecognized primitive type: " + valueType);
        }
    }
}
