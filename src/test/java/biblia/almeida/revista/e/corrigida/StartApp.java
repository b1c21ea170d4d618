/*
 * One test prints the home's title, its three tab labels and every book in the grid, then draws
 * the whole window into a bitmap and writes it out as a PNG.
 */
package biblia.almeida.revista.e.corrigida;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher under Robolectric, prints what the home shows and saves a
 * screenshot as target/home.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity home = Launch.home().get();
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.lquerenDomin);
        System.out.println("Title: " + title.getText());
        for (int id : new int[]{R.id.yservidoAbstem, R.id.enegociHcenm, R.id.wmalfeiConcil}) {
            System.out.println("Tab: " + ((TextView) home.findViewById(id)).getText());
        }
        GridView grid = Launch.books(home);
        for (int i = 0; i < grid.getCount(); i++) {
            // Asking the adapter for each position, rather than reading the grid's child views,
            // also reaches books outside the laid-out rows.
            System.out.println("Book: " + ((TextView) grid.getAdapter().getView(i, null, grid)).getText());
        }

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
