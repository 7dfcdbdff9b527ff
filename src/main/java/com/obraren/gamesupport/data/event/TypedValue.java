package com.obraren.gamesupport.data.event;

/**
 * An event made of a type code and an optional value.
 */
public class TypedValue<T> {

    private final int type;

    private final T value;

    public TypedValue(int type) {
        this(type, null);
    }

    public TypedValue(int type, T value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
