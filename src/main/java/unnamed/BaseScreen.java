/*
 * No-op base for screens: its lifecycle hooks do nothing and onKeyDown returns false, so keys are
 * left unhandled.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;

public class BaseScreen {
    public void onCreate(Bundle bundle) {
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public BaseScreen() {
    }
}
