/*
 * Gson TypeToken that captures CardInfoMenu so MainMenuPage.handleResponse can parse the response
 * JSON into it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardInfoMenu;

final class MainMenuCardInfoTypeToken extends TypeToken<CardInfoMenu>
{
  final MainMenuPage menuPage;

  MainMenuCardInfoTypeToken(MainMenuPage menuPage)
  {
    this.menuPage = menuPage;
  }
}
