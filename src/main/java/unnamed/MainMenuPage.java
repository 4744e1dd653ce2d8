/*
 * Main menu screen. onCreate takes the grid list of the main menu from AppState, uses its first
 * two entries for the inquiry and help buttons and the rest as the card grid, builds the views and
 * starts caching grid images. A tapped grid goes through handleGridClick, which registers a
 * mainInfoAction receiver, shows progress and sends request 1001. handleResponse then opens the
 * card input screen, the bank card screen or HelpActivity according to the grid type. The
 * destroyed flag, set on pause and when leaving, stops further image downloads.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class MainMenuPage extends BaseScreen
{
  private static Tag log = Tag.of("[MainMenuActivity]");
  private MainMenu mainMenu = null;
  private TextView userHintView = null;
  private GridView menuGridView = null;
  private List<Grid> allGrids = null;
  /**
   * A subList view of allGrids from index 2 on, shown in the grid view; index positions here match
   * adapter positions.
   */
  List<Grid> cardGrids = null;
  /**
   * A subList view of the first two entries of allGrids; entry 0 controls the inquiry button and
   * entry 1 the help button.
   */
  List<Grid> topGrids = null;
  GridAdapter gridAdapter = null;
  private ImageDownloadTask imageTask = null;
  Intent requestIntent = null;
  /**
   * Non-null only while registered for mainInfoAction; onPause and MenuDismissListener unregister
   * it only when it is non-null, then null it.
   */
  BroadcastReceiver mainInfoReceiver = null;
  SdCardWriter imageCache = null;
  CardInfoMenu cardInfoMenu = null;
  HelpInfo helpInfo = null;
  private AppInfo appInfo = null;
  BaseActivity activity = null;
  NetRequestService requestSender = null;
  View mainMenuView;
  Grid selectedGrid;
  /**
   * Becomes true when the page pauses or moves to another screen, and preloadGridImages starts no
   * new download while it is true.
   */
  Boolean destroyed = Boolean.valueOf(false);
  private Button inquiryButton = null;
  private Button helpButton = null;
  int selectedIndex = -1;

  public MainMenuPage(BaseActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Drops the reference without unregistering it, so onPause and MenuDismissListener will no
   * longer unregister that receiver.
   */
  static void clearMainInfoReceiver(MainMenuPage page)
  {
    page.mainInfoReceiver = null;
  }

  // starts downloading the first grid image that is not cached yet
  final boolean preloadGridImages()
  {
    boolean started = false;
    int i = 0;
    String index;
    // Scans the card grids in order, skipping grids without an image URL, and stops at the first
    // one whose file is not cached; index stays null when all are cached.
    while (true)
    {
      if (i >= this.cardGrids.size())
      {
        index = null;
        break;
      }
      Grid grid = (Grid)this.cardGrids.get(i);
      if (grid.getImageUrl() == null)
      {
        i++;
        continue;
      }
      String fileName = URLEncoder.encode(grid.getImageUrl());
      if (!this.imageCache.fileExists("Android/data/com.mellario.pay/res/" + fileName))
      {
        // The position goes to the task as a String because its parameters are Strings; the third
        // card grid becomes "2".
        index = "" + i;
        break;
      }
      i++;
    }
    // At most one download starts per call, and the return value tells whether it did.
    if ((index != null) && (!this.destroyed.booleanValue()))
    {
      this.imageTask = new ImageDownloadTask(this, (byte)0);
      this.imageTask.execute(new String[] { index });
      started = true;
    }
    return started;
  }

  // handles the server response for the selected grid
  static boolean handleResponse(MainMenuPage page, ResponseInfo info)
  {
    boolean handled;
    // Any code but 200 fails. The server's tip replaces the default message when present; 401
    // shows an alert dialog, other codes a fail popup.
    if (info.getMsgCode() != 200)
    {
      String message = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
      if (info.getMsgTip() != null)
        message = info.getMsgTip();
      if (info.getMsgCode() == 401)
        page.activity.showAlertDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), message);
      else
        page.activity.showPopup(page.mainMenuView, ResourceHelper.getResourceId("R.drawable.sm_fail"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), message);
      handled = false;
    }
    else
    {
      // Only grid types 6 (card info) and 9 (help) lead anywhere; every other type gets the grid
      // unable warning and false.
      if (page.selectedGrid.getGridType() == 6)
      {
        page.cardInfoMenu = (CardInfoMenu)FormObjectConverter.fromJson(info.getResponseData(), new MainMenuCardInfoTypeToken(page).getType());
        // A missing menu, card info or constraints counts as a failed fetch and shows the timeout
        // hint.
        if ((page.cardInfoMenu == null) || (page.cardInfoMenu.getCardInfo() == null) || (page.cardInfoMenu.getConstraints() == null))
        {
          page.activity.showPopup(page.mainMenuView, ResourceHelper.getResourceId("R.drawable.sm_fail"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
          return false;
        }
        page.activity.dismissAllDialogs();
        // Marked destroyed before switching screens so no further image downloads start from this
        // page.
        page.destroyed = Boolean.valueOf(true);
        int cardIndex = page.cardInfoMenu.getCardInfo().getCardIndex();
        AppState.setCardInfoMenu(page.cardInfoMenu);
        // Card indexes 54 and 200 open BankCardInputActivity; every other index opens
        // CardInputPresenter. Both are created on the same activity with a null bundle.
        if ((cardIndex != 54) && (cardIndex != 200))
          new CardInputPresenter(page.activity).onCreate(null);
        else
          new BankCardInputActivity(page.activity).onCreate(null);
      }
      else
      {
        if (page.selectedGrid.getGridType() != 9)
        {
          page.activity.showPopup(page.mainMenuView, ResourceHelper.getResourceId("R.drawable.sm_warning"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), ResourceHelper.getResourceString("R.string.GRID_UNABLE_HINT"));
          return false;
        }
        page.helpInfo = (HelpInfo)FormObjectConverter.fromJson(info.getResponseData(), new MainMenuHelpInfoTypeToken(page).getType());
        if ((page.helpInfo == null) || (page.helpInfo.getTitle() == null) || (page.helpInfo.getData() == null))
        {
          page.activity.showPopup(page.mainMenuView, ResourceHelper.getResourceId("R.drawable.sm_fail"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
          return false;
        }
        page.activity.dismissAllDialogs();
        page.destroyed = Boolean.valueOf(true);
        // HelpInfo is stored in AppState before HelpActivity starts.
        AppState.setHelpInfo(page.helpInfo);
        Intent intent = new Intent(page.activity, HelpActivity.class);
        page.activity.startActivity(intent);
      }
      handled = true;
    }
    return handled;
  }

  // requests the data of the given grid and waits for the mainInfoAction broadcast
  static void handleGridClick(MainMenuPage page, Grid grid)
  {
    // The receiver is registered before the request is sent, so the reply cannot arrive while
    // nobody is listening.
    page.mainInfoReceiver = new GridResponseReceiver(page, (byte)0);
    IntentFilter filter = new IntentFilter("mainInfoAction");
    page.activity.registerReceiver(page.mainInfoReceiver, filter);
    // Dismissing this progress dialog unregisters the receiver through MenuDismissListener.
    page.activity.showProgressDialog(ResourceHelper.getResourceString("R.string.GET_DATA_WAITING_HINT"), true, null, new MenuDismissListener(page));
    page.requestIntent = new Intent();
    // handleResponse later reads selectedGrid to choose what to do with the reply by grid type.
    page.selectedGrid = grid;
    page.requestIntent.putExtra("grid_type", page.selectedGrid);
    page.requestIntent.putExtra("action_tag", "mainInfoAction");
    page.requestIntent.putExtra("request_type_tag", 1001);
    page.requestSender.startRequest(page.requestIntent);
  }

  // loads the cached image of a grid, deleting the file when it cannot be decoded
  static Bitmap getGridBitmap(MainMenuPage page, int position)
  {
    Grid grid = (Grid)page.cardGrids.get(position);
    String fileName;
    if (grid.getImageUrl() != null)
      fileName = URLEncoder.encode(grid.getImageUrl());
    else
      fileName = null;
    Bitmap bitmap;
    if ((fileName != null) && (page.imageCache.fileExists("Android/data/com.mellario.pay/res/" + fileName)))
    {
      // The last argument tells loadImage whether the grid is disabled.
      bitmap = ResourceHelper.loadImage(page.imageCache, "Android/data/com.mellario.pay/res/", fileName, Boolean.valueOf(!grid.isEnable()));
      if (bitmap == null)
        page.imageCache.getFile("Android/data/com.mellario.pay/res/" + fileName).delete();
    }
    else
    {
      bitmap = null;
    }
    return bitmap;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Registers this page as the current screen in AppState.
    AppState.setScreen(this);
    this.requestSender = new NetRequestService(this.activity.getApplicationContext(), "[MainMenuActivity]");
    this.appInfo = AppState.getAppInfo();
    this.mainMenu = AppState.getMainMenu();
    this.allGrids = this.mainMenu.getGridList();
    // The two ArrayLists are replaced at once by subList views; allGrids needs at least two
    // entries, or subList throws IndexOutOfBoundsException. With six grids, topGrids holds
    // positions 0 and 1 and cardGrids positions 2 to 5, which gives four cells.
    this.cardGrids = new ArrayList(this.allGrids.size() - 2);
    this.topGrids = new ArrayList(2);
    this.cardGrids = this.allGrids.subList(2, this.allGrids.size());
    this.topGrids = this.allGrids.subList(0, 2);
    this.destroyed = Boolean.valueOf(false);
    this.imageCache = new SdCardWriter(this.activity.getApplicationContext());
    // Creates the cache directory before any existence check or download uses it.
    this.imageCache.getOrCreateDirectory("Android/data/com.mellario.pay/res/");
    this.activity.setContentView(ResourceHelper.getResourceId("R.layout.main_sm_menu"));
    View menuLayout = this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_menu_ll"));
    Display display = this.activity.getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    // The menu layout fills the whole display, with 15dp side padding and 32dp top and bottom
    // padding converted to pixels.
    menuLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    menuLayout.setPadding(FormObjectConverter.dpToPx(this.activity, 15.0F), FormObjectConverter.dpToPx(this.activity, 32.0F), FormObjectConverter.dpToPx(this.activity, 15.0F), FormObjectConverter.dpToPx(this.activity, 32.0F));
    this.mainMenuView = this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_menu"));
    this.userHintView = ((TextView)this.activity.findViewById(ResourceHelper.getResourceId("R.id.user_hint")));
    this.inquiryButton = ((Button)this.activity.findViewById(ResourceHelper.getResourceId("R.id.btn_inquiry")));
    // A disabled first top grid hides the inquiry button, but the button keeps its space because
    // it is INVISIBLE rather than GONE.
    if ((this.topGrids.size() > 0) && (!((Grid)this.topGrids.get(0)).isEnable()))
      this.inquiryButton.setVisibility(View.INVISIBLE);
    this.inquiryButton.setOnClickListener(new QueryResultClickListener(this, (byte)0));
    this.helpButton = ((Button)this.activity.findViewById(ResourceHelper.getResourceId("R.id.btn_help")));
    if ((this.topGrids.size() > 1) && (!((Grid)this.topGrids.get(1)).isEnable()))
      this.helpButton.setVisibility(View.INVISIBLE);
    this.helpButton.setOnClickListener(new HelpClickListener(this, (byte)0));
    this.userHintView.setGravity(Gravity.CENTER_VERTICAL);
    if (this.appInfo.getAppHint() != null)
      this.userHintView.setText(this.appInfo.getAppHint());
    this.menuGridView = ((GridView)this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_menu_gridview")));
    // The adapter count is fixed at the number of card grids at this point.
    this.gridAdapter = new GridAdapter(this, this.cardGrids.size());
    this.menuGridView.setAdapter(this.gridAdapter);
    this.menuGridView.setOnItemClickListener(new GridItemClickListener(this, (byte)0));
    // Starts the first image download, if any image is missing.
    preloadGridImages();
  }

  @Override
  public final void onPause()
  {
    // Setting destroyed first keeps later preloadGridImages calls from starting new downloads
    // after the pause.
    this.destroyed = Boolean.valueOf(true);
    if (this.mainInfoReceiver != null)
    {
      this.activity.unregisterReceiver(this.mainInfoReceiver);
      // Nulling after unregistering keeps a second onPause, such as the one run by onKeyDown, from
      // unregistering twice, which would throw IllegalArgumentException.
      this.mainInfoReceiver = null;
    }
    super.onPause();
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back runs onPause and then finishes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      onPause();
      this.activity.finish();
    }
    // Returning true consumes every key, including keys other than back.
    return true;
  }
}
