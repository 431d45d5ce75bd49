package com.melvedex.docc.utils;

/**
 * Immutable group of four values, the four-value counterpart of Treble.
 */
public class Quad<F, S, T, Q> {

    public final F first;

    public final S second;

    public final T third;

    public final Q fourth;

    /**
     * The fields are final, but objects passed in are stored as they are and stay mutable. Nulls
     * are accepted.
     */
    public Quad(F first, S second, T third, Q fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

}
