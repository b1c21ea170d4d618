package biblia.almeida.revista.e.corrigida.common;

import android.net.Uri;

/**
 * The books provider's addresses, one per tab. Each is made once, so callers may compare them by
 * reference.
 */
public class TrovaoGozarmo {

    public static final String AUTHORITY = "biblia.almeida.revista.e.corrigida.books";
    private static TrovaoGozarmo instance;

    public final Uri firstTabUri = Uri.parse("content://" + AUTHORITY + "/all");
    public final Uri secondTabUri = Uri.parse("content://" + AUTHORITY + "/old");
    public final Uri thirdTabUri = Uri.parse("content://" + AUTHORITY + "/new");

    public static synchronized TrovaoGozarmo getInstance() {
        if (instance == null) {
            instance = new TrovaoGozarmo();
        }
        return instance;
    }
}
