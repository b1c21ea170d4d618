/*
 * Static app-wide values: the Bible version name, which HomeActivity fills from the "gacasoPinta"
 * preference, and a fixed id string passed to AppHelper.checkCode.
 */
package biblia.almeida.revista.e.corrigida;

/**
 * App-wide values.
 */
public class ConjurOcult {

    // The Bible version chosen by the user
    public static String bibleName;

    /**
     * O código do aplicativo: o seu id.
     *
     * @return Código
     */
    public static String getCode() {
        // The returned string is fixed and does not depend on the running package.
        return "biblia.almeida.revista.e.corrigida";
    }
}
