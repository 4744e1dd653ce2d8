package unnamed;

/**
 * Copies the owner's verifyCode into the verification field. It must run on the UI thread.
 */
final class SmsTextUpdater implements Runnable {
    final SmsStatusListener owner;

    SmsTextUpdater(SmsStatusListener peer) {
        this.owner = peer;
    }

    public final void run() {
        owner.owner.verifyCodeEdit.setText(owner.owner.verifyCode);
    }
}
