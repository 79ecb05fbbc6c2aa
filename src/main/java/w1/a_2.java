package w1;

/** One verified Bazaar purchase: b the purchase token, c the developer payload, g the product id. */
public final class a_2 {
    public final String b;
    public final String c;
    public final String g;

    public a_2(String b, String c, String g) {
        this.b = b;
        this.c = c;
        this.g = g;
    }
}
