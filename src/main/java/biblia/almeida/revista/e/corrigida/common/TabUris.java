/*
 * Holds the three content addresses of the books provider in one lazily created singleton, so
 * every caller gets the same Uri objects.
 */
package biblia.almeida.revista.e.corrigida.common;

import android.net.Uri;

/**
 * The books provider's addresses, one per tab. Each is made once, so callers may compare them by
 * reference.
 */
public class TabUris {

    public static final String AUTHORITY = "biblia.almeida.revista.e.corrigida.books";
    private static TabUris instance;

    public final Uri firstTabUri = Uri.parse("content://" + AUTHORITY + "/all");
    public final Uri secondTabUri = Uri.parse("content://" + AUTHORITY + "/old");
    public final Uri thirdTabUri = Uri.parse("content://" + AUTHORITY + "/new");

    /**
     * synchronized stops two threads from each creating their own instance on first use.
     */
    public static synchronized TabUris getInstance() {
        if (instance == null) {
            instance = new TabUris();
        }
        return instance;
    }
}
