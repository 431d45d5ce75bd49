/*
 * A generic immutable holder of three values, with equality and hashing taken from all three
 * components.
 */
package com.melvedex.docc.utils;

public class Treble<F, S, T> {

    public final F first;

    public final S second;

    public final T third;

    public Treble(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public int hashCode() {
        // Combines the three component hashes with multiplier 31; for first 1, second 2 and third
        // 3 as Integers this gives ((1+527)*31+2)*31+3 = 507473. Each component must be non-null
        // here and in equals.
        return ((first.hashCode() + 527) * 31 + second.hashCode()) * 31 + third.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o == this
                || ((o instanceof Treble)
                && this.first.equals(((Treble<?, ?, ?>) o).first)
                && this.second.equals(((Treble<?, ?, ?>) o).second)
                && this.third.equals(((Treble<?, ?, ?>) o).third));
    }

    public static <A, B, C> Treble<A, B, C> create(A a, B b, C c) {
        return new Treble<A, B, C>(a, b, c);
    }

}
