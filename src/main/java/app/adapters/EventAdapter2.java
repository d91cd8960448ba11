package app.adapters;

import android.content.Context;

import com.app.lt.scores.lt_Activities.Channel;

import java.util.List;

/** The live channels that carry an event, each with its name and image, as the channel grid shows them. */
public class EventAdapter2 extends ChannelAdapter2 {

    public EventAdapter2(Context context, List<Channel> items) {
        super(context, items);
    }
}
