package payment.renbevia.com.payment;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f08035f;
    public static final int try_again = 0x7f0802e3;
  }
}
