package social.sdk.ali;

/**
 * String resource ids that PlatformALi reads through Activity.getString.
 */
public final class R {

    /**
     * Used for every payment that does not succeed or time out.
     */
    public static final int pay_fail = com.selrivia.zjsyy.R.string.pay_fail;
    /**
     * Used for the "8000" result status.
     */
    public static final int pay_timeout = com.selrivia.zjsyy.R.string.pay_timeout;
}
