/*
 * An adapter registered with BillingReceiver that forwards every broadcast, unfiltered, to its
 * ReceiverCommunicator, which alone decides what to do with it.
 */
package service;

import android.content.Intent;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;

/** Hands Bazaar's broadcasts from BillingReceiver to the broadcast connection. */
public final class ReceiverListener implements BillingReceiver.Listener {
    private final ReceiverCommunicator communicator;

    public ReceiverListener(ReceiverCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void onBroadcast(Intent intent) {
        communicator.onBroadcast(intent);
    }
}
