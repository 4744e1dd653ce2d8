/*
 * Gson type token whose getType() gives the MainMenu type, used to parse the channel-0 response
 * JSON.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.MainMenu;

final class MainMenuTypeToken extends TypeToken<MainMenu>
{
    final EnterChargeCenterActivity screen;

    MainMenuTypeToken(EnterChargeCenterActivity screen)
    {
        this.screen = screen;
    }
}
