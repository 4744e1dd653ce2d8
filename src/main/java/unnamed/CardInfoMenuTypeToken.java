/*
 * Gson type token whose getType() gives the CardInfoMenu type, used to parse the card menu
 * response JSON.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardInfoMenu;

final class CardInfoMenuTypeToken extends TypeToken<CardInfoMenu>
{
    final EnterChargeCenterActivity screen;

    CardInfoMenuTypeToken(EnterChargeCenterActivity screen)
    {
        this.screen = screen;
    }
}
