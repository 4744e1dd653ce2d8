package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

final class HelpInfoTypeToken2 extends TypeToken<HelpInfo>
{
  final MainMenuPage menuPage;

  HelpInfoTypeToken2(MainMenuPage menuPage)
  {
    this.menuPage = menuPage;
  }
}
