/*
 * A serializable list that wraps a java.util.LinkedList. add sorts each element by runtime class
 * into Integer, Boolean, String or SerializeBean and records the kind in tType. serialize then
 * writes every element with the single writer that tType selects, while deserialize reads as many
 * elements as the ListableInputChannel reports and appends them. getBeanId restores the List type
 * number when it is 0, and the setters for bean id and class name ignore their input.
 */
package com.dornemex.cheetah.core.util;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.ListableInputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.Serializable;
import com.dornemex.cheetah.core.io.SerializeBean;

import java.util.Iterator;

/**
 * 链表
 */
public class LinkedList<T> extends SerializeBean {

    public final static int BEAN_ID = Serializable.SerializeType.List.getTypeNumber();

    /**
     * Elements are stored boxed; their kind is tracked only by tType.
     */
    private java.util.LinkedList<Object> inList = new java.util.LinkedList<Object>();

    /**
     * Starts as Object and is overwritten by each Integer, Boolean or String added. After add(5)
     * then add("x") it is String, so serialize writes both elements as UTF text, "5" and "x".
     * Adding "x" then 5 leaves it Integer, and writeInt fails with NumberFormatException on "x".
     */
    private Serializable.SerializeType tType = Serializable.SerializeType.Object;


    public LinkedList() {
        beanId = BEAN_ID;
    }

    private void addBooean(boolean flag) {
        inList.add(flag);
    }

    private void addInt(int number) {
        inList.add(number);
    }

    private void addObject(Object obj) {
        if (obj instanceof SerializeBean) {
            inList.add(obj);
        } else {
            throw new IllegalArgumentException("obj must be extends SerializeBean in addObject(obj).");
        }
    }

    private void addString(String text) {
        inList.add(text);
    }

    private void writeBoolean(OutputChannel out) {
        for (Object obj : inList) {
            // Going through toString means any element whose text is not "true" (ignoring case) is
            // written as false.
            out.putBoolean((Boolean.valueOf(obj.toString())));
        }
    }

    private void writeInt(OutputChannel out) {
        for (Object obj : inList) {
            out.putINT(Integer.valueOf(obj.toString()));
        }
    }

    private void writeObject(OutputChannel out) {
        for (Object obj : inList) {
            // A non-bean element reaching this writer causes a ClassCastException.
            out.putObject((SerializeBean) obj);
        }
    }

    private void writeString(OutputChannel out) {
        for (Object obj : inList) {
            out.putUTF(obj.toString());
        }
    }

    public void add(T obj) {
        // A null element fails here with NullPointerException.
        Class<?> clazz = obj.getClass();
        if (clazz == Integer.class) {
            int valueInt = Integer.parseInt(obj.toString());
            addInt(valueInt);

            tType = Serializable.SerializeType.Integer;
        } else if (clazz == Boolean.class) {
            boolean valueBoolean = Boolean.valueOf(obj.toString());
            addBooean(valueBoolean);

            tType = Serializable.SerializeType.Boolean;
        } else if (clazz.isPrimitive()) {
            // Error
            throw new IllegalArgumentException("Unsupported argument type: " + clazz);
        } else {
            if (obj instanceof String) {
                addString(obj.toString());

                tType = Serializable.SerializeType.String;
            } else {
                addObject(obj);
            }
        }
    }

    @Override
    public void deserialize(InputChannel in) {
        // Any channel that is not a ListableInputChannel causes a ClassCastException.
        ListableInputChannel listIn = (ListableInputChannel) in;
        int fieldCount = listIn.getFieldCount();
        for (int index = 0; index < fieldCount; index ++) {
            Object value = listIn.readObject();
            // Read values are appended after existing elements, and tType is left as is, so a
            // later serialize uses whatever writer the last add chose, or the Object writer if add
            // was never called.
            inList.add(value);
        }
    }

    @Override
    public int getBeanId() {
        // A beanId of 0 is treated as unset and replaced by the List type number.
        if (beanId == 0) {
            beanId = BEAN_ID;
        }
        return beanId;
    }

    @SuppressWarnings("unchecked")
    public Iterator<T> getIterator() {
        // The unchecked cast trusts T; the iterator runs over the inner list directly.
        return (Iterator<T>) inList.iterator();
    }

    @Override
    public void serialize(OutputChannel out) {
        switch (tType) {
            case Integer: {
                writeInt(out);
                break;
            }
            case Boolean: {
                writeBoolean(out);
                break;
            }
            case String: {
                writeString(out);
                break;
            }
            case Object: {
                writeObject(out);
                break;
            }
            default: {
                throw new RuntimeException();
            }
        }
    }

    @Override
    public void setBeanId(int beanId) {
        // Do Nothing
    }

    @Override
    public void setClazzName(String clazzName) {
        // Do Nothing
    }

    public int size() {
        return inList.size();
    }

    @Override
    public String toString() {
        // The output keeps a trailing comma, so elements 1 and 2 print as "[1,2,]", while an empty
        // list prints "[]".
        StringBuilder builder = new StringBuilder(128);
        builder.append("[");
        for (Object obj : inList) {
            builder.append(obj);
            builder.append(',');
        }
        builder.append("]");
        return builder.toString();
    }


}
