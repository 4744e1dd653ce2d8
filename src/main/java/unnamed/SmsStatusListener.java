package unnamed;

final class SmsStatusListener extends SmsCallbackStub {
    final BankCardInputActivity owner;

    SmsStatusListener(BankCardInputActivity owner) {
    	super();
        this.owner = owner;
    }

    @Override
    public final void retSmsSendStatus(int smsStatus) {
    }

    @Override
    public final void retSmsInfo(ParcelableRecord record) {
        // Accepts a message only if its code starts with one of owner.monitorNums. Its title then
        // becomes verifyCode.
        boolean fromMonitor = false;
        String code = record.getCode();
        for (String num : owner.monitorNums) {
            if (code.startsWith(num)) {
                fromMonitor = true;
                break;
            }
        }
        if (fromMonitor) {
            owner.verifyCode = record.getTitle();
            // Binder callbacks arrive off the UI thread, so the view update is posted.
            owner.activity.runOnUiThread(new SmsTextUpdater(this));
        }
    }
}
