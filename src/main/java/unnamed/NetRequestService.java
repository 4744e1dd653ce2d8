/*
 * Runs network requests one at a time on a background HandlerThread and reports each result as a
 * broadcast limited to the app's own package. startRequest counts the request and posts the
 * intent; when nothing was pending, it first creates the thread, a RequestHandler and a
 * ThirdPayNetworkManager. RequestHandler calls handleRequest on that thread. When the count drops
 * to zero, shutdown quits the looper, so the next request builds a fresh thread. Parameters come
 * from ParamBuilder, using AppState values and the PhoneInfo string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardOrder;
import com.mellario.payment.android.model.third.Confirm;
import com.mellario.payment.android.model.third.Grid;

public final class NetRequestService {
    /**
     * Bound to the current worker looper and replaced along with it each time startRequest finds
     * nothing pending.
     */
    private volatile RequestHandler handler;
    private ThirdPayNetworkManager networkManager;
    private volatile Looper looper;
    /**
     * Zero means no worker thread is running, so the next startRequest has to create one.
     */
    volatile int pendingCount;
    /**
     * Set by handleRequest from each request's action_tag and reused as the action of that
     * request's response broadcast.
     */
    private String action;
    private Context context;
    private String threadName;
    private static Tag logger = Tag.of("[OpensocialNetService]");

    public NetRequestService(Context context, String threadName) {
        action = null;
        this.context = context;
        this.threadName = threadName;
    }

    // Runs the request given by request_type_tag and broadcasts its response under action_tag
    protected final void handleRequest(Intent intent) {
        action = intent.getStringExtra("action_tag");
        // A request without request_type_tag reads as 0. Like any other unlisted type, it falls to
        // default and sends no broadcast.
        switch (intent.getIntExtra("request_type_tag", 0)) {
            case 1000: {
                Intent response = new Intent();
                String params = ParamBuilder.buildBaseParams(AppState.getAppInfo(), PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.fetchIndex(params));
                response.setAction(action);
                // setPackage keeps the broadcast inside this app's package; every case below does
                // the same.
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 1001: {
                Intent response = new Intent();
                Grid grid = (Grid) intent.getSerializableExtra("grid_type");
                String params = ParamBuilder.buildFunParams(AppState.getAppInfo(), grid.getGridType(), grid.getData(), PhoneInfo.getInstance(context).buildInfoString());
                ResponseInfo responseInfo = networkManager.fetchCard(params);
                // The grid's data and type are echoed back so that GridResponseReceiver can drop
                // responses for a grid that is no longer selected.
                response.putExtra("grid_data_tag", grid.getData());
                response.putExtra("grid_type_tag", grid.getGridType());
                response.putExtra("response_info_type", responseInfo);
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 1002: {
                Intent response = new Intent();
                // Built from the session key in AppState rather than from app info. Request type
                // 2002 builds the same parameters but sends them to the check URL.
                String params = ParamBuilder.buildCardOrderParams((CardOrder) intent.getSerializableExtra("card_order_type"), AppState.getSessionKey(), PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.commitOrder(params));
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 1003: {
                Intent response = new Intent();
                String skyChargeId = intent.getStringExtra("sky_charge_id_type");
                String params = ParamBuilder.buildChargeParams(AppState.getAppInfo(), skyChargeId, PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.showRecord(params));
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 1004: {
                Intent response = new Intent();
                // Paging values are turned into strings; for example, start 20 and 10 per page
                // give "20" and "10". Missing extras become "0".
                String startIndex = "" + intent.getIntExtra("start_index_tag", 0);
                String itemsPerPage = "" + intent.getIntExtra("items_perpage_tag", 0);
                int days = intent.getIntExtra("days_tag", 0);
                // Unlike the other cases, the app info here comes from the request's own extra
                // rather than from AppState.
                String params = ParamBuilder.buildQueryParams((AppInfo) intent.getSerializableExtra("app_info_type"), days, startIndex, itemsPerPage, PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.listRecords(params));
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 2001: {
                Intent response = new Intent();
                // Fetches a card for fixed grid type 6, with the channel id from AppState as its
                // data. It uses the same URL as request type 1001 but adds no grid tags to the
                // response.
                String params = ParamBuilder.buildFunParams(AppState.getAppInfo(), 6, AppState.getChannelId(), PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.fetchCard(params));
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 2002: {
                Intent response = new Intent();
                String params = ParamBuilder.buildCardOrderParams((CardOrder) intent.getSerializableExtra("card_order_type"), AppState.getSessionKey(), PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.checkOrder(params));
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            case 2003: {
                Intent response = new Intent();
                String params = ParamBuilder.buildConfirmParams((Confirm) intent.getSerializableExtra("card_confirm_type"), PhoneInfo.getInstance(context).buildInfoString());
                response.putExtra("response_info_type", networkManager.confirmOrder(params));
                response.setAction(action);
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
                break;
            }
            default:
                break;
        }
    }

    // Queues the request on a worker thread, starting the thread when nothing is pending
    public final synchronized int startRequest(Intent request) {
        // Example: with two requests in flight the count is 2, so this request reuses the running
        // thread and raises the count to 3.
        if (pendingCount == 0) {
            HandlerThread thread = new HandlerThread("IntentService[" + threadName + "]");
            thread.start();
            looper = thread.getLooper();
            handler = new RequestHandler(this, looper);
            networkManager = new ThirdPayNetworkManager(context);
        }
        // Counted before sending, so the handler's decrement cannot reach zero while this request
        // is still queued; the count is read and changed under this object's lock on both threads.
        pendingCount++;
        Message message = handler.obtainMessage();
        message.obj = request;
        handler.sendMessage(message);
        return 0;
    }

    /**
     * Called by RequestHandler when the count reaches zero. The count reaches zero only after the
     * last queued message has run, so quit drops nothing.
     */
    public final void shutdown() {
        looper.quit();
        networkManager = null;
    }
}
