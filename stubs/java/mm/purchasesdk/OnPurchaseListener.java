package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM purchase SDK's listener (mm.purchasesdk): the callbacks
 * through which Purchase answers.
 */
public interface OnPurchaseListener
{
    void onInitFinish(int statusCode);

    void onBillingFinish(int statusCode, HashMap arg1);

    void onQueryFinish(int statusCode, HashMap arg1);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
