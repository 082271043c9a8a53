/*
 * On every event, sends a new AuthFragmentRegisterBinding built from the data of the EventBus
 * given at construction through the channel; the bus and event name passed to onEvent are ignored.
 */
package analytics.events;

import datastore.EventListener;

import channels.Channel;
import channels.ChannelSender;

public final class ChannelEventHandler implements EventListener {

    public final Channel channel;
    public final EventBus source;

    public ChannelEventHandler(Channel channel, EventBus source) {
        super();
        this.channel = channel;
        this.source = source;
    }

    @Override
    public final void onEvent(EventBus eventBus, String eventName) {
        ((ChannelSender) channel).send(new AuthFragmentRegisterBinding(this.source.data));
    }

}
