package unnamed;

final class SmsTextUpdater implements Runnable {
    final SmsStatusListener owner;

    SmsTextUpdater(SmsStatusListener peer) {
        this.owner = peer;
    }

    public final void run() {
        owner.owner.confirmHintText.setText(owner.owner.monitorTag);
    }
}
