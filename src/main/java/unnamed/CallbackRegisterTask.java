package unnamed;

/**
 * Blocks its thread until the service connection supplies the interface, so it must not run on the
 * UI thread.
 */
final class CallbackRegisterTask implements Runnable {
    final BankCardInputActivity owner;

    CallbackRegisterTask(BankCardInputActivity owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            // wait until the service connection has delivered the interface
            synchronized (owner.smsServiceLock) {
                if (owner.smsService == null) {
                    owner.smsServiceLock.wait();
                }
            }
            owner.smsService.registerCallback(owner.smsCallback);
        } catch (Exception e) {
        }
    }
}
