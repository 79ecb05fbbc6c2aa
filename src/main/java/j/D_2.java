package j;

import k.s0_2;

/** A popup showing a list: f() shows it, b() tells whether it shows, j() is its list. */
public interface D_2 {
    boolean b();

    void f();

    void dismiss();

    s0_2 j();
}
