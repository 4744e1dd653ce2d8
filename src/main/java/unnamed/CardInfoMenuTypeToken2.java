package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardInfoMenu;

final class CardInfoMenuTypeToken2 extends TypeToken<CardInfoMenu>
{
  final MainMenuPage menuPage;

  CardInfoMenuTypeToken2(MainMenuPage menuPage)
  {
    this.menuPage = menuPage;
  }
}
