/*
 * Activity that only displays the show_gif layout and adds no behavior of its own.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.os.Bundle;

public class ShowGifActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_gif);
    }
}
