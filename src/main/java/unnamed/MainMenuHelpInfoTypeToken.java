/*
 * Gson TypeToken that captures HelpInfo so MainMenuPage.handleResponse can parse the response JSON
 * into it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

final class MainMenuHelpInfoTypeToken extends TypeToken<HelpInfo>
{
  final MainMenuPage menuPage;

  MainMenuHelpInfoTypeToken(MainMenuPage menuPage)
  {
    this.menuPage = menuPage;
  }
}
